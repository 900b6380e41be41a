/*
 * Circular avatar view: it inflates a layout holding a SimpleDraweeView image and a featured
 * badge, lets callers show or hide the badge, and on its first measure sizes the badge to a
 * quarter of its own width. Callers load the image through getSimpleDraweeView.
 */
package com.talnenia.musically.musuikit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.musuikit.R;

public class UserCycleImgView extends FrameLayout {

    private SimpleDraweeView cycleImgView;

    private View featuredView;

    /**
     * Starts false without touching the badge, so the badge keeps whatever visibility the layout
     * gives it until setUserFeaturedEnable is called.
     */
    protected boolean userFeaturedEnable = false;

    /**
     * Set after the first measure and never cleared, so later width changes leave the badge size
     * alone unless resizeFeaturedView is called directly.
     */
    private boolean sizeApplied = false;

    public UserCycleImgView(Context context){
        super(context);
        initView(context);
    }

    public UserCycleImgView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public UserCycleImgView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_user_cycle_img, this, true);
        cycleImgView = (SimpleDraweeView)findViewById(R.id.user_cycleImg);
        featuredView = findViewById(R.id.user_featured);
    }

    public void setUserFeaturedEnable(boolean isEnable){
        userFeaturedEnable = isEnable;
        featuredView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public boolean getUserFeaturedEnable(){
        return userFeaturedEnable;
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return cycleImgView;
    }

    public void resizeFeaturedView() {
        if (featuredView != null) {
            // The badge's parent in the layout must be a RelativeLayout or this cast throws
            // ClassCastException; a measured width of 120 px gives a 30 by 30 badge, and a width
            // of 0 gives 0 by 0.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) featuredView.getLayoutParams();
            int size = getMeasuredWidth() / 4;
            params.width = size;
            params.height = size;
            featuredView.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!sizeApplied) {
            resizeFeaturedView();
            sizeApplied = true;
        }
    }
}
