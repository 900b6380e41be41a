package app.media;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

/**
 * Reports, once per process, how long the app took from the start of its process to the first page
 * that PageStackTracker reports.
 */
public class StartupReporter {
    private static final StartupReporter INSTANCE = new StartupReporter();

    private boolean reported;

    public static StartupReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report() {
        if (reported) {
            return;
        }
        reported = true;
        long cost = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime() : -1;
        new SSystemEvent("SYS_MONITOR", "STARTUP_TIME")
                .putData("cost", cost)
                .send();
    }
}
