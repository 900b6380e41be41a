/*
 * Queues snackbars so that at most one is current and one waits, and dismisses the current one
 * after a timeout. A snackbar registers through a Callback. show either refreshes that callback's
 * existing record or puts a new one in the single waiting slot, then asks the current snackbar to
 * dismiss with event 4. The current slot frees only when its snackbar calls clearCurrent, which
 * promotes the waiting record and calls its onShown. Timeouts are main-looper messages keyed by
 * their Record, so pausing or rescheduling removes them by that token.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    /**
     * Created lazily by getInstance; every Snackbar then shares this one manager.
     */
    private static SnackbarManager instance;
    private final Object lock = new Object();
    /**
     * Message 0 carries a Record in obj and means that record's timeout has elapsed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    onTimeout((Record) message.obj);
                    return true;
            }
            return false;
        }
    });
    
    /**
     * The single waiting slot; a show for a new callback overwrites whatever record was waiting.
     */
    private Record next;
    /**
     * The record whose callback received onShown and has not yet called clearCurrent.
     */
    private Record current;

    static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    private SnackbarManager() {
    }

    interface Callback {
        void onShown();
        void onDismissed(int event);
    }

    static class Record {
        /**
         * Held weakly so the manager never keeps a snackbar alive; once the reference is cleared,
         * showNext drops the record and dismissRecord returns false.
         */
        private final WeakReference<Callback> callback;
        private int duration;

        Record(int duration, Callback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        /**
         * Identity comparison; a null argument or a collected callback never matches.
         */
        boolean matches(Callback other) {
            return (other != null && callback.get() == other);
        }
    }

    public void show(int duration, Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Means that the callback is already being shown. We'll just update the duration
                current.duration = duration;

                // If this is the Snackbar currently being shown, call re-schedule it's
                // timeout
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
                return;
            } else if (isQueued(callback)) {
                // Means that the callback is already queued, so we'll just update the duration
                next.duration = duration;
            } else {
                // Else, we need to create a new record and queue it
                next = new Record(duration, callback);
            }
            // If the current callback is still alive, it is told to dismiss with event 4 and the
            // new record waits in next until clearCurrent. If the callback was collected, the slot
            // is dropped and next shows at once, as it does when nothing is current.
            if (current != null && dismissRecord(current, 4)) {
                // If we currently have a Snackbar, try and cancel it and wait in line
                return;
            } else {
                current = null;
                showNext();
            }
        }
    }

    /**
     * Dismissing a queued record calls its onDismissed but leaves it in next.
     */
    public void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                dismissRecord(current, event);
            } else if (isQueued(callback)) {
                dismissRecord(next, event);
            }
        }
    }

    /**
     * Ignored unless the callback is current, so a late call cannot clear another snackbar's slot.
     */
    public void clearCurrent(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                current = null;
                // Finally, show any Snackbars in the queue
                if (next != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * Reschedules with the record's stored duration; scheduleTimeout drops any pending timeout
     * first.
     */
    public void resumeTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    public void setDuration(Callback callback, int duration) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                current.duration = duration;
                scheduleTimeout(current);
            }
        }
    }

    /**
     * Removes the pending timeout; nothing fires until a resume, restart, setDuration or show
     * schedules it again.
     */
    public void pauseTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    public void restartTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    public boolean isShowing(Callback callback) {
        synchronized (lock) {
            return (isCurrent(callback) || isQueued(callback));
        }
    }

    /**
     * Moves next into current. A collected callback leaves both slots empty, since only one record
     * can wait.
     */
    private void showNext() {
        if (next != null) {
            current = next;
            next = null;
            Callback callback = current.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                // The callback doesn't exist any more, clear out the Snackbar
                current = null;
            }
        }
    }

    /**
     * Returns whether the callback was still alive, and removes that record's pending timeout
     * before notifying it.
     */
    private boolean dismissRecord(Record record, int event) {
        final Callback callback = record.callback.get();
        if (callback != null) {
            // Make sure we remove any timeouts for the Record
            handler.removeCallbacksAndMessages(record);
            callback.onDismissed(event);
            return true;
        }
        return false;
    }

    private boolean isCurrent(Callback callback) {
        return (current != null && current.matches(callback));
    }

    private boolean isQueued(Callback callback) {
        return (next != null && next.matches(callback));
    }

    /**
     * Worked values: duration 3000 waits 3000 ms, -1 waits 1500 ms, 0 or -3 wait 2750 ms, and -2
     * schedules nothing and leaves any pending timeout in place.
     */
    private void scheduleTimeout(Record r) {
        if (r.duration == -2) {
            // If we're set to indefinite, we don't want to set a timeout
            return;
        }
        int durationMs = 2750;
        if (r.duration > 0) {
            durationMs = r.duration;
        } else if (r.duration == -1) {
            // -1 stands for the short duration
            durationMs = 1500;
        }
        handler.removeCallbacksAndMessages(r);
        handler.sendMessageDelayed(Message.obtain(handler, 0, r), durationMs);
    }

    /**
     * The record may have left both slots since the message was sent; only a record still current
     * or queued is dismissed, with event 2.
     */
    private void onTimeout(Record record) {
        synchronized (lock) {
            if (current == record || next == record) {
                dismissRecord(record, 2);
            }
        }
    }
}
