package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.detail.tagdetail.TagDetailsActivity;
import com.talnenia.musically.musservice.domain.Musical;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;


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
        final TextView title = page.mCommonTitleBar.getTitle();
        AppTestSupport.idleUntil(() -> title.getText().toString().contains("j16moves"));
        assertEquals("#j16moves", title.getText().toString());
    }

    @Test
    public void shootingUnderATagWithoutItsOwnSoundOffersPickMusicWithTheTag() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j16_author"), "jump #j16shoot", 0);
        AppTestSupport.logIn("j16_user");
        AppTestSupport.enableClicks();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Navigator2.openTagDetails(host, "j16shoot");
        TagDetailsActivity page = Robolectric.buildActivity(TagDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        final View make = page.findViewById(R.id.btn_makevideo);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return make.getVisibility() == View.VISIBLE && make.hasOnClickListeners();
            }
        });
        make.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        View music = choice.findViewById(R.id.pop_music_part);
        assertEquals(View.VISIBLE, music.getVisibility());
        music.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NetLocalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(NetLocalActivity.captionTag).contains("j16shoot"));
    }
}
