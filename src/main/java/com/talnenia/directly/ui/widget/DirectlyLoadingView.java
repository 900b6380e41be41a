/*
 * Wraps a 90 dp loading view centred in a frame that swallows every touch, so nothing beneath
 * receives input while it is shown. Visibility drives the animation: any change through
 * setVisibility, including show and hide, starts loading for VISIBLE and stops it for INVISIBLE or
 * GONE.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import app.media.ScreenUtils;

/**
 * A loading view.
 */
public class DirectlyLoadingView extends FrameLayout {

    private MuseCommonLoadingView loadingView;

    public DirectlyLoadingView(Context context) {
        super(context);
        initView();
    }

    public DirectlyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DirectlyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        loadingView = new MuseCommonLoadingView(getContext());
        loadingView.setNeedBlackBg(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(90));
        params.gravity = Gravity.CENTER;
        addView(loadingView, params);
        // Returning true consumes every touch on this frame, including those outside the centred
        // indicator.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// Block click event
            }
        });
    }

    public void setNeedBlackBg(boolean needBlackBg) {
        loadingView.setNeedBlackBg(needBlackBg);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Overriding here rather than in show and hide keeps the animation in step even when callers
     * set visibility directly.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            loadingView.startLoading();
        } else {
            loadingView.stopLoading();
        }
    }
}
