package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.detail.detailmusical.view.DetailMusicalItemView;
import com.talnenia.musically.detail.tagdetail.TagDetailsActivity;
import com.talnenia.musically.detail.tagdetail.view.TagDetailsHeadView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.domain.Track;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


import app.media.MusicalListAdapter;
import app.media.AppNavigator;
import app.media.ScreenUtils;
import app.media.TagPostDialog;

/** A hashtag page shows the videos the server holds under that tag. */
@RunWith(RobolectricTestRunner.class)
public class TagPageTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tagPageShowsTheVideoPostedUnderTheTag() throws Exception {
        ScreenUtils.setStoredScreenWidth(ScreenUtils.getScreenWidth());
        final long posted = DiscoverStand.publishMusical(DiscoverStand.session("j16_author"),
                "first steps #j16moves", 0);
        AppTestSupport.logIn("j16_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTagDetails(host, "j16moves");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), next.getComponent().getClassName());

        TagDetailsActivity page = Robolectric.buildActivity(TagDetailsActivity.class, next).setup().get();
        Musical shown = DiscoverStand.firstShown(page);
        Musical first = shown;
        assertEquals(Long.valueOf(posted), first.getMusicalId());
        // at phone size the clip's cell lies whole in the grid, its frame taking most of it
        final View[] cell = new View[1];
        AppTestSupport.idleUntil(() -> (cell[0] = CommentTest.find(page.findViewById(R.id.vp_container),
                DetailMusicalItemView.class)) != null && cell[0].getHeight() > 0);
        assertTrue(cell[0].getBottom() <= ((View) cell[0].getParent()).getHeight()
                && cell[0].findViewById(R.id.sdv_musical_item_frame).getHeight() > cell[0].getHeight() / 2);
        final TextView title = page.mCommonTitleBar.getTitle();
        AppTestSupport.idleUntil(() -> title.getText().toString().contains("j16moves"));
        assertEquals("#j16moves", title.getText().toString());
        assertShownButtonsAct(page.getWindow().getDecorView());
        ScreenUtils.setStoredScreenWidth(0);
    }

    /** 21 videos under a tag: the page's grid, showing 20, goes on to the last page's video, which has no next link. */
    @Test
    public void aTagsLastPageOfVideosIsAddedToItsGrid() throws Exception {
        String author = DiscoverStand.session("j16_author");
        List<Long> posted = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            posted.add(DiscoverStand.publishMusical(author, "step " + i + " #j16many", 0));
        }
        try {
            AppTestSupport.logIn("j16_user");
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AppNavigator.openTagDetails(host, "j16many");
            TagDetailsActivity page = Robolectric.buildActivity(TagDetailsActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            DiscoverStand.firstShown(page);
            final MusicalListAdapter grid = (MusicalListAdapter) ((RecyclerView) CommentTest.find(
                    page.findViewById(R.id.vp_container), RecyclerView.class)).getAdapter();
            // the grid asks for the next page half a second after showing the first
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppTestSupport.idleUntil(() -> grid.getItems().size() == 21);
        } finally {
            // the stand-in's feeds of later tests are not to be crowded by these
            for (long id : posted) {
                DiscoverStand.call(author, "/rest/nav/musical_delete?musicalId=" + id, "{}");
            }
        }
    }

    @Test
    public void shootingUnderATagWithoutItsOwnSoundOffersPickMusicWithTheTag() throws Exception {
        DiscoverStand.publishMusical(DiscoverStand.session("j16_author"), "jump #j16shoot", 0);
        AppTestSupport.logIn("j16_user");
        AppTestSupport.enableClicks();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTagDetails(host, "j16shoot");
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

    /** A tag the server doesn't know ("Hashtag not found"): its page's header shows no control to tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTagThatIsNotFoundShowsNoButtons() throws Exception {
        AppTestSupport.logIn("j16_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openTagDetails(host, "j16nosuchtag");
        TagDetailsActivity page = Robolectric.buildActivity(TagDetailsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final long answered = System.currentTimeMillis() + 1500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > answered);
        assertEquals("[]", shownControls(CommentTest.find(page.getWindow().getDecorView(), TagDetailsHeadView.class)));
    }

    @Test
    public void shootingOnATagWithASoundThatHasNoSongEndsTheProgress() throws Exception {
        AppTestSupport.logIn("j16_user");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Track track = new Track();
        track.setTrackId(16L);
        track.setSongTitle("No Song Yet");
        final int[] started = {0}, finished = {0};
        TagPostDialog post = new TagPostDialog(host, track, new MusicalTag(), "tag_detail");
        post.setCallback(new TagPostDialog.DownloadListener() {
            @Override public void onStart() { started[0]++; }
            @Override public void onProgress(int progress) { }
            @Override public void onFinish() { finished[0]++; }
        });
        // the tag's sound is not on the phone and has no song to fetch: the progress shown must end
        post.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started[0]);
        assertEquals(1, finished[0]);
    }

    /** The controls a view shows: shown views with a size that take taps or are a text or an image on a shape. */
    static String shownControls(View view) {
        List<String> shown = new ArrayList<>();
        collectControls(view, shown);
        return shown.toString();
    }

    private static void collectControls(View view, List<String> shown) {
        if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && (view.hasOnClickListeners()
                || (view instanceof TextView || view instanceof ImageView) && view.getBackground() != null)) {
            shown.add(view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectControls(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    /** Each control shown on a button shape (a state list, as placeholder_button) does something when tapped. */
    static void assertShownButtonsAct(View view) {
        if (view.isShown() && view.getBackground() instanceof StateListDrawable) {
            assertTrue(view.toString(), view.hasOnClickListeners());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertShownButtonsAct(((ViewGroup) view).getChildAt(i));
        }
    }
}
