/*
 * Singleton client that binds to a statistic service and forwards events to it. While unbound, it
 * caches up to 100 events and replays them when the connection arrives. connect starts and binds
 * the service only while no service is set. The connection callback sends sessionTag and extras,
 * then publishes the service and replays the cache under the class lock that sendEvent also holds.
 * A disconnect clears the service, so later events are cached again.
 */
package com.talnenia.lively.stats.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talnenia.lively.stats.event.SEvent;

import java.util.HashMap;
import java.util.LinkedList;

public final class StatisticServiceClient {

    /**
     * Process-wide common params added to events that ask for them; lock is only checked for null.
     */
    public static class CommonParamsHolder {
        private static Object lock = new Object();
        private static ExtraParams commonParams = new ExtraParams();
    }

    private StatisticServiceClient() {
        maxPending = 100;
    }

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call through holder class initialization, which the JVM
         * runs once.
         */
        static StatisticServiceClient instance  = new StatisticServiceClient();
    }

    public static StatisticServiceClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * volatile so the unlocked null check in connect sees the value set by the connection
     * callbacks.
     */
    private volatile IStatisticService service;
    private String sessionTag;
    private HashMap<String, Object> extras;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (null != service) {
                IStatisticService statService = IStatisticService.Stub.asInterface(service);
                try {
                    // sessionTag is sent only here, so setSessionTag must run before binding
                    // completes to reach this service.
                    statService.setPostUrl(sessionTag);
                    statService.setCommonParams(extras);
                    // Publishing and replaying under the same lock as sendEvent means no event can
                    // be cached after the replay and left behind. Replayed events skip
                    // attachCommonParams.
                    synchronized (StatisticServiceClient.class) {
                        StatisticServiceClient.this.service = statService;
                        if (pendingEvents.size() > 0) {
                            for (SEvent event : pendingEvents) {
                                statService.recordEvent(event);
                            }
                            pendingEvents.clear();
                        }
                    }
                } catch (RemoteException e) {
                    // If setPostUrl or setCommonParams throws, service stays null and events keep
                    // being cached.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Events sent after this are cached until a new connection arrives.
            StatisticServiceClient.this.service = null;
        }
    };

    private LinkedList<SEvent> pendingEvents = new LinkedList<>();
    private final int maxPending;

    private void attachCommonParams(SEvent event) throws RemoteException {
        if (event.needsCommonParams()) {
            if (null != CommonParamsHolder.lock && null != CommonParamsHolder.commonParams) {
                event.addParams(CommonParamsHolder.commonParams.getParams());
            }
        }
    }

    private void cacheEvent(SEvent event) {
        // Once 100 events are cached, further events are dropped while unbound.
        if (pendingEvents.size() < maxPending) {
            pendingEvents.add(event);
        }
    }

    public void connect(Context context, Class serviceClass) {
        // A second call while binding is still in flight passes this check too, since service is
        // set only in the callback.
        if (null == service) {
            Intent intent = null;
            try {
                intent = new Intent(context, serviceClass);
                context.startService(intent);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendEvent(SEvent event) {
        long eventId = System.currentTimeMillis();
        synchronized (StatisticServiceClient.class) {
            if (null != service) {
                try {
                    // Common params are added onto the event itself before the remote call.
                    attachCommonParams(event);
                    service.recordEvent(event);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                cacheEvent(event);
            }
        }
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }
}
