/*
 * Runs network diagnostics as a single instance set up by init. init subscribes to NetDiagEvent on
 * the computation scheduler; while the network is available, each event may schedule a periodic
 * diag for a random host after a random delay, and add the event's failure flag to that host's
 * SampleWindow so enough failures start a diag at once. The volatile running flag allows one diag
 * at a time. A diag on the io scheduler collects local IP, DNS servers, resolved addresses and a
 * trace route into a NetDiagResult and passes it to onDiagFinished.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetDiagnoser {
    /**
     * Names threads "NetDiag #1", "NetDiag #2" and so on, at minimum priority.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NetDiag #" + counter.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };

    private DiagCache diagCache;
    /**
     * Seeded from elapsed time; picks periodic hosts and delays.
     */
    private Random random = new Random(SystemClock.elapsedRealtime());
    private Scheduler scheduler = Schedulers.io();
    private NetDiagConfig config;
    /**
     * Volatile so the unlocked check in startDiag sees updates made by runDiag.
     */
    private volatile boolean running;

    private NetDiagnoser() {}

    /**
     * The holder class creates the single instance when init first touches it.
     */
    private static final class InstanceHolder {
        private static NetDiagnoser INSTANCE = new NetDiagnoser();
    }

    /**
     * Enable NetDiag
     * @param config diag config
     */
    public static void init(NetDiagConfig config) {
        InstanceHolder.INSTANCE.start(config);
    }

    /**
     * config must be non-null; its bufferSize and sampleSize fix the cache size and the window
     * size for every host.
     */
    private void start(final NetDiagConfig config) {
        this.config = config;
        this.diagCache = new DiagCache(config.bufferSize(), config.sampleSize());

        // NetConnectEvents are run in ComputationThreads.
        // TraceRouteTasks are run in IOThreads
        EventBus.getInstance()
                .ofType(NetDiagEvent.class)
                .asObservable()
                .observeOn(Schedulers.computation())
                .subscribe(new Action1<NetDiagEvent>() {
                    @Override
                    public void call(NetDiagEvent netDiagEvent) {
                        // Events that arrive with no network are ignored by both modes.
                        if (NetworkUtils.isNetworkAvailable(config.getContext())) {
                            config.log(Log.VERBOSE, "net connect " + netDiagEvent);
                            if (config.isPeriodicEnabled()) {
                                triggerPeriodic();
                            }
                            if (config.isExcellentEnabled()) {
                                onPingResult(netDiagEvent);
                            }
                        }
                    }
                });
    }

    private void triggerPeriodic() {
        long now = System.currentTimeMillis();

        // 检查当前时间是否需要运行
        if (!config.shouldRunPeriodic(now)) {
            return;
        }

        config.log(Log.DEBUG, "trigger periodic diag");

        List<String> hosts = config.getHosts();
        // An empty host list falls back to the host of the web URL.
        String host = hosts.isEmpty() ?
                Uri.parse(AppHostConfig.getWebUrl()).getHost() :
                hosts.get(random.nextInt(hosts.size()));
        int delay = config.randomInterval(random);
        startDiag(host, false, delay);
    }

    private void onPingResult(NetDiagEvent event) {
        // Sample
        SampleWindow window = (SampleWindow) diagCache.get(event.host);
        window.add(event.failed);

        config.log(Log.DEBUG, "host=" + event.host + ", count=" + window.getExcellentCount());

        // If count over threshold, real-time diag
        if (window.getExcellentCount() >= config.excellentThreshold() &&
                config.shouldRunExcellent(System.currentTimeMillis())) {
            // Cleared first, so the next trigger needs a fresh run of failures.
            window.clear();
            config.log(Log.WARN, "trigger excellent diag");
            startDiag(event.host, true, 0);
        }
    }

    private void startDiag(String host, boolean excellent, long delay) {
        // no more than one task simultaneous
        if (running) {
            return;
        }
        new TraceRouteTask(host, excellent).scheduleRun(delay);
    }

    class TraceRouteTask implements LDNetTraceRoute.a, Action1 {
        private StringBuilder buffer = new StringBuilder(256);
        private boolean excellent;
        private String host;

        @Override
        public void call(Object time) {
            runDiag((Long) time);
        }

        TraceRouteTask(String host, boolean excellent) {
            this.host = host;
            this.excellent = excellent;
        }

        /**
         * Schedule trace-route diag with given delay.
         * @param delay delay in milliseconds.
         */
        void scheduleRun(long delay) {
            // A positive delay waits on a timer; otherwise the value is emitted at once. Both are
            // delivered on the io scheduler, so runDiag stays off the computation thread.
            Observable<Long> scheduler = (delay > 0) ?
                    Observable.timer(delay, TimeUnit.MILLISECONDS, NetDiagnoser.this.scheduler).onBackpressureDrop() :
                    Observable.just(0L);
            scheduler.observeOn(NetDiagnoser.this.scheduler).subscribe(this);
        }

        public void runDiag(Long time) {
            Context c = config.getContext();
            // The check and the set run under one lock, so only one of several waiting tasks
            // proceeds.
            synchronized (NetDiagnoser.this) {
                // A null context returns without setting running, leaving later tasks free to
                // start.
                if (running || c == null) {
                    return;
                }

                // Start
                running = true;
            }
            config.onDiagStart(host, excellent);
            config.log(excellent ? Log.WARN : Log.DEBUG, "diag start, host=" + host);

            NetDiagResult result = new NetDiagResult();
            result.excellent = excellent;
            result.host = host;

            // Local IP
            if ("WIFI".equals(NetworkUtils.getNetworkType(c))) {
                result.localIp = NetworkUtils.getWifiIp(c);
            } else {
                result.localIp = NetworkUtils.getMobileIp();
            }

            // Local DNS
            buffer.setLength(0);
            // Reads net.dns1 to net.dns4, each followed by ";".
            for (int i = 1; i <= 4; i++) {
                buffer.append(SystemPropertyReader.getProperty("net.dns" + i)).append(";");
            }
            result.localDns = buffer.toString();

            // Remote IP
            buffer.setLength(0);
            try {
                InetAddress[] allByName = InetAddress.getAllByName(host);
                // An unknown host leaves remoteIp null, as the exception is caught below.
                if (allByName != null) {
                    for (InetAddress address : allByName) {
                        buffer.append(address.getHostAddress()).append(";");
                    }
                    result.remoteIp = buffer.toString();
                }
            } catch (UnknownHostException e) {
                // ignore
            }

            // Trace route
            buffer.setLength(0);
            // The buffer was cleared above and is read into traceRoute after these calls;
            // a(String) below appends to it.
            LDNetTraceRoute route = LDNetTraceRoute.a();
            route.b = true;
            route.a(this);
            route.a(host);
            route.b();
            result.traceRoute = buffer.toString();

            // Report
            config.onDiagFinished(result);
            config.log(excellent ? Log.WARN : Log.INFO, result.toString());
            // Cleared without the lock; volatile makes the change visible to the next check.
            running = false;
        }

        @Override
        public void a(String msg) {
            // Empty messages are dropped.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (!LDNetTraceRoute.a().b) {
                buffer.append(msg).append("\n");
                return;
            }

            buffer.append(msg);
            // Append new-line only if traceroute line contain response time.
            if (msg.contains("ms") || msg.contains("***")) {
                buffer.append("\n");
            }
        }

        @Override
        public void a() {
            // ignored.
        }
    }
}
