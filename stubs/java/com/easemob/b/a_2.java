// Stand-in for an obfuscated Easemob SDK helper (com.easemob.b.a): d() marks the end of a heartbeat round.
package com.easemob.b;

public final class a_2 {
    private static volatile long lastRound;

    private a_2() {
    }

    public static void d() {
        lastRound = System.currentTimeMillis();
    }
}
