// Stand-in for the ad SDK's AdCache: the zone ids whose ad is cached, kept in memory; b/a are the obfuscated names of contains/add.
package com.torrobex.crystalexpress.ad;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AdCache {
    private static AdCache instance;
    private final Set<String> zoneIds = new HashSet<String>();

    public static synchronized AdCache getInstance(Context context) {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public synchronized boolean contains(String zoneId) {
        return zoneIds.contains(zoneId);
    }

    public synchronized void add(String zoneId) {
        zoneIds.add(zoneId);
    }

    public boolean b(String zoneId) {
        return contains(zoneId);
    }

    public void a(String zoneId) {
        add(zoneId);
    }
}
