package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.detail.trackdetail.TrackDetailsActivity;
import com.talnenia.musically.detail.trackdetail.view.TrackHeadView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;
import com.talnenia.musically.postmusical.view.SoftEncodeRecordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;


import app.media.AppNavigator;
import app.media.NetworkConfig;

/**
 * A sound page, opened by the sound's source and id, shows the videos made with that sound; its Post video
 * opens the recorder with the sound.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundPageTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void soundPageShowsTheVideoMadeWithTheSound() throws Exception {
        String token = DiscoverStand.session("j17_author");
        long posted = DiscoverStand.publishMusical(token, "my own sound", 0);
        JsonObject musical = DiscoverStand.get(token, "/rest/nav/musicals_single?id=" + posted)
                .getAsJsonObject("result");
        JsonObject track = musical.getAsJsonObject("track");
        AppTestSupport.logIn("j17_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTrackDetailsBySource(host, track.get("source").getAsString(),
                track.get("foreignId").getAsString());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TrackDetailsActivity.class.getName(), next.getComponent().getClassName());

        TrackDetailsActivity page = Robolectric.buildActivity(TrackDetailsActivity.class, next).setup().get();
        Musical shown = DiscoverStand.firstShown(page);
        Musical first = shown;
        assertEquals(Long.valueOf(posted), first.getMusicalId());
        assertNull("the title sits on the button shape", page.findViewById(R.id.tv_track_detail).getBackground());
        TagPageTest.assertShownButtonsAct(page.getWindow().getDecorView());
    }

    @Test
    public void soundPageOpenedFromSearchLoadsTheSoundItWasHanded() throws Exception {
        String token = DiscoverStand.session("j17_searched");
        long posted = DiscoverStand.publishMusical(token, "found by search", 0);
        JsonObject track = DiscoverStand.get(token, "/rest/nav/musicals_single?id=" + posted)
                .getAsJsonObject("result").getAsJsonObject("track");
        Track picked = Track.fromTrackVo(NetworkConfig.createGson().fromJson(track, TrackVo.class));
        AppTestSupport.logIn("j17_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTrackDetails(host, picked, null, null, false, true);
        TrackDetailsActivity page = Robolectric.buildActivity(TrackDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(Long.valueOf(posted), DiscoverStand.firstShown(page).getMusicalId());
    }

    /** A sound the server doesn't know ("Sound not found"): its page's header shows no control to tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSoundThatIsNotFoundShowsNoButtons() throws Exception {
        AppTestSupport.logIn("j17_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTrackDetailsBySource(host, "os", "j17nosuchsound");
        TrackDetailsActivity page = Robolectric.buildActivity(TrackDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final long answered = System.currentTimeMillis() + 1500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > answered);
        assertEquals("[]", TagPageTest.shownControls(CommentTest.find(page.getWindow().getDecorView(),
                TrackHeadView.class)));
    }

    @Test
    public void postVideoOnALibrarySoundsPageOpensTheRecorder() throws Exception {
        String token = DiscoverStand.session("j17_poster");
        long tagId = DiscoverStand.get(token, "/rest/nav/find_all_tags").getAsJsonObject("result")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("tagId").getAsLong();
        JsonObject sound = DiscoverStand.get(token, "/rest/nav/find_tracks_by_tag?tagId=" + tagId)
                .getAsJsonObject("result").getAsJsonArray("list").get(0).getAsJsonObject();
        Track picked = Track.fromTrackVo(NetworkConfig.createGson().fromJson(sound, TrackVo.class));
        AppTestSupport.logIn("j17_poster");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTrackDetails(host, picked, null, null, false, true);
        TrackDetailsActivity page = Robolectric.buildActivity(TrackDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the button is wired when the server's sound is bound to the page
        AppTestSupport.idleUntil(() -> page.findViewById(R.id.post_video_btn).hasOnClickListeners());
        assertTrue(page.findViewById(R.id.post_video_btn).isShown());
        AppTestSupport.enableClicks();
        page.findViewById(R.id.post_video_btn).performClick();
        // the sound's preview is downloaded, then the recorder opens with it
        AppTestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent recorder = shadowOf(page).getNextStartedActivity();
        assertEquals(SoftEncodeRecordActivity.class.getName(), recorder.getComponent().getClassName());
        assertTrue(new File(((Track) recorder.getSerializableExtra("KEY_TRACK")).getLocalSongURL()).length() > 0);
    }
}
