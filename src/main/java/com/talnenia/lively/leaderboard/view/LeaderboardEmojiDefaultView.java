/*
 * Leaderboard row that shows one ranked user's avatar, name, live status and abbreviated heart
 * count. bindItem takes a BoardHeartsDTO from the item data, fills the inherited row widgets from
 * its user, and makes this view its own click listener. Click handling is left to the base row
 * view.
 */
package com.talnenia.lively.leaderboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.talnenia.lively.R;
import com.talnenia.lively.service.dto.BoardHeartsDTO;
import com.talnenia.lively.uikit.widget.baseview.BaseFriendsSecondLineView;

import app.media.ItemData;
import app.media.StringUtils2;

public class LeaderboardEmojiDefaultView extends BaseFriendsSecondLineView {
    private BoardHeartsDTO boardHearts;

    public LeaderboardEmojiDefaultView(Context context) {
        super(context);
    }

    public LeaderboardEmojiDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(ItemData model) {
        super.bindItem(model);
        // The cast is unchecked, so item data of another type throws ClassCastException; null data
        // skips the binding below.
        boardHearts = (BoardHeartsDTO) model.getData();
        if (boardHearts != null && boardHearts.getUser() != null) {
            liveStatus = getLiveStatus(boardHearts.getUser().getStartingLiveId());
            showLiveStatus(liveStatus);
            setUserIcon(boardHearts.getUser().getIcon());
            setTxUserName(boardHearts.getUser().getNickName());
            // The heart total goes through StringUtils2.abbreviate before being formatted into the
            // broadcasters_desc string.
            setTxStatus(StringUtils2.getStringWithArgs(R.string.broadcasters_desc, StringUtils2.abbreviate(boardHearts.getHeart())));
            bindStartingLive(boardHearts.getUser().getStartingLiveId());
            setChannelId(Long.valueOf(boardHearts.getUser().getChannelId()));
            setOnClickListener(this);
        }
    }

    @Override
    public void setViewStub(ViewStub vsConteinershell) {
        // this view inflates no stub
    }

    /**
     * No case matches any id, so each click does only what the superclass onClick does.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
