/*
 * Process-wide client that sends SEvents to a bound statistics service through IStatisticService.
 * Before the binding exists, logEvent caches up to 100 events; onServiceConnected then pushes the
 * app key and extra parameters and drains the cache in order. Sending and draining both run under
 * the StatisticClient class lock, so a drain and a new event cannot interleave.
 */
package app.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talnenia.lively.stats.event.SEvent;

import java.util.HashMap;
import java.util.LinkedList;

public final class StatisticClient {

    /**
     * Volatile so the unlocked null check in bindRemoteService and the unlocked reset in
     * onServiceDisconnected are seen across threads.
     */
    private volatile IStatisticService service;
    private String appKey;
    private String userId;
    private HashMap<String, Object> extraParams;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder != null) {
                synchronized (StatisticClient.class) {
                    service = IStatisticService.StatisticServiceStub.asInterface(binder);
                    try {
                        service.setAppKey(appKey);
                        service.setExtraParams(extraParams);
                        // Peek before poll keeps an event queued until writeEvent returns; a
                        // RemoteException stops the drain with the failed event still at the head.
                        while (!pendingEvents.isEmpty()) {
                            service.writeEvent(pendingEvents.peek());
                            pendingEvents.poll();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After disconnection logEvent falls back to caching until the next connection.
            service = null;
        }
    };
    private LinkedList<SEvent> pendingEvents = new LinkedList<>();
    private final int maxPendingEvents = 100;

    private StatisticClient() {
    }

    public static StatisticClient getInstance() {
        return StatisticClient.InstanceHolder.INSTANCE;
    }

    /**
     * Only starts and binds when no service is connected; startService keeps the service running
     * beyond this binding.
     */
    public void bindRemoteService(Context context, Class serviceClass) {
        if (service == null) {
            try {
                Intent intent = new Intent(context, serviceClass);
                context.startService(intent);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void logEvent(SEvent event) {
        long nowTime = System.currentTimeMillis();
        synchronized (StatisticClient.class) {
            if (service != null) {
                try {
                    attachParams(event);
                    service.writeEvent(event);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                cacheEvent(event);
            }
        }
    }

    private void attachParams(SEvent event) throws RemoteException {
        // Only events that ask for common parameters receive the shared ParamStore map.
        if (!event.needsCommonParams()) {
            return;
        }
        if (ParamsHolder.lock == null || ParamsHolder.store == null) {
            return;
        }
        event.addParams(ParamsHolder.store.getParams());
    }

    private void cacheEvent(SEvent event) {
        // Once 100 events wait, further ones are dropped without notice, so the 101st call before
        // connection is lost.
        if (pendingEvents.size() < maxPendingEvents) {
            pendingEvents.add(event);
        }
    }


    /**
     * The holder class creates the singleton when getInstance first loads it, with no extra
     * locking.
     */
    static class InstanceHolder {
        static StatisticClient INSTANCE = new StatisticClient();
    }

    public static class ParamsHolder {

        private static Object lock = new Object();
        private static ParamStore store = new ParamStore();

    }
}
