/*
 * Configures the network diagnoser with app-specific settings and turns each finished diagnosis
 * into a SYS_MONITOR analytics event. start registers a NetDiagCallback. The diagnoser queries it
 * for the context, the hosts to probe, whether each run type is enabled, and whether enough time
 * has passed. Both throttle methods check and record the time in one step, so a true answer also
 * starts the next cool-down.
 */
package app.media;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

import java.util.List;

public class NetDiagnostics {
    public static void start() {
        NetDiagnoser.init(new NetDiagCallback());
    }

    static final class NetDiagCallback extends DefaultNetDiagConfig {
        private NetDiagCallback() {
        }

        @Override
        public Context getContext() {
            return AppGlobals.getContext();
        }

        @Override
        public List<String> getHosts() {
            return HostWhitelist.getInstance().getHosts();
        }

        @Override
        public boolean isPeriodicEnabled() {
            return MusicalHelper.isPeriodicNetDiagEnabled();
        }

        @Override
        public boolean isExcellentEnabled() {
            return true;
        }

        // At most once every 8 hours.
        @Override
        public boolean shouldRunPeriodic(long now) {
            // With the last run at 1,000,000 ms and now at 20,000,000 ms, the gap is under
            // 28,800,000, so this returns false. The stored time changes only when true is
            // returned.
            if (now - AppPrefs.getInstance().getLastPeriodicNetDiagTime() < 28800000L) {
                return false;
            }
            AppPrefs.getInstance().setLastPeriodicNetDiagTime(now);
            return true;
        }

        // At most once every 2 hours.
        @Override
        public boolean shouldRunExcellent(long now) {
            // Same check-and-record pattern as the periodic run, with a shorter interval and its
            // own stored timestamp.
            if (now - AppPrefs.getInstance().getLastExcellentNetDiagTime() < 7200000L) {
                return false;
            }
            AppPrefs.getInstance().setLastExcellentNetDiagTime(now);
            return true;
        }

        @Override
        public void log(int level, String msg) {
            // Diagnostic text reaches logcat only in debug builds, at the level the diagnoser
            // supplies.
            if (AppHostConfig.isDebug()) {
                Log.println(level, "NetDiag", msg);
            }
        }

        @Override
        public void onDiagFinished(NetDiagResult result) {
            // The traceroute text is Base64-encoded with default flags before sending. The
            // result's excellent field is stored under the key "error".
            new SSystemEvent("SYS_MONITOR", "NET_DIAG").putData("error", Boolean.valueOf(result.excellent)).putData("host", result.host).putData("local_dns", result.localDns).putData("local_ip", result.localIp).putData("remote_ip", result.remoteIp).putData("trace_route", Base64.encodeToString(result.traceRoute.getBytes(), 0)).send();
        }
    }
}
