// Stand-in for the ad SDK's layout settings (the creative view's field g): the sizes a creative is laid out with, read by key; no SDK profile sets them here, so each key gives its default.
package com.elderix.sdk.h.e;

import java.util.EnumMap;
import java.util.Map;

public class LayoutSettings {
    private final Map<a, Integer> values = new EnumMap<a, Integer>(a.class);

    public LayoutSettings() {
        // Touch slop in pixels within which a press still counts as a click.
        values.put(a.CLICK_RANGE, 20);
        values.put(a.AD_SPONSOR_ICON_W, 0);
        values.put(a.AD_SPONSOR_ICON_H, 0);
        values.put(a.AD_SPONSOR_ICON_MG, 0);
    }

    public int a(a key) {
        Integer value = values.get(key);
        return value != null ? value : 0;
    }
}
