package app.media;

import android.content.SharedPreferences;

import com.talnenia.musically.musservice.domain.User;

import java.net.HttpCookie;
import java.util.List;

/**
 * Save current user info.
 */
public class CurrentUserStore {

    /**
     * save current user info to shared preferences and the user dao, and save the slider
     * cookie to shared preferences
     */
    public static void saveCurrentUser(User user) {
        // The user fields and the slider cookie share one editor, so apply() writes them together
        // and asynchronously.
        SharedPreferences.Editor prefEditor = AppGlobals.getUserPrefs().edit();
        prefEditor.putLong("CURRENT_USER_ID", user.getUserId())
                .putString("CURRENT_USER_BID", user.getUserBid())
                .putBoolean("PK_HIDE_MSG_PREVIEW", user.isHideMessagePreview());

        saveSliderCookie(prefEditor);

        prefEditor.apply();

        DaoFactory.getResourceDao().update(user);
        DaoFactory.getResourceDao().setCurrentUser(user);
        EventLogger.setUser(user.getUserId().toString(), user.getNickName());

        // A blank country code keeps the code already stored.
        if (StringUtils2.isNotBlank(user.getCountryCode())) {
            AppPrefs.getInstance().setCountryCode(user.getCountryCode());
        }
    }

    private static void saveSliderCookie(SharedPreferences.Editor prefEditor) {
        //if slider show,we get it and save cookie
        List<HttpCookie> cookies = CookieManagerHolder.getInstance().getCookieManager().getCookieStore().getCookies();
        // Only the first SLIDER_SHOW_COOKIE is kept, and finding it also removes stored accounts.
        // "expires" holds the max age in seconds, not a timestamp.
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().equals("SLIDER_SHOW_COOKIE")) {
                prefEditor.putString("SLIDER_SHOW_COOKIE", cookie.getValue())
                        .putLong("expires", cookie.getMaxAge());
                AccountHelper.getInstance().removeAccounts();
                break;
            }
        }
    }
}
