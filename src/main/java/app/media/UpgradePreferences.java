/*
 * Singleton over the "upgrade_info" shared preferences that reads the upgrade flag, enforcement
 * flag, version, description and download URL, and stores when the upgrade dialog was last shown.
 * Missing values fall back to false, "" or 0.
 */
package app.media;

import android.content.SharedPreferences;

public class UpgradePreferences {
	private static UpgradePreferences instance = new UpgradePreferences();
	private SharedPreferences prefs;

	private UpgradePreferences() {
		prefs = AppGlobals.getPrefs("upgrade_info");
	}

	public static UpgradePreferences getInstance() {
		return instance;
	}

	boolean shouldUpgrade() {
		return prefs.getBoolean("shouldUpgrade", false);
	}

	String getVersion() {
		return prefs.getString("version", "");
	}

	String getDescription() {
		return prefs.getString("description", "");
	}

	String getDownloadUrl() {
		return prefs.getString("downloadURL", "");
	}

	boolean isEnforced() {
		return prefs.getBoolean("enforceUpgrade", false);
	}

	void setLastShowDialogDate(long dateMs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_show_dialog_date", dateMs);
		editor.apply();
	}

	long getLastShowDialogDate() {
		return prefs.getLong("last_show_dialog_date", 0);
	}

	// Duration in days, at least 3, returned in milliseconds.
	long getShowUpgradeDuration() {
		// A stored 1 or negative value becomes 3; a stored 5 gives 5 * 86400000 = 432000000 ms.
		// The 24L makes the product long so large day counts do not overflow int.
		int duration = prefs.getInt("show_upgrade_duration", 3);
		if (duration < 3) {
			duration = 3;
		}
		return duration * 24L * 3600 * 1000;
	}

	/**
	 * Removes every key, so shouldUpgrade turns false and the last show date returns to 0.
	 */
	public void clear() {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.apply();
		}
	}
}
