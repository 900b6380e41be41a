/*
 * Shows up to three user avatars as circular images inside a percent-based frame layout. Each
 * constructor inflates discover_top_user and caches its three image views, and setUserIcons then
 * fills those views in order from a list of URLs.
 */
package com.talnenia.musically.discover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.ArrayList;

import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.FrescoImageHelper;

public class DiscoverTopUserView extends PercentFrameLayout {

    private SimpleDraweeView userIconFirst;
    private SimpleDraweeView userIconSecond;
    private SimpleDraweeView userIconThird;

    public DiscoverTopUserView(Context context) {
        super(context);
        initViews(context);
    }

    public DiscoverTopUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DiscoverTopUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children directly to this view, which is why
        // findViewById on this view finds the three icons straight afterwards.
        layoutInflater.inflate(R.layout.discover_top_user, this, true);
        this.userIconFirst = (SimpleDraweeView) findViewById(R.id.user_icon_first);
        this.userIconSecond = (SimpleDraweeView) findViewById(R.id.user_icon_second);
        this.userIconThird = (SimpleDraweeView) findViewById(R.id.user_icon_third);
    }

    /**
     * An empty list changes nothing, so the icons keep whatever they showed before.
     */
    public void setUserIcons(ArrayList<String> urls) {
        if (!CollectionUtils.isEmpty(urls)) {
            // All three icons are first put in state 2 and the container in state 1. Only the
            // icons that receive a URL are then switched to state 1, so with two URLs the third
            // icon stays in state 2.
            ClickGuard.setViewsState(2, userIconFirst, userIconSecond, userIconThird);
            ClickGuard.setViewState(this, 1);

            SimpleDraweeView[] images = {userIconFirst, userIconSecond, userIconThird};
            // The count is capped at the three image slots and extra URLs are ignored: five URLs
            // load indices 0 to 2, and one URL loads only the first slot.
            int size = Math.min(urls.size(), 3);
            for (int i = 0; i < size; i++) {
                FrescoImageHelper.loadCircleImage(urls.get(i), images[i], -1, 3);
                ClickGuard.setViewsState(1, images[i]);
            }
        }
    }


}
