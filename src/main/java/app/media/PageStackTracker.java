/*
 * Keeps a stack of visited pages and sends analytics events about page visits and app startup. The
 * constructor sets up the statistics engine, subscribes to PageEvent on the event bus and queues a
 * background startup report. pushPage and popPage only post PageEvents. The subscriber,
 * onPageEvent, changes the stack, updates currentPage and the page-stack string shared through
 * AppGlobals and the crash log, and sends land or leave events. The stack, currentPage and
 * pageStartTime are only touched under the instance lock, and newUserEvent stamps each event with
 * the current page.
 */
package app.media;

import com.crashlytics.android.Crashlytics;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.talnenia.common.stat.SException;
import com.talnenia.musically.common.jni.MusicallyNative;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SUserEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

public class PageStackTracker {

    private static boolean debugMode = false;
    private static boolean reportEnabled = true;
    /**
     * This is read once when the class is first used, which happens before the constructor's
     * reportStartup clears the stored flag. It therefore keeps the value the app started with.
     */
    public static boolean firstLaunchAtStart = AppPrefs.getInstance().isFirstLaunch();

    /**
     * Oldest page first, and the last element is the current page. Duplicates can occur because
     * each type 0 event appends.
     */
    private LinkedList<SPage> pageStack = new LinkedList<SPage>();
    private SPage currentPage = SPage.PAGE_NONE;
    /**
     * Holds the elapsed-realtime stamp of the last page event. Inside onPageEvent it briefly holds
     * a computed leave duration.
     */
    private long pageStartTime = 0;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        PageStackTracker.debugMode = debugMode;
    }

    public static boolean isReportEnabled() {
        return reportEnabled;
    }

    public static void setReportEnabled(boolean reportEnabled) {
        PageStackTracker.reportEnabled = reportEnabled;
    }

    /**
     * Constructing a tracker has side effects: it calls StatEngine init, adds a PageEvent
     * subscriber and queues a startup report. A second instance would repeat all three.
     */
    public PageStackTracker() {
        startTracking();
    }

    /**
     * Synchronized so that the page value it reads reflects a completed stack update in
     * onPageEvent.
     */
    public synchronized SUserEvent newUserEvent(String eventName, Object position) {
        return new SUserEvent(eventName, position, currentPage.getValue());
    }

    /**
     * The old screens' name for newUserEvent.
     */
    public SUserEvent createEvent(String eventName, Object position) {
        return newUserEvent(eventName, position);
    }

    public synchronized SUserEvent newUserEventWithDuration(String eventName, Object position, long duration) {
        return new SUserEvent(eventName, position, currentPage.getValue(), duration);
    }

    /**
     * Not synchronized, because system events carry no page value.
     */
    public SSystemEvent newSystemEvent(String eventName, String position) {
        return new SSystemEvent(eventName, position);
    }

    /**
     * Sends an error system event at once, with every entry of the map added through putAllData.
     */
    public void reportError(HashMap<String, Object> data) {
        new SSystemEvent("EVENT_ERROR", "ANDROID_LOG_ERROR").putAllData(data).send();
    }

    public synchronized SPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Also empties the shared string in AppGlobals, so events reported afterwards carry an empty
     * page stack.
     */
    public synchronized void clearPageStack() {
        pageStack.clear();
        currentPage = SPage.PAGE_NONE;
        AppGlobals.setPageStack("");
    }

    /**
     * Example: the stack [A, B, C] gives B. With one page or none, it returns PAGE_NONE.
     */
    public synchronized SPage getPreviousPage() {
        if (pageStack.size() >= 2) {
            return pageStack.get(pageStack.size() - 2);
        }
        return SPage.PAGE_NONE;
    }

    /**
     * PAGE_NONE is never posted, so it never enters the stack. The stack is changed by onPageEvent
     * when the bus delivers the event, not by this method.
     */
    public void pushPage(SPage page) {
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            pageEvent.setPage(page);
            EventBus.getInstance().post(pageEvent);
        }
    }

    /**
     * Posts type 1 with landing false, which leads onPageEvent to send a leave event with a
     * duration. The stack shrinks only if the event's isRemove is true.
     */
    public void popPage(SPage page) {
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            pageEvent.setType(1);
            pageEvent.setPage(page);
            pageEvent.setLanding(false);
            EventBus.getInstance().post(pageEvent);
        }
    }

    /**
     * The statistics engine is set up first, before the page subscriber or the startup report can
     * send any event.
     */
    private void startTracking() {
        registerStatListeners();
        subscribePageEvents();
        reportStartup();
    }

    private void registerStatListeners() {
        // The reporter adds shared fields to each event passed to reportEvent and forwards
        // delivery outcomes to EventReporter.
        StatEngine.getInstance().init(AppGlobals.getContext(), AppHostConfig.getLogUrl(), new StatisticReporter() {
            @Override
            public void reportEvent(SEvent event) {
                // These fields are read on every call, so the network, user and page-stack values
                // are those current when reportEvent runs.
                event.putGeneralData("timestamp", event.getTimestamp());
                event.putGeneralData("network", NetworkConfig.getNetworkName());
                event.putGeneralData("carrier", NetworkConfig.getOperatorName());
                // A fresh random UUID on each call gives each event its own log id.
                event.putGeneralData("logid", UUID.randomUUID().toString());
                event.putGeneralData("utdid", DeviceInfoUtils.getDeviceId(AppGlobals.getContext()));
                event.putGeneralData("os_type", "Android");
                event.putGeneralData("sessionid", AppGlobals.getSessionId());
                event.putGeneralData("page_indcies", AppGlobals.getPageStack());
                event.putGeneralData("flavor-type", AppHostConfig.getWebUrl());
                event.putGeneralData("app_version", AppHostConfig.getVersionName());
                event.putGeneralData("mobile", Build.BRAND);
                event.putGeneralData("model", Build.MODEL);
                // With no current user, the userid field is the string "0". Otherwise it is
                // getUserId's value.
                User user = DaoFactory.getResourceDao().getCurrentUser();
                if (user != null) {
                    event.putGeneralData("userid", user.getUserId());
                } else {
                    event.putGeneralData("userid", "0");
                }
            }

            @Override
            public void reportResult(int type, String tag, String result) {
                // Results reach the system log only when AppHostConfig.isDebug is true, and are
                // dropped otherwise.
                if (AppHostConfig.isDebug()) {
                    Log.println(type, "Mus_Stat", "[" + tag + "] " + result);
                }
            }

            @Override
            public void reportException(SException e) {
                EventReporter.reportDataStatisticsError(String.valueOf(e.getCode()), e.getLocalizedMessage());
            }

            @Override
            public void reportCode(int code) {
                EventReporter.reportDataStatisticsRest(code);
            }

            @Override
            public void reportSent(int count) {
                EventReporter.reportDataStatisticsSuccess(count);
            }

            @Override
            public void reportDropped(int count) {
                EventReporter.reportDataStatisticsLost(count);
            }

            @Override
            public void reportStatus(String status, int remain, int total) {
                EventReporter.reportDataStatisticsTooLarge(status, remain, total);
            }

        });
    }

    private void subscribePageEvents() {
        // Each delivered object is cast to PageEvent, which depends on the subscription being
        // limited to that class.
        EventBus.getInstance().subscribe(PageEvent.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onPageEvent((PageEvent) o);
            }
        });
    }

    /**
     * Synchronized so that stack changes, currentPage and pageStartTime update together and never
     * interleave with the readers of the same lock.
     */
    private synchronized void onPageEvent(PageEvent pageEvent) {
        // Any type other than 0 or 1 leaves the stack unchanged, but currentPage is still
        // refreshed and an event may still be sent.
        switch (pageEvent.getType()) {
            case 0:
                // Appends without checking, so pushing the same page twice stores it twice.
                pageStack.add(pageEvent.getPage());
                break;
            case 1:
                // LinkedList.remove deletes only the first equal entry. With isRemove false, the
                // stack is left as it is.
                if (pageEvent.isRemove()) {
                    pageStack.remove(pageEvent.getPage());
                }
                break;
        }
        if (pageStack.isEmpty()) {
            currentPage = SPage.PAGE_NONE;
        } else {
            currentPage = pageStack.getLast();
        }

        // The shared string and the crash-log key are refreshed on every event, including events
        // that left the stack unchanged.
        AppGlobals.setPageStack(buildPageStackString());
        Crashlytics.setString("Page_Stack", buildPageStackString());
        // A landing event sends PAGE_LAND. A non-landing event that is not a removal sends
        // PAGE_LEAVE with the time since the previous page event. A non-landing removal sends
        // nothing.
        if (pageEvent.isLanding()) {
            pageStartTime = SystemClock.elapsedRealtime();
            newUserEvent("USER_PAGE", "PAGE_LAND").send();
        } else if (!pageEvent.isRemove()){
            // Example: if the previous event was at 10,000 ms elapsed and this one is at 13,500
            // ms, the leave event carries 3,500 ms.
            pageStartTime = SystemClock.elapsedRealtime() - pageStartTime;
            newUserEventWithDuration("USER_PAGE", "PAGE_LEAVE", pageStartTime).send();
        }
        // Resets the stamp after every event so the next leave is measured from here. This also
        // overwrites the duration stored just above.
        pageStartTime = SystemClock.elapsedRealtime();
    }

    // Joins the values of the last five pages, oldest first, separated by "-".
    private String buildPageStackString() {
        // Example: the stack [A, B, C, D, E, F] fills tmpList newest first with F, E, D, C, B.
        // Prepending each in turn then gives "B-C-D-E-F".
        LinkedList<SPage> tmpList = new LinkedList<SPage>();
        if (!pageStack.isEmpty()) {
            int count = 1;
            for (int i = pageStack.size() - 1; i >= 0; i--) {
                tmpList.add(pageStack.get(i));
                count++;
                // count starts at 1 and is increased after each add, so the loop stops after five
                // pages.
                if (count > 5) {
                    break;
                }
            }
        }
        String content = "";
        if (!tmpList.isEmpty()) {
            for (SPage page : tmpList) {
                if ("".equals(content)) {
                    content = "" + page.getValue();
                } else {
                    content = page.getValue() + "-" + content;
                }
            }
        }
        return content;
    }

    /**
     * Runs as a background task. Any exception is printed and skips every report after the point
     * where it was thrown.
     */
    private void reportStartup() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored flag is cleared only after the optional security call. If that
                    // call throws, the flag stays set and is read as true on the next start.
                    boolean firstLaunch = AppPrefs.getInstance().isFirstLaunch();
                    if (firstLaunch) {
                        if (PushChannelChecker.isAliPush()) {
                            SecurityGuardUtils.getInstance().getSecurityBody(AppGlobals.getContext());
                        }
                        AppPrefs.getInstance().setFirstLaunch(false);
                    }

                    // first_launch is sent as ClickPosition.YES or ClickPosition.NO, based on the
                    // value read above.
                    new SUserEvent("USER_CLICK", "OPEN_APP", SPage.PAGE_NONE.getValue())
                            .putData("first_launch", firstLaunch ? ClickPosition.YES : ClickPosition.NO)
                            .send();

                    new SSystemEvent("SYS_GENERAL_PARAM", "REPORT_START_UP")
                            .putData("app", "Musically")
                            .putData("build", AppHostConfig.getVersionCode())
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
                            .putData("first_launch", firstLaunch ? ClickPosition.YES : ClickPosition.NO)
                            .putData("aid", com.talnenia.musically.common.utils.AdvertisingIdUtils.getAdvertisingId())
                            .putData("configClusters", AppPrefs.getInstance().getConfigClusters())
                            .putData("abTestClusters", AppPrefs.getInstance().getAbTestClusters())
                            .setPostPolicy(1)
                            .send();

                    StartupReporter.getInstance().report();

                    // getDefaultSensor returns null when the device lacks that sensor, and such a
                    // sensor is sent as the string "null" below.
                    SensorManager sensorManager= (SensorManager) AppGlobals.getContext().getSystemService(Context.SENSOR_SERVICE);
                    Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
                    Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                    Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    new SSystemEvent("SYS_MONITOR", "DEVICE_INFO_REPORT")
                            .putData("ID", Build.ID)
                            .putData("PRODUCT", Build.PRODUCT)
                            .putData("MANUFACTURER", Build.MANUFACTURER)
                            .putData("BRAND", Build.BRAND)
                            .putData("DEVICE", Build.DEVICE)
                            .putData("MODEL", Build.MODEL)
                            .putData("RADIO", Build.getRadioVersion())
                            .putData("SERIAL", Build.SERIAL)
                            .putData("HARDWARE", Build.HARDWARE)
                            .putData("FINGERPRINT", Build.FINGERPRINT)
                            .putData("BOOTLOADER", Build.BOOTLOADER)
                            .putData("SENSOR_TYPE_PRESSURE", pressureSensor == null ? "null" : pressureSensor.toString())
                            .putData("SENSOR_TYPE_LIGHT", lightSensor == null ? "null" : lightSensor.toString())
                            .putData("SENSOR_TYPE_PROXIMITY", proximitySensor == null ? "null" : proximitySensor.toString())
                            .putData("SENSOR_TYPE_ACCELEROMETER", accelerometerSensor == null ? "null" : accelerometerSensor.toString())
                            .putData("CPU", DeviceUtils.getCpuAbi())
                            .setPostPolicy(1)
                            .send();

                    // This event is sent only when native init returns false. A true result sends
                    // nothing.
                    if (!MusicallyNative.getInstance().init(AppGlobals.getContext())) {
                        new SSystemEvent("SYS_MONITOR", "EMULATOR_DETECTOR").setPostPolicy(1).send();
                    }

                } catch (Exception e) {
                    // Printing the stack trace is the only handling, and nothing is retried.
                    e.printStackTrace();
                }
            }
        });
    }

}
