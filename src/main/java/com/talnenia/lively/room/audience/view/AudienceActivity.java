package com.talnenia.lively.room.audience.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.channel.view.CastCommentView;
import com.talnenia.lively.messenger.message.GiftMessage;
import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.UserProfileDTO;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveGift;
import com.talnenia.lively.service.storage.domain.LiveUser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.List;

import app.media.ApiCallback;
import app.media.ApiError;
import app.media.BuyCoinEvent;
import app.media.Callback;
import app.media.CoinBalanceEvent;
import app.media.CoinDropPresenter;
import app.media.CoinDropSender;
import app.media.CommentItem;
import app.media.CommentPayload;
import app.media.DanmakuManager;
import app.media.GreenrobotEventBus;
import app.media.EventBusUtils;
import app.media.GiftInfo;
import app.media.GiftManager;
import app.media.GiftQueue;
import app.media.GiftReceiveEvent;
import app.media.GiftSendPresenter;
import app.media.GiftSendView;
import app.media.GuestingService;
import app.media.InstantMessage;
import app.media.InstantMessageData;
import app.media.LiveApi;
import app.media.LiveClosedEvent;
import app.media.LiveMessageHandler;
import app.media.LivePlayerPresenter;
import app.media.LivePlayerView;
import app.media.Messenger;
import app.media.Navigator;
import app.media.StringUtils2;
import app.media.SystemMessage;
import app.media.SystemNotice;
import app.media.LiveUserManager;
import app.media.UserStateMessage;

import master.flame.danmaku.ui.widget.DanmakuView;
import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

/**
 * Audience room: joins the live passed as "live_room" and plays it through LivePlayerPresenter,
 * which leaves the live when the screen goes. It listens to the live's topic on the long
 * connection: comments go to the list and the danmaku, gifts to the gift queue, coin drops to the
 * grab, the anchor's pause, return and the live's end to the presenter. The viewer comments,
 * likes, sends gifts and coin drops, and asks the host to co-host.
 */
