package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChooseCoverImageActivity;
import com.talnenia.musically.activity.CreatePartyActivity;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.MashUpActivity;
import com.talnenia.musically.activity.MusPreviewActivity;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.activity.PartyDetailsActivity;
import com.talnenia.musically.activity.TracksByTagActivity;
import com.talnenia.musically.adapter.LinearFramesListAdapter;
import com.talnenia.musically.customview.itemview.LinearFramesDetailView;
import com.talnenia.musically.customview.notifycationview.NotificationParty;
import com.google.gson.JsonObject;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshGridView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.utils.ActivityLauncher;
import com.talnenia.musically.utils.MentionCache;
import com.talnenia.musically.utils.musmanager.MusAudioVideoMixManager;
import com.talnenia.musically.utils.musmanager.MusPreviewMediaPlayManager;
import com.talnenia.musically.utils.musmanager.MusVideoFilterManager;
import com.talnenia.musically.utils.musmanager.UploadListener;

import net.torberen.mus.dto.ResponseDTO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.FfmpegServiceClient;
import app.media.MusicalFactory;
import app.media.PreviewHelper;
import app.media.RetrofitManager;
import app.media.ScreenUtils;
import app.media.StorageDirs;

/**
 * In the old UI, a sound picked from the preview's album button comes back to the preview, which mixes it
 * with the clip's own. The preview's "create party" opens the party form; a named party comes back to the
 * preview as a party, its name kept (upper-cased) for the caption. A blank name can't be sent. The
 * preview's Post makes the party on the server and the clip joins it, with the animated cover the preview
 * made; with a second member's clip, the party's screen lists both, and its Mash up offers them to one who
 * joined it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void namedPartyComesBackToThePreview() throws Exception {
        AppTestSupport.logIn("j26_user");
        AppTestSupport.runStartTasks();
        AppTestSupport.bindMediaService();
        MentionCache.setKeyword(null);
        Track track = new Track();
        track.setSongTitle("Party Song");
        track.setTrackSource("lc");
        track.setLocalSongURL(file("song.m4a").getAbsolutePath());
        // a clip recorded with its own sound (so a sound picked on the preview can be mixed with it)
        Musical musical = MusicalFactory.createOriginalSoundMusical(track, RuntimeEnvironment.getApplication());
        String clip = file("clip.mp4").getAbsolutePath();
        musical.setLocalMovieUrl(clip);
        musical.setMovieUrl(clip);
        String frame = file("frame.jpg").getAbsolutePath();
        musical.setFirstFrameUrl(frame);
        musical.setLocalFrameUrl(frame);
        PreviewHelper.linkTrackToMusical(track, musical);
        FragmentActivity recorder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityLauncher.openMusPreview(recorder, musical, track, false);
        ActivityController<MusPreviewActivity> shown = Robolectric.buildActivity(MusPreviewActivity.class,
                shadowOf(recorder).getNextStartedActivity()).setup();
        MusPreviewActivity preview = shown.get();
        // no second sound is set, so the preview's audio mix is not on offer
        assertFalse(preview.findViewById(R.id.btn_audiomix).isEnabled());
        AppTestSupport.enableClicks();
        // at phone size the Cover and the album (Sound) button show whole, and a tap on each acts: Cover opens the
        // cover chooser
        tap(preview, R.id.img_cover_image);
        assertEquals(ChooseCoverImageActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // the album button opens the sound library; a sound picked there comes back to this preview
        tap(preview, R.id.img_track_album);
        shown.pause();
        NetLocalActivity library = Robolectric.buildActivity(NetLocalActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        GridView tags = ((PullToRefreshGridView) library.findViewById(R.id.track_list)).getRefreshableView();
        AppTestSupport.idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() > 1);
        tags.performItemClick(null, 1, 1);
        TracksByTagActivity sounds = Robolectric.buildActivity(TracksByTagActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        ListView songs = ((PullToRefreshListView) sounds.findViewById(R.id.single_track_list)).getRefreshableView();
        AppTestSupport.idleUntil(() -> songs.getAdapter() != null
                && ((HeaderViewListAdapter) songs.getAdapter()).getWrappedAdapter().getCount() > 0);
        ((HeaderViewListAdapter) songs.getAdapter()).getWrappedAdapter().getView(0, null, songs).performClick();
        AppTestSupport.idleUntil(() -> sounds.isFinishing() && library.isFinishing());
        shown.resume();
        // with the picked sound beside the clip's own, the preview offers the mix, and mixes the two
        assertTrue(preview.findViewById(R.id.btn_audiomix).isEnabled());
        preview.findViewById(R.id.btn_audiomix).performClick();
        AppTestSupport.idleUntil(() -> preview.findViewById(R.id.mix_point) != null);
        View point = preview.findViewById(R.id.mix_point);
        point.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 10, 0));
        point.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 10, 0));
        preview.findViewById(R.id.btn_control_done).performClick();
        AppTestSupport.idleUntil(() -> ReflectionHelpers.<MusPreviewMediaPlayManager>getField(preview, "mediaPlayManager")
                .getDataPath().startsWith(StorageDirs.getCacheDir().getPath()));
        // the server config allows parties, so the preview shows its party button
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_create_party).getVisibility());
        preview.findViewById(R.id.btn_create_party).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(CreatePartyActivity.class.getName(), next.getComponent().getClassName());

        CreatePartyActivity form = Robolectric.buildActivity(CreatePartyActivity.class, next).setup().get();
        assertEquals("Invite friends", String.valueOf(((TextView) form.findViewById(R.id.invite_friends_button)).getText()));
        assertEquals("Close", String.valueOf(((TextView) form.findViewById(R.id.close_icon)).getText()));
        EditText name = (EditText) form.findViewById(R.id.input_name);
        name.setText("   ");
        assertFalse(form.findViewById(R.id.done_button).isEnabled());
        name.setText("summer jam");
        assertTrue(form.findViewById(R.id.done_button).isEnabled());
        form.findViewById(R.id.done_button).performClick();

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("IS_PARTY", false));
        assertEquals("SUMMER JAM", MentionCache.getKeyword());

        shadowOf(preview).receiveResult(next, Activity.RESULT_OK, shadowOf(form).getResultIntent());

        // the preview's Post runs its export chain (filter, mix, frames, upload): the party is made on the
        // server first, then the clip joins it, and the preview hands the posted clip on to share
        preview.findViewById(R.id.change_div).findViewById(R.id.btn_post).performClick();
        // (the frame stage waits 500 ms of the device's clock, which goes on as the main looper idles on)
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return preview.isFinishing();
        });
        Intent shared = shadowOf(preview).getNextStartedActivity();
        Musical posted = (Musical) shared.getSerializableExtra(shared.hasExtra("MUSICAL_DATA") ? "MUSICAL_DATA" : "KEY.SHARE.MUSICAL");
        assertNotNull(posted.getPartyId());
        assertEquals("SUMMER JAM", posted.getPartyTitle());

        // a second member posts to the party
        JsonObject other = new JsonObject();
        other.addProperty("caption", "j26 second clip");
        other.addProperty("musicalType", "9");
        other.addProperty("partyId", String.valueOf(posted.getPartyId()));
        DiscoverStand.publishMusical(DiscoverStand.session("j26_member"), other);
        // and a clip of the poster's own whose upload failed: made on the server, its files never sent
        other.addProperty("caption", "j26 failed clip");
        JsonObject made = new JsonObject();
        made.add("musical", other);
        DiscoverStand.call(DiscoverStand.session("j26_user"), "/rest/nav/create_musical", made.toString());

        // the party as the server lists it: both posted clips (not the failed one), the preview's among them
        final MusicalPageData[] listed = new MusicalPageData[1];
        DiscoverApi.loadPartyMusicalIdPage(DiscoverNavigator.getPartyPopularUrl(), posted.getPartyId())
                .subscribe(page -> listed[0] = page, e -> { });
        AppTestSupport.idleUntil(() -> listed[0] != null);
        assertEquals(2, listed[0].getDataList().size());
        Musical partyClip = null;
        for (Long id : listed[0].getDataList()) {
            Musical listedClip = ServiceLocator.getFeedService().findById(id);
            partyClip = listedClip.getMusicalId().equals(posted.getMusicalId()) ? listedClip : partyClip;
        }
        assertNotNull(partyClip);
        // the stand-in holds the clip with the animated cover that the preview made itself
        byte[] webp = IOUtils.toByteArray(new URL(partyClip.getWebPFrameUrl()));
        String cover = new String(webp, StandardCharsets.ISO_8859_1);
        assertTrue(cover.startsWith("RIFF") && cover.contains("WEBPVP8X") && cover.contains("ANMF"));
        // made of the frames the media service cut from the clip (the ffmpeg stand-in pictures its bytes 64x64; halved)
        assertEquals(32, 1 + (webp[24] & 0xff | (webp[25] & 0xff) << 8));

        // opening the party clip shows the party's screen with its name, listing both clips in a whole row
        // (sized by the window's width, which the start's splash stores)
        ScreenUtils.setStoredScreenWidth(ScreenUtils.getScreenWidth());
        ActivityLauncher.openPartyDetails(preview, Musical.extractPartyFromMusical(partyClip), partyClip);
        PartyDetailsActivity screen = Robolectric.buildActivity(PartyDetailsActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        assertEquals("SUMMER JAM", ((TextView) screen.findViewById(R.id.party_name_text_view)).getText().toString());
        final View list = screen.findViewById(R.id.listview);
        AppTestSupport.idleUntil(() -> ((LinearFramesListAdapter) list.getTag()).getItemIds().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View row = CommentTest.find(list, LinearFramesDetailView.class);
        assertTrue(row != null && row.getWidth() > 0 && row.getBottom() <= ((View) row.getParent()).getHeight());

        // Mash up: the poster has joined the party, so both clips are offered to pick from
        screen.onMashUp();
        AppTestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        MashUpActivity mashUp = Robolectric.buildActivity(MashUpActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final GridView picks = ((PullToRefreshGridView) mashUp.findViewById(R.id.grid_view)).getRefreshableView();
        AppTestSupport.idleUntil(() -> picks.getAdapter() != null && picks.getAdapter().getCount() == 2);
        // the two clips sit side by side, each a whole square
        shadowOf(Looper.getMainLooper()).idle();
        View one = picks.getChildAt(0);
        View two = picks.getChildAt(1);
        assertTrue(one.getHeight() == one.getWidth() && one.getHeight() > 0 && two.getTop() == one.getTop());
    }

    /** The host features a member's clip in the party (the old video view's menu call); the clip's author gets a party row in the Inbox. */
    @Test
    public void hostFeaturingAClipShowsItsAuthorAPartyRow() throws Exception {
        String host = DiscoverStand.session("j26f_host");
        String author = DiscoverStand.session("j26f_author");
        JsonObject party = new JsonObject();
        party.addProperty("partyTitle", "BEACH JAM");
        long partyId = DiscoverStand.call(host, "/rest/party", party.toString())
                .getAsJsonObject("result").get("partyId").getAsLong();
        JsonObject clip = new JsonObject();
        clip.addProperty("caption", "j26 beach clip");
        clip.addProperty("musicalType", "9");
        clip.addProperty("partyId", String.valueOf(partyId));
        long musicalId = DiscoverStand.publishMusical(author, clip);

        AppTestSupport.logIn("j26f_host");
        final Boolean[] featured = new Boolean[1];
        RetrofitManager.getInstance().create2(APIService.class).promotePartyMusical(partyId, musicalId, "")
                .subscribe(r -> featured[0] = r.isSuccess(), e -> featured[0] = false);
        AppTestSupport.idleUntil(() -> featured[0] != null);
        assertTrue(featured[0]);

        MainShowActivity main = InboxTest.openInbox("j26f_author");
        final View list = main.findViewById(R.id.message_recycle_view);
        final View[] row = new View[1];
        AppTestSupport.idleUntil(() -> (row[0] = CommentTest.find(list, NotificationParty.class)) != null);
        assertTrue(CommentTest.texts(row[0]), CommentTest.texts(row[0]).contains("j26f_host"));
    }

    /** With the media service gone the merge fails, and so does the fallback on a clip it can't read: the clip stays. */
    @Test
    public void aClipWhoseSoundCannotBeMixedIsKept() throws Exception {
        Object bound = ReflectionHelpers.getStaticField(FfmpegServiceClient.class, "service");
        ReflectionHelpers.setStaticField(FfmpegServiceClient.class, "service", null);
        try {
            Track track = new Track();
            track.setLocalSongURL(file("song.m4a").getAbsolutePath());
            Musical musical = MusicalFactory.createOriginalSoundMusical(track, RuntimeEnvironment.getApplication());
            String clip = file("clip.mp4").getAbsolutePath();
            musical.setMovieUrl(clip);
            MusAudioVideoMixManager mixer = new MusAudioVideoMixManager(RuntimeEnvironment.getApplication());
            mixer.startMix(file("mix.m4a").getAbsolutePath(), musical, track, 50);
            shadowOf(ReflectionHelpers.<HandlerThread>getField(mixer, "handlerThread").getLooper()).idle();
            mixer.release();
            assertEquals(clip, musical.getMovieUrl());
            assertTrue(new File(clip).exists());
        } finally {
            ReflectionHelpers.setStaticField(FfmpegServiceClient.class, "service", bound);
        }
    }

    /** The preview's colour filter can't be drawn on a clip it can't read: the preview hears of the failure. */
    @Test
    public void aFilterThatFailsIsReported() throws Exception {
        Musical musical = new Musical();
        musical.setLocalMovieUrl(file("clip.mp4").getAbsolutePath());
        MusVideoFilterManager filter = new MusVideoFilterManager(Robolectric.buildActivity(CreatePartyActivity.class).setup().get());
        final Exception[] failed = new Exception[1];
        filter.setListener(new UploadListener() {
            @Override public void onProgress(int percent) { }
            @Override public void onError(int what, ResponseDTO dto, String url, Exception exception) { failed[0] = exception; }
            @Override public void onState(Object object, int type) { }
            @Override public void onResult(Object object, int type) { }
        });
        filter.prepare(1, musical);
        filter.removeMessages();
        AppTestSupport.idleUntil(() -> failed[0] != null);
        filter.release();
    }

    /** A finger's tap on the middle of the button, which shows whole on the screen. */
    static void tap(Activity activity, int id) {
        View screen = activity.getWindow().getDecorView();
        View button = activity.findViewById(id);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(button.isShown() && button.getHeight() >= 40 && at[0] >= 0 && at[0] + button.getWidth() <= screen.getWidth()
                && at[1] >= 0 && at[1] + button.getHeight() <= screen.getHeight());
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String name) throws Exception {
        File f = File.createTempFile("j26", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }
}
