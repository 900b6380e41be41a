/*
 * Shows one leaderboard row for a user (rank, display name, a heart-count line, a circular avatar
 * and an animated mask over it) and sends taps to the user's live room or profile. bindData stores
 * the user, fills the views, sets the mask state and then calls startMaskAnimation, which
 * registers this view as click listener on itself and on the avatar and starts the mask's frame
 * animation. onClick reads the stored user, so bindData must have run before any tap. It then
 * navigates and calls reportClick, which sends a tracking event through the hosting activity.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

import app.media.ClickGuard;
import app.media.FrescoImageHelper;
import app.media.LiveClickTracker;
import app.media.AppNavigator;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.ViewStates;

/**
 * Topuser 自定义控件
 */
public class TopUserDetailView extends RelativeLayout implements View.OnClickListener {

    /**
     * The user last passed to bindData; onClick and reportClick read its ids from here, and it
     * stays null until the first bind.
     */
    private User user;

    @BindView(R.id.tx_ranknum)
    TextView txRanknum;
    @BindView(R.id.topuser_name_tx)
    TextView topuserNameTx;
    @BindView(R.id.topuser_heart_tx)
    TextView topuserHeartTx;
    @BindView(R.id.top_user_icon)
    UserCycleImgView mTopUserIcon;
    @BindView(R.id.user_icon_mask)
    ImageView mMaskView;

    /**
     * Taken from the mask's current drawable each time startMaskAnimation runs.
     */
    AnimationDrawable maskAnimation;


    public TopUserDetailView(Context context) {
        super(context);

        // inflate view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a non-null root this overload attaches the layout to this view, so the bound ids
        // are found among this view's children.
        inflater.inflate(R.layout.layout_topuser_detail, this);
        // Must follow inflate, because binding looks each id up in the inflated children and
        // throws if one is missing.
        ButterKnife.bind(this);
    }

    /**
     * Runs the same inflate-then-bind sequence as the one-argument constructor, for callers that
     * pass attributes and a style.
     */
    public TopUserDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // inflate view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_topuser_detail, this);
        ButterKnife.bind(this);
    }

    /**
     * data bind
     *
     * @param user       the user shown in this row
     * @param ranknum    the rank number shown
     * @param heartState which heart count is shown (0, 1 or 2)
     */
    public void bindData(User user, int ranknum, int heartState) {
        this.user = user;
        // Appending "" turns the int into text; setText(int) would instead be read as a string
        // resource id.
        txRanknum.setText(ranknum + "");
        // Resets the row background on every bind.
        setBackgroundResource(R.drawable.bg_transparent);
        // The nickname is preferred; when StringHelper.isEmpty reports it empty, the handle is
        // shown instead, so nickname "" with handle "abc" shows "abc".
        if (!StringHelper.isEmpty(user.getNickName())) {
            topuserNameTx.setText(user.getNickName());
        } else {
            topuserNameTx.setText(this.user.getHandle());
        }

        // Any heartState other than 0, 1 or 2 leaves the heart text as it was before. The user's
        // score is the hearts of the period the board ranks.
        switch (heartState) {
            case 0:
                // The formatted score, a space and the period label are joined into one string.
                topuserHeartTx.setText(StringHelper.formatCount(Long.valueOf(user.getScore())) + " " + getContext().getString(R.string.emoji_love_last_yesterday));
                break;
            case 1:
                topuserHeartTx.setText(StringHelper.formatCount(Long.valueOf(user.getScore())) + " " + getContext().getString(R.string.hearts_last_week));
                break;
            case 2:
                topuserHeartTx.setText(StringHelper.formatCount(Long.valueOf(user.getScore())) + " " + getContext().getString(R.string.hearts_last_week));
                break;
        }

        // The icon's layout params are handed to the loader together with the URL and the inner
        // drawee view of the custom avatar.
        FrescoImageHelper.loadCircleImageSized(user.getIconURL(), mTopUserIcon.getSimpleDraweeView(), mTopUserIcon.getLayoutParams());

        // hasLiveId chooses the mask state here, while onClick tests getLiveId against null; these
        // are two separate checks.
        ViewStates.setViewState(mMaskView, this.user.hasLiveId() ? 1 : 3);

        // The animation starts on every bind, whichever mask state was set.
        startMaskAnimation();

    }

    /**
     * Also registers the click listeners, so a row only responds to taps once this has run;
     * bindData calls it last. The cast needs the mask's drawable to be an AnimationDrawable,
     * otherwise it throws ClassCastException.
     */
    public void startMaskAnimation() {
        this.setOnClickListener(this);
        mTopUserIcon.setOnClickListener(this);
        maskAnimation = (AnimationDrawable) mMaskView.getDrawable();
        maskAnimation.start();
    }

    /**
     * Taps that ClickGuard flags as too fast are dropped. A non-null live id opens that live room
     * and reports "live"; otherwise the profile opens by user id and "profile" is reported.
     * Tapping the row and tapping the avatar take the same path.
     */
    @Override
    public void onClick(View v) {
        boolean isFastClick = ClickGuard.isFastClick();
        if (isFastClick) {
            return;
        }

        if (null != user.getLiveId()) {
            LiveClickTracker.reportLiveClick();
            AppNavigator.joinLive(getContext(), user.getLiveId());
            reportClick("live");
        } else {
            AppNavigator.openProfile(getContext(), user.getUserId());
            reportClick("profile");
        }


    }

    /**
     * Sends only when the view's context is itself a BaseFragmentActivity; any other context sends
     * nothing. Every event is "USER_CLICK" / "LEADERBOARD_CLICK_USER" with user_id and type, and
     * only the "live" event adds current_room.
     */
    public void reportClick(String type) {
        if (getContext() instanceof BaseFragmentActivity) {
            BaseFragmentActivity context = (BaseFragmentActivity) getContext();
            if (null == context) {
                return;
            }
            // Calling equals on type needs a non-null argument; both callers pass literals.
            if (type.equals("live")) {
                context.createUserEvent("USER_CLICK", (Object) "LEADERBOARD_CLICK_USER").putData("user_id", user.getUserId())
                        .putData("type", type)
                        .putData("current_room", user.getLiveId())
                        .send();
            } else {
                context.createUserEvent("USER_CLICK", (Object) "LEADERBOARD_CLICK_USER").putData("user_id", user.getUserId())
                        .putData("type", type)
                        .send();

            }
        }
    }


}
