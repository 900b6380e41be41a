/*
 * A list row for a pending follow request. bindRequest fills the handle, avatar, featured badge
 * and channel tag from a request bean and remembers the row position, and clicks on the avatar,
 * confirm or refuse buttons are routed through onClick. Confirming updates the chat-side friend
 * state before calling the server and reverts it if the call fails. Refusing tells the listener at
 * once and sends the denial without waiting. The listener receives the remembered position so the
 * host list can drop that row.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.chatnormal.relation.FollowingSync;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.UserDtoMapper;

import net.torberen.mus.dto.ResponseDTO;

public class Notification_FollowRequire extends RelativeLayout implements View.OnClickListener {
    @BindColor(R.color.message_user_icon_border)
    int borderColor;
    @BindView(R.id.message_user_icon)
    SimpleDraweeView messageUserIcon;
    @BindView(R.id.btn_confirm)
    IconTextView btnConfirm;
    @BindView(R.id.btn_refuse)
    IconTextView btnRefuse;
    @BindView(R.id.message_name_tx)
    AvenirTextView messageNameTx;

    @BindView(R.id.user_featured)
    ImageView mUserFeaturedView;

    @BindView(R.id.tv_user_tag)
    AvenirTextView mUserTagTextView;

    /**
     * The user and channel from the last bindRequest; the click handlers read them, so a row must
     * be bound before it is clicked.
     */
    private User user;
    private String channel;

    /**
     * Row index handed back to the listener; it is overwritten on every bind, so a recycled view
     * reports its current row.
     */
    private int position;
    private FollowRequestChangedListener followRequestChangedListener;

    public Notification_FollowRequire(Context context) {
        super(context);
        init();
    }

    public Notification_FollowRequire(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_message_followrequred, this);
        // Binding has to follow inflation, because the annotated views exist only once the layout
        // has been added to this view.
        ButterKnife.bind(this);
        messageUserIcon.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }

    public void bindRequest(int position, FriendshipRequestedBean bean) {
        this.position = position;
        this.channel = bean.getChannel();

        this.user = User.fromUserBasicBean(bean.getUser());
        messageNameTx.setText(user.getHandle());
        FrescoImageHelper.loadCircleImage(UserDtoMapper.getAvatarUrl(user), messageUserIcon, borderColor, 1);
        setUserFeaturedEnable(user.isFeatured());
        // The tag is shown only when the request carries a non-blank channel; an empty channel
        // hides it.
        mUserTagTextView.setVisibility(StringHelper.isNotBlank(channel) ? VISIBLE : GONE);
    }

    public void setUserFeaturedEnable(boolean enable) {
        mUserFeaturedView.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_user_icon:
                ActivityLauncher.openUserProfile(getContext(), user.getUserId());
                break;
            case R.id.btn_refuse: {
                refuseRequest();
                break;
            }
            case R.id.btn_confirm:
                confirmRequest();
                break;
        }
    }

    private void confirmRequest() {
        // Snapshot of the bound user, so a rollback applies to the user this request was sent for
        // even if the row is rebound before the callback runs.
        final User requester = user;

        // Optimistic update: the chat layer marks the user as a friend before the server answers.
        FollowingSync.toChatBaseUser(user, true);
        UserManager.getInstance().setFriendStatus(true, user.getUserId());
        UserApi.acceptFollow(user.getUserId(), new ResultCallback<ResponseDTO<String>>() {
            @Override
            public void onResult(ResponseDTO<String> resultDto) {
                // On a failed response the notification is not recorded and the listener is not
                // told, so the row stays. The chat-side friend state is reverted.
                if (resultDto.isFail()) {
                    rollbackFriendStatus(requester);
                    return;
                }
                Notification.sendFollowNotification(user,channel);

                if (followRequestChangedListener != null) {
                    followRequestChangedListener.onFollowRequestChanged(position);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception exception) {
                rollbackFriendStatus(requester);
            }
        });
    }

    /**
     * Restores the chat-side state from the user's own isFollowed flag, which this class does not
     * change, so the flag still reflects the state at bind time.
     */
    private void rollbackFriendStatus(User requester) {
        FollowingSync.toChatBaseUser(requester, requester.isFollowed());
        UserManager.getInstance().setFriendStatus(requester.isFollowed(), requester.getUserId());
    }

    private void refuseRequest() {
        // The listener is told before the server call, so the row goes away whether or not the
        // denial succeeds; both callbacks below are empty.
        if (followRequestChangedListener != null) {
            followRequestChangedListener.onFollowRequestChanged(position);
        }
        UserApi.denyFollow(user.getUserId(), new ResultCallback<ResponseDTO<String>>() {
            @Override
            public void onResult(ResponseDTO<String> resultDto) {
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception exception) {
            }
        });
    }

    public void setOnFollowRequestChangedListener(FollowRequestChangedListener listener) {
        this.followRequestChangedListener = listener;
    }

    /**
     * Implemented by the host list; it receives the position stored at bind time.
     */
    public interface FollowRequestChangedListener {
        void onFollowRequestChanged(int position);
    }
}
