/*
 * Span actions for captions under key 2, with no login checks and no use of the stored musical.
 * onPasswordSubmit opens the profile for the clicked handle, looked up first in the local resource
 * DAO and otherwise on the server. onOpenUrl opens the tag page directly. onFileSaved is empty, so
 * spans routed there do nothing.
 */
package com.talnenia.musically.musicalshow.span;

import android.content.Context;

import com.talnenia.musically.musservice.domain.User;

import app.media.DaoFactory;
import app.media.ErrorDialogs;
import app.media.ErrorListener;
import app.media.AppNavigator;
import app.media.ResultListener;
import app.media.StringUtils2;
import app.media.UserProfileApi;
import app.media.UserProfileNavigator;

import net.torberen.mus.dto.ResponseDTO;

public class SpanRecommend extends SpanBase {

    public SpanRecommend(Context context) {
        super(context);
    }

    @Override
    public void onPasswordSubmit(int position, String caption) {
        User user = DaoFactory.getResourceDao().findByHandle(caption);
        if (user != null) {
            UserProfileNavigator.openUserProfile(context, user, true);
        } else {
            UserProfileApi.fetchUserByHandle(caption, new ResultListener<ResponseDTO<User>>() {
                @Override
                public void onResult(ResponseDTO<User> result) {
                    // The server path opens a profile only for a successful reply whose user has a
                    // non-blank bid or a non-null id. A failed reply shows an error dialog, and a
                    // thrown error goes to showError.
                    if (context != null) {
                        if (result.isSuccess()) {
                            User user = result.getResult();
                            if (user != null) {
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

    @Override
    public void onOpenUrl(final int position, String caption) {
        // Opens the tag page straight away, with no click event and no login check.
        AppNavigator.openTagDetailsWithInfo(context, caption, "MusicalTagCreate");
    }

    @Override
    public void onFileSaved(int position, String caption) {

    }
}
