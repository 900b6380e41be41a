package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.detail.tagdetail.TagDetailsActivity;
import com.talnenia.musically.musservice.domain.Musical;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.media.Navigator2;

/** J16: a hashtag page shows the videos the server holds under that tag. */
@RunWith(RobolectricTestRunner.class)
public class J16TagPageTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void tagPageShowsTheVideoPostedUnderTheTag() throws Exception {
        final long posted = DiscoverStand.publishMusical(DiscoverStand.session("j16_author"),
                "first steps #j16moves", 0);
        AppTestSupport.logIn("j16_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openTagDetails(host, "j16moves");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), next.getComponent().getClassName());

        TagDetailsActivity page = Robolectric.buildActivity(TagDetailsActivity.class, next).setup().get();
        Musical shown = DiscoverStand.firstShown(page);
        Musical first = shown;
        assertEquals(Long.valueOf(posted), first.getMusicalId());
    }
}
