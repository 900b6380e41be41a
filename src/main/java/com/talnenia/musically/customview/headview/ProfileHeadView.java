/*
 * Builds the profile header for the logged-in account: the constructor inflates the layout, binds
 * its child views and sets up a horizontal strip of top contributors. bindData first shows the
 * cached current user, then requests fresh profile data; the result replaces the user field and
 * rebinds the counters, labels and click targets on the main thread. Only one profile request
 * subscription is held at a time; it is cancelled on detach and, if it had not finished, started
 * again on the next attach. The host calls onShown and onHidden to apply a state to and stop the
 * background view, whose size is copied from this view after each measure.
 */
package com.talnenia.musically.customview.headview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.FollowListActivity;
import com.talnenia.musically.activity.ProfileEditActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.util.ViewStateUtils;
import app.media.ContributorAdapter;
import com.talnenia.musically.callback.UserProfileCallback;
import app.media.ImageUtils;
import com.talnenia.musically.common.utils.ScreenUtils;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.customview.HeadBackgroundView;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import app.media.ErrorDialogs;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.ShareManager;
import com.talnenia.musically.network.retrofitmodel.ServiceManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.TopBoardGiftsBean;
import com.talnenia.musically.utils.ActivityNavigator;
import com.talnenia.musically.utils.LoginUserIds;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Header view that fills its counters and labels from a User and routes clicks on them to other
 * screens.
 */
