/*
 * Collects the timing, network state and payload for one network request. markStart must run
 * before computeDuration, because startTime stays -1 until then. reset clears the payload,
 * duration, timestamp and state for reuse, but leaves startTime as it was.
 */
package app.media;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 网络追踪
 */
public class NetworkTrace {

    private Object payload;

    private String duration;

    private String timestamp;

    private String networkState = "online";

    private long startTime = -1L;


    public String getDuration() {
        return duration;
    }

    public void computeDuration() {
        // Takes the absolute difference, casts it to int and keeps it as a decimal string; for
        // example, a start of 1000 and a current time of 1250 give "250".
        duration = String.valueOf((int) Math.abs(System.currentTimeMillis() - startTime));
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void updateNetworkState(Context context, boolean cached) {
        // The context argument is not used; availability comes from NetworkConfig, and cached only
        // matters while the network is available.
        if(NetworkConfig.isNetworkAvailable()) {
            if(cached){
                networkState = "online_cached";
            }else {
                networkState = "online";
            }
        } else {
            networkState = "offline";
        }

    }

    public String getNetworkState() {
        return networkState;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void recordTimestamp() {
        Date today = new Date();
        // The pattern gives the date, a literal T, the time with milliseconds and a numeric zone
        // offset such as +0800, formatted in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        this.timestamp = format.format(today);
    }

    public void reset() {
        this.payload = null;
        this.duration = null;
        this.timestamp = null;
        this.networkState = "online";
    }
}
