package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.activity.TracksByTagActivity;
import com.talnenia.musically.detail.trackdetail.TrackDetailsActivity;
import com.talnenia.musically.fragment.NetSoundFragment;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.service.TrackService;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshGridView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.preview.view.PreviewActivity;
import com.talnenia.musically.uikit.widget.MusSearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import app.media.EventBus;
import app.media.PlaybackEvent;
import app.media.TrackAdapter;

/**
 * The sound library lists the server's sound tags; a tag opens the sounds under it, as the
 * server holds them, and a sound picked there opens the preview with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PickSoundTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void libraryTagOpensItsSounds() throws Exception {
        AppTestSupport.logIn("j21_user");
        NetLocalActivity library = Robolectric.buildActivity(NetLocalActivity.class).setup().get();
        final GridView tags = ((PullToRefreshGridView) library.findViewById(R.id.track_list)).getRefreshableView();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getAdapter() != null && tags.getAdapter().getCount() == 3;
            }
        });
        tags.performItemClick(null, 1, 1);

        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(TracksByTagActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Hip-hop", next.getStringExtra("tracktagname_for_tracksbytagactiviy"));
        TracksByTagActivity sounds = Robolectric.buildActivity(TracksByTagActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) sounds.findViewById(R.id.single_track_list)).getRefreshableView();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && countOf(list) > 0;
            }
        });
        android.widget.ListAdapter shown = list.getAdapter();
        TrackAdapter adapter = (TrackAdapter) (shown instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown);
        assertEquals(2, adapter.getCount());
        Set<String> titles = new HashSet<String>();
        titles.add(adapter.getTrack(0).getSongTitle());
        titles.add(adapter.getTrack(1).getSongTitle());
        assertEquals(new HashSet<String>(Arrays.asList("Kick It", "Count to Three")), titles);

        // a row's detail button opens that sound's page, looked up by its source and foreign id
        adapter.getView(0, null, list).findViewById(R.id.tv_track_detail).performClick();
        Intent page = shadowOf(sounds).getNextStartedActivity();
        assertEquals(TrackDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(adapter.getTrack(0).getTrackSource(), page.getStringExtra("tracksource_for_trackactivity"));
        assertEquals(adapter.getTrack(0).getForeignTrackId(), page.getStringExtra("trackforeignid_trackactivity"));
        // picking a sound downloads its preview and opens the clip's preview with it
        AppTestSupport.enableClicks();
        adapter.getView(0, null, list).performClick();
        AppTestSupport.idleUntil(() -> shadowOf(sounds).peekNextStartedActivity() != null);
        Intent preview = shadowOf(sounds).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(((Track) preview.getSerializableExtra("KEY_TRACK")).getLocalSongURL()).length() > 0);
    }

    @Test
    public void libraryClosesOnlyWhenASoundWasPicked() throws Exception {
        AppTestSupport.logIn("j21_user");
        NetLocalActivity library = Robolectric.buildActivity(NetLocalActivity.class).setup().get();
        EventBus.getInstance().post(new PlaybackEvent(4005, Activity.RESULT_CANCELED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(library.isFinishing());
        // what the sound preview posts once the picked sound is handed to the editor
        EventBus.getInstance().post(new PlaybackEvent(4005, Activity.RESULT_OK));
        AppTestSupport.idleUntil(library::isFinishing);
        assertTrue(library.isFinishing());
    }

    @Test
    public void aLibrarySearchSaysWhenNoSoundMatches() throws Exception {
        AppTestSupport.logIn("j21_user");
        NetLocalActivity library = Robolectric.buildActivity(NetLocalActivity.class).setup().get();
        View sounds = null;
        for (Fragment f : library.getSupportFragmentManager().getFragments()) {
            sounds = f instanceof NetSoundFragment ? f.getView() : sounds;
        }
        EditText box = ((MusSearchView) sounds.findViewById(R.id.search_view)).getSearchView();
        final View notice = sounds.findViewById(R.id.no_songs_found_view);
        final ListView list = ((PullToRefreshListView) sounds.findViewById(R.id.listview_findtrackresult)).getRefreshableView();
        box.setText("kick");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.idleUntil(() -> countOf(list) > 0);
        assertFalse(notice.isShown());
        box.setText("j21 nothing like it");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.idleUntil(notice::isShown);
        assertTrue(CommentTest.texts(notice).contains("No song found"));
    }

    @Test
    public void aSoundWithoutASongUrlStopsLoading() throws Exception {
        AppTestSupport.logIn("j21_user");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Track track = new Track();
        track.setTrackSource("musically");
        track.setSongTitle("No Song Yet");
        TrackAdapter adapter = new TrackAdapter("j21");
        adapter.setTracks(Arrays.asList(track));
        ListView list = new ListView(activity);
        // tapping play on a sound that has no song to fetch must not leave its row spinning
        adapter.playTrack(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.loadingview).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_play).getVisibility());
    }

    @Test
    public void aSoundSavedAgainByItsForeignIdKeepsItsOneRow() throws Exception {
        AppTestSupport.logIn("j21_saver");
        TrackService tracks = ServiceLocator.getFollowService();
        Track stored = new Track();
        stored.setTrackId(921000L);
        stored.setForeignTrackId("j21-foreign");
        stored.setTrackSource("j21src");
        stored.setSongTitle("Stored");
        tracks.saveTrack(stored);
        // the same sound comes again with only its foreign id and source
        Track again = new Track();
        again.setForeignTrackId("j21-foreign");
        again.setTrackSource("j21src");
        again.setSongTitle("Again");
        tracks.saveTracks(Arrays.asList(again));
        assertEquals(stored.getId(), again.getId());
        assertEquals("Again", tracks.findById(stored.getId()).getSongTitle());
    }

    private static int countOf(ListView list) {
        android.widget.ListAdapter shown = list.getAdapter();
        return (shown instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown)
                .getCount();
    }
}
