/*
 * Acts on span clicks in a musical caption. onPasswordSubmit opens the author of the stored
 * musical, onOpenUrl opens a tag page, and onFileSaved opens the profile for a clicked handle. Tag
 * and handle clicks first check for a logged-out user while ShareConfig.isPlatformEnabled() holds.
 * In that case a tag click hands off to the unlogin listener, and a handle click opens a profile
 * by handle with id 0. The musical stored by onPostMusical supplies the author and the ids sent
 * with the tag event.
 */
package com.talnenia.musically.musicalshow.span;

import android.content.Context;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;

import app.media.ClickPosition;
import app.media.DaoFactory;
import app.media.ErrorDialogs;
import app.media.ErrorListener;
import app.media.AppNavigator;
import app.media.ResultListener;
import app.media.ShareConfig;
import app.media.StringUtils2;
import app.media.UserProfileApi;
import app.media.UserProfileNavigator;

import net.torberen.mus.dto.ResponseDTO;

public class SpanNormal extends SpanBase {

    public SpanNormal(Context context) {
        super(context);
    }

    @Override
    public void onPasswordSubmit(int position, String caption) {
        // Needs onPostMusical to have set the musical. Nothing opens when the author id is null.
        if (musical.getAuthId() != null) {
            UserProfileNavigator.openUserProfile(context, User.fromMusical(musical), true);
        }
    }

    @Override
    public void onOpenUrl(final int position, String caption) {
        // All three conditions are needed for the logged-out path. With no listener set, a
        // logged-out tap still opens the tag page.
        if (!DaoFactory.getResourceDao().isLoggedIn() && ShareConfig.isPlatformEnabled() && listener != null) {
            // The click is recorded as a login-icon click before the listener is called.
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_WITHOUT_LOGIN_ICON")
                    .putData("position_code", ClickPosition.LOGIN_ICON)
                    .send();
            listener.onUnLogin();
        } else {
            // The tag event is sent only when the context is a BaseFragmentActivity, but the tag
            // page opens either way. The event reads musical, so onPostMusical must have run
            // first.
            if (context instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) context)
                        .createUserEvent("USER_CLICK", (Object) "MUSICAL_CLICK_TAGDETAIL")
                        .putData("musical_id", musical.getMusicalId())
                        .putData("tag_name", caption)
                        .putData("scm", musical.getScm())
                        .send();

            }
            AppNavigator.openTagDetailsWithInfo(context, caption, "MusicalTagCreate");
        }
    }

    @Override
    public void onFileSaved(int position, String caption) {
        if (!DaoFactory.getResourceDao().isLoggedIn() && ShareConfig.isPlatformEnabled()) {
            // The profile opens with user id 0L and the handle as given, with no local or server
            // lookup.
            UserProfileNavigator.openUserProfileById(context, 0L, caption);
        } else {
            User user = DaoFactory.getResourceDao().findByHandle(caption);
            if (user != null) {
                UserProfileNavigator.openUserProfile(context, user, true);
            } else {
                UserProfileApi.fetchUserByHandle(caption, new ResultListener<ResponseDTO<User>>() {
                    @Override
                    public void onResult(ResponseDTO<User> result) {
                        if (context != null) {
                            if (result.isSuccess()) {
                                User user = result.getResult();
                                if (user != null) {
                                    // A fetched user opens only with a non-blank bid or a non-null
                                    // id. A failed reply shows an error dialog, and a thrown error
                                    // goes to showError.
                                    if (StringUtils2.isNotBlank(user.getUserBid()) || user.getUserId() != null) {
                                        UserProfileNavigator.openUserProfile(context, user, true);
                                    }
                                }
                            } else {
                                ErrorDialogs.showResponseError(context, result);
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(Exception exception) {
                        showError(exception);
                    }
                });

            }
        }
    }
}
