package app.media;

import android.util.Log;

import com.talnenia.musically.MusicallyApplication;

import java.util.HashMap;

/**
 * Reports a caught exception as an error event of the given type.
 */
public class ErrorEventReporter {

    public static void report(Throwable throwable, String type) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("exception", Log.getStackTraceString(throwable));
        MusicallyApplication.getInstance().getPageStackTracker().reportError(data);
    }
}
