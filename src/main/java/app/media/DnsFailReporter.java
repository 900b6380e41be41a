/*
 * Reports a failed DNS lookup for a host twice: as a SYS_MONITOR event on the page stack tracker
 * and through EventReporter. System and out-of-band resolution each have their own event names.
 */
package app.media;

import com.talnenia.musically.MusicallyApplication;

import java.util.HashMap;

public final class DnsFailReporter {

    /**
     * 系统DNS解析失败
     */
    public static void reportSystemDnsFail(Exception e, String hostname) {
        // e must not be null; its message may be, and it is sent as it is.
        MusicallyApplication.getInstance().getPageStackTracker()
        		.newSystemEvent("SYS_MONITOR", "ACTION_SYS_DNS_FAIL")
                .putData(KEY_DNS_HOSTNAME, hostname)
                .putData(KEY_DNS_ERROR_MSG, e.getMessage()).send();

        // The EventReporter map spells out its own key strings rather than using the constants
        // below.
        HashMap<String, String> params = new HashMap<>();
        params.put("KEY_DNS_HOSTNAME", hostname);
        params.put("KEY_DNS_ERROR_MSG", e.getMessage());
        EventReporter.reportEvent(EVENT_DNS_SYSTEM_FAIL, params);
    }

    /**
     * 带外DNS解析失败
     */
    public static void reportExtraDnsFail(Exception e, String hostname) {
        MusicallyApplication.getInstance().getPageStackTracker().newSystemEvent("SYS_MONITOR", "ACTION_EXT_DNS_FAIL")
                .putData(KEY_DNS_HOSTNAME, hostname)
                .putData(KEY_DNS_ERROR_MSG, e.getMessage()).send();

        HashMap<String, String> params = new HashMap<>();
        params.put("KEY_DNS_HOSTNAME", hostname);
        params.put("KEY_DNS_ERROR_MSG", e.getMessage());
        EventReporter.reportEvent(EVENT_DNS_EXTRA_FAIL, params);
    }

    /**
     * These keys are used only for the tracker events.
     */
    private static final String KEY_DNS_HOSTNAME  = "host_name";
    private static final String KEY_DNS_ERROR_MSG = "error_message";
    private static final String EVENT_DNS_SYSTEM_FAIL  = "EVENT_DNS_SYSTEM_FAIL";
    private static final String EVENT_DNS_EXTRA_FAIL  = "EVENT_DNS_EXTRA_FAIL";
}
