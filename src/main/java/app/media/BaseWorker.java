/*
 * Base for background jobs. Each instance owns a HandlerThread whose handler calls the subclass's
 * handleWorkerMessage, and it sends replies through a main-looper handler to a single
 * ResponseListener. The constructor starts the thread, so sendDelayed works immediately.
 * Subclasses queue work with sendDelayed and report with postResult, postProgress, postError and
 * postSuccess, all of which go through sendToMain. release drops both handlers' queued messages,
 * quits the thread and forgets the callback; after that, sends and posts are ignored because the
 * handler fields are null.
 */
package app.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.lang.ref.WeakReference;

public abstract class BaseWorker {

    private HandlerThread workerThread;
    private WorkerHandler workerHandler;

    private ResponseListener callback;

    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread posted
     * the reply.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dispatchToCallback(msg);
        }
    };

    public BaseWorker() {
        // initWorker calls the abstract getThreadName before a subclass's own field initializers
        // have run, so getThreadName must not depend on subclass fields.
        initWorker();
    }

    public void sendDelayed(int what, Object o, long duration) {
        if (workerHandler != null) {
            Message message = new Message();
            if (o != null) {
                message.obj = o;
            }
            message.what = what;
            workerHandler.sendMessageDelayed(message, duration);
        }
    }

    public void release() {
        releaseHandlers();
        quitWorkerThread();
        callback = null;
    }

    private void releaseHandlers() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    private void quitWorkerThread() {
        HandlerThreadUtils.quitThread(workerThread);
        workerThread = null;
    }

    public void postResult(Object obj, int id) {
        Message message = Message.obtain();
        // arg1 carries the caller's id, or the percentage for progress replies.
        message.what = 101;
        message.arg1 = id;
        message.obj = obj;
        sendToMain(message);
    }

    public void postProgress(int id) {
        Message message = Message.obtain();
        message.what = 103;
        message.arg1 = id;
        sendToMain(message);
    }

    public void postError(int id, MusResponse response, String errorMessage, Exception e) {
        Message message = Message.obtain();
        message.what = 102;
        message.arg1 = id;
        message.obj = new ErrorInfo(errorMessage, response, e);
        sendToMain(message);
    }

    public void postSuccess(Object obj, int id) {
        Message message = Message.obtain();
        message.what = 104;
        message.arg1 = id;
        message.obj = obj;
        sendToMain(message);
    }

    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    public void sendToMain(Message message) {
        if (mainHandler != null) {
            mainHandler.sendMessage(message);
        }
    }

    // runs on the main thread and forwards worker results to the callback
    private void dispatchToCallback(Message msg) {
        // The callback is read when the message is handled on the main thread, so setCallback must
        // have run by then or the reply is dropped.
        if (msg == null || callback == null) {
            return;
        }
        // Code 101 goes to onSuccess, 103 to onStatus and 104 to onFailure. Code 102 goes to
        // onError only when its obj is an ErrorInfo, and any other code is ignored.
        switch (msg.what) {
            case 101:
                callback.onSuccess(msg.obj, msg.arg1);
                break;
            case 103:
                callback.onStatus(msg.arg1);
                break;
            case 104:
                callback.onFailure(msg.obj, msg.arg1);
                break;
            case 102:
                if (msg.obj == null || !(msg.obj instanceof ErrorInfo)) {
                    break;
                }
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                callback.onError(msg.arg1, errorInfo.response, errorInfo.errorMessage, errorInfo.exception);
                break;
            default:
                break;
        }
    }

    public void onStart() {
    }

    public abstract String getThreadName();

    public void initWorker() {
        workerThread = new HandlerThread(getThreadName());
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper(), this);
    }

    /**
     * Runs on the worker thread for every message, after the Handler's default dispatch. ref is
     * the handler's weak reference to this worker.
     */
    public abstract void handleWorkerMessage(WeakReference<BaseWorker> ref, Message message);

    /**
     * error model
     */
    static class ErrorInfo {

        public String errorMessage;
        public MusResponse response;
        public Exception exception;

        /**
         * Bundles the three error parts so that postError can send them as one Message.obj.
         */
        public ErrorInfo(String errorMessage, MusResponse response, Exception e) {
            this.errorMessage = errorMessage;
            this.response = response;
            this.exception = e;
        }
    }

    /**
     * handler of processing background task
     */
    class WorkerHandler extends Handler {

        private WeakReference<BaseWorker> owner;

        WorkerHandler(Looper l, BaseWorker o) {
            super(l);
            owner = new WeakReference<BaseWorker>(o);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs a posted Runnable or the default empty handleMessage
            // first. The subclass hook then runs for the same message, unless the owner reference
            // has been cleared.
            super.dispatchMessage(msg);
            if (owner.get() != null) {
                handleWorkerMessage(owner, msg);
            }
        }
    }

}
