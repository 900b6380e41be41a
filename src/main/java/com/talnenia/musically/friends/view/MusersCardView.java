/*
 * Shows one suggested-user card with avatar, nickname, recommendation reason and follow, unfollow
 * and ignore controls. bindItem fills the card and loads the matching User from the local store;
 * that stored user drives every click and the follow button state. Following updates the button
 * before the network call and rolls it back on failure. A successful follow of a non-secret user,
 * or a successful ignore, posts the card's position as an IntHolder on the event bus, for a
 * listener such as MusersCardLayout to remove that card.
 */
package com.talnenia.musically.friends.view;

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
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;
import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.RetrofitApiClient;
import app.media.DaoFactory;
import app.media.EventBus;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.IntHolder;
import app.media.AppNavigator;
import app.media.StringUtils2;

public class MusersCardView extends PercentRelativeLayout implements View.OnClickListener {
    /**
     * Local copy of the bound user; null when the store has no record, in which case every click
     * handler does nothing.
     */
    private User user;
    @BindView(R.id.sdv_user_icon)
    UserCycleImgView mIvUserIcon;
    @BindView(R.id.tv_user_nick)
    TextView mTvUserNick;
    @BindView(R.id.tv_source)
    TextView mTvSource;
    @BindView(R.id.followed_btn)
    ImageView mBtnFollow;
    @BindView(R.id.add_and_ignore_view)
    View mAddIgnoreView;
    /**
     * Adapter position from bindItem, posted on the bus to identify this card for removal.
     */
    private int position;

    public MusersCardView(Context context) {
        super(context);
        initView();
    }

    public MusersCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_musers_card_item, this);
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    public void bindItem(FindFriendsItem item, int position) {
        UserVo userVo = item.getUser();
        this.position = position;
        this.mTvUserNick.setText(userVo.getNickName());
        this.mTvSource.setText(item.getRecReason());
        // A blank icon leaves the image view untouched, so it keeps whatever it showed before.
        if (StringUtils2.isNotBlank(userVo.getIcon())) {
            FrescoImageHelper.loadCircleImageSized(userVo.getIcon(), mIvUserIcon.getSimpleDraweeView(), mIvUserIcon.getLayoutParams());
        }
        mIvUserIcon.setUserFeaturedEnable(userVo.getFeatured());
        // Follow state comes from this stored user, not from the item's UserVo.
        this.user = DaoFactory.getResourceDao().getUser(userVo.getUserId());
        updateFollowButton(user);
    }

    @Override
    public void onClick(View v) {
        if (this.user != null) {
            AppNavigator.openProfile(getContext(), user.getUserId());
        }
    }

    @OnClick(R.id.follow_user)
    public void clickFollowButton() {
        // Follow applies only when the user is not already followed and no request is pending on a
        // secret account.
        if (this.user != null && !this.user.isFollowed() && !user.isRequestedAndSecret()) {
            followUser();
        }
    }

    @OnClick(R.id.followed_btn)
    public void clickFollowed() {
        // Unfollow applies to a followed user or to a pending request on a secret account.
        if (this.user != null && (this.user.isFollowed() || user.isRequestedAndSecret())) {
            unfollowUser();
        }
    }

    private void unfollowUser() {
        // FollowManager.confirmUnfollow drives the unfollow; the card changes only when it reports
        // success, and a failure leaves it as it was.
        FollowManager.confirmUnfollow(getContext(), this.user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                MusersCardView.this.user.setFollowed(false);
                MusersCardView.this.user.setRequested(false);
                updateFollowButton(MusersCardView.this.user);
                DaoFactory.getResourceDao().update(user);
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    private void followUser() {
        // Updated ahead of the server's answer: a public account shows as followed, and a secret
        // one shows as requested.
        if (this.user != null && this.user.getSecret() == false) {
            this.user.setFollowed(true);
            updateFollowButton(this.user);
        } else if (this.user != null) {
            this.user.setRequested(true);
            updateFollowButton(this.user);
        }
        FollowManager.follow(this.user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                DaoFactory.getResourceDao().update(MusersCardView.this.user);
                // Only follows of public accounts post the position for removal; a secret
                // account's card stays, showing the pending request.
                if (MusersCardView.this.user.getSecret() == false) {
                    EventBus.getInstance().post(new IntHolder(position));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Clears both flags, which undoes either of the states set ahead of the call.
                MusersCardView.this.user.setFollowed(false);
                MusersCardView.this.user.setRequested(false);
                updateFollowButton(MusersCardView.this.user);
            }
        });
    }

    /**
     * Three states: followed shows the added icon, requested-and-secret shows the pending icon,
     * and otherwise the add and ignore controls show with the follow button hidden.
     */
    private void updateFollowButton(User user) {
        if (user != null) {
            if (user.isFollowed()) {
                mAddIgnoreView.setVisibility(GONE);
                mBtnFollow.setVisibility(VISIBLE);
                mBtnFollow.setBackgroundResource(R.drawable.ic_people_has_added);
            } else if (user.isRequestedAndSecret()) {
                mAddIgnoreView.setVisibility(GONE);
                mBtnFollow.setVisibility(VISIBLE);
                mBtnFollow.setBackgroundResource(R.drawable.ic_people_real_request);
            } else {
                mAddIgnoreView.setVisibility(VISIBLE);
                mBtnFollow.setVisibility(GONE);
                mBtnFollow.setBackgroundResource(R.drawable.ic_contact_add);
            }
        }
    }

    @OnClick(R.id.btn_ignore)
    public void clickIgnoreButton() {
        if (this.user == null) {
            return;
        }
        // Ignores this user with the arguments 1 and find_user; the card is removed only when the
        // response succeeds and its result is true.
        RetrofitApiClient.getInstance().create(APIService.class)
                .ignore(String.valueOf(user.getUserId()), 1, "find_user")
                .subscribe(new MusCommonSubscriber(getContext()) {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object response) {
                        handleIgnoreResponse((MusResponse<Boolean>) response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void handleIgnoreResponse(MusResponse<Boolean> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            if (true == response.getResult()) {
                                EventBus.getInstance().post(new IntHolder(position));
                            }
                        }
                    }
                });
    }
}
