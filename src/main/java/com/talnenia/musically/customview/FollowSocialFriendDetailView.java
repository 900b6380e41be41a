/*
 * A list row showing a user's avatar, nickname and handle, a follow button and a compliment heart.
 * The user can be bound from a DAO id or from a User object already in hand. A click flips the
 * User's follow flags optimistically, reports the new state to the music service, saves the user
 * through the DAO and sends a broadcast aimed at the search fragment. FollowManager callbacks then
 * either post a UserHolder on the event bus, or undo the change, tell the music service the
 * reverse and save again. The user and mutualFollowEnabled fields are set by bindUser and read by
 * every other method.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

import app.media.DaoFactory;
import app.media.EventBus;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.ServiceRegistry;
import app.media.UserDtoMapper;
import app.media.UserHolder;

public class FollowSocialFriendDetailView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.fimg_findfriend_usericon)
    UserCycleImgView fimgFindfriendUsericon;
    @BindView(R.id.tx_findfriend_handleName)
    TextView txFindfriendHandleName;

    @BindView(R.id.btn_findfriend_follow_add)
    ImageView userFollowAddBtn;

    @BindView(R.id.tx_findfriend_username)
    TextView txFindfriendUsername;

    @BindView(R.id.tx_findfriend_heartnum)
    TextView txFindfriendHeartnum;

    @BindView(R.id.icontx_heartlike)
    IconTextView icontxHeartlike;

    private User user;

    /**
     * Updated only when a user is actually bound; if bindUser finds no user, the previous value is
     * kept.
     */
    private boolean mutualFollowEnabled = false;

    /**
     * The layout is inflated before binding so that the annotated views exist when ButterKnife
     * looks them up.
     */
    public FollowSocialFriendDetailView(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_findfrienddetail, this);
        ButterKnife.bind(this);
    }

    public FollowSocialFriendDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_findfrienddetail, this);
        ButterKnife.bind(this);
    }

    /**
     * When no user matches the id, the button's listener is removed, so onClick, which reads user
     * without a null check, cannot run for this row.
     */
    public void bindUser(Long userId, boolean enableMutualFollow) {
        user = DaoFactory.getResourceDao().findById(userId);
        if (user == null) {
            userFollowAddBtn.setOnClickListener(null);
            return;
        }
        mutualFollowEnabled = enableMutualFollow;
        userFollowAddBtn.setOnClickListener(this);
        FrescoImageHelper.loadCircleImageSized(
                UserDtoMapper.getAvatarUrl(user),
                fimgFindfriendUsericon.getSimpleDraweeView(),
                fimgFindfriendUsericon.getLayoutParams());
        fimgFindfriendUsericon.setUserFeaturedEnable(user.isFeatured());
        txFindfriendUsername.setText(user.getNickName());
        txFindfriendHandleName.setText("@" + user.getHandle());
        txFindfriendUsername.setText(user.getNickName());
        // The heart count text is always hidden; only the heart icon reflects the compliment
        // state.
        txFindfriendHeartnum.setVisibility(GONE);
        updateFollowButton();
        updateHeartIcon();
    }

    /**
     * Uses the given User directly, without reading the DAO. On null it returns before touching
     * the listener or any view.
     */
    public void bindUser(User user, boolean enableMutualFollow) {
        this.user = user;
        if (this.user == null) {
            return;
        }
        mutualFollowEnabled = enableMutualFollow;
        userFollowAddBtn.setOnClickListener(this);
        FrescoImageHelper.loadCircleImageSized(
                UserDtoMapper.getAvatarUrl(this.user),
                fimgFindfriendUsericon.getSimpleDraweeView(),
                fimgFindfriendUsericon.getLayoutParams());
        fimgFindfriendUsericon.setUserFeaturedEnable(this.user.isFeatured());
        txFindfriendUsername.setText(this.user.getNickName());
        txFindfriendHandleName.setText("@" + this.user.getHandle());
        txFindfriendUsername.setText(this.user.getNickName());
        txFindfriendHeartnum.setVisibility(GONE);
        updateFollowButton();
        updateHeartIcon();
    }

    private void updateFollowButton() {
        if (userFollowAddBtn == null || user == null) {
            return;
        }

        // Same icon priority as the plain follow row: followed first, then requested on a secret
        // account, then the add icon.
        if (user.isFollowed()) {
            this.userFollowAddBtn.setImageResource(R.drawable.ic_followed);
        } else if (user.isRequestedAndSecret()) {
            this.userFollowAddBtn.setImageResource(R.drawable.ic_requested);
        } else {
            this.userFollowAddBtn.setImageResource(R.drawable.ic_contact_add);
        }

        // In mutual mode the heart is refreshed together with the button. Because bindUser also
        // calls updateHeartIcon directly, the heart is updated twice during binding in that mode.
        if (isMutualFollow()) {
            updateHeartIcon();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_findfriend_follow_add:
                // A pending request on a secret account counts as followed here, so clicking it
                // takes the unfollow path.
                if (!user.isFollowed() && !user.isRequestedAndSecret()) {
                    followUser();
                    // The music service hears about the new state immediately, before
                    // FollowManager responds. On failure, the rollback methods send it the
                    // opposite value.
                    ServiceRegistry.getMusicService().changeFollow(true, user);
                } else {
                    unfollowUser();
                    ServiceRegistry.getMusicService().changeFollow(false, user);
                }
                DaoFactory.getResourceDao().update(user);
                // The broadcast goes out after the save, whichever way the click went.
                sendSearchBroadcast();
                break;
        }
    }

    /**
     * follow user
     *
     */
    public void followUser() {
        if (user != null && !user.getSecret()) {
            user.setFollowed(true);
            if (isMutualFollow()) {
                user.setPostNotify(true);
            }
            updateFollowButton();
        } else if (user != null) {
            user.setRequested(true);
            updateFollowButton();
        }
        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                postFollowEvent();
            }

            @Override
            public void onFailure(Throwable t) {
                // rollbackFollow clears the flags and notifies the music service. postNotify is
                // then cleared again, even outside mutual mode, and the reverted user is saved.
                rollbackFollow();
                user.setRequested(false);
                user.setPostNotify(false);
                user.setFollowed(false);
                updateFollowButton();
                DaoFactory.getResourceDao().update(user);
            }
        });
    }

    private void rollbackFollow() {
        user.setFollowed(false);
        user.setRequested(false);
        ServiceRegistry.getMusicService().changeFollow(false, user);
        if (isMutualFollow()) {
            user.setPostNotify(false);
        }
        updateFollowButton();
    }

    private void rollbackUnfollow() {
        user.setFollowed(true);
        if (isMutualFollow()) {
            user.setPostNotify(true);
        }
        ServiceRegistry.getMusicService().changeFollow(true, user);
        updateFollowButton();
    }

    private boolean isMutualFollow() {
        return mutualFollowEnabled;
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout. Requires a non-null user.
     */
    private void updateHeartIcon() {
        icontxHeartlike.setVisibility(user.isComplimented() ? VISIBLE : INVISIBLE);
    }

    /**
     * The flags change only after confirmation succeeds. The save in onClick that runs right after
     * this call therefore stores the unchanged state.
     */
    public void unfollowUser() {
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                user.setFollowed(false);
                user.setRequested(false);
                user.setPostNotify(false);
                DaoFactory.getResourceDao().update(user);
                updateFollowButton();
                // A successful unfollow posts the same event as a successful follow;
                // postFollowEvent wraps the current user in a new UserHolder.
                postFollowEvent();
            }

            @Override
            public void onFailure(Throwable throwable) {
                rollbackUnfollow();
                DaoFactory.getResourceDao().update(user);
            }
        });
    }

    /**
     * Builds an implicit broadcast with action action_mainactivity_broadcast. Its extras name
     * bdkey_searchfragment as the target fragment and carry the int 5 under bdintent_action.
     */
    private void sendSearchBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_mainactivity_broadcast");
        intent.putExtra("INTENT_KEY_BASEFRAGMENT", "bdkey_searchfragment");
        intent.putExtra("bdintent_action", 5);
        getContext().sendBroadcast(intent);
    }

    private void postFollowEvent() {
        UserHolder userHolder = new UserHolder(user);
        EventBus.getInstance().post(userHolder);
    }
}
