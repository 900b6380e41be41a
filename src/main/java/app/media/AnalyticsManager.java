/*
 * Sends analytics events. Numeric page events are wrapped in EventParams and posted on the event
 * bus. App-open and background reports are built as system events that carry device, build, locale
 * and cluster fields. A static flag lets PageTracker arm the app-open report once per foreground
 * return. The static chat mode switch shifts both event ids and event names in the other classes.
 * The singleton is created on the first getInstance call.
 */
package app.media;

import android.os.Build;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

import java.util.LinkedList;

public class AnalyticsManager {
    private static AnalyticsManager instance;
    /**
     * Read by EventIdBase on every call, but by EventNames only once, when that class loads.
     */
    public static boolean chatMode = false;
    private LinkedList<Integer> pendingEvents = new LinkedList<>();
    private int baseId = EventIdBase.getEventIdBase();
    private long lastReportTime = 0;
    /**
     * Starts true, so the first page entry in a process sends the app-open report.
     */
    private static boolean reportEnabled = true;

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

    void reportEvent(int id) {
        // An id equal to the current base (0, or 50000 in chat mode) is dropped. In chat mode,
        // 50000 posts nothing, while 50012 posts an EventParams with the default type 0 and
        // foreground true.
        if (id != EventIdBase.getEventIdBase()) {
            EventParams eventParams = new EventParams();
            eventParams.setEventId(id);
            EventBus.getInstance().post(eventParams);
        }
    }

    /**
     * Uses the same base-id filter as reportEvent, but the posted params carry type 1 and
     * foreground false.
     */
    void reportBackgroundEvent(int id) {
        if (id != EventIdBase.getEventIdBase()) {
            EventParams eventParams = new EventParams();
            eventParams.setType(1);
            eventParams.setEventId(id);
            eventParams.setForeground(false);
            EventBus.getInstance().post(eventParams);
        }
    }

    static void reportAppOpen() {
        try {
            // Read before it is cleared, so the event below reports YES on the launch that still
            // finds the flag set.
            boolean isFirstLaunch = AppPrefs.getInstance().isFirstLaunch();
            if(isFirstLaunch) {
                // Runs on the first launch only. If it throws, control jumps to the catch, so the
                // flag stays set and no open event is sent.
                SecurityGuardUtils.getInstance().getSecurityBody(AppGlobals.getContext());
                AppPrefs.getInstance().setFirstLaunch(false);
            }

            (new SSystemEvent(EventNames.sysGeneralParam, "USER_OPEN_APP"))
                    .putData("app", "Musically")
                    .putData("build", Integer.valueOf(AppHostConfig.getVersionCode()))
                    .putData("imei", DeviceIdUtils.getDeviceId(AppGlobals.getContext()))
                    .putData("imsi", DeviceIdUtils.getSubscriberId(AppGlobals.getContext()))
                    .putData("language", AppGlobals.getLocaleString())
                    .putData("mobile", Build.MANUFACTURER)
                    .putData("mac", NetworkConfig.getMacAddress(AppGlobals.getContext()))
                    .putData("model", Build.MODEL)
                    .putData("os", Build.VERSION.RELEASE + ", API:" + Build.VERSION.SDK_INT)
                    .putData("ram", "")
                    .putData("resolution", MediaUtils.describeScreenSize(AppGlobals.getContext()))
                    .putData("rom", Build.DISPLAY)
                    .putData("sysversion", "1.0")
                    .putData("version", AppHostConfig.getVersionName())
                    .putData("first_launch", isFirstLaunch?ClickPosition.YES:ClickPosition.NO)
                    .putData("aid", com.talnenia.musically.common.utils.AdvertisingIdUtils.getAdvertisingId())
                    .putData("configClusters", AppPrefs.getInstance().getConfigClusters())
                    .putData("abTestClusters", AppPrefs.getInstance().getAbTestClusters())
                    .setPostPolicy(1)
                    .send();
        } catch (Exception e) {
            // Any failure while gathering fields or sending is only printed, so no exception from
            // the app-open report reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Carries most of the open event's fields plus the CPU ABI, without first_launch. Unlike
     * reportAppOpen it has no catch, so any failure propagates to the caller, which in PageTracker
     * is the background task.
     */
    static void reportBackground() {
        (new SSystemEvent(EventNames.sysGeneralParam, "REPORT_BG"))
                .putData("app", "Musically")
                .putData("build", Integer.valueOf(AppHostConfig.getVersionCode()))
                .putData("cpu", Build.CPU_ABI)
                .putData("imei", DeviceIdUtils.getDeviceId(AppGlobals.getContext()))
                .putData("imsi", DeviceIdUtils.getSubscriberId(AppGlobals.getContext()))
                .putData("language", AppGlobals.getLocaleString())
                .putData("mobile", Build.MANUFACTURER)
                .putData("mac", NetworkUtils.getMacAddress(AppGlobals.getContext()))
                .putData("model", Build.MODEL)
                .putData("os", Build.VERSION.RELEASE + ", API:" + Build.VERSION.SDK_INT)
                .putData("ram", "")
                .putData("resolution", MediaUtils.describeScreenSize(AppGlobals.getContext()))
                .putData("rom", Build.DISPLAY)
                .putData("sysversion", "1.0")
                .putData("version", AppHostConfig.getVersionName())
                .putData("aid", com.talnenia.musically.common.utils.AdvertisingIdUtils.getAdvertisingId())
                .putData("configClusters", AppPrefs.getInstance().getConfigClusters())
                .putData("abTestClusters", AppPrefs.getInstance().getAbTestClusters())
                .setPostPolicy(1)
                .send();
    }
}
