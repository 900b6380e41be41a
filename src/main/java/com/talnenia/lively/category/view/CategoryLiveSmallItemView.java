package com.talnenia.lively.category.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;

import org.greenrobot.eventbus.EventBus;

import app.media.ImageLoader;
import app.media.LongValueBox;
import app.media.ScreenUtils;

/**
 * Square grid cell for one live of the category: the host's picture with the live's title over
 * its foot. A tap asks the screen (through a LongValueBox on the event bus) to check the live and
 * open it.
 */
public class CategoryLiveSmallItemView extends BaseItemView implements View.OnClickListener {

    protected SimpleDraweeView coverView;
    protected TextView titleView;
    protected Live live;

    public CategoryLiveSmallItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        int size = getItemHeight();
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        coverView = new SimpleDraweeView(getContext());
        // a host without a picture leaves a dark cell, on which the white title reads
        coverView.setBackgroundColor(Color.DKGRAY);
        addView(coverView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dpToPx(8);
        titleView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(titleView, titleParams);
        setOnClickListener(this);
    }

    /**
     * Half the screen width: two cells fill a row.
     */
    protected int getItemHeight() {
        return ScreenUtils.getStoredScreenWidth() / 2;
    }

    @Override
    public void bindData(Object data) {
        live = (Live) data;
        LiveUser host = live.getAnchor();
        if (host != null) {
            ImageLoader.load(host.getIconUrl(), coverView);
        } else {
            coverView.setImageURI((Uri) null);
        }
        titleView.setText(live.getTitle());
    }

    @Override
    public void onClick(View v) {
        if (live != null) {
            EventBus.getDefault().post(new LongValueBox(live.getLiveId()));
        }
    }
}
