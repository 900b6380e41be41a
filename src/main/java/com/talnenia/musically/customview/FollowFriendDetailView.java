/*
 * A list row that shows one user's avatar, nickname and handle beside a follow button, with the
 * user loaded by id from the resource DAO. bindUser fills the row and wires the button. A click
 * changes the User's follow flags optimistically, redraws the icon through refreshState and saves
 * the user through the DAO. FollowManager callbacks then keep the change, or roll it back and save
 * again. The user and mutualFollowEnabled fields are shared by all of these methods, and onClick
 * is reached only after bindUser has registered the listener.
 */
package com.talnenia.musically.customview;

import android.content.Context;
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
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.StringUtils2;
import app.media.UserDtoMapper;

public class FollowFriendDetailView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.fimg_findfriend_usericon)
    UserCycleImgView fimgFindfriendUsericon;
    @BindView(R.id.tx_findfriend_handleName)
    FontableTextView txFindfriendHandleName;

    @BindView(R.id.btn_findfriend_follow_add)
    ImageView userFollowAddBtn;

    @BindView(R.id.tx_findfriend_username)
    FontableTextView txFindfriendUsername;

    /**
     * Read again from the DAO on each bindUser. It is null when no record matches the id; the
     * button still gets the listener in that case, and onClick then does nothing.
     */
    private User user;

    private boolean mutualFollowEnabled = false;

    public FollowFriendDetailView(Context context) {
        super(context);
        initView();
    }

    public FollowFriendDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated into this view before ButterKnife.bind, because the bound fields
     * are looked up among the inflated children and every lookup is required.
     */
    private void initView() {
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_friend, this);
        ButterKnife.bind(this);
    }

    public void bindUser(Long userId, boolean enableMutualFollow) {
        user = DaoFactory.getResourceDao().findById(userId);
        mutualFollowEnabled = enableMutualFollow;
        // The listener is set before the null check, so a row whose user was not found still has a
        // clickable button; onClick guards against the null user.
        userFollowAddBtn.setOnClickListener(this);
        if (user == null) {
            return;
        }
        // When the icon URL is blank, no image is loaded and the avatar view keeps whatever it
        // showed before.
        if (StringUtils2.isNotBlank(user.getIconURL())) {
            FrescoImageHelper.loadCircleImageKeepHierarchy(
                    UserDtoMapper.getAvatarUrl(user),
                    fimgFindfriendUsericon.getSimpleDraweeView());
        }
        fimgFindfriendUsericon.setUserFeaturedEnable(user.isFeatured());
        txFindfriendUsername.setText(user.getNickName());
        txFindfriendHandleName.setText("@" + user.getHandle());
        txFindfriendUsername.setText(user.getNickName());
        refreshState();
    }

    private void refreshState() {
        updateFollowButton();
        onStateChanged();
    }

    private void onStateChanged() {
    }

    /**
     * Icon priority is followed first, then requested on a secret account, then the add icon. The
     * null checks cover calls made before binding or after unbind has cleared the button.
     */
    private void updateFollowButton() {
        if (userFollowAddBtn == null || user == null) {
            return;
        }

        if (user.isFollowed()) {
            this.userFollowAddBtn.setImageResource(R.drawable.ic_followed);
        } else if (user.isRequestedAndSecret()) {
            this.userFollowAddBtn.setImageResource(R.drawable.ic_requested);
        } else {
            this.userFollowAddBtn.setImageResource(R.drawable.ic_contact_add);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_findfriend_follow_add:
                if (user != null) {
                    // Any state other than plain not-followed, including a pending request, takes
                    // the unfollow path.
                    if (!user.isFollowed() && !user.isRequestedAndSecret()) {
                        followUser();
                    } else {
                        unfollowUser();
                    }
                    // Saves the flags as they stand right after the call. For a follow, that is
                    // the optimistic state. For an unfollow, nothing has changed yet, because
                    // unfollowUser waits for its callback.
                    DaoFactory.getResourceDao().update(user);
                }
                break;
        }
    }

    /**
     * follow user
     */
    public void followUser() {
        // When getSecret() is true, only the requested flag is set, not followed.
        if (user != null && !user.getSecret()) {
            user.setFollowed(true);
            // postNotify is switched on with the follow only when the row was bound with mutual
            // follow enabled.
            if (isMutualFollow()) {
                user.setPostNotify(true);
            }
        } else if (user != null) {
            user.setRequested(true);
        }
        // The icon is redrawn before the request starts, so it shows the optimistic state at once.
        refreshState();
        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Throwable t) {
                // rollbackFollow clears both flags and resets postNotify in mutual mode. The
                // reverted user is then saved, so the DAO matches the icon again.
                rollbackFollow();
                user.setRequested(false);
                user.setFollowed(false);
                refreshState();
                DaoFactory.getResourceDao().update(user);
            }
        });
    }

    private void rollbackFollow() {
        user.setFollowed(false);
        user.setRequested(false);
        if (isMutualFollow()) {
            user.setPostNotify(false);
        }
        refreshState();
    }

    /**
     * Sets followed back to true and, in mutual mode, postNotify; requested is left as it is.
     */
    private void rollbackUnfollow() {
        user.setFollowed(true);
        if (isMutualFollow()) {
            user.setPostNotify(true);
        }
        refreshState();
    }

    private boolean isMutualFollow() {
        return mutualFollowEnabled;
    }

    public void unfollowUser() {
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                // Clearing all three flags after a successful unfollow brings the button back to
                // the add icon.
                user.setFollowed(false);
                user.setRequested(false);
                user.setPostNotify(false);
                refreshState();
                DaoFactory.getResourceDao().update(user);
            }

            @Override
            public void onFailure(Throwable throwable) {
                rollbackUnfollow();
                DaoFactory.getResourceDao().update(user);
            }
        });
    }
}
