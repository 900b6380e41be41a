/*
 * Process-wide singleton that sends statistics events over binder to SService and forwards log
 * calls to the StatisticReporter given in init. init must run first, because it sets the reporter
 * and then starts and binds the service. Events posted before the connection registers are queued
 * and flushed in order when onServiceConnected succeeds. After that, events get the shared extras
 * attached and go straight out. Posting, queueing and the flush all lock on StatEngine.class.
 */
package app.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talnenia.common.stat.SException;
import com.talnenia.common.stat.SService;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

import java.util.HashMap;
import java.util.LinkedList;

public final class StatEngine {
    /**
     * Shared key-value data that attachUser merges into page-param events.
     */
    static final class ExtraHolder {
        private HashMap<String, Object> values = new HashMap<String, Object>();

        private HashMap<String, Object> getValues() {
            return values;
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this class is first loaded, on the first
     * getInstance call, and class initialization runs only once even when callers arrive
     * concurrently.
     */
    static final class InstanceHolder {
        private static final StatEngine INSTANCE = new StatEngine();
    }

    public static class Globals {
        private static ExtraHolder extras = new ExtraHolder();
        private static Object lock = new Object();
    }

    private String clientTag;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            if(binder != null) {
                // asInterface returns the Stub itself in the same process, or a Proxy2 that
                // marshals the calls across processes.
                final StatisticService statService = StatisticService.Stub.asInterface(binder);
                try {
                    statService.registerClient(clientTag);
                    // Set only after registerClient succeeds. On failure service stays null and
                    // post keeps queueing.
                    // Uses the same lock as post, so no event is queued or sent ahead of the
                    // flush. Queued events are dispatched without attachUser.
                    synchronized (StatEngine.class) {
                        service = statService;
                        // Each event is removed only after dispatch returns, so an event whose
                        // dispatch throws stays at the head of the queue.
                        while (!pendingEvents.isEmpty()) {
                            dispatch(pendingEvents.getFirst());
                            pendingEvents.removeFirst();
                        }
                    }
                }catch(RemoteException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing service makes post queue events again until the next onServiceConnected.
            service = null;
        }
    };

    private StatisticReporter logger;
    /**
     * The field is volatile because the binder callbacks write it, and bindService reads it
     * outside the lock.
     */
    private volatile StatisticService service;

    private final LinkedList<SEvent> pendingEvents = new LinkedList<SEvent>();

    private StatEngine() {
    }

    public static StatEngine getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String clientTag, StatisticReporter logger) {
        this.clientTag = clientTag;
        this.logger = logger;
        bindService(context);
    }

    public void post(SEvent event) {
        synchronized (StatEngine.class) {
            // With no service yet, or no reporter, the event is queued instead of sent; a
            // RemoteException on a live service prints the trace, and that event is not queued.
            if(service != null && logger != null) {
                try {
                    attachUser(event);
                    dispatch(event);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }else {
                enqueue(event);
            }
        }
    }

    private void bindService(Context context) {
        if(service == null) {
            try {
                Intent intent = new Intent(context, SService.class);
                // Calling startService before bindService keeps the service running after the
                // binding ends; BIND_AUTO_CREATE creates the service if it does not exist yet.
                context.startService(intent);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
                log(4, "SEngine", "bind service error!");
                logException(new SException(e.getLocalizedMessage(), 1100));
            }
        }
    }

    public static void log(int level, String tag, String message) {
        // These static helpers use the reporter set by init; before init, logger is null and each
        // of them throws NullPointerException.
        getInstance().logger.reportResult(level, tag, message);
    }

    public static void logException(SException exception) {
        getInstance().logger.reportException(exception);
    }

    public static void logStatus(int code) {
        getInstance().logger.reportCode(code);
    }

    public static void logWarn(int code) {
        getInstance().logger.reportSent(code);
    }

    public static void logInfo(int code) {
        getInstance().logger.reportDropped(code);
    }

    public static void logCounter(String type, int cached, int sent) {
        getInstance().logger.reportStatus(type, cached, sent);
    }

    private void dispatch(SEvent event) throws RemoteException {

        // Callers hold the StatEngine.class lock and have checked that service is set; the
        // reporter sees each event before it is sent.
        logger.reportEvent(event);

        log(3, "SEngine", "post: " + event);

        service.sendEvent(event);
    }

    private void attachUser(SEvent event) throws RemoteException {

        // Only page-param events receive the shared extras map.
        if(event.isPageParam() && Globals.lock != null && Globals.extras != null) {
            event.putAllData(Globals.extras.getValues());
        }
    }

    // events posted before the service is bound are kept, up to 100
    private void enqueue(SEvent event) {
        // Once 100 events are queued, new ones are dropped, and the queued ones are never
        // replaced.
        if(pendingEvents.size() < 100) {
            pendingEvents.add(event);
        }
    }

}
