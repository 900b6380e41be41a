package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.OwnPrivatesActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.media.MusicalFactory;
import app.media.MusicalPersister;
import app.media.Navigator2;

/**
 * J25: a clip saved privately (kept on the phone by the save step) shows on the Me → privates page;
 * one private video is not enough to compile, so nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class J25PrivateVideosTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void savedPrivateClipIsListedAndOneIsNotEnoughToCompile() throws Exception {
        AppTestSupport.logIn("j25_user");
        Track track = new Track();
        track.setSongTitle("Encore");
        Musical musical = MusicalFactory.createTrackMusical(track);
        musical.setLocalMovieUrl(File.createTempFile("j25", "clip.mp4").getAbsolutePath());
        musical.setLocalFrameUrl(File.createTempFile("j25", "frame.jpg").getAbsolutePath());
        musical.setCaption("just for me");
        MusicalPersister.persist(musical, track, false);

        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openOwnPrivates(me);
        Intent next = shadowOf(me).getNextStartedActivity();
        OwnPrivatesActivity privates = Robolectric.buildActivity(OwnPrivatesActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) privates.findViewById(R.id.own_privates_list_view))
                .getRefreshableView();
        AppTestSupport.idleUntil(() -> rows(list) > 0);
        assertEquals(1, rows(list));

        privates.findViewById(R.id.compile_story_button).performClick();
        assertNull(shadowOf(privates).getNextStartedActivity());
    }

    private static int rows(ListView list) {
        ListAdapter shown = list.getAdapter();
        if (shown instanceof HeaderViewListAdapter) {
            shown = ((HeaderViewListAdapter) shown).getWrappedAdapter();
        }
        return shown == null ? 0 : shown.getCount();
    }
}
