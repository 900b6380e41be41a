/*
 * Shows a user's profile header as a share image. It inflates its layout into itself, binds the
 * child views through ButterKnife, and sets a red gradient background. Depending on ShareConfig,
 * it hides one of two logo images.
 */
package com.talnenia.musically.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.headview.UserProfileHeadView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.uikit.widget.CanvasDrawRelativeLayout;

import app.media.RedGradientDrawable;
import app.media.ShareConfig;

public class ProfileShareLayout extends CanvasDrawRelativeLayout {

    @BindView(R.id.bg_view)
    View mBgView;
    @BindView(R.id.img_share_log_muse)
    ImageView mImgShareLogMuse;
    @BindView(R.id.img_share_log_musically)
    ImageView mImgShareLogMusically;
    @BindView(R.id.layout_profile_head)
    UserProfileHeadView mUserProfileHeadView;

    public ProfileShareLayout(Context context) {
        super(context);
        // Both constructors route here, so views are inflated and bound before any setter runs.
        this.initViews();
    }

    public ProfileShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_profile_share, this);
        // Must follow inflate, because the bound ids belong to the inflated children.
        ButterKnife.bind(this);
        mBgView.setBackground(new RedGradientDrawable(0));
        // Exactly one logo is hidden in either case, leaving the other visible.
        if (ShareConfig.isPlatformEnabled()) {
            mImgShareLogMusically.setVisibility(GONE);
        } else {
            mImgShareLogMuse.setVisibility(GONE);
        }
    }

    public void setUser(User user) {
        // Relies on initViews having bound the header view, which every constructor guarantees.
        mUserProfileHeadView.bindUser(user);
    }
}
