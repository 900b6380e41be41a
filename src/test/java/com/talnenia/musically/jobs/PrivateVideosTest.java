package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ImportPrivatesActivity;
import com.talnenia.musically.activity.OwnPrivatesActivity;
import com.talnenia.musically.activity.ReorderPrivatesActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.preview.view.PreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.media.MusicalFactory;
import app.media.MusicalGridAdapter;
import app.media.MusicalPersister;
import app.media.AppNavigator;

/**
 * Clips saved privately (kept on the phone by the save step) show on the Me → privates page;
 * compiling picks at least two of them, orders them and joins them into one story clip that opens
 * in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateVideosTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void twoPrivateClipsCompileIntoAStoryInThePreview() throws Exception {
        AppTestSupport.logIn("j25_user");
        AppTestSupport.bindMediaService();
        savePrivately("just for me");
        savePrivately("me again");

        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openOwnPrivates(me);
        Intent next = shadowOf(me).getNextStartedActivity();
        OwnPrivatesActivity privates = Robolectric.buildActivity(OwnPrivatesActivity.class, next).setup().get();
        final ListView list = ((PullToRefreshListView) privates.findViewById(R.id.own_privates_list_view))
                .getRefreshableView();
        AppTestSupport.idleUntil(() -> shown(list) > 0);
        assertEquals(2, shown(list));
        // the two clips sit side by side in the grid's row
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(158, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 360, 158);
        assertEquals(120, row.findViewById(R.id.layout_second).getLeft());

        privates.findViewById(R.id.compile_story_button).performClick();
        next = shadowOf(privates).getNextStartedActivity();
        assertEquals(ImportPrivatesActivity.class.getName(), next.getComponent().getClassName());
        ImportPrivatesActivity picker = Robolectric.buildActivity(ImportPrivatesActivity.class, next).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.privates_grid_view);
        AppTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // One clip is not enough to compile: nothing opens.
        grid.getAdapter().getView(0, null, grid).performClick();
        picker.onRightClicked();
        assertNull(shadowOf(picker).getNextStartedActivity());
        grid.getAdapter().getView(1, null, grid).performClick();
        picker.onRightClicked();
        next = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReorderPrivatesActivity.class.getName(), next.getComponent().getClassName());

        final ReorderPrivatesActivity reorder = Robolectric.buildActivity(ReorderPrivatesActivity.class, next)
                .setup().get();
        reorder.onRightClicked();
        // The clips are joined on a worker thread; the clock goes on meanwhile.
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(reorder).peekNextStartedActivity() != null;
        });
        Intent preview = shadowOf(reorder).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        Musical story = preview.getParcelableExtra("KEY_MUSICAL");
        assertEquals("#Story", story.getCaption());
        assertTrue(new File(story.getLocalMovieUrl()).length() > 0);
    }

    static void savePrivately(String caption) throws Exception {
        Track track = new Track();
        track.setSongTitle("Encore");
        Musical musical = MusicalFactory.createTrackMusical(track);
        musical.setLocalMovieUrl(file("clip.mp4").getAbsolutePath());
        musical.setLocalFrameUrl(file("frame.jpg").getAbsolutePath());
        musical.setCaption(caption);
        MusicalPersister.persist(musical, track, false);
    }

    private static File file(String name) throws Exception {
        File f = File.createTempFile("j25", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }

    /** The musicals the list's grid rows show. */
    private static int shown(ListView list) {
        ListAdapter shown = list.getAdapter();
        if (shown instanceof HeaderViewListAdapter) {
            shown = ((HeaderViewListAdapter) shown).getWrappedAdapter();
        }
        return shown == null ? 0 : ((MusicalGridAdapter) shown).getMusicalCount();
    }
}
