/*
 * Saves the signed-in user's id and bid to profile preferences and makes that user current in the
 * account service. saveCurrentUser writes both values, plus the slider cookie when one exists,
 * into a single editor and applies it once; then it converts the DTO and updates and selects the
 * user.
 */
package com.talnenia.musically.flow;

import android.content.SharedPreferences;
import android.util.Log;

import com.talnenia.musically.common.account.AccountHelper;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.User;
import app.media.CookieManagerHolder;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

import net.torberen.mus.dto.UserBasicDTO;

public class UserSessionHelper {
    /**
     * Scans the cookie store and stops at the first cookie named SLIDER_SHOW_COOKIE. If there is
     * none, the editor is untouched and no accounts are removed.
     */
    private static void saveSliderCookie(SharedPreferences.Editor editor) {
        CookieManager cookieManager = CookieManagerHolder.getInstance().getCookieManager();
        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().equals("SLIDER_SHOW_COOKIE")) {
                Log.d("abctest", "sign cookie saved");
                editor.putString("SLIDER_SHOW_COOKIE", cookie.getValue());
                // HttpCookie max age is a count of seconds, with -1 meaning none, and it is stored
                // as is rather than as an absolute time.
                editor.putLong("expires", cookie.getMaxAge());
                AccountHelper.getInstance().removeAccounts();
                break;
            }
        }
    }

    public static void saveCurrentUser(UserBasicDTO user) {
        SharedPreferences.Editor editor = ContextUtils.getProfilePreferences().edit();
        editor.putLong("CURRENT_USER_ID", user.getUserId());
        editor.putString("CURRENT_USER_BID", user.getBid());
        saveSliderCookie(editor);
        // The cookie entries written by saveSliderCookie go out in this same apply, because they
        // share the editor.
        editor.apply();

        User musUser = User.fromUserBasicDTO(user);
        // The user record is updated before it is set as current.
        ServiceHub.getAccountService().updateUser(musUser);
        ServiceHub.getAccountService().setCurrentUser(musUser);
    }
}
