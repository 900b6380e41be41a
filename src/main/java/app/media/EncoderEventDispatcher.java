package app.media;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands encoder events from the encoding threads to a listener on the main thread.
 */
public class EncoderEventDispatcher {

    public interface Listener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EncoderEventDispatcher(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reports that the codec refused its settings or input.
     */
    public void dispatchIllegalArgument(final IllegalArgumentException e) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEncodeIllegalArgumentException(e);
            }
        });
    }
}
