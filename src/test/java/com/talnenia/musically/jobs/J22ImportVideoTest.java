package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.EditVideoActivity;
import com.talnenia.musically.activity.ImportVideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.media.Navigator2;

/**
 * J22: + → Import lists the gallery's videos the importer can take (4 s to 5 min) and hands the
 * picked one to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class J22ImportVideoTest {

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
            c.addRow(new Object[]{"/sdcard/DCIM/short.mp4", 2000});
            c.addRow(new Object[]{"/sdcard/DCIM/dance.mp4", 12000});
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

    @Test
    public void importListsTheGalleryVideosAndOpensThePickedOneInTheEditor() throws Exception {
        AppTestSupport.logIn("j22_user");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openVideoImportDefault(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        ImportVideoActivity importer = Robolectric.buildActivity(ImportVideoActivity.class, next).setup().get();
        final GridView grid = (GridView) importer.findViewById(R.id.grid_import_videos);
        AppTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent edit = shadowOf(importer).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/dance.mp4", edit.getStringExtra("video_path"));
    }
}
