/*
 * Shows one suggested user as a row with avatar, nickname, a caller-supplied description line, a
 * follow button and a heart icon, and lets the follow button toggle the follow relationship.
 * showUser stores the User and marks the view bound; every later action reads and changes that
 * same User object, then redraws the button from its followed and requested flags. Following
 * changes the flags before the FollowManager request and undoes them on failure. Unfollowing goes
 * through confirmUnfollow and changes flags only in its callbacks. Each click also persists the
 * User through the resource DAO and sends a broadcast.
 */
package com.talnenia.musically.customview.itemview;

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
import app.media.EventDispatcher;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.ServiceRegistry;
import app.media.UserDtoMapper;
import app.media.UserHolder;

public class RecommodItemView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.fimg_findfriend_usericon)
    UserCycleImgView fimgFindfriendUsericon;

    @BindView(R.id.btn_findfriend_follow_add)
    ImageView userFollowAddBtn;

    @BindView(R.id.tx_findfriend_username)
    TextView txFindfriendUsername;

    @BindView(R.id.tx_findfriend_handleName)
    TextView txFindfriendHandleName;

    @BindView(R.id.icontx_heartlike)
    IconTextView icontxHeartlike;

    /**
     * User shown by this row, set by showUser. The follow button's listener is attached only in
     * showUser, so a click through that button always finds this set.
     */
    private User user;
    /**
     * Becomes true in showUser and is never reset here. It gates the heart refresh in
     * updateFollowButton and the following flag in follow, rollbackFollow and restoreFollow.
     */
    private boolean bound = false;


    /**
     * Each constructor inflates the row layout into this view and then binds the annotated fields,
     * so the fields are usable as soon as construction returns.
     */
    public RecommodItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_recommonfrienddetail, this);
        ButterKnife.bind(this);
    }

    public RecommodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_recommonfrienddetail, this);
        ButterKnife.bind(this);
    }

    public RecommodItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_recommonfrienddetail, this);
        ButterKnife.bind(this);
    }


    /**
     * Calling this again on a reused row replaces the stored User. Heart visibility is set twice
     * on each call, because updateFollowButton also refreshes it once bound is true.
     */
    public void showUser(User user, String extraDesc) {
        this.user = user;
        bound = true;

        userFollowAddBtn.setOnClickListener(this);
        // The avatar is loaded at the size given by the avatar view's current layout params.
        FrescoImageHelper.loadCircleImageSized(
                UserDtoMapper.getAvatarUrl(this.user),
                fimgFindfriendUsericon.getSimpleDraweeView(),
                fimgFindfriendUsericon.getLayoutParams());
        fimgFindfriendUsericon.setUserFeaturedEnable(user.isFeatured());
        txFindfriendUsername.setText(this.user.getNickName());
        txFindfriendHandleName.setText(extraDesc);
        updateFollowButton();
        updateHeartVisibility();
    }


    /**
     * Followed takes precedence over requested, and with neither flag set the add icon shows. For
     * example, followed=false and requested=true gives ic_requested. Before showUser has stored a
     * user, this does nothing.
     */
    private void updateFollowButton() {
        if ((userFollowAddBtn != null) && (user != null)) {
            if (user.isFollowed()) {
                userFollowAddBtn.setImageResource(R.drawable.ic_followed);
            } else if (user.isRequested()) {
                userFollowAddBtn.setImageResource(R.drawable.ic_requested);
            } else {
                userFollowAddBtn.setImageResource(R.drawable.ic_contact_add);
            }
            if (isBound()){
                updateHeartVisibility();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_findfriend_follow_add:
                // A user who is either followed or requested goes to unfollow; only a user with
                // neither flag is followed. The follow branch reports changeFollow(true) at once,
                // before the request completes.
                if (user.isFollowed() || user.isRequested()) {
                    unfollow();
                } else {
                    follow();
                    ServiceRegistry.getMusicService().changeFollow(true, user);
                }
                // Persists the User directly after the click, before any FollowManager callback
                // has run. The unfollow callbacks and the follow failure path persist again with
                // their own outcome.
                DaoFactory.getResourceDao().update(user);
                sendSearchBroadcast();
                break;
        }
    }

    /**
     * Updates the ui optimistically, then follows the user (or requests to follow a private account).
     */
    public void follow() {
        // A non-secret user becomes followed at once, while a secret one only gets requested. When
        // user is null, neither branch runs.
        if (user != null && !user.getSecret()) {
            user.setFollowed(true);
            if (isBound()) {
                user.setFollowing(true);
            }
            updateFollowButton();
        } else if (user != null){
            user.setRequested(true);
            updateFollowButton();
        }

        // The success path only posts an event, leaving persistence to the update made in onClick.
        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                postFollowEvent();
            }

            @Override
            public void onFailure(Throwable error) {
                // rollbackFollow clears both flags, reports changeFollow(false) and redraws. The
                // flags are then cleared once more before the button is redrawn and the reverted
                // User persisted.
                rollbackFollow();
                user.setRequested(false);
                user.setFollowed(false);
                updateFollowButton();
                DaoFactory.getResourceDao().update(user);
            }
        });
    }

    /**
     * Reverses the optimistic step in follow: both flags become false, and following is cleared
     * only when the view is bound.
     */
    private void rollbackFollow() {
        user.setFollowed(false);
        user.setRequested(false);
        ServiceRegistry.getMusicService().changeFollow(false, user);
        if (isBound()) {
            user.setFollowing(false);
        }
        updateFollowButton();
    }

    /**
     * Used by unfollow's failure path to put a previously followed user back: it sets followed,
     * re-sends changeFollow(true) and redraws. The caller restores requested itself.
     */
    private void restoreFollow() {
        user.setFollowed(true);
        if (isBound()) {
            user.setFollowing(true);
        }
        ServiceRegistry.getMusicService().changeFollow(true, user);
        updateFollowButton();
    }

    private boolean isBound(){
        return bound;
    }

    /**
     * Needs the heart icon field bound and a non-null user. Both callers reach this only after
     * showUser has stored one.
     */
    private void updateHeartVisibility() {
        icontxHeartlike.setVisibility(user.isComplimented() ? VISIBLE : INVISIBLE);
    }

    /**
     * Unlike follow(), the display changes only after success. On failure the followed and
     * requested state is restored.
     */
    public void unfollow() {
        // Flags are captured before the confirmation so onFailure can restore the prior
        // combination. For example, followed=false and requested=true restores the request and
        // only redraws, without calling changeFollow.
        final boolean wasFollowed = user.isFollowed();
        final boolean wasRequested = user.isRequested();
        FollowManager.confirmUnfollow(getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                user.setFollowed(false);
                user.setRequested(false);
                // Unlike follow and rollbackFollow, following is cleared here whether or not the
                // view is bound.
                user.setFollowing(false);
                ServiceRegistry.getMusicService().changeFollow(false, user);
                updateFollowButton();
                DaoFactory.getResourceDao().update(user);

                postFollowEvent();
            }

            @Override
            public void onFailure(Throwable error) {
                user.setRequested(wasRequested);
                if (wasFollowed) {
                    restoreFollow();
                } else {
                    updateFollowButton();
                }
                DaoFactory.getResourceDao().update(user);
            }
        });
    }


    /**
     * Sent on every follow-button click, whichever way the toggle went and before any request
     * outcome is known.
     */
    private void sendSearchBroadcast() {
        Intent intentBrodcomm = new Intent();
        intentBrodcomm.setAction("action_mainactivity_broadcast");
        intentBrodcomm.putExtra("INTENT_KEY_BASEFRAGMENT", "bdkey_searchfragment");
        intentBrodcomm.putExtra("bdintent_action", 5);
        getContext().sendBroadcast(intentBrodcomm);
    }

    /**
     * send follow event to other components
     */
    private void postFollowEvent() {
        // Wraps the current User, with its updated flags, in a UserHolder and posts it on the
        // shared EventDispatcher. This is called only from the success paths of follow and
        // unfollow.
        UserHolder userHolder = new UserHolder(user);
        EventDispatcher.getInstance().post(userHolder);
    }
}
