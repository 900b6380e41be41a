/*
 * Story player overlay holding a thin play progress bar, a loading indicator and a draggable
 * CustomSeekBar, inflated and bound in every constructor. showVideoSeekBar swaps the progress bar
 * for the seek bar and posts SeekBarEvent(true). When the finger lifts, the seek bar's stop
 * callback reports the final progress to the VideoSeekBarListener, then hideVideoSeekBar swaps
 * back and posts SeekBarEvent(false). onSizeChanged sizes and places the seek bar relative to this
 * view's own width and height.
 */
package com.talnenia.musically.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import app.media.EventDispatcher;
import app.media.SeekBarEvent;

public class CustomStoryView extends RelativeLayout {

    @BindView(R.id.play_progress_bar)
    ProgressBar mPlayProgressBar;
    @BindView(R.id.musLoading)
    MuseCommonLoadingView mMusLoading;
    @BindView(R.id.long_video_seekbar)
    CustomSeekBar mVideoSeekBar;
    /**
     * Optional; when null, a finished drag only hides the seek bar and reports nothing.
     */
    private VideoSeekBarListener videoSeekBarListener;

    public CustomStoryView(Context context) {
        super(context);
        initView();
    }

    public CustomStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomStoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Android calls this only when the view is inflated from XML, so an instance built in code
     * never gets the stop-tracking listener. The bound fields already exist here because initView
     * ran in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is read in the seek bar's own max range, before the bar is hidden.
                if (null != videoSeekBarListener) {
                    videoSeekBarListener.onVideoSeekStopped(seekBar.getProgress());
                }
                hideVideoSeekBar();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final LayoutParams layoutParams = (LayoutParams) mVideoSeekBar.getLayoutParams();
        // Landscape (width greater than height) gets 78.75% of the width; portrait and square get
        // 66%. For example, w=1000 gives 787 px (787.5 truncated) or 660 px.
        if (w > h) {//横屏
            layoutParams.width = (int) (w * 0.7875f);
        } else { //竖屏
            layoutParams.width = (int) (w * 0.66f);
        }
        // The seek bar's top sits at 21% of the height, e.g. h=1920 gives y=403 (403.2 truncated).
        mVideoSeekBar.setY((int) (h * 0.21f));
        // The width is already written into the shared params object; only the setLayoutParams
        // call, which requests a new layout, is posted 50 ms later, outside this size callback.
        mVideoSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoSeekBar.setLayoutParams(layoutParams);

            }
        }, 50);

    }

    /**
     * Inflating into this view and binding before the constructor returns means the three bound
     * fields are set for every later call; a missing id makes binding throw.
     */
    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_custom_story_view, this);
        ButterKnife.bind(this);
    }

    public void showProgressBar() {
        mPlayProgressBar.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        mPlayProgressBar.setProgress(progress);
    }

    public void setMax(int max) {
        mPlayProgressBar.setMax(max);
    }

    /**
     * The context must be an Activity, or the cast throws. The visibility change is posted through
     * runOnUiThread, so callers may use any thread, and nothing happens while the activity is
     * finishing.
     */
    public void showLoading(final boolean visible) {
        final Activity context = (Activity) getContext();
        if (context == null || context.isFinishing()) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMusLoading != null) {
                    mMusLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Progress is set before the bar becomes visible; the matching SeekBarEvent is
     * posted after the swap, true here and false in hideVideoSeekBar.
     */
    public void showVideoSeekBar(int progress) {
        if (null != mVideoSeekBar) {
            mVideoSeekBar.setProgress(progress);
            mVideoSeekBar.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the progress bar's space in the layout while it is hidden; the seek
            // bar, by contrast, is hidden with GONE.
            mPlayProgressBar.setVisibility(View.INVISIBLE);

            EventDispatcher.getInstance().post(new SeekBarEvent(true));
        }
    }

    public void hideVideoSeekBar() {
        if (null != mVideoSeekBar) {
            mVideoSeekBar.setVisibility(View.GONE);
            mPlayProgressBar.setVisibility(VISIBLE);

            EventDispatcher.getInstance().post(new SeekBarEvent(false));
        }
    }

    /**
     * Returns the view to its idle state before another video: no progress, no loading
     * indicator, and the seek bar hidden.
     */
    public void clear() {
        // The progress reset applies to the play progress bar only; the seek bar keeps its last
        // position until showVideoSeekBar sets a new one.
        setProgress(0);
        showLoading(false);
        hideVideoSeekBar();
    }

    /**
     * A later call replaces the previous listener; passing null stops reports.
     */
    public void setOnVideoSeekBarChangeListener(VideoSeekBarListener listener) {
        this.videoSeekBarListener = listener;
    }

    public interface VideoSeekBarListener {
        void onVideoSeekStopped(int progress);
    }
}
