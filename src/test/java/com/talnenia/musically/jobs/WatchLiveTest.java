package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnenia.lively.R;
import com.talnenia.lively.channel.view.ChannelActivity;
import com.talnenia.lively.channel.view.MyChannelActivity;
import com.talnenia.lively.room.audience.view.AudienceActivity;
import com.talnenia.lively.router.view.JoinLiveActivity;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.musically.fragment.EmptyChannelDialog;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.musservice.domain.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.InstantMessage;
import app.media.LiveApi;
import app.media.MessageDispatcher;
import app.media.Messenger;
import app.media.SubscriptionUpdate;
import app.media.LiveUserManager;
import app.media.AppNavigator;
import app.media.ServiceRegistry;

import com.talnenia.gift.view.LittleGiftView;
import master.flame.danmaku.ui.widget.DanmakuView;
import stubserver.MessengerServer;
import streamly.zhiliaoapp.com.ijkplayer_widget.widget.media.IjkVideoView;

/** A viewer opens a live by its id and the audience room plays its stream. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** The broadcasting app (another app) starts a live with the host's session; returns the live. */
    static JsonObject goLive(String host, String title) throws Exception {
        AppTestSupport.logIn(host);
        String session = ContextUtils.getSessionCookie();
        JsonObject live = broadcaster(session, "POST", "/rest/lives/v1/lives?title=" + title);
        live.addProperty("session", session);
        return live;
    }

    /** A call of the broadcasting app (or a look at the stand-in) with the given session; returns the result. */
    static JsonObject broadcaster(String session, String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestSupport.startServer()
                + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("slider-show-cookie", session);
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
        JsonObject out = new JsonObject();
        out.add("result", reply.get("result"));
        return reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : out;
    }

    @Test
    public void theLoggedInAppHoldsTheLongConnection() throws Exception {
        // the main screen's log-in starts the messenger at the address the host gives; it registers the user's channel
        final User me = AppTestSupport.logIn("j37_online");
        ServiceRegistry.getMusicService().login(me);
        final List<InstantMessage> heard = new CopyOnWriteArrayList<>();
        Messenger.getInstance().addDispatcher(new MessageDispatcher() {
            @Override
            public void onSubscriptionChanged(SubscriptionUpdate update) {
            }

            @Override
            public void onMessage(InstantMessage message) {
                heard.add(message);
            }
        });
        final JsonObject payload = new JsonParser().parse("{\"type\":0}").getAsJsonObject();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessengerServer.publish(true, "stand-in", "direct:" + me.getUserId(), payload) > 0 && !heard.isEmpty();
            }
        });
        assertEquals("direct:" + me.getUserId(), heard.get(0).getTo());
    }

    @Test
    public void viewerJoinsTheLiveAndPlaysItsStream() throws Exception {
        JsonObject live = goLive("j37_host", "Evening_show");
        AppTestSupport.logIn("j37_viewer");
        final Application app = RuntimeEnvironment.getApplication();

        // the app's live entry (a live card, a notification) hands the id to the live module
        AppNavigator.joinLive(app, live.get("id").getAsLong());
        Intent join = shadowOf(app).getNextStartedActivity();
        assertEquals(JoinLiveActivity.class.getName(), join.getComponent().getClassName());
        Robolectric.buildActivity(JoinLiveActivity.class, join).setup();
        final Intent[] room = new Intent[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                room[0] = shadowOf(app).getNextStartedActivity();
                return room[0] != null;
            }
        });
        assertEquals(AudienceActivity.class.getName(), room[0].getComponent().getClassName());

        AudienceActivity audience = enter(room[0]);
        assertEquals("Evening_show", ((TextView) audience.findViewById(R.id.live_audience_title)).getText().toString());
        final IjkVideoView video = (IjkVideoView) audience.findViewById(R.id.live_audience_video);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.mediaPlayer != null;
            }
        });
        // the play URL is the flv stream the stream service gives for the live's stream id
        String streamId = live.get("streamId").getAsString();
        assertTrue(video.mediaPlayer.getDataSource(), video.mediaPlayer.getDataSource().endsWith("/live/" + streamId + ".flv"));
        // the server counts the viewer in the live
        JsonObject now = broadcaster(live.get("session").getAsString(), "GET", "/rest/lives/v1/lives/" + live.get("id").getAsLong());
        assertEquals(1, now.get("onlineCount").getAsInt());
    }

    /** Logs in as the main screen does: the app, its chat (the long connection) and the live module. */
    static User enterAs(String handle) throws Exception {
        final User me = AppTestSupport.logIn(handle);
        ServiceRegistry.getMusicService().login(me);
        ServiceRegistry.getLivelyService().login();
        AppTestSupport.idleUntil(() -> LiveUserManager.getCurrentUser() != null && LiveUserManager.getCurrentUserId() == me.getUserId());
        return me;
    }

    private static final List<ActivityController<AudienceActivity>> rooms = new CopyOnWriteArrayList<>();

    static AudienceActivity enter(Intent room) {
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, room);
        rooms.add(controller);
        return controller.setup().get();
    }

    // a room left open would still hear the next test's live messages and events (one room at a time in the app);
    // the wait lets the rooms' last answers come in this test, not in the next one's start
    @After
    public void leaveRooms() throws Exception {
        for (ActivityController<AudienceActivity> room : rooms) {
            room.get().finish();
            room.pause().stop().destroy();
        }
        rooms.clear();
        final long until = System.currentTimeMillis() + 500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > until);
    }

    static AudienceActivity openRoom(JsonObject live) throws Exception {
        Intent room = new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class);
        room.putExtra("live_room", Live.fromDto(new com.google.gson.Gson().fromJson(live, LiveDTO.class)));
        final AudienceActivity audience = enter(room);
        AppTestSupport.idleUntil(() -> ((ViewGroup) audience.findViewById(R.id.live_audience_gifts)).getChildCount() > 0);
        return audience;
    }

    @Test
    public void viewersCommentLikeGiveAskToCoHostAndGrabACoinDrop() throws Exception {
        final JsonObject live = goLive("j37_jam_host", "Sunset_Jam");
        final String path = "/rest/lives/v1/lives/" + live.get("id").getAsLong();
        enterAs("j37_jam_l");
        final AudienceActivity l = openRoom(live);
        enterAs("j37_jam_k");
        CoinsAndGiftsTest.seedCoins(100);
        AudienceActivity k = openRoom(live);

        EditText input = (EditText) k.findViewById(R.id.live_audience_comment_input);
        final ListView comments = (ListView) l.findViewById(R.id.live_audience_comments);
        // each comment is sent once the one before has come (the sends do not wait for each other)
        for (String text : new String[]{"first_hello", "second_hello"}) {
            final int before = comments.getAdapter().getCount();
            input.setText(text);
            k.findViewById(R.id.live_audience_send).performClick();
            AppTestSupport.idleUntil(() -> comments.getAdapter().getCount() == before + 1);
        }
        assertEquals("j37_jam_k: first_hello", comments.getAdapter().getItem(0));
        assertEquals("j37_jam_k: second_hello", comments.getAdapter().getItem(1));
        final java.lang.reflect.Field items = DanmakuView.class.getDeclaredField("items");
        items.setAccessible(true);
        final DanmakuView danmaku = (DanmakuView) l.findViewById(R.id.live_audience_danmaku);
        AppTestSupport.idleUntil(() -> ((List<?>) items.get(danmaku)).size() == 2);

        k.findViewById(R.id.live_audience_like).performClick();
        AppTestSupport.idleUntil(() -> broadcaster(live.get("session").getAsString(), "GET", path).get("likeCount").getAsLong() == 1);
        ((ViewGroup) k.findViewById(R.id.live_audience_gifts)).getChildAt(0).performClick();
        final ViewGroup giftsShown = (ViewGroup) l.findViewById(R.id.gift_play_root);
        AppTestSupport.idleUntil(() -> giftsShown.getChildCount() > 0
                && ((ViewGroup) giftsShown.getChildAt(0)).getChildCount() > 0);
        assertTrue(((ViewGroup) giftsShown.getChildAt(0)).getChildAt(0) instanceof LittleGiftView);

        // the host's broadcasting app gets the co-host request
        k.findViewById(R.id.live_audience_cohost).performClick();
        AppTestSupport.idleUntil(() -> broadcaster(live.get("session").getAsString(), "GET",
                "/rest/lives/v2/guesting/request/" + live.get("id").getAsLong()).toString().contains("j37_jam_k"));

        // K drops coins three times; L grabs a share of the first, which the stand-in counts
        for (int i = 0; i < 3; i++) {
            k.findViewById(R.id.live_audience_coin_drop).performClick();
            final android.app.Dialog send = ShadowDialog.getLatestDialog();
            send.findViewById(com.talnenia.livegift.R.id.layout_coins_drop).performClick();
            AppTestSupport.idleUntil(() -> !send.isShowing());
        }
        AppTestSupport.idleUntil(() -> l.getSupportFragmentManager().findFragmentByTag("coin_grab") != null);
        enterAs("j37_jam_l");
        l.getSupportFragmentManager().findFragmentByTag("coin_grab").getView().findViewById(R.id.coin_drop_grab).performClick();
        // the result shows once the grab's answer has come, 2 s of the device's clock after the grab started
        // (the clock goes on as the main looper idles on)
        AppTestSupport.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return l.getSupportFragmentManager().findFragmentByTag("coin_result") != null;
        });
        TextView won = (TextView) l.getSupportFragmentManager().findFragmentByTag("coin_result").getView().findViewById(R.id.coin_drop_amount);
        assertEquals("2 coins", won.getText().toString());
        assertEquals(2, broadcaster(ContextUtils.getSessionCookie(), "GET", "/rest/lives/v1/users/me").get("coins").getAsLong());

        // Got it shows the second drop, and closing it the third
        l.getSupportFragmentManager().findFragmentByTag("coin_result").getView().findViewById(R.id.coin_drop_got_it).performClick();
        AppTestSupport.idleUntil(() -> l.getSupportFragmentManager().findFragmentByTag("coin_grab") != null);
        final android.support.v4.app.Fragment second = l.getSupportFragmentManager().findFragmentByTag("coin_grab");
        second.getView().findViewById(R.id.coin_drop_close).performClick();
        AppTestSupport.idleUntil(() -> l.getSupportFragmentManager().findFragmentByTag("coin_grab") != null
                && l.getSupportFragmentManager().findFragmentByTag("coin_grab") != second);
    }

    @Test
    public void aLikeFromAPhoneInArabicCountsForTheLive() throws Exception {
        final JsonObject live = goLive("j37_like_host", "Like_show");
        final String path = "/rest/lives/v1/lives/" + live.get("id").getAsLong();
        enterAs("j37_like_fan");
        AudienceActivity room = openRoom(live);
        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            room.findViewById(R.id.live_audience_like).performClick();
            AppTestSupport.idleUntil(() -> broadcaster(live.get("session").getAsString(), "GET", path).get("likeCount").getAsLong() == 1);
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void theRoomsSeeTheHostPauseReturnAndEndTheLive() throws Exception {
        final JsonObject live = goLive("j37_end_host", "Last_song");
        final String session = live.get("session").getAsString();
        final String path = "/rest/lives/v1/lives/" + live.get("id").getAsLong();
        enterAs("j37_end_l");
        final AudienceActivity l = openRoom(live);
        final ListView notices = (ListView) l.findViewById(R.id.live_audience_comments);
        broadcaster(session, "POST", path + "/pause");
        AppTestSupport.idleUntil(() -> notices.getAdapter().getCount() == 1);
        assertEquals("Live system: Live anchor leaved", notices.getAdapter().getItem(0));
        broadcaster(session, "POST", path + "/resume");
        AppTestSupport.idleUntil(() -> notices.getAdapter().getCount() == 2);
        assertEquals("Live system: Live anchor is back", notices.getAdapter().getItem(1));

        // a second viewer likes and drops coins; the first sees the grab
        enterAs("j37_end_k");
        CoinsAndGiftsTest.seedCoins(100);
        final AudienceActivity k = openRoom(live);
        k.findViewById(R.id.live_audience_like).performClick();
        AppTestSupport.idleUntil(() -> broadcaster(session, "GET", path).get("likeCount").getAsLong() == 1);
        k.findViewById(R.id.live_audience_coin_drop).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.talnenia.livegift.R.id.layout_coins_drop).performClick();
        AppTestSupport.idleUntil(() -> l.getSupportFragmentManager().findFragmentByTag("coin_grab") != null);

        // the host ends the live: both rooms close with its counts, and the grab goes
        broadcaster(session, "POST", path + "/end");
        final TextView title = (TextView) l.findViewById(R.id.live_audience_title);
        final TextView titleK = (TextView) k.findViewById(R.id.live_audience_title);
        AppTestSupport.idleUntil(() -> !"Last_song".equals(title.getText().toString())
                && !"Last_song".equals(titleK.getText().toString()));
        assertEquals("The live has ended: 2 viewers, 1 likes, 0 coins", title.getText().toString());
        assertEquals(title.getText().toString(), titleK.getText().toString());
        assertNull(l.getSupportFragmentManager().findFragmentByTag("coin_grab"));
    }

    @Test
    public void aCommentedLiveEndsAsACastOfTheHostsChannel() throws Exception {
        final JsonObject live = goLive("j37_caster", "Morning_cast");
        final long liveId = live.get("id").getAsLong();
        final long hostId = live.getAsJsonObject("user").get("id").getAsLong();
        AppTestSupport.logIn("j37_fan");
        // what the room's comment box sends
        new LiveApi().sendText(liveId, hostId, "hello_host");
        final String session = live.get("session").getAsString();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return broadcaster(session, "GET", "/rest/lives/v1/casts/" + liveId + "/comments")
                        .getAsJsonArray("result").size() > 0;
            }
        });
        broadcaster(session, "POST", "/rest/lives/v1/lives/" + liveId + "/end");

        // a channel card or notification asks the live module to open the host's channel
        final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getLivelyService().checkChannel(from, hostId);
        final Intent[] opened = new Intent[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                opened[0] = shadowOf(from).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(ChannelActivity.class.getName(), opened[0].getComponent().getClassName());
        Channel channel = (Channel) opened[0].getSerializableExtra("channel");
        Cast cast = channel.getCasts().get(channel.getCurrentIndex());
        assertEquals(liveId, cast.getCastId());
        assertTrue(cast.isCommentsLoaded());
        assertEquals("hello_host", cast.getComments().get(0).getCommentText());

        // the channel plays its cast and shows the cast's comments; a comment posted there is kept
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class, opened[0]).setup().get();
        final ListView comments = (ListView) screen.findViewById(R.id.live_channel_comments);
        AppTestSupport.idleUntil(() -> comments.getAdapter().getCount() > 0);
        assertEquals("j37_fan: hello_host", comments.getAdapter().getItem(0));
        IjkVideoView video = (IjkVideoView) screen.findViewById(R.id.live_channel_video);
        assertEquals(cast.getVideoUri(), video.mediaPlayer.getDataSource());
        ((EditText) screen.findViewById(R.id.live_channel_comment_input)).setText("nice_cast");
        screen.findViewById(R.id.live_channel_send).performClick();
        AppTestSupport.idleUntil(() -> broadcaster(session, "GET", "/rest/lives/v1/casts/" + liveId + "/comments")
                .toString().contains("nice_cast"));
    }

    @Test
    public void theHostOpensTheirOwnChannelFromTheirProfileAndDeletesACast() throws Exception {
        final JsonObject live = goLive("j37_own_caster", "Own_cast");
        final String session = live.get("session").getAsString();
        broadcaster(session, "POST", "/rest/lives/v1/lives/" + live.get("id").getAsLong() + "/end");
        final long hostId = live.getAsJsonObject("user").get("id").getAsLong();
        AppTestSupport.enableClicks();
        MyChannelActivity mine = Robolectric.buildActivity(MyChannelActivity.class,
                ViewProfileTest.openChannelCard("j37_own_caster", hostId, "@j37_own_caster")).setup().get();
        final ListView casts = (ListView) mine.findViewById(R.id.live_channel_casts);
        AppTestSupport.idleUntil(() -> casts.getAdapter().getCount() == 1);
        casts.getOnItemLongClickListener().onItemLongClick(casts, null, 0, 0);
        AppTestSupport.idleUntil(() -> casts.getAdapter().getCount() == 0);
        assertEquals(0, broadcaster(session, "GET", "/rest/lives/v1/channels/" + hostId).get("castCount").getAsInt());
    }

    @Test
    public void anEndedLiveIsNotPlayedAndTheRoomSaysWhy() throws Exception {
        JsonObject live = goLive("j37_late_host", "Over_show");
        broadcaster(live.get("session").getAsString(), "POST", "/rest/lives/v1/lives/" + live.get("id").getAsLong() + "/end");
        AppTestSupport.logIn("j37_late_viewer");
        Intent room = new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class);
        room.putExtra("live_room", Live.fromDto(new com.google.gson.Gson().fromJson(live, LiveDTO.class)));
        AudienceActivity audience = enter(room);
        final TextView title = (TextView) audience.findViewById(R.id.live_audience_title);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"Over_show".equals(title.getText().toString());
            }
        });
        assertEquals("This live has ended.", title.getText().toString());
        assertEquals(null, ((IjkVideoView) audience.findViewById(R.id.live_audience_video)).mediaPlayer);
    }

    @Test
    public void goLiveFromAnEmptyChannelHandsOffToTheBroadcastApp() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmptyChannelDialog dialog = new EmptyChannelDialog();
        dialog.show(host.getSupportFragmentManager(), "");
        host.getSupportFragmentManager().executePendingTransactions();
        dialog.getView().findViewById(com.talnenia.musically.R.id.iv_broadcast).performClick();
        Intent handOff = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals("lively://broadcast", handOff.getDataString());
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(!dialog.isAdded());
    }
    @Test
    public void aLiveThatDoesNotExistShowsTheServersWordAndOpensNoRoom() throws Exception {
        AppTestSupport.logIn("j37_lost_viewer");
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.joinLive(app, 987654321L);
        Intent join = shadowOf(app).getNextStartedActivity();
        final JoinLiveActivity router = Robolectric.buildActivity(JoinLiveActivity.class, join).setup().get();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return router.isFinishing();
            }
        });
        assertEquals("This live does not exist.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void closingTheRoomTakesTheViewerOutOfTheLive() throws Exception {
        JsonObject live = goLive("j37_short_host", "Short_visit");
        final String session = live.get("session").getAsString();
        final String path = "/rest/lives/v1/lives/" + live.get("id").getAsLong();
        AppTestSupport.logIn("j37_short_viewer");
        Intent room = new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class);
        room.putExtra("live_room", Live.fromDto(new com.google.gson.Gson().fromJson(live, LiveDTO.class)));
        ActivityController<AudienceActivity> audience = Robolectric.buildActivity(AudienceActivity.class, room).setup();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return broadcaster(session, "GET", path).get("onlineCount").getAsInt() == 1;
            }
        });
        audience.get().finish();
        audience.pause().stop().destroy();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return broadcaster(session, "GET", path).get("onlineCount").getAsInt() == 0;
            }
        });
    }
}
