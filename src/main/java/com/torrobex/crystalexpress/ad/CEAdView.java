/*
 * Base ad view that CEAdManager and the view cache track by owner key and list position, along
 * with an impressed flag and a last-used time; subclasses supply content readiness and the ad id.
 */
package com.torrobex.crystalexpress.ad;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class CEAdView extends RelativeLayout {

    protected int position = 0;
    protected long lastUsedTime = 0;
    protected String key = null;
    /**
     * Only markImpressed sets this, and nothing in this class clears it.
     */
    protected boolean impressed = false;

    public abstract boolean isContentReady();

    public abstract int getAdId();

    public CEAdView(Context context) {
        super(context);
    }

    public void markImpressed() {
        impressed = true;
    }

    public void onPause() {

    }

    public void clearViews() {
        removeAllViews();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setPosition(int index) {
        position = index;
    }

    public int getPosition() {
        return position;
    }

    public void setLastUsedTime(long time) {
        lastUsedTime = time;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean matchesKeyAndPosition(String key, int pos) {
        return matchesKey(key) && position == pos;
    }

    /**
     * A view without a key matches nothing, so it can't be found until setKey runs.
     */
    public boolean matchesKey(String key) {
        return this.key != null && this.key.equals(key);
    }
}
