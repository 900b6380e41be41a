package com.talnenia.lively.room.finish.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.dto.discover.PageBean;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import app.media.Callback;
import app.media.DiscoverNavigator;
import app.media.LiveApi;
import app.media.LiveRoomEvents;
import app.media.Navigator;

/**
 * The page a viewer sees on leaving a live: other lives, one row each, taken from the live
 * category list the discover config names. Tapping a row opens that live's room in place of this
 * one.
 */
public class SuggestedLivesView extends LinearLayout {

    private final LiveApi liveApi = new LiveApi();
    private final LinearLayout livesView;

    public SuggestedLivesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(R.string.live_suggested_lives_title);
        addView(titleView);
        livesView = new LinearLayout(context);
        livesView.setOrientation(VERTICAL);
        addView(livesView);
    }

    /**
     * Shows the page and loads the lives to suggest in place of the given one, which is left out.
     * With no live category in the discover config the page stays without rows.
     */
    public void show(final Live live) {
        setVisibility(VISIBLE);
        livesView.removeAllViews();
        BaseNavigateResult category = DiscoverNavigator.getLiveCategoryResult();
        if (BaseNavigateResult.isInvalid(category)) {
            return;
        }
        liveApi.fetchFirstPage(category.getBaseUrl() + category.getPath(), false, new Callback<PageBean<LiveDTO>>() {
            @Override
            public void onSuccess(PageBean<LiveDTO> page) {
                if (page == null) {
                    return;
                }
                for (Live other : LiveApi.toLives(page.getList())) {
                    if (other.getLiveId() != live.getLiveId()) {
                        addLive(other);
                    }
                }
            }
        });
    }

    private void addLive(final Live other) {
        TextView row = new TextView(getContext());
        row.setTextColor(Color.WHITE);
        row.setText(other.getTitle());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomEvents.reportLiveOnMidpage(other.getAuthor() != null ? other.getAuthor().getScm() : null);
                Navigator.openAudienceRoom(getContext(), other, true);
            }
        });
        livesView.addView(row);
    }
}
