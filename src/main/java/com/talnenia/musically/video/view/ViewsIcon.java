/*
 * A compact view-stats badge that inflates its own layout. setViewStats shows an abbreviated view
 * count and the average view time, and hides the average-time part when that time is zero or less.
 */
package com.talnenia.musically.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import app.media.StringUtils2;
import app.media.TimeFormatter;

public class ViewsIcon extends FrameLayout  {

    @BindView(R.id.tv_views_count)
    TextView mTvViewsCount;

    @BindView(R.id.tv_views_duration)
    TextView mTvViewsDuration;

    @BindView(R.id.avg_time_container)
    LinearLayout mAvgTimeContainer;

    /**
     * Only the XML-inflation constructor is defined, so the view cannot be built from a Context
     * alone.
     */
    public ViewsIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_views_icon,  this);
        ButterKnife.bind(this);
    }

    public void setViewStats(long viewCount,long avgTime){
        mTvViewsCount.setText(StringUtils2.abbreviate(viewCount));
        mTvViewsDuration.setText(TimeFormatter.formatSeconds(avgTime));
        // Example: setViewStats(1500, 0) sets both texts but hides the time container, while
        // setViewStats(1500, 12) shows it. The duration text is written even when its container is
        // hidden.
        if (avgTime<=0){
            mAvgTimeContainer.setVisibility(GONE);
        }else{
            mAvgTimeContainer.setVisibility(VISIBLE);
        }
    }
}
