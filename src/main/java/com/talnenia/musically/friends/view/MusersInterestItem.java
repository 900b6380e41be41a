/*
 * Renders one recommended-user row. bindItem copies the nickname, recommendation reason, avatar
 * and first badge from a FindFriendsItem into the inflated child views. It then loads the matching
 * User from the resource DAO and keeps it in a field. Taps on the follow button, wired by the
 * generated binding class, read that stored User to choose between following and unfollowing. Both
 * paths change the User's followed and requested flags, redraw the button through
 * updateFollowButton, and write to the DAO once FollowManager reports success.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;
import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.FollowManager;

public class MusersInterestItem extends PercentRelativeLayout {

    @BindView(R.id.y_follow_btn)
    ImageView mBtnFollow;

    @BindView(R.id.tv_user_nick)
    TextView mTvUserNick;

    @BindView(R.id.tv_user_source)
    TextView mTvUserSource;

    @BindView(R.id.icon_user)
    UserBadgeIcon mIconUser;


    /**
     * User loaded from the DAO by the last bindItem call. It is null before any bind or when the
     * DAO returns null, and then clicks and button updates do nothing.
     */
    private User user;

    public MusersInterestItem(Context context) {
        super(context);
        initView();
    }

    public MusersInterestItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this view as root adds the layout's views as children before ButterKnife.bind
     * looks them up by id. Binding first would fail to find the required views.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_item_people_interested, this);
        ButterKnife.bind(this);
    }

    public void bindItem(FindFriendsItem findFriendsItem) {

        UserVo userVo = findFriendsItem.getUser();
        mTvUserNick.setText(userVo.getNickName());

        mTvUserSource.setText(findFriendsItem.getRecReason());
        // Only the first badge is shown. An empty list yields null, and UserBadgeIcon.bindBadge
        // skips a null badge.
        UserBadgeDTO userBadgeDTO = CollectionUtils.isEmpty(findFriendsItem
                .getUserBadgeDTOList()) ? null : findFriendsItem.getUserBadgeDTOList().get(0);
        mIconUser.bindUser(userVo.getIcon(), userVo.getFeatured(), userBadgeDTO);

        // Follow state comes from the locally stored User rather than from the UserVo. The field
        // is replaced on every bind, so a recycled row acts on its newest user.
        user = DaoFactory.getResourceDao().getUser(userVo.getUserId());
        updateFollowButton(user);
    }


    @OnClick(R.id.y_follow_btn)
    public void clickFollowButton(){
        if (user != null){
            // A user who is neither followed nor has a pending secret request gets followed. Any
            // other state goes to the unfollow confirmation.
            if (!user.isFollowed() && !user.isRequestedAndSecret()){
                followUser();
            }else{
                unfollowUser();
            }
        }
    }

    private void unfollowUser() {
        // Capturing the user lets the callback update the right record even if bindItem rebinds
        // this row meanwhile. The button is redrawn only while target is still the bound user.
        final User target = user;
        FollowManager.confirmUnfollow(getContext(), target, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                target.setFollowed(false);
                target.setRequested(false);
                if (target == user) {
                    updateFollowButton(target);
                }
                DaoFactory.getResourceDao().update(target);
            }

            // Flags change only on success here, so a failed unfollow leaves nothing to roll back.
            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Non-secret users are marked followed at once. Secret ones (getSecret) are only marked as
     * requested.
     */
    private void followUser() {

        // update the button right away; rolled back if the request fails
        if (user != null && !user.getSecret()) {
            user.setFollowed(true);
            updateFollowButton(user);
        } else if (user != null) {
            user.setRequested(true);
            updateFollowButton(user);
        }

        final User target = user;
        FollowManager.follow(target, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                // Only a successful request is persisted, which writes the flags set
                // optimistically above.
                DaoFactory.getResourceDao().update(target);
            }

            @Override
            public void onFailure(Throwable e) {
                // Both flags are cleared whichever one was set, so the button falls back to the
                // add icon.
                target.setRequested(false);
                target.setFollowed(false);
                if (target == user) {
                    updateFollowButton(target);
                }
            }
        });
    }

    /**
     * The parameter shadows the field. Checks run in order: followed wins over a pending secret
     * request, and anything else shows the add icon. A null user leaves the current drawable.
     */
    private void updateFollowButton(User user){

        if (user != null) {
            if (user.isFollowed()) {
                mBtnFollow.setBackgroundResource(R.drawable.ic_followed);
            } else if (user.isRequestedAndSecret()) {
                mBtnFollow.setBackgroundResource(R.drawable.ic_people_real_request);
            } else {
                mBtnFollow.setBackgroundResource(R.drawable.ic_contact_add);
            }
        }
    }
}
