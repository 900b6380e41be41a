// Stand-in for LDNetDiagnoService's LDNetTraceRoute: the native traceroute library is absent, so a trace reports that it is not available and ends.
package com.netease.LDNetDiagnoService;

public class LDNetTraceRoute {
    /** Receives trace lines and the end of the trace (obfuscated name a, as the callers write it). */
    public interface a {
        void a(String line);

        void a();
    }

    private static LDNetTraceRoute instance;

    /** Whether the native (C) traceroute is to be used. */
    public boolean b;

    private a listener;

    public static synchronized LDNetTraceRoute a() {
        if (instance == null) {
            instance = new LDNetTraceRoute();
        }
        return instance;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Traces the route to a host. */
    public void a(String host) {
        if (listener != null) {
            listener.a("traceroute to " + host + ": not available");
            listener.a();
        }
    }

    /** Resets the shared instance after a trace. */
    public void b() {
        synchronized (LDNetTraceRoute.class) {
            listener = null;
            instance = null;
        }
    }
}
