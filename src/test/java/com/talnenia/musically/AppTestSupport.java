package com.talnenia.musically;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.talnenia.musically.musmedia.ffmpeg.MusMediaService;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.service.UserStore;
import com.talnenia.musically.network.retrofitmodel.response.LoginResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.subscriber.LoginDummySubscriber;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.media.DiscoverApi;
import app.media.FfmpegServiceClient;
import app.media.ServerConfigCache;
import app.media.StartupTasks;
import stubserver.StubServer;

/**
 * What the job tests share: the API stand-in of stubs/server on the port the build gives
 * (-Dstubserver.port, which -Dmusically.api.host points the app at), a registered account, and a
 * login through the app's own login call.
 */
public final class AppTestSupport {

    public static final String PASSWORD = "secret123";

    private AppTestSupport() {
    }

    public static int startServer() throws Exception {
        return StubServer.start(Integer.getInteger("stubserver.port", StubServer.DEFAULT_PORT));
    }

    /** The push devices that the stand-in holds: device token -> account id (0: none). */
    @SuppressWarnings("unchecked")
    public static Map<String, Long> boundDevices() throws Exception {
        Object routes = field(StubServer.class, null, "routes");
        Object store = field(routes.getClass(), routes, "s");
        return (Map<String, Long>) field(store.getClass(), store, "devices");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Registers an e-mail account on the stand-in, outside the app. */
    public static void register(String handle) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + startServer()
                + "/rest/passport/v2/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        String body = "{\"source\":2,\"handle\":\"" + handle + "\",\"email\":\"" + handle
                + "@mail.example\",\"password\":\"" + PASSWORD + "\"}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError("register " + handle + ": HTTP " + c.getResponseCode());
        }
        c.getInputStream().close();
    }

    /** Registers the account if needed and logs in through the app's login call; returns the current user. */
    public static User logIn(String handle) throws Exception {
        try {
            register(handle);
        } catch (AssertionError alreadyThere) {
            // registered by an earlier test of this run
        }
        final User[] result = new User[1];
        final Throwable[] error = new Throwable[1];
        Map<String, String> params = new HashMap<>();
        params.put("username", "@" + handle);
        params.put("password", PASSWORD);
        DiscoverApi.login(params).subscribe(new LoginDummySubscriber(RuntimeEnvironment.getApplication()) {
            @Override
            public void onLoginSuccess(User user) {
                result[0] = user;
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }

            @Override
            public void onFailure(MusResponse<LoginResponse> response) {
                error[0] = new AssertionError("login refused: " + response.getErrorMsg());
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null || error[0] != null;
            }
        });
        if (error[0] != null) {
            throw new AssertionError("login of " + handle + " failed", error[0]);
        }
        // The account store as the app's process holds it after this login (it caches an earlier test's user).
        ServiceHub.accountService = new UserStore();
        return result[0];
    }

    /** Runs the work the splash starts at each start and waits for the server config it fetches. */
    public static void runStartTasks() throws Exception {
        StartupTasks.runSplashStartTasks(RuntimeEnvironment.getApplication());
        idleUntil(() -> ServerConfigCache.getShowFirstLoginFlow(false));
    }

    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** Opens the screen the intent names; closeScreens closes it, so its window is not laid out in a later test. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /**
     * ButterKnife's click debouncer turns clicks back on in a main-looper post; a test that ends before
     * it ran would leave every later click of the JVM ignored. The app's ClickGuard drops a click that
     * comes within 650 ms of another test's last one. Call it before a test clicks.
     */
    public static void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        for (String name : new String[]{"lastClickTime", "lastDoubleClickTime"}) {
            java.lang.reflect.Field last = app.media.ClickGuard.class.getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(null, 0L);
        }
    }

    /**
     * The app reaches ffmpeg through its bound media service, which Robolectric hands back only when
     * registered; the binding state is static, so it is dropped and bound again as the record screen does.
     */
    public static void bindMediaService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FfmpegServiceClient.killProcess();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusMediaService.class),
                Robolectric.setupService(MusMediaService.class).onBind(new Intent(app, MusMediaService.class)));
        FfmpegServiceClient.bind(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The live module's downloads (FileDownloader) go through the library's download service, which
     * Robolectric hands back only when registered; it is registered as Android would bind it.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(intent));
    }

    /** Runs the main looper, with the I/O threads going on, until the condition holds (at most 30 s, so that a loaded machine does not fail a slow answer). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
