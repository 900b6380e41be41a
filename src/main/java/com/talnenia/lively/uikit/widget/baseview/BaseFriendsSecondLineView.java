package com.talnenia.lively.uikit.widget.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.uikit.R;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;

import app.media.CountHolder;
import app.media.GreenrobotEventBus;
import app.media.ImageLoader;
import app.media.ItemData;
import app.media.TotalHolder;
import app.media.LiveUserManager;
import app.media.ViewStates;

/**
 * A ranked user row of a leaderboard: rank, avatar with a live badge, name and a second line of
 * text. A tap on a user who is live posts a CountHolder with the live id; any other tap posts a
 * TotalHolder with the user id (the board presenter opens the room or the profile).
 */
public abstract class BaseFriendsSecondLineView extends BaseItemView implements View.OnClickListener {
    /** Live status: 0 not live, 1 live now. */
    protected int liveStatus;
    protected TextView rankingView;
    protected ImageView rankingIconView;
    protected SimpleDraweeView userIconView;
    protected ImageView liveStatusView;
    protected TextView userNameView;
    protected TextView statusView;
    protected ItemData itemData;
    private long userId;
    private Long startingLiveId;
    private Long channelId;

    public BaseFriendsSecondLineView(Context context) {
        super(context);
    }

    public BaseFriendsSecondLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_layout_friends_second_line;
    }

    @Override
    public void initViews() {
        super.initViews();
        rankingView = (TextView) findViewById(R.id.tx_ranking_num);
        rankingIconView = (ImageView) findViewById(R.id.iv_ranking_icon);
        userIconView = (SimpleDraweeView) findViewById(R.id.sdv_second_line_icon);
        liveStatusView = (ImageView) findViewById(R.id.iv_live_status);
        userNameView = (TextView) findViewById(R.id.tx_second_line_name);
        statusView = (TextView) findViewById(R.id.tx_second_line_status);
        setViewStub((ViewStub) findViewById(R.id.vs_conteiner_shell));
    }

    /**
     * Gives a subclass the stub at the row's end, to inflate its own extra content into.
     */
    public abstract void setViewStub(ViewStub stub);

    @Override
    public void bindItem(ItemData item) {
        super.bindItem(item);
        itemData = item;
        userId = 0L;
        startingLiveId = null;
        channelId = null;
        liveStatus = 0;
        showLiveStatus(liveStatus);
        setSelected(false);
    }

    public void setRankingNum(int rankingNum) {
        rankingView.setText(String.valueOf(rankingNum));
    }

    public void setUserId(long userId) {
        this.userId = userId;
        // The current user's own row stands out where the board asks for it.
        setSelected(shouldHighlightSelf() && userId == LiveUserManager.getCurrentUserId());
        setBackgroundColor(isSelected() ? getResources().getColor(R.color.live_bg_friend) : 0);
    }

    /**
     * Whether the current user's own row is highlighted; no highlight unless a board asks.
     */
    public boolean shouldHighlightSelf() {
        return false;
    }

    public void setUserIcon(String url) {
        ImageLoader.load(url, userIconView);
    }

    public void setTxUserName(String name) {
        userNameView.setText(name);
    }

    public void setTxStatus(String status) {
        statusView.setText(status);
    }

    public int getLiveStatus(Long liveId) {
        return liveId != null && liveId > 0L ? 1 : 0;
    }

    public void showLiveStatus(int status) {
        ViewStates.setViewState(liveStatusView, status == 1 ? 1 : 2);
    }

    public void bindStartingLive(Long liveId) {
        this.startingLiveId = liveId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    @Override
    public void onClick(View v) {
        if (v != this) {
            return;
        }
        if (liveStatus == 1 && startingLiveId != null) {
            GreenrobotEventBus.getInstance().post(new CountHolder(startingLiveId));
        } else if (userId > 0L) {
            GreenrobotEventBus.getInstance().post(new TotalHolder(userId));
        }
    }
}
