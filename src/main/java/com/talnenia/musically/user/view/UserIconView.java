/*
 * A compound view that inflates a layout holding an image view and a featured badge, binds both
 * through ButterKnife, and sizes the badge to a quarter of its own measured width on the first
 * measure pass. Callers reach the image through getSimpleDraweeView and show or hide the badge
 * with setUserFeaturedEnable.
 */
package com.talnenia.musically.user.view;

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

public class UserIconView extends FrameLayout {

    @BindView(R.id.user_cycleImg)
    SimpleDraweeView mUserCycleImg;
    @BindView(R.id.user_featured)
    ImageView mUserFeaturedView;
    /**
     * Set after the first measure, so the badge is sized once per instance and later width changes
     * do not resize it.
     */
    private boolean featuredLaidOut = false;

    public UserIconView(Context context) {
        super(context);
        init();
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_view_user_icon, this);
        // Must follow inflate, because binding looks up the views among this view's new children.
        ButterKnife.bind(this);
    }

    public void setUserFeaturedEnable(boolean useFeaturedViewEnable) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        mUserFeaturedView.setVisibility(useFeaturedViewEnable ? VISIBLE : GONE);
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return mUserCycleImg;
    }

    /**
     * Makes the badge a square a quarter of the measured width, e.g. 200 px wide gives 50×50. The
     * cast requires the badge's parent in the layout to be a RelativeLayout. Before the first
     * measure the width is 0.
     */
    public void adjustFeaturedSize() {
        if (mUserFeaturedView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUserFeaturedView
                    .getLayoutParams();
            params.width = getMeasuredWidth() / 4;
            params.height = getMeasuredWidth() / 4;
            mUserFeaturedView.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that getMeasuredWidth holds this pass's width when the
        // badge is sized.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!featuredLaidOut) {
            adjustFeaturedSize();
            featuredLaidOut = true;
        }
    }
}
