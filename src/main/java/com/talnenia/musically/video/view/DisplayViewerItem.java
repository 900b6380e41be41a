/*
 * Renders one user row with nickname, handle, circular avatar, featured badge and a follow button
 * that reflects the follow state. bindUser fills the text and image from the given User, then
 * replaces it with the stored copy looked up by id; that stored copy drives the button and every
 * follow action. The follow button follows, or asks to confirm an unfollow, through FollowManager
 * and updates the button before the server answers. A click anywhere else on the row opens the
 * user's profile.
 */
package com.talnenia.musically.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.user.view.UserIconView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.AppGlobals;
import app.media.DaoFactory;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.ServiceRegistry;
import app.media.StringUtils2;

public class DisplayViewerItem extends PercentRelativeLayout implements View.OnClickListener {

    @BindView(R.id.y_follow_btn)
    ImageView mBtnFollow;

    @BindView(R.id.tv_user_nick)
    TextView mTvUserNick;

    @BindView(R.id.tv_user_handle)
    TextView mTvUserHandle;

    @BindView(R.id.icon_user)
    UserIconView mIconUser;
    /**
     * The DAO copy found by id, not the object passed to bindUser. updateFollowButton and onClick
     * treat null as meaning there is no record.
     */
    private User user;

    public DisplayViewerItem(Context context) {
        super(context);
        initView();
    }

    public DisplayViewerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the row layout into this view itself, then binds the annotated fields. Binding must
     * come after inflation because the views are looked up among the inflated children.
     */
    private void initView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_display_viewer,  this);
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    public void bindUser(User user){
        mTvUserNick.setText(user.getNickName());
        mTvUserHandle.setText(user.getHandle());
        // A blank icon URL skips the image load, and the avatar view is not cleared here.
        if (StringUtils2.isNotBlank(user.getIconURL()))
            FrescoImageHelper.loadCircleImageKeepHierarchy(user.getIconURL(), mIconUser.getSimpleDraweeView());
        mIconUser.setUserFeaturedEnable(user.isFeatured());
        // Follow state comes from the stored record rather than the passed User, so a change saved
        // through the DAO elsewhere shows here.
        this.user=DaoFactory.getResourceDao().findById(user.getUserId());
        updateFollowButton(this.user);
    }


    @OnClick(R.id.y_follow_btn)
    public void clickFollowButton() {
        // Followed users and pending requests to secret accounts both lead to the unfollow
        // confirmation; every other state follows the user.
        if (user.isFollowed() || user.isRequestedAndSecret()) {
            confirmUnfollow();
        } else {
            followUser();
        }
    }

    private void confirmUnfollow() {
        // The local flags and the stored record change only after FollowManager reports success; a
        // failure leaves everything as it was.
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                user.setFollowed(false);
                user.setRequested(false);
                updateFollowButton(user);
                DaoFactory.getResourceDao().update(user);
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    private void followUser() {
        // The button is updated before the network call: public accounts show as followed and
        // secret accounts as requested.
        if (user != null && !user.getSecret()) {
            user.setFollowed(true);
            updateFollowButton(user);
        } else if (user != null) {// 私密账号
            user.setRequested(true);
            updateFollowButton(user);
        }
        // On success the new state is saved through the DAO. On failure both flags are reset and
        // the button is redrawn, with nothing saved.
        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                DaoFactory.getResourceDao().update(user);
            }


            @Override
            public void onFailure(Throwable throwable) {
                user.setFollowed(false);
                user.setRequested(false);
                updateFollowButton(user);
            }
        });
    }

    /**
     * The button is hidden for a missing record or for the signed-in user's own row. Example: a
     * followed user shows ic_followed, a secret account with a pending request shows ic_requested,
     * and any other user shows ic_contact_add.
     */
    private void updateFollowButton(User user) {
        if (user == null || AppGlobals.isCurrentUser(user.getUserId())) {
            mBtnFollow.setVisibility(GONE);
            return;
        } else {
            mBtnFollow.setVisibility(VISIBLE);
        }
        if (user.isFollowed()) {
            mBtnFollow.setImageResource(R.drawable.ic_followed);
            // The music service is told about the followed state every time the button is drawn
            // for a followed user, including plain rebinds while scrolling.
            ServiceRegistry.getMusicService().changeFollow(true, user);
        } else if (user.getSecret() && user.isRequestedAndSecret()) {
            mBtnFollow.setImageResource(R.drawable.ic_requested);
        } else {
            mBtnFollow.setImageResource(R.drawable.ic_contact_add);
        }
    }

    @Override
    public void onClick(View v) {
        if (user!=null){
            AppNavigator.openProfile(getContext(),user.getUserId());
        }
    }
}
