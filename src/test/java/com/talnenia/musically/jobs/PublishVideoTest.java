package com.talnenia.musically.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChooseCategoryActivity;
import com.talnenia.musically.activity.ChooseCoverImageActivity;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.postmusical.PostMusicalManager;
import com.talnenia.musically.publish.PublishActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;

import app.media.EffectEvent;
import app.media.EventBus;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.ResponseListener;
import app.media.VideoFilterTask;

/**
 * Post on the publish screen passes the app's checks (clip file, sound, caption, artist
 * blacklist from the server), goes on to the main screen, and the post runs to its end: the
 * video, its cover and the animated cover chosen in the cover chooser are uploaded and the musical
 * is published on the server with its caption, tag and the category picked on the publish screen. A clip
 * posted without a cover picked goes up with the animated cover that the post makes itself; a category picked
 * and then cleared goes up with none.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void postCreatesTheMusicalOnTheServer() throws Exception {
        User user = AppTestSupport.logIn("j24_user");
        AppTestSupport.bindMediaService();
        byte[] clipBytes = new byte[2048];
        new Random(24).nextBytes(clipBytes);
        Track track = new Track();
        String song = file("song.m4a", new byte[2048]).getAbsolutePath();
        track.setLocalSongURL(song);
        // clips recorded with their own sound, for which Publish offers a category
        Musical musical = MusicalFactory.createOriginalSoundMusical(track, RuntimeEnvironment.getApplication());
        String clip = file("clip.mp4", clipBytes).getAbsolutePath();
        musical.setLocalMovieUrl(clip);
        // the clip's frames from 0 s on, as the host decodes them
        for (int i = 0; i < 8; i++) {
            ShadowMediaMetadataRetriever.addFrame(clip, i * 100000L, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        }

        // the preview's cover chooser writes the animated cover, which the preview hands on to publish
        FragmentActivity preview = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppNavigator.openChooseCoverImage(preview, clip, null, 0f);
        ChooseCoverImageActivity covers = Robolectric.buildActivity(ChooseCoverImageActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        final EffectEvent[] chosen = new EffectEvent[1];
        EventBus.getInstance().observe(EffectEvent.class).subscribe(e -> chosen[0] = e);
        AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(covers, "coverFile") != null);
        covers.findViewById(R.id.tv_title_right).performClick();
        AppTestSupport.idleUntil(() -> chosen[0] != null);
        AppNavigator.openPublish(preview, musical, track, song, chosen[0].getCoverUrl(), 0f, 15000, 0, false, false);
        Intent next = shadowOf(preview).getNextStartedActivity();
        final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
        // at phone size Publish shows its cover control, and a tap on it opens the cover chooser
        AppTestSupport.idleUntil(() -> publish.findViewById(R.id.img_add_cover).isShown());
        PartyTest.tap(publish, R.id.img_add_cover);
        assertEquals(ChooseCoverImageActivity.class.getName(),
                shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        // at phone size Publish shows its worded category opener; a tap on it opens the chooser
        pick(publish, "Dance");
        final String mine = "/rest/nav/musicals_owned_nonlogin?target_user_id=" + user.getUserId();
        JsonObject created = post(publish, "first steps #summer", mine);
        long musicalId = created.get("musicalId").getAsLong();
        boolean tagged = false;
        for (JsonElement e : list(get("/rest/nav/tag_landing?tag=summer"))) {
            tagged |= e.getAsJsonObject().get("musicalId").getAsLong() == musicalId;
        }
        assertTrue("the musical is under #summer", tagged);
        // The category picked on the publish screen is bound to the musical once it is posted.
        AppTestSupport.idleUntil(() -> "dance".equals(category(mine, "first steps #summer")));
        assertArrayEquals(clipBytes, bytes(created.get("videoUri").getAsString()));
        assertTrue(bytes(created.get("thumbnailUri").getAsString()).length > 0);
        // the chooser's cover is made of the clip's frames from 0 s on (80x60, each halved)
        byte[] webp = animatedCover(created);
        assertEquals(40, 1 + (webp[24] & 0xff | (webp[25] & 0xff) << 8));
        assertEquals(30, 1 + (webp[27] & 0xff | (webp[28] & 0xff) << 8));

        // a second clip posted without a cover picked: the post makes its animated cover itself, from 0 s on;
        // its category, picked and then cleared, shows the opener again and is not sent
        PublishActivity second = publish(preview, track, song, clipBytes, "clip2.mp4");
        pick(second, "Comedy");
        PartyTest.tap(second, R.id.unselect_category);
        assertFalse(second.findViewById(R.id.category_name).isShown());
        assertTrue(second.findViewById(R.id.choose_category).isShown());
        animatedCover(post(second, "second steps", mine));
        // a third clip goes up with another category, and by then the second still has none
        PublishActivity third = publish(preview, track, song, clipBytes, "clip3.mp4");
        pick(third, "Talent");
        post(third, "third steps", mine);
        AppTestSupport.idleUntil(() -> "talent".equals(category(mine, "third steps")));
        assertNull(category(mine, "second steps"));
    }

    /** A plain filter pass whose copy of the clip fails reports the failure and keeps the earlier movie. */
    @Test
    public void aFilterCopyThatFailsKeepsTheEarlierMovie() throws Exception {
        File earlier = file("earlier.mp4", new byte[16]);
        Musical musical = new Musical();
        musical.setLocalMovieUrl(new File(earlier.getParentFile(), "j24_gone.mp4").getAbsolutePath());
        musical.setMovieUrl(Uri.fromFile(earlier).toString());
        final String[] outcome = new String[1];
        VideoFilterTask task = new VideoFilterTask();
        task.setCallback(new ResponseListener() {
            public void onSuccess(Object response, int type) { }
            public void onFailure(Object response, int type) { outcome[0] = "done"; }
            public void onStatus(int status) { }
            public void onError(int code, MusResponse<Object> response, String message, Exception e) { outcome[0] = "error"; }
        });
        task.configure(0, musical);
        task.onStart();
        AppTestSupport.idleUntil(() -> outcome[0] != null);
        assertEquals("error", outcome[0]);
        assertTrue(earlier.exists());
    }

    /** Opens Publish from the preview for a new clip, without a cover picked. */
    private static PublishActivity publish(FragmentActivity preview, Track track, String song, byte[] clip, String name) throws Exception {
        Musical plain = MusicalFactory.createOriginalSoundMusical(track, RuntimeEnvironment.getApplication());
        plain.setLocalMovieUrl(file(name, clip).getAbsolutePath());
        AppNavigator.openPublish(preview, plain, track, song, null, 0f, 15000, 0, false, false);
        return Robolectric.buildActivity(PublishActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
    }

    /** Taps Publish's category opener, picks the category in the chooser, and sees its name where the opener was. */
    private static void pick(PublishActivity publish, String name) throws Exception {
        PartyTest.tap(publish, R.id.choose_category);
        ActivityController<ChooseCategoryActivity> opened = Robolectric.buildActivity(ChooseCategoryActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup();
        ChooseCategoryActivity chooser = opened.get();
        final ListView categories = ((PullToRefreshListView) chooser.findViewById(R.id.list_view)).getRefreshableView();
        AppTestSupport.idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);
        ListAdapter shown = ((HeaderViewListAdapter) categories.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < shown.getCount(); i++) {
            if (name.equals(((Category) shown.getItem(i)).getDisplayName())) {
                shown.getView(i, null, categories).performClick();
            }
        }
        AppTestSupport.idleUntil(chooser::isFinishing);
        // Android ends the finished chooser, so a later one is the only one left
        opened.pause().stop().destroy();
        TextView chosen = (TextView) publish.findViewById(R.id.category_name);
        assertTrue(chosen.isShown() && name.equals(chosen.getText().toString()));
        assertFalse(publish.findViewById(R.id.choose_category).isShown());
    }

    /** The tag of the category the stand-in holds for the user's musical with the caption, or null. */
    private static String category(String mine, String caption) throws Exception {
        for (JsonElement e : list(get(mine))) {
            JsonObject category = e.getAsJsonObject().getAsJsonObject("category");
            if (caption.equals(e.getAsJsonObject().get("caption").getAsString()) && category != null) {
                return category.get("tag").getAsString();
            }
        }
        return null;
    }

    /** Posts from the publish screen with the caption and answers the musical the server then publishes. */
    private static JsonObject post(PublishActivity publish, String caption, String mine) throws Exception {
        ((EditText) publish.findViewById(R.id.caption_edit_text)).setText(caption);
        AppTestSupport.enableClicks();
        publish.findViewById(R.id.post).performClick();
        AppTestSupport.idleUntil(() -> {
            Intent started = shadowOf(publish).peekNextStartedActivity();
            return started != null && started.getComponent() != null;
        });
        assertEquals(MainShowActivity.class.getName(),
                shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

        // The post runs its filter, frame and sound-mix steps, uploads the video and cover and
        // creates the musical on the server, which publishes it under the caption's tag.
        // Its workers wait on delayed messages, so the clock goes on while the post runs.
        AppTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !PostMusicalManager.isPosting();
        });
        JsonObject created = null;
        for (JsonElement e : list(get(mine))) {
            if (caption.equals(e.getAsJsonObject().get("caption").getAsString())) {
                created = e.getAsJsonObject();
            }
        }
        assertNotNull("the new musical is among the user's published musicals", created);
        return created;
    }

    /** The musical's cover that the stand-in holds, an animated WebP. */
    private static byte[] animatedCover(JsonObject created) throws Exception {
        byte[] webp = bytes(created.get("previewUri").getAsString());
        String cover = new String(webp, StandardCharsets.ISO_8859_1);
        assertTrue(cover.startsWith("RIFF") && cover.contains("WEBPVP8X") && cover.contains("ANMF"));
        return webp;
    }

    private static JsonArray list(String json) {
        JsonObject result = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("result");
        return result.getAsJsonArray("list");
    }

    private static String get(String path) throws Exception {
        return new String(bytes("http://127.0.0.1:" + AppTestSupport.startServer() + path), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    private static File file(String name, byte[] content) throws Exception {
        File f = File.createTempFile("j24", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f;
    }
}
