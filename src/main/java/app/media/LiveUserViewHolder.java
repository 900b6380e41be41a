/*
 * Binds one live viewer row: avatar, name and a follow state shown as exactly one of three
 * buttons. Views are found in initListeners, which has to run before onDataBound or onClick touch
 * them. Tapping the follow button changes the row at once and sends a FOLLOW relation change; any
 * other click on the row opens the user's profile.
 */
package app.media;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.R;
import com.talnenia.lively.common.enums.ChangeUserRelationAction;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;

public class LiveUserViewHolder extends BaseViewHolder<LiveUser> implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView followButton;
    private TextView followedButton;
    private TextView requestedButton;

    private UserRelationPresenter actionHandler;

    public LiveUserViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initListeners() {
        avatarView = (SimpleDraweeView) findView(R.id.sdv_user_icon);
        nameView = (TextView) findView(R.id.tv_user_name);
        followButton = (TextView) findView(R.id.btn_add);
        followedButton = (TextView) findView(R.id.btn_added);
        requestedButton = (TextView) findView(R.id.btn_requested);

        actionHandler = new UserRelationPresenter();
        followButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onDataBound() {
        // Without data the row keeps whatever its views last showed.
        if (data != null) {
            ImageLoader.display(data.getIconUrl(), avatarView);
            nameView.setText(data.getNickName());
            updateRelationState();
        }
    }

    private void updateRelationState() {
        LiveUserRelation relation = data.getRelation();
        // No relation counts as not followed. A relation that is neither following nor requested
        // also counts as not followed.
        if (relation == null) {
            showFollowButton();
        } else if (relation.isFollowing()) {
            showFollowedButton();
        } else if (relation.isRequested()) {
            showRequestedButton();
        } else {
            showFollowButton();
        }
    }

    private void showFollowButton() {
        followButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden buttons' space, so the row layout does not
        // shift between states.
        followedButton.setVisibility(View.INVISIBLE);
        requestedButton.setVisibility(View.INVISIBLE);
    }

    private void showFollowedButton() {
        followedButton.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.INVISIBLE);
        requestedButton.setVisibility(View.INVISIBLE);
    }

    private void showRequestedButton() {
        followedButton.setVisibility(View.INVISIBLE);
        followButton.setVisibility(View.INVISIBLE);
        requestedButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (data == null) return;
        // Only the follow button and the row itself have this listener, so any other id here is
        // the row.
        if (v.getId() == R.id.btn_add) {
            // Private accounts get the requested state and public ones the followed state, set
            // before and independent of any result from changeRelation.
            if (data.isPrivateAccount()) {
                showRequestedButton();
            } else {
                showFollowedButton();
            }
            actionHandler.changeRelation(ChangeUserRelationAction.FOLLOW, data.getUserId());
        } else {
            Navigator.showUserProfileFromTop(data.getUserId(), 0);
        }
    }
}
