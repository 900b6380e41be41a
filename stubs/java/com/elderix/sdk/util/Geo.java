// Stand-in for the ad SDK's Geo: the last known location from the LocationManager, or null.
package com.elderix.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class Geo {
    private Geo() {
    }

    /** Returns {latitude, longitude} of the last known location, or null. */
    public static double[] getLocation(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best == null ? null : new double[]{best.getLatitude(), best.getLongitude()};
        } catch (SecurityException e) {
            return null;
        }
    }
}
