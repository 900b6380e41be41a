package com.talnenia.musically;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain View measured wrap_content in a vertical LinearLayout takes all the height that is left, so
 * the list, pager or form after it gets 0 px and the screen draws blank. No layout of src/main/res may
 * hold one.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderLayoutTest {

    @Test
    public void noPlainViewTakesTheRestOfTheHeight() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> greedy = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            View root;
            try {
                root = LayoutInflater.from(context).inflate(
                        context.getResources().getIdentifier(name, "layout", context.getPackageName()),
                        new FrameLayout(context), false);
            } catch (RuntimeException needsItsHost) {
                continue; // a merge root, or a view that needs the screen that hosts it
            }
            collect(root, name, greedy);
        }
        assertEquals("plain Views that take the rest of the height", new ArrayList<String>(), greedy);
    }

    /** An icon button (an ImageView on the placeholder_button shape) shows its word image, not a bare square. */
    @Test
    public void everyIconButtonShowsItsWord() throws Exception {
        List<String> bare = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            for (String tag : new String(Files.readAllBytes(file.toPath()), "UTF-8").split("<")) {
                if (tag.contains("android:background=\"@drawable/placeholder_button\"") && !tag.contains("android:src=")) {
                    bare.add(file.getName() + ": " + tag.replaceAll("(?s).*android:id=\"@\\+id/(\\w+)\".*", "$1"));
                }
            }
        }
        assertEquals("icon buttons without a word", new ArrayList<String>(), bare);
    }

    private static void collect(View view, String layout, List<String> greedy) {
        if (view.getClass() == View.class && view.getParent() instanceof LinearLayout
                && ((LinearLayout) view.getParent()).getOrientation() == LinearLayout.VERTICAL
                && view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            greedy.add(layout + ": " + (view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId())));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), layout, greedy);
            }
        }
    }
}
