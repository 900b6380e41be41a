/*
 * Shows one pending follow request as a row with avatar, nickname, handle, featured badge and
 * confirm and refuse buttons. bindRequest stores the list position, the bean's channel and a User
 * built from the bean, then fills the row; every click path reads that stored user, so bindRequest
 * must run before the row is tapped. Confirm asks the server to approve and, on a true result,
 * sends the follow notification, reports the position and marks the user as followed. Refuse
 * reports the position at once, then asks the server to refuse.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.ServiceRegistry;
import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.SimpleSubscriber;
import app.media.SocialRelations;
import app.media.UserDtoMapper;

import rx.android.schedulers.AndroidSchedulers;

public class NotificationFollowRequested extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the position given to bindRequest, either after approval returns true or as soon as
     * refuse is tapped.
     */
    public static interface FollowRequestChangedListener {
        void onRequestHandled(int position);
    }

    @BindView(R.id.message_user_icon)
    SimpleDraweeView messageUserIcon;

    @BindView(R.id.btn_confirm)
    ImageView btnConfirm;

    @BindView(R.id.btn_refuse)
    ImageView btnRefuse;

    @BindView(R.id.tv_name)
    FontableTextView mTvMessageName;

    @BindView(R.id.user_featured)
    ImageView mUserFeaturedView;

    @BindView(R.id.tv_user_handle)
    FontableTextView mTvUserHandle;

    private int requestPosition;

    /**
     * Channel from the request bean, sent with the follow notification after an approval.
     */
    private String channel;

    /**
     * Requester built from the bean in bindRequest. It is null until then, and every click branch
     * reads it.
     */
    private User user;

    /**
     * Optional. While it is null, handled requests are reported to no one.
     */
    private FollowRequestChangedListener listener;

    public NotificationFollowRequested(Context context) {
        super(context);
        init();
    }

    public NotificationFollowRequested(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root adds the layout's children to this RelativeLayout.
        // ButterKnife.bind must come after, because it looks up the ids among those children.
        inflater.inflate(R.layout.layout_message_followrequred, this);
        ButterKnife.bind(this);
        // The avatar has no case of its own in onClick, so its taps reach the default branch and
        // open the profile.
        messageUserIcon.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void bindRequest(int position, FriendshipRequestedBean requestedBean) {
        this.requestPosition = position;
        this.channel = requestedBean.getChannel();
        // Accept, refuse and profile calls all use this stored user, so a rebind points every one
        // of them at the new request.
        this.user = User.fromUserBasicBean(requestedBean.getUser());
        mTvMessageName.setText(user.getNickName());
        mTvUserHandle.setText("@" + user.getHandle());
        FrescoImageHelper.loadImageSized(UserDtoMapper.getAvatarUrl(user), messageUserIcon, messageUserIcon.getLayoutParams());

        setUserFeaturedEnable(user.isFeatured());
    }

    public void setUserFeaturedEnable(boolean enable) {
        mUserFeaturedView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only three views route here, so default stands for the avatar.
        switch (v.getId()) {
            case R.id.btn_confirm:
                acceptRequest();
                break;
            case R.id.btn_refuse:
                refuseRequest();
                break;
            default:
                AppNavigator.openProfile(getContext(), user.getUserId());
                break;
        }
    }

    private void acceptRequest() {
        // Local updates run only once the server call emits true, on the main thread. onNext runs for
        // any emitted value, false included. This handler adds nothing on error.
        SocialRelations.approveFollowRequest(user.getUserId()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isSuccess) {
                        super.onNext(isSuccess);
                        if (!Boolean.TRUE.equals(isSuccess)) {
                            return;
                        }
                        Notification.sendFollowNotification(user, channel);
                        // user, channel and requestPosition are read when the result arrives, not
                        // when the button was tapped.
                        if (listener != null) {
                            listener.onRequestHandled(requestPosition);
                        }
                        ServiceRegistry.getMusicService().changeFollow(true, user);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * The listener is told before the server call starts, so the row counts as handled whatever
     * the server answers.
     */
    private void refuseRequest() {
        if (listener != null) {
            listener.onRequestHandled(requestPosition);
        }
        // Unlike acceptRequest there is no observeOn, since these handlers only call through to
        // SimpleSubscriber and touch no views.
        SocialRelations.refuseFollow(user.getUserId()).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean isSuccess) {
                super.onNext(isSuccess);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void setOnFollowRequestChangedListener(FollowRequestChangedListener listener) {
        this.listener = listener;
    }
}
