/*
 * Turns system connectivity broadcasts into NetworkStateEvent posts on the event bus. register
 * stores the Context and attaches the receiver. Each broadcast is reduced to connected or
 * disconnected and passed through isDuplicate, which drops a repeat of the same state within 200
 * ms. lastType and lastChangeTime are the state shared between the receiver and that filter.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NetworkChangeMonitor {
    private int lastType;
    private long lastChangeTime;
    private Context context;
    private ConnectivityReceiver receiver;

    public NetworkChangeMonitor() {
        // -1 matches no real state, and a change time of 0 makes the elapsed time huge, so the
        // first call is never a duplicate.
        this.lastType = -1;
        this.lastChangeTime = 0L;
        this.receiver = new ConnectivityReceiver();
    }

    public static NetworkChangeMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public void register(final Context context) {
        this.context = context;
        this.context.registerReceiver(this.receiver, this.createFilter());
    }

    private IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return filter;
    }

    // Same type again within 200 ms counts as a duplicate; duplicates don't reset the window
    public boolean isDuplicate(final int type) {
        boolean b;
        final long currentTimeMillis = System.currentTimeMillis();
        final long elapsed = currentTimeMillis - this.lastChangeTime;
        // Example: CONNECTED at t=1000 is recorded. CONNECTED at t=1100 is a duplicate and leaves
        // the record at 1000. CONNECTED at t=1250 has elapsed 250, passes, and is recorded. An
        // elapsed time of 0 (same millisecond) or a negative one (clock moved back) is never a
        // duplicate.
        if (elapsed > 0L && elapsed < 200L && type == this.lastType) {
            b = true;
        } else {
            this.lastType = type;
            this.lastChangeTime = currentTimeMillis;
            b = false;
        }
        return b;
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                final boolean networkConnected = EnvironmentConfig.NetworkHelper.isNetworkConnected();
                int state = NetworkStateEvent.NETWORK_CONNECTED;
                if (!networkConnected) {
                    state = NetworkStateEvent.NETWORK_DISCONNECTED;
                }
                // Duplicates are only logged; no event is posted for them.
                if (NetworkChangeMonitor.this.isDuplicate(state)) {
                    MusLogger.debugCaller("onReceive: 冗余消息, type=" + ((state == NetworkStateEvent.NETWORK_CONNECTED) ? "NETWORK_CONNECTED" : "NETWORK_DISCONNECTED"), new Object[0]);
                }
                else {
                    GreenrobotEventBus.getDefault().post(new NetworkStateEvent(state));
                }
            }
        }
    }

    static class InstanceHolder {
        static NetworkChangeMonitor instance;

        static {
            InstanceHolder.instance = new NetworkChangeMonitor();
        }
    }


}
