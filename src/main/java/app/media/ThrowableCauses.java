package app.media;

import android.util.Log;

/**
 * Text of a throwable for error reports.
 */
public class ThrowableCauses {

    protected ThrowableCauses() {
    }

    /**
     * The stack trace of the throwable and its causes; "" for null.
     */
    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