public class ProfileHeadView extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.view_background)
    HeadBackgroundView mHeadBackgroundView;

    @BindView(R.id.fimg_profile_usercycleimg)
    UserCycleImgView userCycleImgView;

    @BindView(R.id.tx_proflie_userdescription)
    TextView txProflieUserdescription;

    @BindView(R.id.user_following_num)
    TextView userFollowingNum;

    @BindView(R.id.user_fans_num)
    TextView userFansNum;

    @BindView(R.id.user_like_num)
    TextView userLikeNum;

    @BindView(R.id.btn_profile_setting)
    IconTextView btnProfileSetting;

    @BindView(R.id.tx_profile_musical_status)
    TextView txProfileMusicalStatus;

    @BindView(R.id.div_profile_following)
    View divProfileFollowing;

    @BindView(R.id.div_profile_fans)
    View divProfileFans;

    @BindView(R.id.div_profile_likes)
    View divProfileLikes;

    @BindView(R.id.tx_profile_likename)
    AvenirTextView txProfileLikename;

    @BindView(R.id.div_instgm_img)
    View divInstgmImg;

    @BindView(R.id.handleName)
    AvenirTextView handleName;

    @BindView(R.id.div_userinformation_myprofile)
    LinearLayout divUserinformationMyprofile;

    @BindView(R.id.layout_youtube)
    RelativeLayout mLayoutYoutube;

    @BindView(R.id.board_list)
    RecyclerView leaderBoardList;

    @BindView(R.id.leader_board)
    View boardListContainer;

    @BindString(R.string.hearts)
    String heartsText;

    @BindString(R.string.emoji_love)
    String emojiLovesText;

    @BindString(R.string.musicals)
    String musicalsText;

    /**
     * Reused for each click that opens an activity directly.
     */
    private Intent mIntent;
    /**
     * Set in bindData from the user circle image, so bindData must run before any bind loads the
     * avatar.
     */
    SimpleDraweeView avatarView;
    private User user;
    /**
     * The one in-flight profile request; fetchUserInfo cancels it before starting a new one.
     */
    private Subscription userSubscription;
    /**
     * Set only when a detach cancelled a request that was still running, so the next attach
     * repeats it once.
     */
    private boolean refetchOnAttach;
    /**
     * When non-null, receives analytics events for clicks on following and fans.
     */
    private BaseFragment hostFragment;
    private ContributorAdapter contributorsAdapter;

    public ProfileHeadView(Context context) {
        this(context, null);
    }

    public ProfileHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileHeadView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater infl = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view before binding, because the bind step looks the
        // child ids up under this view and fails if they are absent.
        infl.inflate(R.layout.layout_profilehead_div, this);
        ButterKnife.bind(this, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false
        );

        leaderBoardList.setLayoutManager(layoutManager);
        leaderBoardList.setHasFixedSize(true);
        // A negative spacing makes items overlap: with three contributors, items 0 and 1 get a
        // right offset of minus 8dp, so each next avatar slides under its neighbour, and item 2
        // gets 0.
        int spacing = ScreenUtils.dipToPx(-8);
        leaderBoardList.addItemDecoration(new ItemSpacingDecoration(spacing));
    }

    private void updateStatusText() {
        // The musical count adds locally stored musicals to the server count, so 2 local plus 10
        // on the server shows as 12.
        String musicalCountText = TextUtil.formatCompactNumber(
                ServiceHub.getFeedService().countLocalMusicals(user.getUserId()) + user.getMusicalNum()
        );
        String likedText = TextUtil.formatCompactNumber(user.getMusicalLikedNum());
        String heartsCountText = TextUtil.formatCompactNumber(user.getLivelyHearts());

        // Users with hearts see likes and hearts; the rest see musicals and likes, with each
        // number wrapped in bold tags.
        String statusText = user.getLivelyHearts() > 0
                ? "<b>" + likedText + "</b> " + heartsText
                + ", <b>" + heartsCountText + "</b> " + emojiLovesText
                : "<b>" + musicalCountText + "</b> " + musicalsText
                + ", <b>" + likedText + "</b> " + heartsText;

        txProfileMusicalStatus.setText(Html.fromHtml(statusText));
    }

    private void syncBackgroundSize() {
        // Posted so the size is copied after the current measure pass ends, not while it runs.
        post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeadBackgroundView.getLayoutParams();
                lp.width = getMeasuredWidth();
                lp.height = getMeasuredHeight();
                mHeadBackgroundView.setLayoutParams(lp);
            }
        });
    }

    /**
     * get latest User profile via profile API
     */
    private void fetchUserInfo() {
        // Cancelling the old request stops an older response from overwriting a newer one.
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
        userSubscription = ServiceManager.getInstance().getService(APIService.class)
                .getMeInfo()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new UserProfileCallback() {
                    @Override
                    public void onUserLoaded(User user) {
                        super.onUserLoaded(user);
                        // The fetched user replaces the field before rebinding, so later clicks
                        // use the fresh data.
                        ProfileHeadView.this.user = user;
                        bindUserInfo();
                    }

                    @Override
                    public void onProfileError(MusResponse response) {
                        super.onProfileError(response);
                        ErrorDialogs.showResponseError(getContext(), response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError(new Exception(e));
                    }
                });
    }

    /**
     * 绑定数据
     */
    private void bindUserInfo() {
        // Skips the work when the bindings were cleared, since unbind sets every view field to
        // null and a late response could still arrive.
        if (divInstgmImg != null) {
            divInstgmImg.setVisibility(TextUtils.isEmpty(user.getInstagramId()) ? View.GONE : View.VISIBLE);
            ImageUtils.loadCircleBorderedImage(user.getIconURL(), avatarView, Color.WHITE, ScreenUtils
                    .dipToPx(2));
            userFollowingNum.setText(TextUtil.formatCompactNumber(user.getFollowNum()));
            userFansNum.setText(TextUtil.formatCompactNumber(user.getFansNum()));
            userLikeNum.setText(TextUtil.formatCompactNumber(user.getLikesNum()));
            handleName.setText("@" + user.getHandle());
            // Only a null description gets the default text; an empty one is shown as is.
            if (user.getUserDesc() == null) {
                txProflieUserdescription.setText(getResources().getString(R.string.sign_default));
            } else {
                txProflieUserdescription.setText(user.getUserDesc());
            }
            updateStatusText();

            userCycleImgView.setUserFeaturedEnable(user.isFeatured());
            ViewStateUtils.applyState(userCycleImgView, 5);

            LoginUserIds loginUserIds = new LoginUserIds();
            // The status line stays INVISIBLE rather than GONE, keeping its space, unless the user
            // has musicals and at least one login user id is stored.
            txProfileMusicalStatus.setVisibility(user.getMusicalNum() > 0 && loginUserIds.getAllUserIds().size() > 0 ? VISIBLE :
                    INVISIBLE);

            divInstgmImg.setOnClickListener(this);
            btnProfileSetting.setOnClickListener(this);

            divProfileFans.setOnClickListener(this);
            divProfileFollowing.setOnClickListener(this);
            divProfileLikes.setOnClickListener(this);
            btnProfileSetting.setOnClickListener(this);
            // The YouTube row shows only for a non-blank channel id; its click is wired by the
            // binding, not here.
            mLayoutYoutube.setVisibility((!TextUtil.isBlankString(user.getYoutubeChannelId())) ? VISIBLE : View.GONE);
        }
    }


    private void openLikes() {
        ActivityNavigator.openUserLikes(getContext(), user.getUserId());
    }

    /**
     * Must run once after construction and before setTopContributors, which needs the adapter
     * created here.
     */
    public void bindData() {
        avatarView = userCycleImgView.getSimpleDraweeView();
        user = ServiceHub.getAccountService().getCurrentUser();
        // With no cached user, nothing is bound until the fetch below returns.
        if (user != null) {

            bindUserInfo();
        }
        fetchUserInfo();

        // The adapter gets the user known right now, possibly null, not the one fetched later.
        contributorsAdapter = new ContributorAdapter(getContext(), user);
        leaderBoardList.setAdapter(contributorsAdapter);
    }

    protected void showError(Exception error) {
        NetworkToast.showOfflineWarning(getContext(), error);
    }

    public void onShown() {
        ViewStateUtils.applyState(mHeadBackgroundView, 1);
        syncBackgroundSize();
    }

    /**
     * Null after the bindings are cleared.
     */
    public void onHidden() {
        if (mHeadBackgroundView != null) {
            mHeadBackgroundView.stop();
        }
    }

    @OnClick(R.id.layout_youtube)
    public void clickYoutubeButton() {
        ActivityNavigator.openYoutubeChannel(getContext(), user.getYoutubeChannelId());
    }

    /**
     * Same visibility rule as in bindUserInfo, for callers that change the musical count without a
     * full rebind.
     */
    public void updateMusicalStatus() {
        LoginUserIds loginUserIds = new LoginUserIds();
        txProfileMusicalStatus.setVisibility(user.getMusicalNum() > 0 && loginUserIds.getAllUserIds().size() > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View view) {

        // These listeners are set only in bindUserInfo, so no click arrives before a user is
        // bound.
        switch (view.getId()) {
            case R.id.div_profile_following:
                if (hostFragment != null) {
                    hostFragment.createUserEvent("USER_CLICK", "CLICK_FOLLOWING")
                            .put("user_id", user.getUserId())
                            .send();
                }
                mIntent = new Intent(getContext(), FollowListActivity.class);
                mIntent.putExtra("USER_ID", user.getUserId());
                getContext().startActivity(mIntent);
                break;

            case R.id.div_profile_fans:
                if (hostFragment != null) {
                    hostFragment.createUserEvent("USER_CLICK", "CLICK_FANS")
                            .put("user_id", user.getUserId())
                            .send();
                }
                ActivityNavigator.openFans(getContext(), user.getUserId());
                break;

            case R.id.div_profile_likes:
                // The like event is sent only when the context is a BaseFragmentActivity; the
                // likes screen opens either way.
                if (getContext() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getContext()).newUserEvent("USER_CLICK", (Object) "CLICK_PROFILE_LIKE")
                            .put("user_id", user.getUserId())
                            .send();
                }
                openLikes();
                break;
            case R.id.div_instgm_img:
                ShareManager.getInstance().openInstagram(getContext(), user.getInstagramId());
                break;
            case R.id.btn_profile_setting:
                mIntent = new Intent(getContext(), ProfileEditActivity.class);
                getContext().startActivity(mIntent);
                break;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass schedules a fresh size copy, so the background follows this view when
        // it resizes.
        syncBackgroundSize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refetchOnAttach) {
            refetchOnAttach = false;
            fetchUserInfo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A request that already finished leaves the flag unset, so attaching again does not
        // refetch.
        if (userSubscription != null && !userSubscription.isUnsubscribed()) {
            userSubscription.unsubscribe();
            refetchOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * A null or empty list leaves the container's visibility as it was.
     */
    public void setTopContributors(List<TopBoardGiftsBean> giftsBeanList) {
        // If good guys exist, show them
        if (CollectionUtils.isNotEmpty(giftsBeanList)) {
            boardListContainer.setVisibility(VISIBLE);
            contributorsAdapter.setContributors(giftsBeanList);
        }
    }

    /**
     * Sets only the right offset of each item, so contributors sit side by side with the given gap
     * or overlap.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Before an adapter exists the offsets are left as passed in.
            if (contributorsAdapter != null) {
                int position = parent.getChildAdapterPosition(view);
                // The last item gets no right offset, so the strip ends flush with its last
                // avatar.
                if (position == contributorsAdapter.getItemCount() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = spacing;
                }
            }
        }
    }
}
