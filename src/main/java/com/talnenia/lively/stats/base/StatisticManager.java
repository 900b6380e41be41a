/*
 * Client-side singleton that forwards statistic events to a bound statistics service over
 * IStatisticService. connectService starts and binds the service. Until the connection arrives,
 * postEvent caches up to 100 events. On connection the post URL and common parameters are sent
 * first, then the cached events are sent and the cache is cleared. postEvent and the connection
 * callback both lock StatisticManager.class, so an event is either cached before the flush or sent
 * directly after it.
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
import java.util.Iterator;
import java.util.LinkedList;

public final class StatisticManager {
    /**
     * Events that arrive while the cache already holds 100 are dropped without notice.
     */
    private final int maxCachedEvents = 100;

    public static class SharedHolder {
        /**
         * Only checked for null before parameters are attached; nothing locks on it.
         */
        private static Object lock = new Object();
        // hold shared parameters
        private static ParamsHolder paramsHolder = new ParamsHolder();
    }

    static class InstanceHolder {
        /**
         * The class-holder idiom creates the instance on first use of getInstance.
         */
        static StatisticManager instance = new StatisticManager();
    }

    private HashMap<String, Object> commonParams;
    private String postUrl;

    // volatile to ensure linkage visibility
    private volatile IStatisticService service;

    /**
     * The URL and common parameters are pushed before the cached events, so the service has them
     * before it records anything.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder == null) {
                return;
            }

            synchronized (StatisticManager.class) {
            service = IStatisticService.Stub.asInterface(binder);

            try {
                service.setPostUrl(postUrl);

                // set common params before send cached events
                service.setCommonParams(commonParams);

                // send cached events
                if (cachedEvents.size() > 0) {
                    // Re-entering the class lock that is already held is allowed, so this nesting
                    // cannot deadlock.
                    synchronized (StatisticManager.class) {
                        Iterator<SEvent> iterator = cachedEvents.iterator();
                        while (iterator.hasNext()) {
                            SEvent event = iterator.next();
                            service.recordEvent(event);
                        }
                        // The cache is cleared only after every event was sent; a RemoteException
                        // mid-loop leaves it whole, and events already sent go again on the next
                        // connection.
                        cachedEvents.clear();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, postEvent goes back to caching.
            service = null;
        }
    };

    private StatisticManager() {
    }

    public static StatisticManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does nothing once connected; both start and bind are used, and any failure is printed and
     * ignored.
     */
    public void connectService(Context c, Class serviceClass) {
        if (service == null) {
            try {
                Intent i = new Intent(c, serviceClass);
                c.startService(i);
                c.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void postEvent(SEvent event) {
        long current = System.currentTimeMillis();
        synchronized (StatisticManager.class) {
            if (service != null) {
                try {
                    // Only live events get common parameters here; cached events are sent later
                    // without them.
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

    private void attachCommonParams(SEvent event) throws RemoteException {
        if (event.needsCommonParams() && SharedHolder.lock != null) {
            if (SharedHolder.paramsHolder != null) {
                event.addParams(SharedHolder.paramsHolder.getParams());
            }
        }
    }

    private void cacheEvent(SEvent event) {
        if (cachedEvents.size() < maxCachedEvents) {
            cachedEvents.add(event);
        }
    }

    private LinkedList<SEvent> cachedEvents = new LinkedList<SEvent>();
}
