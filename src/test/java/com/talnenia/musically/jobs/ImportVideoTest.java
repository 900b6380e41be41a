package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.EditVideoActivity;
import com.talnenia.musically.activity.ImportVideoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.media.AppNavigator;

/**
 * + → Import lists the gallery's videos the importer can take (4 s to 5 min) and hands the
 * picked one to the editor, which shows its duration and thumbnails.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportVideoTest {

    /** The fine one: a 12 s video of 640x480 in the device's storage. */
    private static String dance;

    /** Set by a test: the media store also holds a row without a path, ahead of the videos. */
    private static boolean pathlessRow;

    /** The device's media store, holding three videos: too short, fine, too long. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "duration"});
            if (pathlessRow) {
                c.addRow(new Object[]{"", 0});
            }
            c.addRow(new Object[]{"/sdcard/DCIM/short.mp4", 2000});
            c.addRow(new Object[]{dance, 12000});
            c.addRow(new Object[]{"/sdcard/DCIM/film.mp4", 400000});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void noPathlessRow() {
        pathlessRow = false;
    }

    @Test
    public void importListsTheGalleryVideosAndOpensThePickedOneInTheEditor() throws Exception {
        AppTestSupport.logIn("j22_user");
        dance = File.createTempFile("dance", ".mp4").getAbsolutePath();
        // What the device's media framework reads from it: its track, and a frame at each time the editor asks for.
        MediaFormat track = MediaFormat.createVideoFormat("video/avc", 640, 480);
        track.setLong(MediaFormat.KEY_DURATION, 12000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dance), track, new byte[16]);
        for (long us : new long[]{1, 2400001, 4800001, 7200001, 9600001, 12000000}) {
            ShadowMediaMetadataRetriever.addFrame(dance, us, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openVideoImportDefault(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        ImportVideoActivity importer = Robolectric.buildActivity(ImportVideoActivity.class, next).setup().get();
        final GridView grid = (GridView) importer.findViewById(R.id.grid_import_videos);
        AppTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent edit = shadowOf(importer).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(dance, edit.getStringExtra("video_path"));

        // The editor shows the video's duration and its six thumbnails, and Done is enabled.
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, edit).setup().get();
        AppTestSupport.idleUntil(() -> editor.findViewById(R.id.btn_done).isEnabled());
        assertEquals(editor.getString(R.string.video_edit_duration, 12),
                ((TextView) editor.findViewById(R.id.video_duration)).getText().toString());
        assertEquals(6, ((RecyclerView) editor.findViewById(R.id.range_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aGalleryRowWithoutAPathHidesNoneOfTheVideosAfterIt() throws Exception {
        AppTestSupport.logIn("j22_blank");
        dance = File.createTempFile("dance", ".mp4").getAbsolutePath();
        pathlessRow = true;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openVideoImportDefault(main);
        ImportVideoActivity importer = Robolectric.buildActivity(ImportVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) importer.findViewById(R.id.grid_import_videos);
        AppTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
