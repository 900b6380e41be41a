/*
 * Gives each manager its own HandlerThread with a Handler on its looper, so work posted with
 * postDelayedMessage runs off the UI thread and reaches the subclass's handleMessage. Results,
 * progress, errors and states go the other way: each post method hops to the UI thread through the
 * context and calls the listener there. These posts do nothing while no listener is set. release
 * stops further posts and ends the thread.
 */
package com.talnenia.musically.utils.musmanager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.talnenia.musically.activity.base.BaseFragmentActivity;

import java.lang.ref.WeakReference;

import net.torberen.mus.dto.ResponseDTO;

public abstract class MusBaseManager {

    protected Context context;
    private HandlerThread handlerThread;
    private UploadListener listener;
    private MessageHandler handler;

    public MusBaseManager(Context context) {
        this.context = context;
        // getThreadName runs here, inside the base constructor before subclass fields are
        // assigned, so overrides must not read them.
        handlerThread = new HandlerThread(getThreadName());
        handlerThread.start();

        handler = new MessageHandler(handlerThread.getLooper(), this);
    }

    public abstract String getThreadName();

    public void postDelayedMessage(int msg, Object obj, long delay) {
        if (handler != null) {
            Message message = new Message();
            if (obj != null) message.obj = obj;
            message.what = msg;
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Clearing the handler first turns later postDelayedMessage calls into no-ops; quitting the
     * looper does not interrupt a message already running.
     */
    public void release() {
        removeMessages();
        quitThread();
    }

    private void removeMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void quitThread() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private class MessageHandler extends Handler {
        private WeakReference<MusBaseManager> managerRef;
        MessageHandler(Looper looper, MusBaseManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The base Handler dispatch runs first; the forward to the subclass happens only while
            // the weak reference still resolves.
            super.dispatchMessage(msg);
            if (managerRef.get() != null) {
                MusBaseManager.this.handleMessage(managerRef, msg);
            }
        }
    }

    public abstract void handleMessage(WeakReference<MusBaseManager> managerRef, Message msg);

    public void postResult(final Object result, final int cmd) {
        if (listener != null && context != null) {
            ((BaseFragmentActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result, cmd);
                }
            });
        }
    }

    public void postProgress(final int precent) {
        if (listener != null) {
            ((BaseFragmentActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(precent);
                }
            });
        }
    }
    public void postError(final int cmd, final ResponseDTO response, final String msg, final Exception ex) {
        if (listener != null) {
            ((BaseFragmentActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(cmd, response, msg, ex);
                }
            });
        }
    }

    public void postState(final Object state, final int cmd) {
        if (listener != null) {
            ((BaseFragmentActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onState(state, cmd);
                }
            });
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
}
