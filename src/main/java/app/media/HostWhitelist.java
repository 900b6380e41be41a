/*
 * Process-wide singleton list of extra host names, created on the first getInstance through a
 * holder class. addHost ignores empty names and duplicates, and containsHost needs an exact,
 * case-sensitive match. OkHttpConfig.isHostAllowed consults this list.
 */
package app.media;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HostWhitelist {
    private volatile boolean enabled;
    private List<String> hosts;

    private static final class Holder {
        private static final HostWhitelist INSTANCE = new HostWhitelist();
    }

    private HostWhitelist() {
        this.enabled = false;
        this.hosts = new ArrayList();
    }

    public static HostWhitelist getInstance() {
        return Holder.INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            synchronized (this) {
                if (!this.hosts.contains(host)) {
                    this.hosts.add(host);
                }
            }
        }
    }

    /**
     * A null or empty host returns false without taking the lock.
     */
    public boolean containsHost(String host) {
        boolean z = false;
        if (TextUtils.isEmpty(host)) {
            return z;
        }
        synchronized (this) {
            if (this.hosts.contains(host)) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock.
     */
    public synchronized List<String> getHosts() {
        return new ArrayList(this.hosts);
    }
}
