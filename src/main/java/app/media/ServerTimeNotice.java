/*
 * Type 2 system message that carries a server time value for its readers.
 */
package app.media;

public class ServerTimeNotice extends SystemMessage {
    private long serverTime;

    public ServerTimeNotice(long serverTime) {
        super(2);
        this.serverTime = serverTime;
    }

    public long getServerTime() {
        return this.serverTime;
    }
}
