package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.PushClient;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ChinaLoginPhoneActivity;
import com.talnenia.musically.activity.SignInActivity;
import com.talnenia.musically.activity.SplashActivity;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.unlogin.activity.UnLoginMainActivity;
import com.talnenia.musically.unlogin.activity.UnLoginUserProfileActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.media.AppPrefs;
import app.media.LikedMusicalAdapter;
import app.media.NavigatorCache;

/**
 * In the platform (China) build, a new user whose server allows browsing without an account
 * lands on the logged-out main screen: it shows the featured clips, a clip's author opens their
 * profile and the device is bound for push; a locked tab asks to log in, and the phone
 * login opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BrowseWithoutAccountTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    private ActivityController<UnLoginMainActivity> guestScreen;

    private UnLoginMainActivity open(ActivityController<UnLoginMainActivity> controller) {
        guestScreen = controller;
        return controller.setup().get();
    }

    // the feed's answer comes after a short test: its window goes, so that no layout of it is left for the next test's start
    @After
    public void close() {
        if (guestScreen != null) {
            guestScreen.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "+w360dp-h640dp")
    public void guestBrowsesAndLockedTabAsksToLogIn() throws Exception {
        // the featured feed holds the better half of the clips: three or more of them
        String token = DiscoverStand.session("j02_author");
        long liked = 0;
        for (int i = 0; i < 5; i++) {
            liked = DiscoverStand.publishMusical(token, "j02 clip " + i, 0);
        }
        // the author likes their last clip, which their profile's Liked tab lists
        DiscoverStand.call(token, "/rest/nav/musical_like?musicalId=" + liked, "{}");
        // a new install holds no logged-in user's navigation (this JVM's last test left its own)
        Field held = NavigatorCache.class.getDeclaredField("navigatorBean");
        held.setAccessible(true);
        held.set(NavigatorCache.getInstance(), null);
        String device = PushClient.getInstance(RuntimeEnvironment.getApplication()).register();
        AppTestSupport.boundDevices().remove(device);
        AppTestSupport.enableClicks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the splash asks the server's non-login config whether browsing is on
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPrefs.getInstance().getUnloginBrowseEnable() != 0;
            }
        });
        // then it routes, at the latest when its 4 s are up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("Splash opened no screen", next);
        assertEquals(UnLoginMainActivity.class.getName(), next.getComponent().getClassName());

        UnLoginMainActivity main = open(Robolectric.buildActivity(UnLoginMainActivity.class, next));
        // the feed shows the stand-in's featured clips, and the device is bound
        VerticalViewPager feed = (VerticalViewPager) main.findViewById(R.id.verViewPager);
        AppTestSupport.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        AppTestSupport.idleUntil(() -> AppTestSupport.boundDevices().containsKey(device));
        HomeFeedTest.swipeUpTwice(feed);

        // the user goes to the liked clip, whose page shows its controls whole
        SimpleVideoViewpagerAdapter clips = (SimpleVideoViewpagerAdapter) feed.getAdapter();
        for (Musical m : clips.getMusicalList()) {
            if (m != null && Long.valueOf(liked).equals(m.getMusicalId())) {
                feed.setCurrentItem(clips.getMusicalList().indexOf(m), false);
            }
        }
        feed.measure(View.MeasureSpec.makeMeasureSpec(feed.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(feed.getHeight(), View.MeasureSpec.EXACTLY));
        feed.layout(feed.getLeft(), feed.getTop(), feed.getRight(), feed.getBottom());
        HomeFeedTest.showsControlsWhole(clips.getCurrentVideoView());
        HomeFeedTest.showsNoCommentField(clips.getCurrentVideoView());

        // a tap on its author opens their profile (the feed's pages are made when it is laid out)
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // the feed's host takes all the height left under the menu
        View host = main.findViewById(R.id.frame_container);
        int[] at = new int[2];
        host.getLocationInWindow(at);
        assertEquals(800, at[1] + host.getHeight());
        int[] last = new int[2];
        main.findViewById(R.id.btn_home).getLocationInWindow(at);
        main.findViewById(R.id.btn_profile).getLocationInWindow(last);
        assertEquals("the menu is not one row", at[1], last[1]);
        clips.getCurrentVideoView().findViewById(R.id.fimg_videoview_usericon).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UnLoginUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        UnLoginUserProfileActivity author = Robolectric.buildActivity(UnLoginUserProfileActivity.class, profile).setup().get();
        TextView handle = (TextView) author.findViewById(R.id.tv_handle_name);
        AppTestSupport.idleUntil(() -> handle.getText().toString().equals("@j02_author"));
        assertFalse("a guest is offered Message", author.findViewById(R.id.send_msg).isShown());
        // a whole row of the author's clips shows under the header
        RecyclerView own = (RecyclerView) author.findViewById(R.id.profile_musical_recycler);
        // the clips come before the list lays them out, so the test waits for a laid-out whole row
        try {
            AppTestSupport.idleUntil(() -> own.getAdapter() != null && own.getAdapter().getItemCount() > 0
                    && ViewProfileTest.wholeRows(own) > 0);
        } catch (AssertionError timedOut) {
            throw new AssertionError("no whole row of clips under the header");
        }
        // the guest's first look at the author's Liked tab lists the clip they liked, whole
        ((TabLayout) author.findViewById(R.id.profile_tabs)).getTabAt(2).select();
        RecyclerView likes = (RecyclerView) author.findViewById(R.id.profile_liked_recycler);
        AppTestSupport.idleUntil(() -> likes.getAdapter() != null && likes.getAdapter().getItemCount() > 0);
        assertEquals(liked, ((LikedMusicalAdapter) likes.getAdapter()).getMusical(0).getMusicalId().longValue());
        View pager = author.findViewById(R.id.profile_view_pager);
        AppTestSupport.idleUntil(() -> {
            pager.computeScroll();
            return ViewProfileTest.wholeRows(likes) == 1;
        });

        main.findViewById(R.id.btn_profile).performClick();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        assertTrue(loginDialog.isShowing());
        loginDialog.findViewById(R.id.login_phone).performClick();

        Intent phone = shadowOf(main).getNextStartedActivity();
        assertEquals(ChinaLoginPhoneActivity.class.getName(), phone.getComponent().getClassName());
    }

    @Test
    public void firstBackOnlyWarnsAndASecondBackLeaves() throws Exception {
        UnLoginMainActivity main = open(Robolectric.buildActivity(UnLoginMainActivity.class));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.tap_twice_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyTabButHomeAsksToLogInAndUsernameLoginOpensSignIn() throws Exception {
        UnLoginMainActivity main = open(Robolectric.buildActivity(UnLoginMainActivity.class));
        main.findViewById(R.id.btn_home).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        for (int tab : new int[]{R.id.btn_discover, R.id.btn_create_musical, R.id.btn_notifications}) {
            main.findViewById(tab).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        main.findViewById(R.id.btn_discover).performClick();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        loginDialog.findViewById(R.id.username_login_view).performClick();
        assertFalse(loginDialog.isShowing());
        assertEquals(SignInActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
