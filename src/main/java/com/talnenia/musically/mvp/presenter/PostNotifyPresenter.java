package com.talnenia.musically.mvp.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.mvp.view.PostNotifyView;
import com.talnenia.musically.network.retrofit.MusBaseException;

import app.media.DaoFactory;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.SimpleSubscriber;
import app.media.SocialRelations;
import app.media.UserDtoMapper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Turns post notifications for one user on and off. A private user must be followed first; turning
 * them on for a user not followed yet asks for confirmation and then asks the screen to follow.
 */
public class PostNotifyPresenter {

    private final Context context;
    private final PostNotifyView view;
    private PopupWindow notifyTip;

    public PostNotifyPresenter(Context context, PostNotifyView view) {
        this.context = context;
        this.view = view;
    }

    public void togglePostNotify(final User user) {
        if (user == null) {
            return;
        }
        if (user.getSecret() && !user.isFollowed()) {
            view.onFollowRequired();
            return;
        }
        if (user.isPostNotify() || user.isFollowed()) {
            toggle(user);
        } else {
            MusicalDialogs.showPostDialog(context, new ConfirmDialogHelper.ConfirmListener() {
                @Override
                public void onPositive() {
                }

                @Override
                public void onNegative() {
                    toggle(user);
                    if (!user.isFollowed() && !user.isRequestedAndSecret()) {
                        view.onFollowRequired();
                    }
                }
            });
        }
    }

    /**
     * The flag and the button change at once, without waiting for the request.
     */
    private void toggle(final User user) {
        final boolean turnOn = !user.isPostNotify();
        (turnOn ? SocialRelations.watch(user.getUserId()) : SocialRelations.unwatch(user.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean done) {
                        if (turnOn && view.isViewActive()) {
                            view.showMessage(context.getString(R.string.post_notify_user_warning));
                            view.onLoginRequired();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!(e instanceof MusBaseException
                                && UserDtoMapper.isDuplicateOrFollowSuccess(((MusBaseException) e).getErrorCode()))) {
                            user.setPostNotify(!turnOn);
                            DaoFactory.getResourceDao().update(user);
                            if (view.isViewActive()) {
                                view.onPostNotifyChanged(!turnOn);
                            }
                        }
                        if (!view.isViewActive()) {
                            return;
                        }
                        // Codes that mean the watch is already in place count as success.
                        if (e instanceof MusBaseException
                                && UserDtoMapper.isDuplicateOrFollowSuccess(((MusBaseException) e).getErrorCode())) {
                            if (turnOn) {
                                view.showMessage(context.getString(R.string.post_notify_user_warning));
                            }
                        } else {
                            view.showErrorDialog("", e.getMessage());
                        }
                    }
                });
        user.setPostNotify(turnOn);
        view.onPostNotifyChanged(turnOn);
        DaoFactory.getResourceDao().update(user);
    }

    /**
     * Shows a tip under the anchor that points at the post-notification button.
     */
    public void showNotifyTip(View anchor) {
        if (notifyTip == null) {
            TextView tipView = new TextView(context);
            tipView.setTextColor(Color.WHITE);
            tipView.setBackgroundColor(Color.BLACK);
            tipView.setPadding(50, 50, 50, 50);
            tipView.setText(R.string.turn_on_post_notification);
            notifyTip = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            notifyTip.setOutsideTouchable(true);
        }
        if (!notifyTip.isShowing() && anchor.getWindowToken() != null) {
            notifyTip.showAsDropDown(anchor, 0, 10);
        }
    }

    public void hideNotifyTip() {
        if (notifyTip != null && notifyTip.isShowing()) {
            notifyTip.dismiss();
        }
    }
}
