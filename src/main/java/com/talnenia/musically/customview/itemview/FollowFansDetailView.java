/*
 * Shows a follower or fan row in the same layout the find-friend row uses, but hides the heart
 * count and compliment icon and hides the follow button on the current user's own row. bindUser
 * fills the views and installs a listener that logs a click event when the context is a
 * BaseFragmentActivity and then toggles follow state. Following changes the flags and icon at once
 * and rolls back on failure; unfollowing changes them only after the confirmation succeeds and
 * leaves them as they were on failure. The requested flag, set through setFollowState, decides
 * with the secret flag which icon shows.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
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
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

import app.media.AppGlobals;
import app.media.DaoFactory;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.TypefaceCache;
import app.media.UserDtoMapper;

public class FollowFansDetailView extends RelativeLayout {

    @BindView(R.id.fimg_findfriend_usericon)
    UserCycleImgView fimgUserFollowIcon;

    @BindView(R.id.btn_findfriend_follow_add)
    ImageView btnUserFollowAdd;

    @BindView(R.id.tx_findfriend_username)
    TextView txUserFollowUsername;

    @BindView(R.id.tx_findfriend_handleName)
    TextView txFindfriendHandleName;

    @BindView(R.id.tx_findfriend_heartnum)
    TextView txFindfriendHeartnum;

    @BindView(R.id.icontx_heartlike)
    IconTextView icontxHeartlike;

    private User user;
    /**
     * Stays 0 until a non-null user is bound.
     */
    private long userId;
    private View.OnClickListener clickListener;


    public FollowFansDetailView(Context context) {
        // Chains to the three-argument constructor with a zero default style, so inflation and
        // binding live in one place.
        this(context, null);
    }

    public FollowFansDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowFansDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.layout_findfrienddetail, this);
        ButterKnife.bind(this);
    }

    public void bindUser(User user) {
        // Runs the view lookup again over the same inflated children before they are used; a null
        // user skips everything else, leaving earlier content on screen.
        ButterKnife.bind(this);
        if (user != null) {
            this.user = user;
            this.userId = this.user.getUserId();
            FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(this.user), fimgUserFollowIcon.getSimpleDraweeView());
            fimgUserFollowIcon.setUserFeaturedEnable(this.user.isFeatured());
            txUserFollowUsername.setTypeface(TypefaceCache.getInstance().getRegularTypeface());
            txUserFollowUsername.setText(this.user.getNickName());
            txFindfriendHandleName.setText("@" + this.user.getHandle());
            txFindfriendHeartnum.setVisibility(View.GONE);
            // Reads the user field at tap time, so the listener always acts on the most recently
            // bound user.
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null && getContext() instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) getContext()).createUserEvent("USER_CLICK", (Object) "FIND_FRIENDS_FACEBOOK_FOLLOW").putData("user_id", FollowFansDetailView.this.user.getUserId()).send();
                    }
                    toggleFollow(FollowFansDetailView.this.user);
                }
            };
            btnUserFollowAdd.setOnClickListener(clickListener);
            setFollowTextStyle(this.user);
            // Both heart-related views are GONE, so this row reserves no space for them.
            icontxHeartlike.setVisibility(View.GONE);
            // No follow button for the logged-in user's own entry
            if (AppGlobals.isCurrentUser(Long.valueOf(userId))) {
                btnUserFollowAdd.setVisibility(View.INVISIBLE);
            } else {
                // Reset to visible so rebinding from the own entry to another user shows the
                // button again.
                btnUserFollowAdd.setVisibility(View.VISIBLE);
            }

        }
    }


    private void toggleFollow(User user) {
        // A followed user, or a secret user with a pending request, is unfollowed; anyone else is
        // followed.
        if (user.isFollowed() || user.isRequestedAndSecret()) {
            unfollowUser(user);
        } else {
            followUser(user);
        }
    }

    /**
     * Loads the stored copy by id and sets its followed and post-notify flags; if no copy exists,
     * nothing changes.
     */
    private static void markFollowing(long userId) {
        User user = DaoFactory.getResourceDao().findById(Long.valueOf(userId));
        if (user != null) {
            user.setFollowed(true);
            user.setPostNotify(true);
        }
    }

    public void followUser(User user) {
        // Example for a public user with both flags false: requested becomes true, the next line
        // shows ic_followed, then followed becomes true. For a secret user requested becomes true,
        // ic_requested shows and followed stays false.
        setFollowState(user, true);
        setFollowTextStyle(user);
        if (!user.getSecret()) {
            user.setFollowed(true);
            markFollowing(user.getUserId());
        }
        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure clears followed and requested and shows the add icon again.
                user.setFollowed(false);
                setFollowState(user, false);
                setFollowTextStyle(user);
            }
        });
    }

    public void unfollowUser(User user) {
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                user.setFollowed(false);
                setFollowState(user, false);
                setFollowTextStyle(user);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Writes only the requested flag, to the given value; the followed flag is left to callers.
     */
    public static void setFollowState(User user, boolean isFollowed) {
        user.setRequested(isFollowed);
    }

    /**
     * Followed wins; a request shows ic_requested for a secret user and ic_followed for a public
     * one; otherwise ic_contact_add.
     */
    private void setFollowTextStyle(User user) {
        if (btnUserFollowAdd != null) {
            if (user.isFollowed()) {
                btnUserFollowAdd.setImageResource(R.drawable.ic_followed);
            } else if (user.isRequested()) {
                if (user.getSecret()) {
                    btnUserFollowAdd.setImageResource(R.drawable.ic_requested);
                } else {
                    btnUserFollowAdd.setImageResource(R.drawable.ic_followed);
                }
            } else {
                btnUserFollowAdd.setImageResource(R.drawable.ic_contact_add);
            }
        }
    }

}
