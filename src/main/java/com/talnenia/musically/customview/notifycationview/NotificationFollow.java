/*
 * Notification row for follow-type messages with a follow button. Binding looks up the sender in
 * the local DAO, shows the follow state, and fetches the user remotely when there is no local
 * record. The fetched user is applied only if the row still shows the same sender. A click either
 * unfollows through a confirmation dialog or follows directly, updating the UI and DAO before the
 * server answers. A failed follow clears both flags, and a failed unfollow restores the saved
 * flags. currentUser and currentNotification hold the state shared by binding, the remote fetch
 * and these handlers.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.User;

import app.media.AppGlobals;
import app.media.CustomTypefaceSpan;
import app.media.DaoFactory;
import app.media.EventLogger;
import app.media.EventReporter;
import app.media.FollowManager;
import app.media.NotificationUtils;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.TypefaceCache;
import app.media.UserDiscoverRepository;

import rx.android.schedulers.AndroidSchedulers;

public class NotificationFollow extends MusNotificationMessageBase implements MusFollowMessageView.OnFollowButtonClickListener {
    /**
     * The user shown by this row. While it is null, the follow button does nothing.
     */
    private User currentUser;
    /**
     * The notification bound last. loadUser compares against it to drop stale fetch results.
     */
    private Notification currentNotification;

    public NotificationFollow(Context context) {
        super(context);
    }

    public NotificationFollow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View createMessageView(Context context, AttributeSet attrs) {
        return createFollowView(context, attrs);
    }

    protected MusFollowMessageView createFollowView(Context context, AttributeSet attrs) {
        MusFollowMessageView view = new MusFollowMessageView(context, attrs);
        view.setOnFollowButtonClickListener(this);
        return view;
    }

    @Override
    public void bindNotification(Notification notification) {
        if (notification == null) {
            setVisibility(View.GONE);
        } else {

            super.bindNotification(notification);
            currentNotification = notification;
            // A notify type of 1 uses the common_color_888888 text color; every other type uses
            // common_color_363636.
            if (currentNotification.getNotifyType().intValue() == 1) {
                ((MusFollowMessageView) messageView).setTextColor(R.color.common_color_888888);
            } else {
                ((MusFollowMessageView) messageView).setTextColor(R.color.common_color_363636);
            }

            // On a lookup failure, the error is reported, the follow state is cleared and the
            // method returns. The icon and content are not rebound for this notification.
            try {
                // The local lookup comes first. If it fails, the error is reported, the follow
                // state is cleared and the method returns before the icon and content are bound.
                currentUser = DaoFactory.getResourceDao().findById(notification.getNotifyBy());
            } catch (Exception ex) {
                EventReporter.reportMessageError("error_message", "NotificationFollow init error");
                EventLogger.logException("NotificationFollow init error! " + notification.toString() + "//// error: " + ex.getMessage());
                currentUser = null;
                ((MusFollowMessageView) messageView).setFollowUI(null);
                return;
            }

            ((MusFollowMessageView) messageView).setFollowUI(currentUser);

            if (currentUser == null) {
                // The fetch is asynchronous. Until it returns, the content is bound with a null
                // user, which leaves the name unstyled.
                loadUser(notification.getNotifyBy());
            }

            ((MusFollowMessageView) messageView).bindUserIcon(notifyByIcon, notification.getNotifyBy(), notification.getNotifyByBid(), userFeatured, messageType);

            bindUserContent(currentUser);
        }
    }

    /**
     * Join messages use the friend-joined text; all others use the base content with title. The
     * name is styled only when a user is known, so a null user gives plain text.
     */
    private void bindUserContent(User user) {
        String userName = "";
        if (user != null) {
            userName = getNotifyByUserName();
        }
        String content = NotificationUtils.isJoinMusically(messageType) ?
                getFriendJoinedText(currentNotification) : getMessageContentWithTitle();

            if (StringUtils2.isBlank(userName) || !content.contains(userName)) {
            ((MusFollowMessageView) messageView).setContent(content);
        } else {
            SpannableString spannableString = new SpannableString(content);
            int startindex = content.indexOf(userName);
            spannableString.setSpan(new CustomTypefaceSpan(TypefaceCache
                            .getInstance().getRegularTypeface(), true), startindex, startindex
                            + userName.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_black)), startindex, startindex
                            + userName.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((MusFollowMessageView) messageView).setContent(spannableString);


        }
    }

    /**
     * Formats the sender's nickname and handle into the join string using the application context.
     * A null notification gives an empty string.
     */
    private String getFriendJoinedText(Notification notification) {

        if (null == notification) {
            return "";
        }

        return AppGlobals.getContext().getString(R.string.notification_friends_has_join_musical, notification.getNotifyByNickName(), notification.getNotifyByHandle());
    }

    private void loadUser(final Long notifyBy) {

        if (notifyBy != null) {
            // Results are observed on the main thread because the handler updates views.
            UserDiscoverRepository.fetchUserInfo(notifyBy).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
                public void bindLoadedUser(User user) {
                    super.onNext(user);
                    // The result is dropped if the row has been bound to a different sender since
                    // the fetch started.
                    if (currentNotification == null || !notifyBy.equals(currentNotification.getNotifyBy())) {
                        return;
                    }
                    currentUser = user;
                    ((MusFollowMessageView) messageView).setFollowUI(currentUser);
                    bindUserContent(currentUser);
                }

                @Override
                public void onNext(Object data) {
                    bindLoadedUser((User) data);
                }
            });
        }
    }

    @Override
    public void onFollowClick() {
        // Followed users and users with a pending request to a secret account go through the
        // unfollow dialog; all others are followed directly. The DAO is saved and the list is
        // notified right away, before any server callback arrives.
        if (currentUser != null) {
            if (currentUser.isFollowed()) {
                followWithDialog(currentUser);
            } else if (currentUser.isRequestedAndSecret()) {
                followWithDialog(currentUser);
            } else {
                toggleFollow(currentUser);
            }
            DaoFactory.getResourceDao().update(currentUser);

            notifyListChanged();
        }
    }

    private void toggleFollow(final User user) {
        // For a secret account the follow becomes a pending request; otherwise the user is
        // followed at once. For example, secret true gives requested true and followed false.
        currentUser.setRequested(currentUser.getSecret());
        currentUser.setFollowed(!currentUser.getSecret());
        ((MusFollowMessageView) messageView).setFollowUI(currentUser);

        // The UI changes before the server call. On failure, revertFollow clears both flags on the
        // user that was passed in.
        FollowManager.follow(currentUser, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable error) {
                revertFollow(user);
            }
        });
    }

    /**
     * Clears both flags and saves them. The view refresh and list notification are skipped when
     * messageView is null.
     */
    private void revertFollow(User user) {
        if (user != null) {
            user.setFollowed(false);
            user.setRequested(false);
            DaoFactory.getResourceDao().update(user);
            if (messageView != null) {
                ((MusFollowMessageView) messageView).setFollowUI(user);
                notifyListChanged();
            }

        }

    }

    private void followWithDialog(final User user) {
        // The flags are captured before the dialog opens so a failed unfollow can put them back.
        final boolean requested = currentUser.isRequested();
        final boolean followed = currentUser.isFollowed();
        FollowManager.confirmUnfollow(getContext(), currentUser, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                currentUser.setRequested(false);
                currentUser.setFollowed(false);
                ((MusFollowMessageView) messageView).setFollowUI(currentUser);
                DaoFactory.getResourceDao().update(currentUser);
                notifyListChanged();
            }

            @Override
            public void onFailure(Throwable error) {
                restoreFollowState(requested, followed, user);
            }
        });
    }

    /**
     * Restores the captured flags, refreshes the button, saves the user and notifies the list.
     */
    private void restoreFollowState(boolean requested, boolean followed, User user) {
        if (user != null) {
            user.setFollowed(followed);
            user.setRequested(requested);

            ((MusFollowMessageView) messageView).setFollowUI(user);
            DaoFactory.getResourceDao().update(user);
            notifyListChanged();
        }

    }

}
