package com.talnenia.lively.stats.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnenia.lively.stats.event.SEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.IStatisticService;

/**
 * The live module's statistics service, bound by StatisticClient: it keeps the app key, the extra
 * params and the events written to it until they are taken with getEvents.
 */
public class SLiveService extends Service {

    private final List<SEvent> events = new ArrayList<SEvent>();
    private final Map<Object, Object> extraParams = new HashMap<Object, Object>();
    private String appKey;

    private final IStatisticService.StatisticServiceStub binder = new IStatisticService.StatisticServiceStub() {
        @Override
        public void writeEvent(SEvent event) {
            if (event != null) {
                synchronized (events) {
                    events.add(event);
                }
            }
        }

        @Override
        public void setAppKey(String key) {
            appKey = key;
        }

        @Override
        public void setExtraParams(Map params) {
            synchronized (extraParams) {
                extraParams.clear();
                if (params != null) {
                    extraParams.putAll(params);
                }
            }
        }

        @Override
        public List<SEvent> getEvents() {
            synchronized (events) {
                List<SEvent> taken = new ArrayList<SEvent>(events);
                events.clear();
                return taken;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 2 is Service.START_NOT_STICKY: the system does not restart the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 2;
    }
}
