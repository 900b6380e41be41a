package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ReportAbuseActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.media.AppNavigator;
import app.media.NavigatorCache;

import com.talnenia.musically.activity.MusWebViewActivity;
import com.talnenia.musically.profile.ProfileActivity;

/** Report a video on the report form; the stand-in takes the report and the app confirms it. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void enableClicks() throws Exception {
        AppTestSupport.enableClicks();
    }

    private static ReportAbuseActivity openReportForm(long musicalId) {
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openReportMusical(app, musicalId, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportAbuseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportAbuseActivity.class, intent).setup().get();
    }

    @Test
    public void reportingAVideoIsSentAndConfirmed() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j13_author"), "j13 clip", 0);
        AppTestSupport.logIn("j13_reporter");
        ReportAbuseActivity form = openReportForm(id);
        ((EditText) form.findViewById(R.id.edtx_report_ab)).setText("spam in this video");
        form.findViewById(R.id.btn_done).performClick();
        assertTrue(form.isFinishing());
        final String confirmed = form.getString(R.string.report_result);
        AppTestSupport.idleUntil(() -> confirmed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyReportCannotBeSent() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j13_author"), "j13 other clip", 0);
        AppTestSupport.logIn("j13_reporter");
        ReportAbuseActivity form = openReportForm(id);
        assertFalse(form.findViewById(R.id.btn_done).isEnabled());
        ((EditText) form.findViewById(R.id.edtx_report_ab)).setText("x");
        ((EditText) form.findViewById(R.id.edtx_report_ab)).setText("");
        assertFalse(form.findViewById(R.id.btn_done).isEnabled());
        form.findViewById(R.id.btn_done).performClick();
        assertFalse(form.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlongReportIsCutTo140CharactersAndSent() throws Exception {
        long id = DiscoverStand.publishMusical(DiscoverStand.session("j13_author"), "j13 long clip", 0);
        AppTestSupport.logIn("j13_reporter");
        ReportAbuseActivity form = openReportForm(id);
        EditText text = (EditText) form.findViewById(R.id.edtx_report_ab);
        text.setText(new String(new char[150]).replace('\0', 'a'));
        assertEquals(140, text.getText().length());
        form.findViewById(R.id.btn_done).performClick();
        assertTrue(form.isFinishing());
        final String confirmed = form.getString(R.string.report_result);
        AppTestSupport.idleUntil(() -> confirmed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportFromAProfileMenuOpensTheReportPageOfThatUser() throws Exception {
        long userId = AppTestSupport.logIn("j13_suspect").getUserId();
        AppTestSupport.logIn("j13_reporter");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openProfile(app, userId);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AppTestSupport.idleUntil(() -> "@j13_suspect".equals(String.valueOf(
                ((android.widget.TextView) profile.findViewById(R.id.tv_handle_name)).getText())));
        WatchVideoTest.clickable(profile.getWindow().getDecorView(), R.id.btn_setting).performClick();
        CommentTest.pick(207);
        CommentTest.pick(209);
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(MusWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("webUrl");
        assertTrue(url, url.contains("type=13&id=" + userId + "&spam=false"));
    }
}
