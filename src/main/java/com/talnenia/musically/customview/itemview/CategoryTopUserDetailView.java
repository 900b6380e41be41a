/*
 * Renders one ranked user in a category top list, showing rank number, display name, avatar and
 * last week's hearts, and opens that user's profile on tap. Both constructors inflate
 * layout_category_top_user_detail and bind the fields. bindTopUser fills the views, keeps the
 * user, and then attaches this view as click listener for both the row and the avatar.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import app.media.ClickGuard;
import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.StringUtils2;
import app.media.UserDtoMapper;

public class CategoryTopUserDetailView extends RelativeLayout implements View.OnClickListener {


    @BindView(R.id.tx_ranknum)
    AvenirTextView txRanknum;
    @BindView(R.id.topuser_name_tx)
    AvenirTextView topuserNameTx;
    @BindView(R.id.top_user_icon)
    UserCycleImgView mTopUserIcon;
    @BindView(R.id.topuser_heart_tx)
    AvenirTextView topuserHeartTx;

    /**
     * Set by bindTopUser and read by onClick for the profile id; it stays null until the first
     * bind.
     */
    private User user;

    public CategoryTopUserDetailView(Context context) {
        super(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_category_top_user_detail, this);
        ButterKnife.bind(this);
    }

    public CategoryTopUserDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_category_top_user_detail, this);
        ButterKnife.bind(this);
    }


    /**
     * index is shown exactly as given, so index 3 displays "3"; callers pass the rank number they
     * want on screen.
     */
    public void bindTopUser(User user, int index) {
        this.user = user;
        txRanknum.setText(index + "");
        // When isBlank reports the nickname blank, the handle is shown in its place.
        if (!StringUtils2.isBlank(user.getNickName())) {
            topuserNameTx.setText(user.getNickName());
        } else {
            topuserNameTx.setText(user.getHandle());
        }
        // The score is abbreviated and followed by the localized hearts_last_week text, with one
        // space between them.
        topuserHeartTx.setText(StringUtils2.abbreviate(user.getScore()) + " " + getContext().getString(R.string.hearts_last_week));

        FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(user), mTopUserIcon.getSimpleDraweeView());
        setClickListeners();
    }

    /**
     * The row and the avatar share one handler, so tapping either opens the same profile.
     */
    public void setClickListeners() {
        this.setOnClickListener(this);
        mTopUserIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard.isFastClick lets a tap that comes too soon after another return without
        // navigating.
        if (ClickGuard.isFastClick())
            return;
        AppNavigator.openProfile(getContext(), user.getUserId());
    }
}
