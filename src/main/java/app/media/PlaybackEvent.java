package app.media;

import android.content.Intent;

/**
 * A screen's result posted on the event bus instead of through onActivityResult: which request
 * (event type) it answers, the result code, and the result data.
 */
public class PlaybackEvent {
    private final int requestCode;
    private final int resultCode;
    private Intent data;

    public PlaybackEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public void setIntent(Intent intent) {
        this.data = intent;
    }

    public Intent getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Same as getRequestCode.
     */
    public int getEventType() {
        return requestCode;
    }

    /**
     * Same as getRequestCode.
     */
    public int getType() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Same as getResultCode.
     */
    public int getCode() {
        return resultCode;
    }
}
