/*
 * Shows a horizontal strip of video frame thumbnails with a draggable cut-point handle over it and
 * reports the selected span to a FrameChangeListener. FrameAdapter sizes each thumbnail from its
 * bitmap. updateCutPointRange stores the handle's start position and its bounds, and onLayout
 * applies that position once. Touch and scroll handling keep the handle inside the bounds and left
 * of the final item. Meanwhile scrollX adds up the strip's scrolling, and the span from scrollX to
 * scrollX plus the handle translation is sent when scrolling stops or a touch ends.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import java.util.ArrayList;

import app.media.ScreenUtils;

public class VideoFrameView extends RelativeLayout
{

    private static final String TAG = Frame.class.getSimpleName();
    @BindView(R.id.frames)
    RecyclerView mFrames;
    @BindView(R.id.cut_point)
    View mCutPoint;

    private Paint maskPaint = new Paint();

    /**
     * Running sum of every dx the strip has scrolled, in pixels. It is the start of each reported
     * range and the offset added to the handle translation for its end.
     */
    private int scrollX = 0;
    private boolean initialized = false;

    /**
     * Pending handle position set by updateCutPointRange. onLayout applies it when it is positive
     * and then resets it to -1, so it takes effect for one layout pass.
     */
    private int cutPointX = 0;
    /**
     * Upper bound for the handle's translation, maxCutCount frames wide.
     */
    private int maxCutPointX = 0;
    /**
     * Lower bound for the handle's translation, as given by the caller.
     */
    private int minCutPointX = 0;
    private LinearLayoutManager layoutManager = null;
    private FrameChangeListener frameChangeListener = null;

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_video_frame, this);
        ButterKnife.bind(this);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mFrames.setLayoutManager(layoutManager);
        mFrames.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                try
                {
                    Log.e(TAG, "onScrolled dx:" + dx);
                    // Adding dx on every scroll callback keeps scrollX equal to the strip's total
                    // horizontal scroll since setup.
                    scrollX += dx;
                    Log.e(TAG, "mFramesScrollX:" + scrollX);

                    int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                    Log.e(TAG, "lastVisibleItemPos:" + lastVisibleItemPos);

                    float realLastItemX = 0;
                    // Only when lastVisibleItemPos is the final item does the second-to-last
                    // view's right edge cap the handle. Otherwise realLastItemX stays 0.
                    if (lastVisibleItemPos == mFrames.getAdapter().getItemCount() - 1)
                    {
                        View lastView = layoutManager.findViewByPosition(lastVisibleItemPos - 1);
                        realLastItemX = layoutManager.getDecoratedRight(lastView);
                    }
                    Log.e(TAG, "realLastItemX:" + realLastItemX);

                    // When scrolling brings the right edge of the second-to-last item to the left
                    // of the handle, the handle is pulled back onto that edge. A cap of 0 means
                    // the final item is not visible, and no cap is applied.
                    if (realLastItemX != 0 && mCutPoint.getTranslationX() > realLastItemX)
                    {
                        mCutPoint.setTranslationX(realLastItemX);
                        VideoFrameView.this.invalidate();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (frameChangeListener != null)
                        {
                            // Example: a scrollX of 150 with the handle translated by 200 reports
                            // the range 150 to 350.
                            int rangeStart = scrollX;
                            int rangeEnd = (int) mCutPoint.getTranslationX() + scrollX;
                            frameChangeListener.onRangeChanged(rangeStart, rangeEnd);
                        }
                        break;
                }
            }
        });

        mCutPoint.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        // The range is sent from the translation the handle had before this
                        // event's own move is applied further down.
                        if (frameChangeListener != null)
                        {
                            int rangeStart = scrollX;
                            int rangeEnd = (int) mCutPoint.getTranslationX() + scrollX;
                            frameChangeListener.onRangeChanged(rangeStart, rangeEnd);
                        }
                        break;
                }

                // The raw x is clamped so the handle's centre stays at least half the handle width
                // inside both edges. For example, a handle 20 wide in a parent 400 wide keeps its
                // centre between 10 and 390.
                float moveX = event.getRawX();
                if (moveX < v.getWidth() >> 1)
                {
                    moveX = (float) (v.getWidth() >> 1);
                } else if (moveX > getWidth() - (v.getWidth() >> 1))
                {
                    moveX = getWidth() - (v.getWidth() >> 1);
                }

                RecyclerView.Adapter adapter = mFrames.getAdapter();
                if (adapter != null)
                {
                    int lastCompletelyVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = adapter.getItemCount();

                    int maxAdapterPost = 0;
                    if (itemCount > 0)
                    {
                        // maxAdapterPost is the last adapter index, or 0 when the adapter is
                        // empty.
                        maxAdapterPost = itemCount + 0 - 1;
                    }

                    if (lastCompletelyVisiblePos > maxAdapterPost)
                    {
                        lastCompletelyVisiblePos = maxAdapterPost;
                        layoutManager.findViewByPosition(lastCompletelyVisiblePos);
                    } else if (lastCompletelyVisiblePos == maxAdapterPost)
                    {
                        View lastItemView = layoutManager.findViewByPosition(lastCompletelyVisiblePos);
                        if (moveX > layoutManager.getDecoratedRight(lastItemView) - (v.getWidth() >> 1))
                        {
                            moveX = layoutManager.getDecoratedRight(lastItemView) - (v.getWidth() >> 1);
                        }
                    } else
                    {
                        layoutManager.findViewByPosition(lastCompletelyVisiblePos);
                    }

                    // Subtracting half the width turns the centre into the handle's left edge,
                    // which is what the translation and the min and max bounds describe. For
                    // example, a centre of 10 with a width of 20 gives 0.
                    moveX = moveX - (v.getWidth() >> 1);
                    if (moveX > maxCutPointX)
                    {
                        moveX = maxCutPointX;
                    }
                    if (moveX < minCutPointX)
                    {
                        moveX = minCutPointX;
                    }

                    int visibleItemPos = layoutManager.findLastVisibleItemPosition();
                    View curItemView;
                    float realVisibleItemX = 0;
                    // As in onScrolled, the right edge of the second-to-last item caps the handle
                    // only while the final item is visible.
                    if (visibleItemPos == adapter.getItemCount() - 1)
                    {
                        curItemView = layoutManager.findViewByPosition(visibleItemPos - 1);
                        if (curItemView != null)
                        {
                            realVisibleItemX = layoutManager.getDecoratedRight(curItemView);
                        }
                    }

                    if (realVisibleItemX != 0 && moveX > realVisibleItemX)
                    {
                        moveX = realVisibleItemX;
                    }

                    v.setTranslationX(moveX);
                    VideoFrameView.this.invalidate();
                }
                // Returning true consumes every event, so the handle keeps receiving the move and
                // up events of its drag.
                return true;
            }
        });
    }

    public interface FrameChangeListener
    {
        public void onRangeChanged(int rangeStart, int rangeEnd);
    }

    /**
     * updateCutPointRange casts the adapter to FrameAdapter, so that method needs one set here.
     */
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        mFrames.setAdapter(adapter);
    }

    public void setVideoFrameChangeListener(FrameChangeListener frameChangeListener)
    {
        this.frameChangeListener = frameChangeListener;
    }

    public VideoFrameView(Context context)
    {
        super(context);
        initView(context);
    }

    public VideoFrameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public VideoFrameView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        {
            // First the pending position is kept from pushing the handle past the right edge of
            // this view.
            if (cutPointX > getWidth() - mCutPoint.getWidth())
            {
                cutPointX = getWidth() - mCutPoint.getWidth();
            }
            // A positive pending position is clamped into the min and max bounds and applied.
            // Otherwise the current translation is only pulled back to the second-to-last item's
            // edge while the final item is showing.
            if (cutPointX > 0)
            {
                if (cutPointX > maxCutPointX)
                {
                    cutPointX = maxCutPointX;
                }
                if (cutPointX < minCutPointX)
                {
                    cutPointX = minCutPointX;
                }

                mCutPoint.setTranslationX(cutPointX);

                invalidate();

            } else
            {
                if (layoutManager != null)
                {
                    RecyclerView.Adapter adapter = mFrames.getAdapter();
                    if (adapter != null)
                    {
                        int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                        float realLastItemX = 0;
                        if (lastVisibleItemPos == adapter.getItemCount() - 1)
                        {
                            View lastView = layoutManager.findViewByPosition(lastVisibleItemPos - 1);
                            if (lastView != null)
                            {
                                realLastItemX = layoutManager.getDecoratedRight(lastView);
                            }
                        }

                        if (realLastItemX != 0 && mCutPoint.getTranslationX() > realLastItemX)
                        {
                            mCutPoint.setTranslationX(realLastItemX);
                            VideoFrameView.this.invalidate();
                        }
                    }
                }
            }
        }

        // After this reset, later layouts only re-check the end cap until updateCutPointRange sets
        // a new position.
        cutPointX = -1;
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder
    {

        public FrameViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Needs a FrameAdapter holding at least two frames, because the second-to-last frame is read.
     * With no adapter, the bounds and the position stay unchanged.
     */
    public void updateCutPointRange(int maxCutCount, int minX)
    {
        RecyclerView.Adapter adapter = mFrames.getAdapter();
        if (adapter != null)
        {
            Resources resources = getResources();
            ArrayList<Frame> frames = ((FrameAdapter) adapter).getFrames();
            int size = frames.size();
            Frame frame = frames.get(size - 2);
            int frameSize = resources.getDimensionPixelSize(R.dimen.layout_video_frames_h);
            // The second-to-last frame is scaled to the strip height with its aspect ratio kept,
            // the same width bindFrame gives it.
            int lastFrameW = frame.bitmap.getWidth() * frameSize / frame.bitmap.getHeight();

            // Puts the handle's left edge one handle width before the end of that frame. Example:
            // 5 frames of 100 px, a 50 px second-to-last frame and a 20 px handle give
            // (5-2)*100+50-20 = 330.
            cutPointX = (size - 2) * frameSize + lastFrameW - resources.getDimensionPixelSize(R.dimen.view_cut_point_w);
            maxCutPointX = maxCutCount * frameSize;
            minCutPointX = minX;
        }
    }

    public static class Frame
    {
        public long timestamp;
        public Bitmap bitmap;
    }

    public static class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder>
    {
        private ArrayList<Frame> frames;
        /**
         * Side of a square frame in pixels. It is -1 until the first view holder is created, when
         * it is read from resources.
         */
        private int frameSize = -1;

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createFrameView(parent, viewType);
        }

        public FrameViewHolder createFrameView(ViewGroup parent, int i)
        {
            Context context = parent.getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View ret = inflater.inflate(R.layout.view_video_frame, parent, false);
            if (frameSize < 0)
            {
                Resources resources = context.getResources();
                frameSize = resources.getDimensionPixelSize(R.dimen.layout_video_frames_h);
            }

            return new FrameViewHolder(ret);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder v, int position)
        {
            bindFrame(v, position);
        }

        public void bindFrame(FrameViewHolder viewHolder, int position)
        {
            ImageView view = (ImageView) viewHolder.itemView;
            // Items before the last two are square. The second-to-last is scaled to the strip
            // height with its aspect ratio kept, and the last keeps the pixel width of its bitmap.
            // Example: frameSize 100 and a 60 by 120 bitmap give a width of 50.
            if (position < frames.size() - 2)
            {
                view.setLayoutParams(new RecyclerView.LayoutParams(frameSize, frameSize));
                Frame frame = frames.get(position);
                view.setImageBitmap(frame.bitmap);
            } else if (position == frames.size() - 2)
            {
                Frame frame = frames.get(position);
                Bitmap bitmap = frame.bitmap;
                int w = bitmap.getWidth() * frameSize / bitmap.getHeight();
                view.setLayoutParams(new RecyclerView.LayoutParams(w, frameSize));
                view.setImageBitmap(bitmap);
            } else if (position == frames.size() - 1)
            {
                Frame frame = frames.get(position);
                Bitmap bitmap = frame.bitmap;
                view.setLayoutParams(new RecyclerView.LayoutParams(bitmap.getWidth(), frameSize));
                view.setImageBitmap(bitmap);
            }
        }

        @Override
        public int getItemCount()
        {
            // A null list counts as empty, so the strip can lay out before setFrames is called.
            return frames == null ? 0 : frames.size() + 0;
        }

        public void setFrames(ArrayList<Frame> frames)
        {
            this.frames = frames;
            // The list is held by reference, and every item is rebound.
            notifyDataSetChanged();
        }

        public ArrayList<Frame> getFrames()
        {
            return frames;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The mask is drawn after the children, so it lies on top of the thumbnails and the
        // handle.
        super.dispatchDraw(canvas);

        maskPaint.setColor(getResources().getColor(R.color.cut_point_blackground));
        int height = getHeight();
        int cuw = mCutPoint.getWidth();

        // Example: a height of 100 gives 3 px strips at the top (0 to 3) and bottom (97 to 100),
        // plus a 3 px strip down the left side.
        int r = (int) (0.03f * height);
        // The top and bottom strips run from 0 to the handle width plus its translation, less 6
        // dp, so they follow the handle as it moves.
        int centerX = cuw + (int) mCutPoint.getTranslationX() - ScreenUtils.dpToPx(6);
        canvas.drawRect(0, 0, centerX, r, maskPaint);
        canvas.drawRect(0, (int) (0.97f * height), centerX, height, maskPaint);
        canvas.drawRect(0, 0, r, height, maskPaint);
    }
}
