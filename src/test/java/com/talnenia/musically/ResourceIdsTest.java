package com.talnenia.musically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/** The R classes of the first commit keep their ids: the resource table built from res/ answers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void handWrittenRClassesResolveAgainstTheResourceTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.talnenia.musically.languange.R.string.cap_global, R.string.cap_global);
        assertEquals(context.getString(R.string.cap_global),
                context.getString(com.talnenia.musically.languange.R.string.cap_global));
        assertEquals(net.torberen.mus.R.string.app_name, R.string.app_name);
        assertFalse(context.getString(net.torberen.mus.R.string.app_name).isEmpty());
        try (InputStream in = context.getResources().openRawResource(net.torberen.mus.R.raw.ormlite_config)) {
            assertEquals("ormlite_config", context.getResources().getResourceEntryName(net.torberen.mus.R.raw.ormlite_config));
        }
    }
}
