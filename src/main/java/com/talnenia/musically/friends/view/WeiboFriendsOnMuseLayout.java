/*
 * Shows a friend who is already on the service, with a follow toggle. bindInvite fills the avatar
 * and both names from a UserCardInfo, keeps the card's User, and wires the follow button to
 * onClick. A click follows or asks to unfollow based on the user's flags. It then writes the user
 * to the DAO and sends a broadcast right away, without waiting for FollowManager's result. Follow
 * sets flags optimistically and undoes them on failure, while unfollow changes flags only on
 * success. Each success posts a UserHolder on the EventDispatcher.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.DaoFactory;
import app.media.EventDispatcher;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.ServiceRegistry;
import app.media.UserCardInfo;
import app.media.UserHolder;

public class WeiboFriendsOnMuseLayout extends RelativeLayout implements View.OnClickListener{

    @BindView(R.id.user_icon)
    UserCycleImgView userIcon;

    @BindView(R.id.muse_nick_name)
    FontableTextView tvMuseNickName;

    @BindView(R.id.weibo_nick_name)
    FontableTextView tvWeibiNickName;

    @BindView(R.id.btn_follow)
    ImageView ivFollow;

    /**
     * User from the last bound card. When it is null, clicks are ignored and the icon is left as
     * it was.
     */
    private User user;

    public WeiboFriendsOnMuseLayout(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_weibo_friends_on_muse, this);
        ButterKnife.bind(this);
    }

    public WeiboFriendsOnMuseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_weibo_friends_on_muse, this);
        ButterKnife.bind(this);
    }

    public void bindInvite(UserCardInfo cardInfo){

        if (cardInfo != null){
            tvWeibiNickName.setText(cardInfo.getBadge());
            FrescoImageHelper.loadCircleImageKeepHierarchy(cardInfo.getAvatarUrl(), userIcon.getSimpleDraweeView());
            tvMuseNickName.setText(cardInfo.getSubtitle());
            user = cardInfo.getUser();
            // updateFollowIcon dereferences user without a null check, hence this guard.
            if (user != null){
                updateFollowIcon();
            }

            // The listener is set even when the card has no user, and onClick then returns without
            // acting.
            ivFollow.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {

        if (v == ivFollow && user != null){

            if (!user.isFollowed() && !user.isRequestedAndSecret()){
                follow();
            }else{
                unfollow();
            }

            // Runs as soon as follow() or unfollow() returns. It stores whatever flags those
            // methods set synchronously, such as follow()'s optimistic ones.
            DaoFactory.getResourceDao().update(user);
            openSearchTab();
        }
    }

    private void updateFollowIcon() {
        // Uses the same precedence as MusersInterestItem, but sets the image resource and shows
        // ic_requested for a pending secret request.
        if (user.isFollowed()) {
            ivFollow.setImageResource(R.drawable.ic_followed);
        } else if (user.isRequestedAndSecret()) {
            ivFollow.setImageResource(R.drawable.ic_requested);
        } else {
            ivFollow.setImageResource(R.drawable.ic_contact_add);
        }
    }

    public void follow() {

        // update the icon right away; rolled back if the request fails
        if (user != null && !user.getSecret()) {
            user.setFollowed(true);
            // A non-secret user also gets notifications turned on with the follow.
            user.setPostNotify(true);
            updateFollowIcon();
        } else if (user != null) {
            user.setRequested(true);
            updateFollowIcon();
        }

        // The callbacks read the user field rather than a captured copy, so they act on whichever
        // user is bound when the result arrives.
        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                postUserEvent();
            }

            @Override
            public void onFailure(Throwable e) {
                // revertFollowState clears these flags again, calls changeFollow(false) on the
                // music service and turns notifications off.
                user.setRequested(false);
                user.setFollowed(false);
                updateFollowIcon();
                revertFollowState();
            }
        });
    }

    public void unfollow() {

        // Captured before the request so onFailure can restore the right state. followed=false
        // means the click came from a requested-and-secret state.
        final boolean followed = user.isFollowed();
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                // Followed, requested and notification flags are cleared only after the unfollow
                // succeeds.
                user.setFollowed(false);
                user.setRequested(false);
                user.setPostNotify(false);
                updateFollowIcon();
                postUserEvent();
            }

            @Override
            public void onFailure(Throwable e) {
                // applyFollowState marks the user followed with notifications on; a user with only
                // a pending request gets that request back.
                if (followed) {
                    applyFollowState();
                } else {
                    user.setRequested(true);
                    updateFollowIcon();
                }
            }
        });
    }

    // tells the main activity to refresh its search fragment
    private void openSearchTab(){
        // Sent as an implicit broadcast, so any receiver registered for this action string gets
        // both extras.
        Intent intent = new Intent();

        intent.setAction("action_mainactivity_broadcast");

        intent.putExtra("INTENT_KEY_BASEFRAGMENT", "bdkey_searchfragment");

        intent.putExtra("bdintent_action", 5);

        getContext().sendBroadcast(intent);
    }

    private void postUserEvent() {
        // Wraps the current user so subscribers of the default EventDispatcher receive its updated
        // flags.
        UserHolder userHolder = new UserHolder(user);
        EventDispatcher.getDefault().post(userHolder);
    }

    private void revertFollowState() {
        user.setFollowed(false);
        user.setRequested(false);
        ServiceRegistry.getMusicService().changeFollow(false, user);
        user.setPostNotify(false);

        updateFollowIcon();
    }

    private void applyFollowState() {
        user.setFollowed(true);
        user.setPostNotify(true);
        ServiceRegistry.getMusicService().changeFollow(true, user);
        updateFollowIcon();
    }
}
