package com.talnenia.musically.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.Navigator2;
import app.media.NavigatorCache;
import app.media.SocialRelations;

/** J31: a new follower shows up as a row of the Inbox tab, loaded from the server's notifications. */
@RunWith(RobolectricTestRunner.class)
public class J31InboxTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void inboxShowsTheNewFollower() throws Exception {
        long meId = AppTestSupport.logIn("j31_me").getUserId();
        AppTestSupport.logIn("j31_fan");
        final boolean[] followed = new boolean[1];
        SocialRelations.followById(meId).subscribe(r -> followed[0] = r.isSuccess(), e -> { });
        AppTestSupport.idleUntil(() -> followed[0]);
        AppTestSupport.logIn("j31_me");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        Application app = RuntimeEnvironment.getApplication();
        Navigator2.openMainShow(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class, intent).setup().get();
        main.findViewById(R.id.btn_notifications).performClick();

        AppTestSupport.idleUntil(() -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.message_recycle_view);
            return list != null && texts(list).contains("j31_fan");
        });
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
