/*
 * Decides whether to show an app upgrade dialog and starts the APK download when the user accepts.
 * checkUpgrade stores the activity weakly and stops unless the platform flag is on, the device is
 * on Wi-Fi and the stored upgrade info says an upgrade exists. An enforced upgrade always shows;
 * otherwise the dialog waits until the configured interval since its last showing has passed. All
 * upgrade data comes from UpgradePreferences, and both button choices are sent as user events.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.upgrade.DownloadService;

import java.lang.ref.WeakReference;

public class UpgradeManager {
	private static UpgradeManager instance = new UpgradeManager();

	private String newVersion;
	/**
	 * Weak so the singleton does not keep an activity alive; each use goes through isActivityGone
	 * first.
	 */
	private WeakReference<Activity> activityRef;

	public static UpgradeManager getInstance() {
		return instance;
	}

	public void checkUpgrade(Activity activity) {
		// Stored before the early return so later checks see the newest activity.
		activityRef = new WeakReference<Activity>(activity);

		if (!ShareConfig.isPlatformEnabled() || !NetworkConfig.isWifi() || !shouldUpgrade()) {
			MusLogger.debugCaller("UpgradeManager", "Not allow upgrade.");
			return;
		}
		
		boolean isEnforce = isEnforced();
		if (isEnforce || shouldShowAgain()) {
			showDialog(isEnforce);
		}
	}

	private void showDialog(boolean force) {
		ConfirmDialogHelper dialog = new ConfirmDialogHelper();
		// The negative callback is the one that starts the download and is tracked as confirm; the
		// positive one is tracked as decline.
		dialog.setListener(new ConfirmDialogHelper.ConfirmListener() {
			@Override
			public void onPositive() {
				trackEvent("USER_CLICK", "UPDATE_DECLINE");
			}

			@Override
			public void onNegative() {
				startDownload();
				trackEvent("USER_CLICK", "UPDATE_CONFIRM");
			}
		});

		if (!isActivityGone()) {
			Context context = activityRef.get();
			String upgradeDescription = getDescription();
			// Kept in a field because buildTitle reads it, so it must be set before buildTitle
			// runs.
			newVersion = getVersion();
			if (StringUtils2.isBlank(upgradeDescription) || StringUtils2.isBlank(newVersion)) {
				MusLogger.errorCaller("UpgradeManager", "New version info is error.");
				return;
			}

			// An enforced upgrade shows only an upgrade button; otherwise cancel and upgrade
			// buttons are shown.
			if (force) {
				dialog.showUnchecked(context, buildTitle(), upgradeDescription,
						context.getResources().getString(R.string.upgrade), false);
			} else {
				dialog.showTwoButtons(context, upgradeDescription, buildTitle(),
						context.getResources().getString(com.talnenia.monitor.R.string.cancel),
						context.getResources().getString(R.string.upgrade));
			}

			// Saved only after a dialog was built, which restarts the shouldShowAgain interval.
			UpgradePreferences.getInstance().setLastShowDialogDate(System.currentTimeMillis());
			trackEvent("SYS_POP_UP", "UPDATE_POP_UP");
		}
	}

	private boolean shouldShowAgain() {
		long lastShowDate = UpgradePreferences.getInstance().getLastShowDialogDate();
		long duration = UpgradePreferences.getInstance().getShowUpgradeDuration();
		// With a three-day interval and a dialog shown at time T, it shows again on the first
		// check at or after T plus 259200000 ms; the default last date of 0 lets the first check
		// pass.
		return System.currentTimeMillis() - lastShowDate >= duration;
	}

	private void startDownload() {
		String downloadUrl = getDownloadUrl();
		if (StringUtils2.isBlank(downloadUrl)) {
			MusLogger.errorCaller("UpgradeManager", "New version download url is error.");
			return;
		}

		if (!isActivityGone()) {
			downloadApk(downloadUrl);
			NetworkToastHelper.showToast(activityRef.get(), 
					activityRef.get().getResources().getString(R.string.start_downloading_new_version));
		}
	}

	private boolean isActivityGone() {
		return activityRef == null || activityRef.get() == null;
	}

	private String getDownloadUrl() {
		return UpgradePreferences.getInstance().getDownloadUrl();
	}

	private boolean shouldUpgrade() {
		return UpgradePreferences.getInstance().shouldUpgrade();
	}

	private boolean isEnforced() {
		return UpgradePreferences.getInstance().isEnforced();
	}

	private String getVersion() {
		return UpgradePreferences.getInstance().getVersion();
	}

	private String getDescription() {
		return UpgradePreferences.getInstance().getDescription();
	}

	private String buildTitle() {
		return AppGlobals.getContext().getResources().getString(R.string.discover_new_version, newVersion);
	}

	private void downloadApk(String downloadUrl) {
		Intent intent = new Intent(activityRef.get(), DownloadService.class);
		intent.putExtra("download_url", downloadUrl);
		activityRef.get().startService(intent);
	}

	private void trackEvent(String eventType, Object eventValue) {
		MusicallyApplication.getInstance().getPageStackTracker()
				.newUserEvent(eventType, eventValue)
				.send();
	}
}
