package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.CreatePartyActivity;
import com.talnenia.musically.utils.ActivityLauncher;
import com.talnenia.musically.utils.MentionCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J26 (old UI): the preview's "create party" opens the party form; a named party comes back to the
 * preview as a party, its name kept (upper-cased) for the caption. A blank name can't be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class J26PartyTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void namedPartyComesBackToThePreview() throws Exception {
        AppTestSupport.logIn("j26_user");
        MentionCache.setKeyword(null);
        FragmentActivity preview = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityLauncher.openCreateParty(preview, null, 7);
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(CreatePartyActivity.class.getName(), next.getComponent().getClassName());

        CreatePartyActivity form = Robolectric.buildActivity(CreatePartyActivity.class, next).setup().get();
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
    }
}
