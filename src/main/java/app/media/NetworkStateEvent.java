/*
 * Event carrying a connectivity state, one of the two constants, posted when the network connects
 * or disconnects.
 */
package app.media;

public class NetworkStateEvent {
    public static final int NETWORK_CONNECTED = 1;
    public static final int NETWORK_DISCONNECTED = 2;
    private int state = NETWORK_CONNECTED;

    public NetworkStateEvent(final int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

}
