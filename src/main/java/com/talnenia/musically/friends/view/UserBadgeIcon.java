/*
 * Draws a circular avatar with two overlay icons, a featured marker and a badge. bindUser loads
 * the avatar only for a non-blank URL, shows or hides the featured marker, and passes the badge
 * DTO to bindBadge. bindBadge reads optional icon and backgroundColor entries from the badge's
 * property map. On the first measure pass, onMeasure sizes both overlays to a quarter of the
 * measured width, and layoutAdjusted keeps later passes from changing that size.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.BadgeIcon;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;

import java.util.HashMap;

import app.media.FrescoImageHelper;
import app.media.StringUtils2;

public class UserBadgeIcon extends FrameLayout {

    @BindView(R.id.sdv_user_icon)
    SimpleDraweeView mSdvUserIcon;

    @BindView(R.id.iv_feature)
    ImageView mIvFeature;

    @BindView(R.id.iv_user_badge)
    BadgeIcon mIvUserBadge;

    /**
     * Set after the first onMeasure, so the overlays are sized once per instance even if the view
     * is later measured at another width.
     */
    private boolean layoutAdjusted = false;

    public UserBadgeIcon(Context context) {
        super(context);
        initView();
    }

    public UserBadgeIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserBadgeIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_user_badge_icon, this);
        ButterKnife.bind(this);
    }

    public void setUserFeaturedEnable(boolean enable) {
        mIvFeature.setVisibility(enable ? VISIBLE : GONE);
    }

    public void bindUser(String imgUrl, boolean userFeatured, UserBadgeDTO badgeDTO){

        if (StringUtils2.isNotBlank(imgUrl)){
            // The current layout params are passed along to size the image request. A blank URL
            // skips loading altogether.
            FrescoImageHelper.loadCircleImageSized(imgUrl, mSdvUserIcon, getLayoutParams());
        }

        setUserFeaturedEnable(userFeatured);
        bindBadge(badgeDTO);
    }

    public void bindBadge(UserBadgeDTO badgeDTO) {

        if (badgeDTO != null) {

            HashMap<String, Object> hashMap = badgeDTO.getProperties();

            // Each key is applied only if present. Values are cast to String, so a non-string
            // value throws ClassCastException.
            if (hashMap.containsKey("icon")) {
                mIvUserBadge.setImageUrl((String) hashMap.get("icon"));
            }

            if (hashMap.containsKey("backgroundColor")) {
                mIvUserBadge.setBadgeColor((String) hashMap.get("backgroundColor"));
            }
        }
    }

    public void adjustFeatureIconSize(){

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvFeature.getLayoutParams();
        // A measured width of 90 px gives 22 px overlays, since integer division drops the
        // remainder. The cast requires the overlay's parent in the inflated layout to be a
        // RelativeLayout.
        lp.width = getMeasuredWidth() / 4;
        lp.height = getMeasuredWidth() /4;
        mIvFeature.setLayoutParams(lp);
    }

    public void adjustBadgeIconSize(){

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvUserBadge.getLayoutParams();
        lp.width = getMeasuredWidth() / 4;
        lp.height = getMeasuredWidth() /4;
        mIvUserBadge.setLayoutParams(lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth is set before the adjust methods read it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // size the overlay icons once, after the first measure pass
        if (!layoutAdjusted) {
            adjustFeatureIconSize();
            adjustBadgeIconSize();
            layoutAdjusted = true;
        }
    }
}
