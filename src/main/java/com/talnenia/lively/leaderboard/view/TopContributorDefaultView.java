package com.talnenia.lively.leaderboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStub;

import com.talnenia.lively.R;
import com.talnenia.lively.service.dto.BoardGiftsDTO;
import com.talnenia.lively.uikit.widget.baseview.BaseFriendsSecondLineView;

import app.media.ItemData;
import app.media.StringUtils2;

/**
 * A contributor row of a gift board: the user and the coins they gave, ranked by number.
 */
public class TopContributorDefaultView extends BaseFriendsSecondLineView {

    public TopContributorDefaultView(Context context) {
        super(context);
    }

    public TopContributorDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(ItemData item) {
        super.bindItem(item);
        BoardGiftsDTO boardGifts = item == null ? null : (BoardGiftsDTO) item.getData();
        if (boardGifts != null && boardGifts.getUser() != null) {
            liveStatus = getLiveStatus(boardGifts.getUser().getStartingLiveId());
            showLiveStatus(liveStatus);
            setUserIcon(boardGifts.getUser().getIcon());
            setTxUserName(boardGifts.getUser().getNickName());
            setTxStatus(StringUtils2.getStringWithArgs(R.string.contributors_desc, StringUtils2.abbreviate(boardGifts.getValue())));
            bindStartingLive(boardGifts.getUser().getStartingLiveId());
            if (boardGifts.getUser().getId() != null) {
                setUserId(boardGifts.getUser().getId());
            }
            setOnClickListener(this);
        }
    }

    @Override
    public void setViewStub(ViewStub stub) {
        // this view inflates no stub
    }
}
