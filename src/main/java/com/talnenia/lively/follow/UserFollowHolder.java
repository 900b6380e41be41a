/*
 * Drives a follow button for one user profile. bind picks a state from the profile's relation
 * graph, and each tap moves between not following, requested and following. A tap updates the
 * graph and the button at once, then asks UserRelationController to apply the change, passing the
 * scm value for the source type. The button's integer tag holds the current state; only the three
 * show methods set it and handleButtonClick reads it. A null profile or the user's own profile
 * gets no click handling.
 */
package com.talnenia.lively.follow;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.lively.R;
import com.talnenia.lively.common.util.AppContext;
import com.talnenia.lively.common.util.JsonUtils;
import com.talnenia.lively.common.enums.ChangeUserRelationAction;
import com.talnenia.lively.service.dto.UserProfileDTO;
import com.talnenia.lively.service.live.LiveUserLoader;
import com.talnenia.lively.stats.track.UserEventStats;
import com.talnenia.lively.stats.utils.StatsUtils;
import com.talnenia.lively.uikit.utils.ViewUtils;
import com.talnenia.lively.uikit.widget.holder.WidgetHolder;
import com.talnenia.lively.userprofile.presenter.UserRelationController;

public class UserFollowHolder extends WidgetHolder implements View.OnClickListener {

    private UserRelationController actionHelper;
    private IconTextView followButton;
    private UserProfileDTO userProfile;
    /**
     * Passed to the stats call and to StatsUtils.getScm to label where a follow came from.
     */
    private int sourceType;

    public UserFollowHolder(ViewGroup itemView, int sourceType) {
        super(itemView);
        this.actionHelper = new UserRelationController();
        this.sourceType = sourceType;
        // The button is looked up once here, so every later state change works on this one view.
        followButton = (IconTextView) itemView.findViewById(R.id.btn_statustx);
    }

    // button tag: 1 = not following, 2 = requested, 3 = following
    private void showFollowingState() {
        followButton.setTag(Integer.valueOf(3));
        followButton.setTextColor(Color.WHITE);
        followButton.setBackgroundResource(R.drawable.bg_live_purple_round_big);
        followButton.setText("{fa-check} " + JsonUtils.getString(R.string.live_following));
    }

    private void showFollowState() {
        followButton.setTag(Integer.valueOf(1));
        followButton.setTextColor(AppContext.getContext().getResources().getColor(R.color.live_chat_purple));
        followButton.setBackgroundResource(R.drawable.bg_border_big_radius_purple);
        followButton.setText(" + " + JsonUtils.getString(R.string.live_follow));
    }

    private void showRequestedState() {
        followButton.setTag(Integer.valueOf(2));
        followButton.setTextColor(Color.WHITE);
        followButton.setBackgroundResource(R.drawable.bg_live_purple_round_big);
        followButton.setText("{fa-clock-o} " + JsonUtils.getString(R.string.live_requested));
    }

    private void handleButtonClick() {
        // No tag exists until a show method has run, for example when only a null or own profile
        // has been bound, so the click is ignored.
        if (followButton.getTag() == null) {
            return;
        }
        switch ((Integer) followButton.getTag()) {
            case 1:
                followUser();
                trackFollowClick();
                break;
            case 2:
            // Cancelling a pending request and unfollowing share one path, both sending UNFOLLOW;
            // only a follow is tracked.
            case 3:
                unfollowUser();
                break;
        }
    }

    private void trackFollowClick() {
        UserEventStats.reportTurnOnPostNotificationWithScm(userProfile.getScm(), userProfile.getId(), sourceType,
                StatsUtils.getScm(sourceType));
    }

    private void followUser() {
        // secret user need to require follow
        if (userProfile.getSecret()) {
            if (userProfile.getGraph() != null) {
                userProfile.getGraph().setRequested(true);
            }
            showRequestedState();
        } else {
            if (userProfile.getGraph() != null) {
                userProfile.getGraph().setFollow(true);
            }
            showFollowingState();
        }
        actionHelper.changeRelationWithName(ChangeUserRelationAction.FOLLOW, userProfile.getId(), StatsUtils
                .getScm(sourceType));
    }

    private void unfollowUser() {
        // Both flags are cleared so that a later bind of this profile shows the follow state
        // rather than requested.
        if (userProfile.getGraph() != null) {
            userProfile.getGraph().setFollow(false);
            userProfile.getGraph().setRequested(false);
        }
        showFollowState();
        actionHelper.changeRelationWithName(ChangeUserRelationAction.UNFOLLOW, userProfile.getId(), StatsUtils
                .getScm(sourceType));
    }

    public void bind(UserProfileDTO userProfileDTO) {
        userProfile = userProfileDTO;

        // For a null profile or the logged-in user's own profile, any click listener is removed in
        // this call.
        if (userProfile == null || userProfile.getId() == LiveUserLoader.getUserId()) {
            ViewUtils.setState(followButton, 3);
            itemView.setOnClickListener(null);
            return;
        }
        ViewUtils.setState(followButton, 1);
        // The listener sits on the whole item view, so a tap anywhere on the row toggles the
        // relation.
        itemView.setOnClickListener(this);

        // A missing graph is created so the follow and unfollow steps have flags to record into,
        // and the row starts as not following. Requested is checked only after follow, and a null
        // requested flag counts as not requested.
        if (userProfile.getGraph() == null) {
            userProfile.createDefaultGraphDTO();
            showFollowState();
        } else if (userProfile.getGraph().isFollow()) {
            showFollowingState();
        } else if (userProfile.getGraph().getRequested() != null && userProfile.getGraph().getRequested()) {
            showRequestedState();
        } else showFollowState();
    }

    @Override
    public void onClick(View view) {
        // Every id reaches handleButtonClick because the button case falls into default; since the
        // listener is on the item view, the item's id is the one seen here.
        switch (view.getId()) {
            case R.id.btn_statustx:
            default:
                handleButtonClick();
        }
    }
}
