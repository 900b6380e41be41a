// Stand-in for the ad SDK's BaseAdView (com.elderix.sdk.ui.view.creative): the creative view an ad slot is shown with; it keeps the settings it is given and plays nothing.
package com.elderix.sdk.ui.view.creative;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Map;

import app.media.PlacementConfig;

public class BaseAdView {
    protected Activity activity;
    protected String placementId;
    protected PlacementConfig placementConfig;
    protected String requestId;
    protected View.OnTouchListener touchListener;
    protected boolean interactive = true;
    protected int touchEffect = -1;
    protected boolean adEnabled = true;
    protected Map<String, Object> extras;
    protected RelativeLayout container;
    protected boolean active;
    protected boolean muted = true;
    protected String fullScreenMode;

    public String getToken() {
        return requestId;
    }

    public String getPlayerState() {
        return "IDLE";
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementConfig(PlacementConfig placementConfig) {
        this.placementConfig = placementConfig;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setTouchEffect(int touchEffect) {
        this.touchEffect = touchEffect;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    /** Builds the creative inside the container. */
    public void prepare() {
    }

    public int getContentWidth() {
        return 0;
    }

    public int getContentHeight() {
        return 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAutoControlled() {
        return false;
    }

    public void start() {
    }

    public void stop() {
    }

    public void stopPlayback() {
    }

    public void release() {
        container = null;
        activity = null;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setFullScreenMode(String mode) {
        this.fullScreenMode = mode;
    }
}
