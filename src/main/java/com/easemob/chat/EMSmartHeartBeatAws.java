/*
 * Keeps an XMPP connection alive on Android with a heartbeat whose interval adapts to the network.
 * scheduleNextAlarm sets an exact RTC_WAKEUP alarm currentInterval milliseconds ahead, and start()
 * then either reschedules or runs heartBeatRunnable on a single-thread executor. That runnable
 * probes the server with a ping that waits for a reply. A successful probe raises the interval
 * toward the active IParams maximum, while a failed one drops the candidate or forces a reconnect;
 * pingState records whether a working interval has been settled (EMHitted). onInit must run before
 * start or scheduleNextAlarm, since it supplies the context, connection, executor and wake lock.
 * params is assigned only in calcDisconnectedInterval, which runs on a reconnect.
 */
package com.easemob.chat;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.easemob.EMConnectionListener;
import com.easemob.analytics.EMCollector;
import com.easemob.b.a_2;
import com.easemob.chat.core.ac;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * All intervals and times in this class are in milliseconds. The packet listener, the executor
 * thread, the alarm path and the connection listener all read and write the interval fields, the
 * flags and pingState.
 */
class EMSmartHeartBeatAws extends EMSmartHeartBeat {
    static boolean Debug = false;
    private static final String TAG = "smart ping";
    /**
     * Starting budget for minIntervalCounter, restored by reset, stop and
     * calcDisconnectedInterval.
     */
    private static final int MAX_MIN_INTERVAL_COUNTER = 3;
    // ping-pong attempts per check
    private int failTries = 3;
    /**
     * Zero means there is no candidate. The value is cleared whenever a probe fails or the network
     * is re-evaluated, and EMHitted is only entered right after it has been set.
     */
    private int successedInterval = 0;// last interval that passed a ping-pong check
    /**
     * current ping interval, smart ping use this interval as ping interval.
     * This interval is dynamic change. if this interval ping success,
     * then it is increased by the params' step as new ping
     * interval; if this interval ping failed, then it is decreased
     * by the params' step as new ping interval.
     */
    private int currentInterval = 0;
    /**
     * Set by pktListener for every non-heartbeat packet and cleared in scheduleNextAlarm, so it
     * reports whether traffic arrived since the last alarm was set; start and checkPingPong use it
     * to skip a probe.
     */
    private boolean dataReceivedDuringInterval = false;
    /**
     * Counts how many more failed checks at the minimum interval may still force a reconnect; at
     * 0, checkPingPong returns without reconnecting.
     */
    private int minIntervalCounter = MAX_MIN_INTERVAL_COUNTER;
    private Context appContext;
    private PowerManager.WakeLock wakeLock;
    private EMHeartBeatReceiver alarmIntentReceiver = null;
    private PendingIntent alarmIntent = null;
    private EMConnectionListener cnnListener = null;
    /**
     * Monitor for pingState writes in changeState; it is separate from the instance monitor used
     * by scheduleNextAlarm, start and stop.
     */
    private Object stateLock = new Object();
    /**
     * Network identity recorded by the last calcDisconnectedInterval; isSameNet compares against
     * it before it is overwritten.
     */
    private boolean prevWifi = false;
    private String prevWIFISSID = "";
    /**
     * Together with isConnected, lets the connection listener act only on a real change between
     * disconnected and connected.
     */
    private boolean initializing = true;
    private boolean isConnected = false;
    /**
     * current SmartPing state
     */
    private EMSmartPingState pingState = EMSmartPingState.EMReady;
    // white ping packet
    ac whitePingPacket = new ac();
    /**
     * The same Ping instance is sent on every probe, so sendPingPong filters replies on its packet
     * ID.
     */
    Ping pingPacket = new Ping();
    /**
     * single thread, query ping result from server
     */
    ExecutorService threadPool = null;
    /**
     * Time of the last non-heartbeat packet, used by start to decide whether a recent packet can
     * stand in for a heartbeat.
     */
    long lastPacketReceivedTime = 0;
    private IParams params;
    private XMPPConnection connection;
    /**
     * ID of the most recent heartbeat packet sent; the filter registered in onInit drops packets
     * carrying it, so heartbeat replies never count as received data.
     */
    private String heartbeatId;
    /**
     * Set only by a successful probe in checkPingPong; once in EMHitted, the runnable compares
     * against it to decide when to probe again.
     */
    private long lastSuccessPingpongTime;
    /**
     * Registered in onInit behind a filter that excludes heartbeat packets, so any other inbound
     * traffic marks the interval as alive and notifies the alarm receiver.
     */
    private PacketListener pktListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            dataReceivedDuringInterval = true;
            lastPacketReceivedTime = System.currentTimeMillis();
            if (alarmIntentReceiver != null) {
                alarmIntentReceiver.onReceiveData();
            }
        }
    };
    /**
     * Runs on the single-thread executor, so probes never overlap. With no network it does
     * nothing; with a network but no data connection it forces a reconnect; otherwise it holds the
     * wake lock while it probes or pings. It then schedules the next alarm only if the executor is
     * still running and the chat connection is up.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            EMLog.d(TAG,
                    "has network connection:" + NetUtils.hasNetwork(appContext)
                            + " has data conn:" + NetUtils.hasDataConnection(appContext)
                            + " isConnected to easemob server : " + EMChatManager.getInstance().isConnected());
            if (!NetUtils.hasNetwork(appContext)) {
                EMLog.d(TAG, "....no network");
            } else if (!NetUtils.hasDataConnection(appContext)) {
                EMLog.d(TAG, "...has network but it is not useful");
                // Skips the probe entirely, because a network without a usable data connection
                // would only time out.
                EMChatManager.getInstance().forceReconnect();
            } else {
                // The probe can take up to three 1 s sleeps plus an 8000 ms reply wait per
                // attempt, so a partial wake lock keeps the CPU running until releaseWakelock.
                wakeLock.acquire();
                EMLog.d(TAG, "acquire wake lock");
                if (pingState == EMSmartPingState.EMHitted) {
                    // A settled interval gets only a one-way ping until the check interval plus
                    // 0–4999 ms of random jitter has passed since the last successful probe. For
                    // example, with 900000 and a success 600000 ms ago, 600000 < 900000 + jitter,
                    // so sendPing runs; at 950000 ms ago a full checkPingPong runs instead.
                    if (System.currentTimeMillis() - lastSuccessPingpongTime < params.getPingPongCheckInterval()
                            + new Random().nextInt(5000)) {
                        sendPing();
                    }
                    else {
                        EMLog.d(TAG, "Final candiate hitted, but the interval is bigger than PING_PONG_CHECK_INTERVAL");
                        checkPingPong();
                    }
                } else {
                    checkPingPong();
                }
                releaseWakelock();
            }
            a_2.d();
            // Same monitor as stop's shutdown, so the check and the scheduling cannot interleave
            // with stop: once stop has shut the executor down, no new alarm is set from here.
            synchronized (EMSmartHeartBeatAws.this) {
                if (!threadPool.isShutdown() && hasDataConnection())
                {
                    scheduleNextAlarm();
                }
            }
        }
    };

    /**
     * reset leaves currentInterval at 0 and the state at EMEvaluating; params stays unset until
     * the first reconnect.
     */
    EMSmartHeartBeatAws() {
        // init ping interval with default value
        reset();
    }

    /**
     * Called from the connection listener on a reconnect. It picks a fresh IParams for the current
     * network and, on the same network, steps the old interval down once instead of starting over.
     * Example with EMParams on the same Wi-Fi SSID, currentInterval 165000 and state EMHitted:
     * getNextInterval(165000, false) gives 120000 and the state becomes EMEvaluating, so probing
     * climbs again from there.
     */
    private void calcDisconnectedInterval() {
        EMLog.d(TAG, "reset interval...");
        boolean isWiFi = NetUtils.isWifiConnection(appContext);
        String SSID = "";
        if (isWiFi) {
            SSID = NetUtils.getWiFiSSID(appContext);
        }
        if (Debug) {
            params = new EMParamsQuickTest();
        } else if (EMChat.isAws) {
            if (isWiFi) {
                params = new EMParamsAWSWifi();
            } else {
                params = new EMParamsAWSMobile();
            }

        } else {
            params = new EMParams();
        }
        // Must be computed before prevWifi and prevWIFISSID are overwritten on the next two lines.
        boolean isSameNet = isSameNet(isWiFi, SSID);
        prevWifi = isWiFi;
        prevWIFISSID = SSID;
        // currentInterval is 0 after reset or stop, so a fresh start always takes the
        // default-interval branch even on the same network.
        if (isSameNet && currentInterval != 0) {
            currentInterval = params.getNextInterval(currentInterval, false);
            if (pingState == EMSmartPingState.EMHitted) {
                changeState(EMSmartPingState.EMEvaluating);
            } else {
                // A network drop from EMEvaluating or EMReevaluating moves to EMReevaluating, so
                // the next successful probe settles the interval at once instead of climbing
                // further.
                changeState(EMSmartPingState.EMReevaluating);
            }
            successedInterval = 0;
        } else {
            currentInterval = params.getDefaultInterval();
            successedInterval = 0;
            changeState(EMSmartPingState.EMEvaluating);
        }
        // Traffic seen before the reconnect must not let the first check skip its probe, and the
        // reconnect budget starts over.
        dataReceivedDuringInterval = false;
        minIntervalCounter = MAX_MIN_INTERVAL_COUNTER;
        EMLog.d(TAG, "reset currentInterval:" + EMCollector.timeToString(currentInterval));
    }

    /**
     * Only the pingState write takes stateLock; the log line reads the old state without it.
     */
    private void changeState(EMSmartPingState newState) {
        EMLog.d(TAG, "change smart ping state from : " + pingState + " to : " + newState);
        synchronized (stateLock) {
            pingState = newState;
        }
    }

    /**
     * Makes up to failTries attempts, each after a 1 s sleep. Traffic already received during the
     * interval ends the check early with no change. A success records the candidate and either
     * settles (EMHitted) or steps the interval up; three failures clear the candidate or count
     * down the minimum-interval budget, then force a reconnect. The interval is never lowered
     * here, only in calcDisconnectedInterval after a reconnect.
     */
    private void checkPingPong() {
        EMLog.d(TAG, "check pingpong ...");
        int tries = 0;
        boolean isSuccessed = false;
        while (tries < failTries) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                EMLog.e(TAG, "heartbeat thread be interrupt");
                // An interrupt ends the check with no state change and no reconnect.
                return;
            }
            try {
                // if send ping pong time out, check if received data during
                // period
                if (dataReceivedDuringInterval) {
                    // Incoming traffic proves the link works, so no probe is sent and the interval
                    // stays as it is.
                    dataReceivedDuringInterval = false;
                    return;
                }
                isSuccessed = sendPingPong();
                if (!isSuccessed) {
                    tries++;
                    continue;
                }
                
                EMLog.d(TAG, "success to send ping pong ... with current heartbeat interval : " + EMCollector.timeToString(currentInterval));
                successedInterval = currentInterval;
                lastSuccessPingpongTime = System.currentTimeMillis();
                EMLog.d(TAG, "send ping-pong successed");
                if (pingState == EMSmartPingState.EMHitted) {
                    EMLog.d(TAG, "that's already in the EMHitted state, just return...");
                }
                // if ping success during max interval, use max interval
                // directly
                else if (successedInterval == params.getMaxInterval() || pingState == EMSmartPingState.EMReevaluating) {
                    if (successedInterval == params.getMaxInterval()) {
                        EMLog.d(TAG, "Find the best interval, interval is the max interval");
                    }
                    if (pingState == EMSmartPingState.EMReevaluating) {
                        EMLog.d(TAG, "success to pingping and current state is EMSmartPingState.EMReevaluating, so use current interval as final interval");
                    }
                    EMLog.d(TAG, "enter the ping state : " + pingState);
                    changeState(EMSmartPingState.EMHitted);
                } else {
                    // if ping success, increase current interval and
                    // continue do heartbeat with the new interval
                    currentInterval = params.getNextInterval(currentInterval, true);
                }
                break;
            } catch (Exception e) {
                // Any exception from sending (for example a closed connection) ends the check
                // silently, without counting a failure or reconnecting.
                return;
            }
        }

        if (!isSuccessed) {
            EMLog.d(TAG, "failed to send ping pong ... with current heartbeat interval : " + EMCollector.timeToString(currentInterval));
            // Without a usable data connection or a connected chat manager, a failure says nothing
            // about the interval, so state is left unchanged and no reconnect is forced.
            if (!hasDataConnection()) {
                return;
            }
            // if success interval is not 0, use success interval as current
            // HeartBeat Interval
            if (successedInterval != 0) {
                // send ping-pong failed, but has success interval candidate with
                // ping state EMEvaluating or EMHitted
                // so enter EMSmartPingState.EMReevaluating state
                if (pingState == EMSmartPingState.EMEvaluating || pingState == EMSmartPingState.EMHitted) {
                    EMLog.d(TAG, "send ping-pong failed, but has success interval candidate with ping state : " + pingState
                            + " enter EMSmartPingState.EMReevaluating");
                    changeState(EMSmartPingState.EMReevaluating);
                }

                // Dropping the candidate means that a later success in EMReevaluating settles at
                // whatever interval calcDisconnectedInterval picks after the reconnect.
                successedInterval = 0;
            } else {
                if (pingState == EMSmartPingState.EMReevaluating) {
                    // This assignment bypasses changeState and stateLock.
                    pingState = EMSmartPingState.EMEvaluating;
                }
                // current interval already is the min interval, count how
                // often that happens and stop reconnecting once the counter
                // is exhausted
                if (currentInterval == params.getMinInterval()) {
                    // Example: at the minimum of 30000 with the counter at 3, three failed checks
                    // count it down to 2, 1 and 0, each forcing a reconnect; the fourth returns
                    // here and no longer reconnects until the counter is restored.
                    if (minIntervalCounter <= 0) {
                        return;
                    }
                    minIntervalCounter--;
                }
            }
            EMChatManager.getInstance().forceReconnect();
        }
    }

    /**
     * True only if the device has a data connection and the chat manager reports itself connected.
     */
    private boolean hasDataConnection() {
        return NetUtils.hasDataConnection(appContext) && EMChatManager.getInstance().isConnected();
    }

    /**
     * Mobile after mobile counts as the same network. Wi-Fi counts only when the SSID is non-empty
     * and equals the previous one. Any switch between Wi-Fi and mobile counts as a new network.
     * Because prevWifi starts false, the first mobile call returns true, but
     * calcDisconnectedInterval also requires a non-zero currentInterval.
     */
    private boolean isSameNet(boolean isWiFi, String SSID) {
        EMLog.d(TAG, "prevWifi:" + prevWifi + " isWifi:" + isWiFi + " prevWIFISSID:" + prevWIFISSID + " SSID" + SSID);
        boolean isSameNet = false;
        if (!isWiFi) {
            if (prevWifi == isWiFi) {
                isSameNet = true;
            }
        } else {
            if (!SSID.isEmpty()) {
                isSameNet = SSID.equals(prevWIFISSID);
            }

        }
        return isSameNet;
    }

    /**
     * Checking isHeld first matters because stop calls this whether or not a heartbeat is running,
     * and releasing a wake lock that is not held throws.
     */
    private void releaseWakelock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
            EMLog.d(TAG, "released the wake lock");
        }
    }

    /**
     * Called from the constructor; it leaves params untouched.
     */
    private void reset() {

        EMLog.d(TAG, "reset interval...");
        // 0 means not set yet, the default interval is used when scheduling
        currentInterval = 0;
        successedInterval = 0;
        dataReceivedDuringInterval = false;
        minIntervalCounter = MAX_MIN_INTERVAL_COUNTER;
        changeState(EMSmartPingState.EMEvaluating);
    }

    /**
     * send white heartbeat
     */
    private void sendPing() {
        EMLog.d(TAG, "send white heartbeat");
        ac pingPacket = whitePingPacket;
        try {
            // Recorded before sending so the packet filter drops any reply with this ID instead of
            // treating it as fresh traffic.
            heartbeatId = pingPacket.getPacketID();
            connection.sendPacket(pingPacket);
        } catch (Exception e) {
            EMLog.e(TAG, e.toString());
        }
    }

    /**
     * send ping-pong type heartbeat
     */
    private boolean sendPingPong() {
        EMLog.d(TAG, "send ping-pong type heartbeat");
        boolean isSuccessed = false;
        if (connection == null || !connection.isConnected()) {
            EMLog.d(TAG, "connection is null or not connected");
        } else {
            // The collector is created before sending, so a fast reply cannot arrive before
            // anything is listening for it.
            PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(pingPacket
                    .getPacketID()));
            // Without this, the pong would pass the pktListener filter, set
            // dataReceivedDuringInterval, and let the next check skip its probe.
            heartbeatId = pingPacket.getPacketID();
            IQ result;
            try {
                connection.sendPacket(pingPacket);
                result = (IQ) collector.nextResult(params.getPingPongTimeout());
            } finally {
                // Cancelled in finally, so a failed send does not leave the collector registered
                // on the connection.
                collector.cancel();
            }
            if (result == null) {
                EMLog.e(TAG, "no result while send ping-pong");
            } else if (result.getError() != null) {
                EMLog.e(TAG, "received a error pong: " + result.getError());
            } else {
                isSuccessed = true;
            }
        }
        return isSuccessed;
    }

    /**
     * Each call creates a new executor, so a stop followed by onInit can run again. Each call also
     * registers the packet listener on the given connection, while the connection listener and the
     * wake lock are created only once.
     */
    @Override
    public void onInit(XMPPConnection conn) {
        changeState(EMSmartPingState.EMEvaluating);
        threadPool = Executors.newSingleThreadExecutor();
        appContext = EMChat.getInstance().getAppContext();
        connection = conn;
        // Accepts every packet except one whose non-null ID equals heartbeatId; packets without an
        // ID, or any packet before the first heartbeat, are accepted.
        conn.addPacketListener(pktListener, new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                if (heartbeatId == null || packet.getPacketID() == null
                        || !packet.getPacketID().equals(heartbeatId)) {
                    return true;
                }
                return false;
            }
        });
        // Makes the listener ignore callbacks while it is being registered; the flag is cleared
        // only when a new listener is created.
        initializing = true;

        // stop sets cnnListener to null, so onInit after a stop registers a new listener, while
        // repeated onInit calls without a stop reuse the existing one.
        if (cnnListener == null) {
            cnnListener = new EMConnectionListener() {
                @Override
                public synchronized void onConnected() {
                    // isConnected starts false, so the first onConnected after setup runs
                    // calcDisconnectedInterval. That call is what assigns params before the alarm
                    // is scheduled.
                    if (!initializing && !isConnected)
                    {
                        EMLog.d(TAG, " onConnectred ... cnnListener:"
                                + cnnListener + " EMSmartHeartBeat:" + EMSmartHeartBeatAws.this);
                        calcDisconnectedInterval();
                        // re-register the alarmIntentReceiver
                        scheduleNextAlarm();
                        isConnected = true;
                    }

                }

                @Override
                public synchronized void onDisconnected(int error) {
                    // Only records the drop; the heartbeat is not stopped here, and the next
                    // onConnected recalculates the interval.
                    if (!initializing && isConnected) {
                        EMLog.d(TAG, " onDisconnected ... cnnListener:"
                                + cnnListener + " EMSmartHeartBeat:" + EMSmartHeartBeatAws.this);
                        isConnected = false;
                    }
                }
            };
            // register ConnectionListener to notify initial heartbeat parameter
            EMChatManager.getInstance().removeConnectionListener(cnnListener);
            EMChatManager.getInstance().addConnectionListener(cnnListener);
            initializing = false;
        }

        // partial wake lock held while a heartbeat is running
        PowerManager pMgr = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // Created once and reused across onInit calls; PARTIAL_WAKE_LOCK keeps the CPU on without
        // keeping the screen on.
        if(wakeLock == null) {
            wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "heartbeatlock");
        }
    }

    @Override
    @SuppressLint("NewApi")
    synchronized public void scheduleNextAlarm() {
            try {
                EMLog.d(TAG, "schedule next alarm");
                EMLog.d(TAG, "current heartbeat interval : " + EMCollector.timeToString(currentInterval) + " smart ping state : " + pingState);
                
                // Cleared at scheduling time, so start later sees only packets that arrived during
                // the upcoming interval.
                dataReceivedDuringInterval = false;
                // create a Alarm Clock
                AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                if (alarmIntent != null) {
                    alarmMgr.cancel(alarmIntent);
                }
                
                if (alarmIntent == null) {
                    // The PendingIntent action and the receiver's IntentFilter must use the same
                    // string, which includes the configured app key.
                    Intent intent = new Intent("easemob.chat.heatbeat."
                            + EMChatConfig.getInstance().APPKEY); 
                    alarmIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
                }

                if(alarmIntentReceiver == null) {
                    alarmIntentReceiver = new EMHeartBeatReceiver(this);
                    IntentFilter intentFilter = new IntentFilter("easemob.chat.heatbeat."
                        + EMChatConfig.getInstance().APPKEY);
                    appContext.registerReceiver(alarmIntentReceiver, intentFilter);
                }

                // if current interval not set yet, use default interval
                if (currentInterval <= 0) {
                    currentInterval = params.getDefaultInterval();
                    EMLog.d(TAG, "current heartbeat interval is not set, use default interval : "
                                    + EMCollector.timeToString(currentInterval));
                }
                Long nextAlarmTime = System.currentTimeMillis() + currentInterval;
                EMLog.d(TAG, "use " + EMCollector.timeToString(currentInterval) + " to start alarm");
                // From KitKat on, set() may be deferred and batched by the system, so setExact
                // keeps heartbeats on time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmIntent);
                } else {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmIntent);
                }
                
            } catch (Exception e) {
                EMLog.e(TAG, "exception in scheduleNextAlarm, e: " + e.toString());
            }
    }

    /**
     * Does nothing once stop has set EMStopped. When disconnected or offline it only reschedules,
     * keeping the alarm chain alive. Otherwise it either skips the heartbeat because of recent
     * traffic or posts heartBeatRunnable to the executor.
     */
    @Override
    public void start() {
        if (pingState!=EMSmartPingState.EMStopped)
        {
            if (!(EMChatManager.getInstance().isConnected() && NetUtils.hasNetwork(appContext))) {
                if (dataReceivedDuringInterval) {
                    dataReceivedDuringInterval = false;
                }
                scheduleNextAlarm();
            } else {
                if (dataReceivedDuringInterval) {
                    dataReceivedDuringInterval = false;
                    // Example: with currentInterval 50000 and the last packet 20000 ms ago, 20000
                    // − 50000 = −30000, which is below 100000, so only the alarm is rescheduled
                    // and no heartbeat runs.
                    if ((System.currentTimeMillis() - lastPacketReceivedTime - currentInterval) < 10 * 10000) {
                        EMLog.d(TAG, "dataReceivedDuringInterval and (diff-currentInterval) < 10*10000");
                        scheduleNextAlarm();
                        return;
                    }
                }
                EMLog.d(TAG, "post heartbeat runnable");
                // Holding the instance monitor while checking isShutdown keeps execute from racing
                // stop's shutdown, which would otherwise throw RejectedExecutionException.
                synchronized (EMSmartHeartBeatAws.this) {
                    if (!threadPool.isShutdown())
                    {
                        threadPool.execute(heartBeatRunnable);
                    }
                }

            }
        }
    }

    /**
     * Marks the state EMStopped first, so a start triggered by an alarm becomes a no-op. It shuts
     * down the executor, restores the counters, and removes both listeners. It then cancels the
     * alarm and unregisters the receiver, while it keeps alarmIntent for reuse.
     */
    @Override
    public void stop() {
        EMLog.d(TAG, "stop heart beat timer");
        changeState(EMSmartPingState.EMStopped);
        synchronized (EMSmartHeartBeatAws.this) {
            threadPool.shutdown();
        }
        currentInterval = 0;
        successedInterval = 0;
        dataReceivedDuringInterval = false;
        minIntervalCounter = MAX_MIN_INTERVAL_COUNTER;
        releaseWakelock();
        if (connection != null) {
            connection.removePacketListener(pktListener);
        }
        if (cnnListener != null) {
            EMChatManager.getInstance().removeConnectionListener(cnnListener);
            cnnListener = null;
        }
        try {
            AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(alarmIntent);
            appContext.unregisterReceiver(alarmIntentReceiver);
            if(alarmIntentReceiver != null) {
                alarmIntentReceiver.onStop();
                alarmIntentReceiver = null;
            }
            
        }
        catch (Exception e) {
            // An exception whose message contains "Receiver not registered" is ignored without
            // printing; any other exception's stack trace is printed.
            if (!e.getMessage().contains("Receiver not registered")){
                e.printStackTrace();
            }
        }
        
    }

    /**
     * SmartPingState
     */
    private enum EMSmartPingState {
        /**
         * smart ping is Ready State
         */
        EMReady,
        /**
         * smart ping is Evaluating State, smart ping use this state select best
         * ping interval
         */
        EMEvaluating,
        /**
         * smart ping is Reevaluating State, means if ping failed or network
         * changed.
         */
        EMReevaluating,
        /**
         * smart ping is Hitted State, means select best ping interval
         */
        EMHitted,

        /**
         * smart ping is stop State, means stop heartbeats.
         */
        EMStopped
    }
    
    
    /**
     * Chosen in calcDisconnectedInterval only while Debug is true. It gives a range of 10000–30000
     * and a default of 20000, and it steps linearly by 5000 instead of using the IParams table.
     */
    class EMParamsQuickTest extends IParams
    {
        
        /**
         * max heartbeat interval, if current interval bigger than this
         * value, use this value as ping interval
         */
        static final int MAX_INTERVAL = 30000;// 30s
        /**
         * min heartbeat interval, if current interval smaller than this
         * value, use this value as ping interval
         */
        static final int MIN_INTERVAL = 10000;
        // default Interval
        static final int MOBILE_DEFAULT_INTERVAL = 20000;
        static final int WIFI_DEFAULT_INTERVAL   = 20000;
        static final int PING_PONG_CHECK_INTERVAL = 900000;// 15min;
        // client-server ping-pong packet timeout (unit milliseconds)
        static final int PING_PONG_TIMEOUT    = 00000 + 8000;
        /**
         * if interval changed from big to MIN_INTERVAL too many times,
         * means at this network, ping failed frequently.
         */
        static final int MAX_MIN_INTERVAL_COUNTER = 3;  
        
        @Override
        int getMinInterval() {
            return MIN_INTERVAL;
        }
        @Override
        int getMaxInterval() {
            return MAX_INTERVAL;
        }
        @Override
        int getDefaultInterval() {
            // The Wi-Fi and mobile constants are equal, so the result is 20000 either way.
            if (NetUtils.isWifiConnection(appContext))
            {
            }
            return MOBILE_DEFAULT_INTERVAL;
        }
        @Override
        int getPingPongCheckInterval() {
            return PING_PONG_CHECK_INTERVAL;
        }
        @Override
        int getPingPongTimeout() {
            return PING_PONG_TIMEOUT;
        }
        /**
         * Example: 25000 up gives 30000, 30000 up is capped at 30000, and 12000 down gives 7000,
         * which is clamped to 10000.
         */
        @Override
        int getNextInterval(int currentInterval, boolean increase) {
            int direction = increase ? 1 : -1;
            int increval = 1 * 5 * 1000;
            int nextInterval = currentInterval + direction * increval;
            if (nextInterval>getMaxInterval())
            {
                nextInterval = getMaxInterval();
            }
            if (nextInterval<getMinInterval())
            {
                nextInterval = getMinInterval();
            }
            return nextInterval;
        }
    }
    
    /**
     * Chosen when EMChat.isAws is set on a mobile connection. The default equals the maximum
     * (50000), so the first successful probe at the default settles EMHitted at once; a
     * failure-driven step down goes from 50000 to 40000 and then to the 30000 floor.
     */
    class EMParamsAWSMobile extends IParams
    {
        /**
         * max heartbeat interval, if current interval bigger than this
         * value, use this value as ping interval
         */
        final static int MAX_INTERVAL = 50000;// 50s
        /**
         * min heartbeat interval, if current interval smaller than this
         * value, use this value as ping interval
         */
        final static int MIN_INTERVAL = 30000;
        final static int DEFAULT_INTERVAL = 50000;
        final static int PING_PONG_CHECK_INTERVAL = 900000;// 15min;
        // client-server ping-pong packet timeout (unit milliseconds)
        final static int PING_PONG_TIMEOUT    = 8000;
        /**
         * if interval changed from big to MIN_INTERVAL too many times,
         * means at this network, ping failed frequently.
         */
        final static int MAX_MIN_INTERVAL_COUNTER = 3;  
        
        @Override
        int getMinInterval() {
            return MIN_INTERVAL;
        }
        @Override
        int getMaxInterval() {
            return MAX_INTERVAL;
        }
        @Override
        int getDefaultInterval() {
            return DEFAULT_INTERVAL;
        }
        @Override
        int getPingPongCheckInterval() {
            return PING_PONG_CHECK_INTERVAL;
        }
        @Override
        int getPingPongTimeout() {
            return PING_PONG_TIMEOUT;
        }
        
    }
    
    /**
     * Chosen when EMChat.isAws is set on Wi-Fi. Starting at 50000, successive successes climb
     * through 60000, 90000, 120000, 165000, 210000 and 255000 to 270000; 300000 is capped at the
     * maximum, and a success there settles EMHitted.
     */
    class EMParamsAWSWifi extends IParams
    {
        /**
         * max heartbeat interval, if current interval bigger than this
         * value, use this value as ping interval
         */
        final static int MAX_INTERVAL = 270000;// 4.5min
        /**
         * min heartbeat interval, if current interval smaller than this
         * value, use this value as ping interval
         */
        final static int MIN_INTERVAL = 30000;
        final static int DEFAULT_INTERVAL = 50000;
        final static int PING_PONG_CHECK_INTERVAL = 15 * 60 * 1000;;// 15min;
        // client-server ping-pong packet timeout (unit milliseconds)
        final static int PING_PONG_TIMEOUT    = 0 + 8000;
        /**
         * if interval changed from big to MIN_INTERVAL too many times,
         * means at this network, ping failed frequently.
         */
        final static int MAX_MIN_INTERVAL_COUNTER = 3;  
        
        @Override
        int getMinInterval() {
            return MIN_INTERVAL;
        }
        @Override
        int getMaxInterval() {
            return MAX_INTERVAL;
        }
        @Override
        int getDefaultInterval() {
            return DEFAULT_INTERVAL;
        }
        @Override
        int getPingPongCheckInterval() {
            return PING_PONG_CHECK_INTERVAL;
        }
        @Override
        int getPingPongTimeout() {
            return PING_PONG_TIMEOUT;
        }
    
    }
    /**
     * Chosen when neither Debug nor EMChat.isAws is set. It shares the 30000–270000 range and uses
     * a default that depends on the connection type checked at call time.
     */
    class EMParams extends IParams
    {
        /**
         * max heartbeat interval, if current interval bigger than this
         * value, use this value as ping interval
         */
        final static int MAX_INTERVAL = 270000;// 4.5min
        /**
         * min heartbeat interval, if current interval smaller than this
         * value, use this value as ping interval
         */
        final static int MIN_INTERVAL = 30000;
        // default Interval
        final static int MOBILE_DEFAULT_INTERVAL = 180000;
        final static int WIFI_DEFAULT_INTERVAL   = 120000;
        final static int PING_PONG_CHECK_INTERVAL = 15 * 60 * 1000;;// 15min;
        // client-server ping-pong packet timeout (unit milliseconds)
        final static int PING_PONG_TIMEOUT    = 0 + 8000;
        /**
         * if interval changed from big to MIN_INTERVAL too many times,
         * means at this network, ping failed frequently.
         */
        final static int MAX_MIN_INTERVAL_COUNTER = 3;  
        
        @Override
        int getMinInterval() {
            return MIN_INTERVAL;
        }
        @Override
        int getMaxInterval() {
            return MAX_INTERVAL;
        }
        @Override
        int getDefaultInterval() {
            // Example: on Wi-Fi a fresh network starts probing at 120000, and its first success
            // steps to 165000.
            if (NetUtils.isWifiConnection(appContext))
            {
                return WIFI_DEFAULT_INTERVAL;
            }
            return MOBILE_DEFAULT_INTERVAL;
        }
        @Override
        int getPingPongCheckInterval() {
            return PING_PONG_CHECK_INTERVAL;
        }
        @Override
        int getPingPongTimeout() {
            return PING_PONG_TIMEOUT;
        }
    
    }
    /**
     * Base class for the parameter sets; subclasses supply the limits, and getNextInterval
     * supplies a shared step table that later clamps its result to [getMinInterval(),
     * getMaxInterval()].
     */
    abstract class IParams {
        abstract int getMinInterval();
        abstract int getMaxInterval();
        abstract int getDefaultInterval();
        abstract int getPingPongCheckInterval();
        abstract int getPingPongTimeout();
        /**
         * The step size depends on the band: 10000 for small intervals, 30000 for medium ones and
         * 45000 for large ones. Going down, the bands use <= 60000 and <= 120000; going up, they
         * use < 60000 and < 120000. That mismatch makes a step up followed by a step down return
         * to where it started: 50000 goes up to 60000 and back to 50000, 60000 to 90000 and back
         * to 60000, and 120000 to 165000 and back to 120000.
         */
        int getNextInterval(int currentInterval, boolean increase) {
            int direction = increase ? 1 : -1;
            int nextInterval;
            if (direction < 0) {
                if (currentInterval <= 60000) {
                    nextInterval = currentInterval + direction * 10 * 1000;
                } else {
                    if (currentInterval <= 120000) {
                        nextInterval = currentInterval + direction * 30 * 1000;
                    } else {
                        nextInterval = currentInterval + direction * 45 * 1000;
                    }
                }
            } else {
                if (currentInterval < 60000) {
                    nextInterval = currentInterval + direction * 10 * 1000;
                } else {
                    if (currentInterval < 120000) {
                        nextInterval = currentInterval + direction * 30 * 1000;
                    } else {
                        nextInterval = currentInterval + direction * 45 * 1000;
                    }
                }
            }
            
            // Clamping runs after the step, so a step past either limit lands exactly on it; this
            // is what allows checkPingPong's equality test against getMaxInterval and
            // getMinInterval.
            if (nextInterval>getMaxInterval())
            {
                nextInterval = getMaxInterval();
            }
            if (nextInterval<getMinInterval())
            {
                nextInterval = getMinInterval();
            }
            return nextInterval;
        }
    }
}
