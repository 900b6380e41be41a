/*
 * Opens a user's profile: when guest mode is enabled and nobody is logged in, it logs a click
 * event and opens the logged-out profile by user id with an empty alert; otherwise it opens the
 * profile activity or posts an IndexedValue of 4 on the bus.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.User;

public class UserProfileNavigator {

	public static void openUserProfile(Context context, User user, boolean isOpenActivity) {
		boolean userLogin = DaoFactory.getResourceDao().isLoggedIn() || !ShareConfig.isGuestModeEnabled();
		if (!userLogin) {
			openUserProfileById(context, user.getUserId(), "");
			return;
		}
		if (isOpenActivity){
			AppNavigator.openProfileOfUser(context, user);
		}else{
			EventBus.getInstance().post(new IndexedValue(context,4));
		}
	}

	public static void openUserProfileById(Context context, Long id, String alertInfo) {

		MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "CLICK_WITHOUT_LOGIN_PROFILE").send();
		AppNavigator.openUnLoginProfile(context, id, alertInfo);

	}
}
