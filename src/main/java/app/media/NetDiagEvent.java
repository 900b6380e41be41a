/*
 * Immutable result of a network check on one host; toString gives, for example,
 * NetDiagEvent{failed=true, host='h'}.
 */
package app.media;

public class NetDiagEvent {

    public NetDiagEvent(String host, boolean failed) {
        this.host = host;
        this.failed = failed;
    }

    public final boolean failed;

    public final String host;

    @Override
    public String toString() {
        return "NetDiagEvent{" +
                "failed=" + failed +
                ", host='" + host + '\'' +
                '}';
    }
}
