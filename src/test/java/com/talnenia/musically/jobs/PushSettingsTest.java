package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.PushClient;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.PushNotificationSettingsActivity;
import com.talnenia.musically.activity.SplashActivity;
import com.talnenia.musically.gcmpush.MyGcmListenerService;
import com.talnenia.musically.gcmpush.MyInstanceIDListenerService;
import com.talnenia.musically.gcmpush.RegistrationIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.media.AppNavigator;
import app.media.NavigatorCache;

/**
 * A setting chosen on the push settings screen is saved to the server when the screen closes
 * and shows again on the next visit; a push that the host delivers becomes a notification that opens
 * the main screen; the push device is bound to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void chosenSettingIsSavedAndShownAgain() throws Exception {
        AppTestSupport.logIn("j32_user");
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);

        ActivityController<PushNotificationSettingsActivity> first = open();
        View row = firstRow(first.get());
        Context ctx = first.get();
        assertEquals(ctx.getString(R.string.setting_item_like), text(row, R.id.tv_setting_name));
        assertEquals(ctx.getString(R.string.everyone), text(row, R.id.cb_item1));
        assertEquals(ctx.getString(R.string.off), text(row, R.id.cb_item3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_item1).getVisibility());
        row.findViewById(R.id.cb_item3).performClick();
        first.pause().stop().destroy();

        AppTestSupport.idleUntil(() -> {
            ActivityController<PushNotificationSettingsActivity> again = open();
            boolean off = firstRow(again.get()).findViewById(R.id.ic_item3).getVisibility() == View.VISIBLE;
            again.pause().stop().destroy();
            return off;
        });
    }

    @Test
    public void pushMessageBecomesNotificationOpeningMain() throws Exception {
        AppTestSupport.logIn("j32_user");
        Bundle data = new Bundle();
        data.putString("message", "j32 liked your musical");
        data.putString("url", "musically://musical?id=1");
        data.putString("from", "YOUR_GCM_SENDER_ID");
        // the host delivers the push to the service that the manifest names for it
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtras(data);
        assertTrue(names(app.getPackageManager().queryIntentServices(push, 0)).contains(MyGcmListenerService.class.getName()));
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.idleUntil(() -> shadowOf(nm).size() > 0);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainShowActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("musically://musical?id=1", opens.getStringExtra("tag_scheme"));
    }

    /** A token refresh from the host registers again; the push device is bound to the logged-in account. */
    @Test
    public void tokenRefreshRegistersAgainAndTheDeviceIsBoundToTheAccount() throws Exception {
        long me = AppTestSupport.logIn("j32_user").getUserId();
        AppTestSupport.idleUntil(() -> NavigatorCache.getInstance().getNavigatorBean() != null);
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID").setPackage(app.getPackageName());
        assertTrue(names(app.getPackageManager().queryIntentServices(refresh, 0)).contains(MyInstanceIDListenerService.class.getName()));
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MyInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("IsRefresh", false));

        String device = PushClient.getInstance(app).register();
        AppTestSupport.boundDevices().remove(device);
        ActivityController<MainShowActivity> main = Robolectric.buildActivity(MainShowActivity.class).setup();
        AppTestSupport.idleUntil(() -> Long.valueOf(me).equals(AppTestSupport.boundDevices().get(device)));
        // closed, so its feeds' late answers lay out no window while the next test's app is set up
        main.pause().stop().destroy();
    }

    private static List<String> names(List<ResolveInfo> services) {
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : services) {
            names.add(info.serviceInfo.name);
        }
        return names;
    }

    @Test
    public void silentPushShowsNoNotification() throws Exception {
        AppTestSupport.logIn("j32_user");
        Bundle data = new Bundle();
        data.putString("message", "quiet");
        data.putString("url", "musically://musical?id=1");
        data.putString("mode", "1");
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived("YOUR_GCM_SENDER_ID", data);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void pushFromAnotherSenderIsIgnored() throws Exception {
        AppTestSupport.logIn("j32_user");
        Bundle data = new Bundle();
        data.putString("message", "not ours");
        data.putString("url", "musically://musical?id=1");
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived("another-sender", data);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void pushWithoutLinkOpensTheSplashScreen() throws Exception {
        AppTestSupport.logIn("j32_user");
        Bundle data = new Bundle();
        data.putString("message", "j32 news");
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived("YOUR_GCM_SENDER_ID", data);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.idleUntil(() -> shadowOf(nm).size() > 0);
        Intent opens = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertNull(opens.getStringExtra("tag_scheme"));
    }

    private static ActivityController<PushNotificationSettingsActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openPushSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PushNotificationSettingsActivity> c =
                Robolectric.buildActivity(PushNotificationSettingsActivity.class, intent).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.lv_push_notifications_settings);
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
        return c;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first setting's row as the screen's adapter makes it (position 0 is the header). */
    private static View firstRow(PushNotificationSettingsActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_push_notifications_settings);
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(row);
        return row;
    }
}
