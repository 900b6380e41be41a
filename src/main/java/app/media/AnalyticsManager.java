package app.media;

import android.os.Build;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

import java.util.LinkedList;

/**
 * Process-wide analytics entry point. The chatMode flag moves event names and ids into the chat
 * namespace.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;
    public static boolean chatMode = false;
    private LinkedList<Integer> pendingEvents = new LinkedList<>();
    private int baseId = EventIdBase.getEventIdBase();
    private long lastReportTime = 0;
    /**
     * Starts true so the first page entered sends the app-open event. PageTracker clears it when
     * sending and sets it again once the app has gone to the background.
     */
    private static boolean reportEnabled = true;

    /**
     * Created on the first call and reused after that.
     */
    public static AnalyticsManager getInstance() {
        if(instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    static boolean isReportEnabled() {
        return reportEnabled;
    }

    static void setReportEnabled(boolean value) {
        reportEnabled = value;
    }

    /**
     * An id equal to the current base (0, or 50000 in chat mode) carries no page id, so it is
     * dropped rather than passed on.
     */
    void reportEvent(int id) {
        if (id != EventIdBase.getEventIdBase()) {
            EventParams eventParams = new EventParams();
            eventParams.setEventId(id);
            epk.a().a(eventParams);
        }
    }

    /**
     * Same filter as reportEvent, but the event is marked type 1 and not foreground. It is used
     * when a page is left.
     */
    void reportBackgroundEvent(int id) {
        if (id != EventIdBase.getEventIdBase()) {
            EventParams eventParams = new EventParams();
            eventParams.setType(1);
            eventParams.setEventId(id);
            eventParams.setForeground(false);
            epk.a().a(eventParams);
        }
    }

    static void reportAppOpen() {
        try {
            // The flag is read before it is cleared, so on the first launch first_launch reports
            // YES. If getSecurityBody throws, the flag stays set and the step is retried on the
            // next open.
            boolean isFirstLaunch = AppPrefs.getInstance().isFirstLaunch();
            if(isFirstLaunch) {
                SecurityGuardUtils.getInstance().getSecurityBody(AppEnvironment2.getContext());
                AppPrefs.getInstance().setFirstLaunch(false);
            }

            (new SSystemEvent(EventNames.sysGeneralParam, "USER_OPEN_APP"))
                    .put("app", "Musically")
                    .put("build", Integer.valueOf(AppConfig3.getVersionCode()))
                    .put("imei", DeviceIdUtils.getDeviceId(AppEnvironment2.getContext()))
                    .put("imsi", DeviceIdUtils.getSubscriberId(AppEnvironment2.getContext()))
                    .put("language", AppEnvironment2.getLocaleString())
                    .put("mobile", Build.MANUFACTURER)
                    .put("mac", NetworkUtils2.getMacAddress(AppEnvironment2.getContext()))
                    .put("model", Build.MODEL)
                    .put("os", Build.VERSION.RELEASE + ", API:" + Build.VERSION.SDK_INT)
                    .put("ram", "")
                    .put("resolution", MediaUtils.describeScreenSize(AppEnvironment2.getContext()))
                    .put("rom", Build.DISPLAY)
                    .put("sysversion", "1.0")
                    .put("version", AppConfig3.getName())
                    .put("first_launch", isFirstLaunch?ClickPosition.YES:ClickPosition.NO)
                    .put("aid", com.talnenia.musically.common.utils.AdvertisingIdUtils.getAdvertisingId())
                    .put("configClusters", AppPrefs.getInstance().getConfigClusters())
                    .put("abTestClusters", AppPrefs.getInstance().getAbTestClusters())
                    .setLevel(1)
                    .send();
        } catch (Exception e) {
            // Any exception, including one from send, is printed and swallowed, so an app-open
            // event can be lost without notice.
            e.printStackTrace();
        }
    }

    /**
     * Unlike reportAppOpen there is no catch here, so exceptions reach the caller, which is the
     * background task in PageTracker.
     */
    static void reportBackground() {
        (new SSystemEvent(EventNames.sysGeneralParam, "REPORT_BG"))
                .put("app", "Musically")
                .put("build", Integer.valueOf(AppConfig3.getVersionCode()))
                .put("cpu", Build.CPU_ABI)
                .put("imei", DeviceIdUtils.getDeviceId(AppEnvironment2.getContext()))
                .put("imsi", DeviceIdUtils.getSubscriberId(AppEnvironment2.getContext()))
                .put("language", AppEnvironment2.getLocaleString())
                .put("mobile", Build.MANUFACTURER)
                .put("mac", NetworkUtils.getMacAddress(AppEnvironment2.getContext()))
                .put("model", Build.MODEL)
                .put("os", Build.VERSION.RELEASE + ", API:" + Build.VERSION.SDK_INT)
                .put("ram", "")
                .put("resolution", MediaUtils.describeScreenSize(AppEnvironment2.getContext()))
                .put("rom", Build.DISPLAY)
                .put("sysversion", "1.0")
                .put("version", AppConfig3.getName())
                .put("aid", com.talnenia.musically.common.utils.AdvertisingIdUtils.getAdvertisingId())
                .put("configClusters", AppPrefs.getInstance().getConfigClusters())
                .put("abTestClusters", AppPrefs.getInstance().getAbTestClusters())
                .setLevel(1)
                .send();
    }
}