public class AudienceActivity extends LiveBaseActivity implements LiveMessageHandler, GiftSendView,
        GiftManager.GiftListener, LivePlayerView {

    /** Message types on a live's topic (the payload's "t"). */
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_GIFT = 3;
    private static final int TYPE_COIN_DROP = 4;

    private final LiveApi liveApi = new LiveApi();
    private IjkVideoView videoView;
    private TextView titleView;
    private TextView coinsView;
    private ArrayAdapter<String> comments;
    private Live live;
    private String topic;
    private DanmakuManager danmakuManager;
    private GiftQueue giftQueue;
    private GiftSendPresenter giftSendPresenter;
    private CoinDropPresenter coinDropPresenter;
    private CoinDropSender coinDropSender;
    private LivePlayerPresenter playerPresenter;
    private boolean loading;

    /** The topic a live's room messages are published to. */
    public static String topicOf(long liveId) {
        return "live:" + liveId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live = (Live) getIntent().getSerializableExtra("live_room");
        if (live == null) {
            finish();
            return;
        }
        setContentView(R.layout.live_activity_audience);
        videoView = (IjkVideoView) findViewById(R.id.live_audience_video);
        titleView = (TextView) findViewById(R.id.live_audience_title);
        coinsView = (TextView) findViewById(R.id.live_audience_coins);
        titleView.setText(live.getTitle());
        comments = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(Color.WHITE);
                return row;
            }
        };
        ((ListView) findViewById(R.id.live_audience_comments)).setAdapter(comments);
        DanmakuView danmakuView = (DanmakuView) findViewById(R.id.live_audience_danmaku);
        danmakuManager = new DanmakuManager(this, danmakuView);
        danmakuManager.bindView(danmakuView, new CastCommentView(this));
        giftQueue = new GiftQueue(this, (ViewGroup) findViewById(android.R.id.content));
        giftSendPresenter = new GiftSendPresenter(this, live.getAuthorId());
        coinDropPresenter = new CoinDropPresenter();
        coinDropPresenter.attach(getSupportFragmentManager());
        coinDropSender = new CoinDropSender(live.getLiveId());
        coinDropSender.onAttach();
        initActions();
        refreshBalance();
        // the player fetches the gifts again when none are loaded yet
        playerPresenter = new LivePlayerPresenter(this, this);
        playerPresenter.setLive(live);
        GiftManager.getInstance().addListener(this);
        topic = topicOf(live.getLiveId());
        EventBusUtils.register(this);
        Messenger.getInstance().addTopic(topic);
        loading = true;
        liveApi.joinLive(live.getLiveId(), new Callback<Live>() {
            @Override
            public void onSuccess(Live result) {
                loading = false;
                if (!isActive()) {
                    return;
                }
                live = result;
                playerPresenter.setLive(result);
                playerPresenter.loadLive();
            }

            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                loading = false;
                if (isActive()) {
                    titleView.setText(error.getMessage());
                }
            }
        });
    }

    private void initActions() {
        final EditText input = (EditText) findViewById(R.id.live_audience_comment_input);
        findViewById(R.id.live_audience_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    liveApi.sendText(live.getLiveId(), live.getAuthorId(), text);
                    input.setText("");
                }
            }
        });
        findViewById(R.id.live_audience_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveApi.sendLike(live.getLiveId(), 1, 1);
            }
        });
        findViewById(R.id.live_audience_cohost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GuestingService().requestAudienceGuesting(live.getLiveId(), new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (isActive()) {
                            Toast.makeText(AudienceActivity.this, R.string.live_audience_cohost_sent, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        findViewById(R.id.live_audience_coin_drop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinDropSender.showDialog(AudienceActivity.this);
            }
        });
    }

    /** One button a gift, with its name and price. */
    @Override
    public void onGiftsLoaded(List<LiveGift> gifts) {
        LinearLayout row = (LinearLayout) findViewById(R.id.live_audience_gifts);
        row.removeAllViews();
        for (int i = 0; i < gifts.size(); i++) {
            final LiveGift gift = gifts.get(i);
            final int position = i;
            Button button = new Button(this);
            button.setText(gift.name + " " + gift.price);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giftSendPresenter.sendGift(gift, "live", position);
                }
            });
            row.addView(button);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(InstantMessage message) {
        if (!topic.equals(message.getTo())) {
            return;
        }
        InstantMessageData data = InstantMessageData.fromInstantMessage(message);
        switch (data.getType()) {
            case TYPE_COMMENT:
                CommentPayload comment = new CommentPayload(data);
                if (comment.isSupported()) {
                    onMessage(new UserStateMessage(comment));
                    UserProfileDTO author = new UserProfileDTO();
                    author.setHandle(comment.getHandle());
                    CastCommentDTO dto = new CastCommentDTO();
                    dto.setAuthor(author);
                    dto.setCommentText(comment.getText());
                    danmakuManager.addComment(new CommentItem(dto, comment.getId() == LiveUserManager.getCurrentUserId()));
                }
                break;
            case TYPE_GIFT:
                GiftMessage giftMessage = new GiftMessage(message);
                for (LiveGift gift : GiftManager.getInstance().getGifts()) {
                    if (gift.giftId == giftMessage.getGiftId()) {
                        LiveUser giver = new LiveUser();
                        giver.setUserId(giftMessage.getGiverUid());
                        giver.setHandle(giftMessage.getGiverHandle());
                        giver.setNickName(giftMessage.getGiverHandle());
                        onGiftSent(giver, gift);
                    }
                }
                break;
            case TYPE_COIN_DROP:
                JSONObject payload = (JSONObject) data.getPayload();
                GiftInfo coinDrop = new GiftInfo();
                coinDrop.timestamp = StringUtils2.toLong(message.getFrom(), -1L);
                coinDrop.title = payload.optString("hdl");
                coinDrop.packetId = payload.optLong("pid");
                GreenrobotEventBus.getInstance().post(new GiftReceiveEvent(coinDrop));
                break;
            default:
                playerPresenter.onRoomMessage(data);
                break;
        }
    }

    @Override
    public void onGiftSent(LiveUser user, LiveGift gift) {
        giftQueue.enqueue(user, gift);
    }

    @Override
    public void onMessagesReceived(List<? extends SystemMessage> messages) {
        for (SystemMessage message : messages) {
            onMessage(message);
        }
    }

    /** Comments show as "handle: text", notices as "sender: text". */
    @Override
    public void onMessage(SystemMessage message) {
        if (message instanceof UserStateMessage) {
            UserStateMessage comment = (UserStateMessage) message;
            comments.add(comment.getTitle() + ": " + comment.getLabel());
        } else if (message instanceof SystemNotice) {
            SystemNotice notice = (SystemNotice) message;
            comments.add(notice.getSender() + ": " + notice.getText());
        }
    }

    @Override
    public void refreshBalance() {
        LiveUser me = LiveUserManager.getCurrentUser();
        coinsView.setText(getString(R.string.contributors_desc,
                me == null || me.getCoins() == null ? "0" : me.getCoins().toPlainString()));
    }

    /** A coin drop sent or grabbed changes the balance. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBalance(CoinBalanceEvent event) {
        refreshBalance();
    }

    /** Buy coin in the room's no-coins dialog opens the coin store over the room. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBuyCoin(BuyCoinEvent event) {
        Navigator.openBuyCoinsInLive(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (danmakuManager != null) {
            danmakuManager.resume();
            playerPresenter.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        if (danmakuManager != null && !isFinishing()) {
            danmakuManager.pause();
            playerPresenter.pausePlay();
        }
        super.onPause();
    }

    @Override
    protected void releaseResources() {
        if (live != null) {
            playerPresenter.release();
            Messenger.getInstance().removeTopic(topic);
            EventBusUtils.unregister(this);
            GiftManager.getInstance().removeListener(this);
            coinDropPresenter.detach();
            coinDropSender.onDetach();
            danmakuManager.release();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void stopPlayback() {
        videoView.stopPlayback();
    }

    /** The title names the anchor. */
    @Override
    public void showAnchorInfo() {
        if (live.getAuthor() != null) {
            titleView.setText(live.getTitle() + " @" + live.getAuthor().getHandle());
        }
    }

    @Override
    public void pausePlayer() {
        videoView.pause();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** While the room joins the live. */
    @Override
    public boolean isLoading() {
        return loading;
    }

    /** Opens the current stream again, if one is set. */
    @Override
    public void refreshPlayer() {
        videoView.resume();
    }

    /** The title shows the live closed with its counts; the playing stops and the coin drop grab closes. */
    @Override
    public void onLiveClosed(long liveId, long viewerCount, long likeCount, long coinCount) {
        videoView.stopPlayback();
        titleView.setText(getString(R.string.live_audience_closed, viewerCount, likeCount, coinCount));
        GreenrobotEventBus.getInstance().post(new LiveClosedEvent());
    }

    @Override
    public void playLive(Live live) {
        videoView.setVideoPath(live.getPlayUrl());
        videoView.start();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLive(Live live) {
        titleView.setText(live.getTitle());
    }
}
