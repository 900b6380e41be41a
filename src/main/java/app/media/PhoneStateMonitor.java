/*
 * Forwards phone call state to the event bus. register attaches a receiver for phone-state
 * broadcasts. On such a broadcast, the receiver subscribes phoneListener to call-state changes
 * through TelephonyManager, and the listener then posts a CallStateEvent for ringing and for
 * hang-up.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateMonitor {
    private Context appContext;
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(final int state, final String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // TelephonyManager state 1 (ringing) becomes CallStateEvent(1), state 0 (idle) becomes
            // CallStateEvent(2), and state 2 (off-hook) is only logged, so the event codes differ
            // from the telephony codes.
            switch (state) {
                case 1: {
                    MusLogger.debugCaller("CALL_STATE_RINGING", new Object[0]);
                    GreenrobotEventBus.getDefault().post(new CallStateEvent(1));
                    return;
                }
                case 0: {
                    MusLogger.debugCaller("HANG_UP", new Object[0]);
                    GreenrobotEventBus.getDefault().post(new CallStateEvent(2));
                    return;
                }
                case 2: {
                    MusLogger.debugCaller("onCallStateChanged: CALL_STATE_OFFHOOK", new Object[0]);
                    return;
                }
            }
        }
    };
    private OutgoingCallReceiver outgoingCallReceiver = new OutgoingCallReceiver();

    public static PhoneStateMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public void register(final Context appContext) {
        this.appContext = appContext;
        // Only PHONE_STATE broadcasts reach the receiver, as set by createFilter.
        this.appContext.registerReceiver(this.outgoingCallReceiver, this.createFilter());
    }

    private IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        return filter;
    }

    class OutgoingCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any broadcast that is not a new outgoing call passes phoneListener to listen for
            // call-state changes; the same listener object is passed each time.
            if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
                MusLogger.debugCaller("onReceive: new outgoing call", new Object[0]);
            }
            else {
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(PhoneStateMonitor.this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    static class InstanceHolder {
        static PhoneStateMonitor instance;

        static {
            InstanceHolder.instance = new PhoneStateMonitor();
        }
    }
}
