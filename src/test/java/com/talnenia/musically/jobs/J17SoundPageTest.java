package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.detail.trackdetail.TrackDetailsActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.media.Navigator2;
import app.media.NetworkConfig;

/** J17: a sound page, opened by the sound's source and id, shows the videos made with that sound. */
@RunWith(RobolectricTestRunner.class)
public class J17SoundPageTest {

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
        Navigator2.openTrackDetailsBySource(host, track.get("source").getAsString(),
                track.get("foreignId").getAsString());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TrackDetailsActivity.class.getName(), next.getComponent().getClassName());

        TrackDetailsActivity page = Robolectric.buildActivity(TrackDetailsActivity.class, next).setup().get();
        Musical shown = DiscoverStand.firstShown(page);
        Musical first = shown;
        assertEquals(Long.valueOf(posted), first.getMusicalId());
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
        Navigator2.openTrackDetails(host, picked, null, null, false, true);
        TrackDetailsActivity page = Robolectric.buildActivity(TrackDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(Long.valueOf(posted), DiscoverStand.firstShown(page).getMusicalId());
    }
}
