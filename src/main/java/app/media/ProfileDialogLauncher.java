/*
 * Opens the profile dialog variant that matches who is viewing whom, through a lazily created
 * single instance. Every method first compares the target with LiveUserManager's current user id
 * and shows nothing for the user's own profile. Otherwise it builds the dialog, binds the ids and
 * labels, and shows it.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.userprofile.view.AnchorCheckAudienceProfileDialog;
import com.talnenia.lively.userprofile.view.AudienceCheckAnchorProfileDialog;
import com.talnenia.lively.userprofile.view.AudienceCheckCastOwnerProfileDialog;
import com.talnenia.lively.userprofile.view.AudienceCheckOtherProfileDialog;

public class ProfileDialogLauncher {
    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first call
     * here.
     */
    public static ProfileDialogLauncher getInstance() {
        return InstanceHolder.instance;
    }

    public void showOtherProfile(final Context context, final long userId, final String label, final long refId) {
        if (userId != LiveUserManager.getCurrentUserId()) {
            new AudienceCheckOtherProfileDialog(context).bind(userId, label, refId).showDialog();
        }
    }

    public void showAnchorProfile(final Context context, final long userId, final String label, final long refId) {
        if (userId != LiveUserManager.getCurrentUserId()) {
            new AudienceCheckAnchorProfileDialog(context).bind(userId, label, refId).showDialog();
        }
    }

    /**
     * Only this variant passes the enabled flag and the extra string through to bind.
     */
    public void showAnchorCheckAudienceProfile(final Context context, final long userId, final String label, final long refId, final boolean enabled, final String extra) {
        if (userId != LiveUserManager.getCurrentUserId()) {
            new AnchorCheckAudienceProfileDialog(context).bind(userId, label, refId, enabled, extra).showDialog();
        }
    }

    /**
     * No reference id is bound for the cast-owner variant.
     */
    public void showCastOwnerProfile(final Context context, final long userId, final String label) {
        if (userId != LiveUserManager.getCurrentUserId()) {
            new AudienceCheckCastOwnerProfileDialog(context).bind(userId, label).showDialog();
        }
    }

    static class InstanceHolder {
        static ProfileDialogLauncher instance;

        static {
            InstanceHolder.instance = new ProfileDialogLauncher();
        }
    }
}
