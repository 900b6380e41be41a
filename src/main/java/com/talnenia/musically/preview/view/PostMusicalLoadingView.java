/*
 * Shows an overlay while a musical is being saved, driven by PlaybackListener callbacks.
 * onSaveProgress and onMessage make the view visible if it is not already. onSaveFinished and
 * onMusicalUpdated both go through hideLoading, which resets the progress, clears the frame image
 * and forgets framePath. Each show or hide posts a VisibilityEvent through the EventDispatcher
 * singleton so that other code can react.
 */
package com.talnenia.musically.preview.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.loadingview.ProgressLoadingView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.io.File;

import app.media.EventDispatcher;
import app.media.FrescoImageHelper;
import app.media.PlaybackListener;
import app.media.PreviewHelper;
import app.media.StringUtils3;

public class PostMusicalLoadingView extends RelativeLayout implements PlaybackListener {
    @BindView(R.id.post_musical_frame)
    protected SimpleDraweeView mFrameImgView;

    @BindView(R.id.post_loading)
    protected ProgressLoadingView mRoundProgressBar;

    @BindView(R.id.post_loading_txt)
    protected FontableTextView mLoadingTxtView;

    /**
     * Holds the first frame path received since the last hideLoading. While it is set, later
     * onMessage calls do not reload the image.
     */
    private String framePath;

    /**
     * Pausing has no effect on this view.
     */
    @Override
    public void onPaused() {
    }

    // Posted whenever the loading view is shown or hidden.
    public class VisibilityEvent {
        /**
         * Set to View.VISIBLE by showLoading or View.GONE by hideLoading before the event is
         * posted.
         */
        public int visibility;
    }

    /**
     * Unlike PostMusicalFailedView, each constructor calls super directly and then initView, so
     * every creation path inflates and binds.
     */
    public PostMusicalLoadingView(Context context) {
        super(context);
        initView();
    }

    public PostMusicalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostMusicalLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_post_loading, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void onSaveProgress(int current, int total, boolean finish) {
        if (getVisibility() != View.VISIBLE) {
            showLoading();
        }

        // Only a positive result is shown. A result of zero or less leaves the bar and text at
        // their previous values.
        int progress = PreviewHelper.computeProgress(current, total, true);
        if (progress > 0) {
            setProgress(progress);
        }
    }

    private void setProgress(int progress) {
        // Both bound views are checked for null before use, so a call before binding does nothing.
        if (null != mRoundProgressBar
                && null != mLoadingTxtView) {
            mRoundProgressBar.setProgress(progress);
            // The text mirrors the bar; for example, a progress of 42 shows "42%".
            mLoadingTxtView.setText(progress + "%");
        }
    }

    @Override
    public void onSaveFinished() {
        hideLoading();
    }

    @Override
    public void onMusicalUpdated(Musical musical) {
        hideLoading();
    }

    @Override
    public void onMessage(String videoFrameUrl) {
        if (getVisibility() != View.VISIBLE) {
            showLoading();
        }

        // Only the first frame URL after a hide is loaded. For example, two messages "a" then "b"
        // load only "a" until hideLoading clears framePath.
        if (StringUtils3.isBlank(framePath)) {
            framePath = videoFrameUrl;
            FrescoImageHelper.loadUriWhenMeasured(Uri.fromFile(new File(videoFrameUrl)), mFrameImgView);
        }
    }

    public void hideLoading() {
        // This goes through setProgress, so the text also resets, to "0%".
        setProgress(0);
        setVisibility(View.GONE);
        mFrameImgView.setImageURI("");
        // Clearing the path lets the next onMessage load a new frame.
        framePath = null;

        VisibilityEvent event = new VisibilityEvent();
        event.visibility = View.GONE;
        // The hide event is posted after the view is already GONE, so listeners see the final
        // state.
        EventDispatcher.getInstance().post(event);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        VisibilityEvent event = new VisibilityEvent();
        event.visibility = View.VISIBLE;
        EventDispatcher.getInstance().post(event);
    }

}
