/*
 * Collects per-request metrics: network state, elapsed milliseconds since markStart, a formatted
 * timestamp and a payload of any type. Call markStart before updateElapsed. reset clears
 * everything except startTimeMillis.
 */
package com.talnenia.musically.common.tracking;

import android.content.Context;

import app.media.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RequestTracker {
    private String networkState = "online"; //default value
    private String elapsed;
    private long startTimeMillis = -1;
    private String formattedTime;
    private Object payload;

    public String getElapsed() {
        return elapsed;
    }

    /**
     * isMemory matters only when the network is up, where it picks "online_cached" over "online";
     * otherwise the state is "offline".
     */
    public void updateNetworkState(Context context, boolean isMemory) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (isMemory) {
                networkState = "online_cached";
            } else {
                networkState = "online";
            }
        } else {
            networkState = "offline";
        }
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void updateElapsed() {
        long length = System.currentTimeMillis() - startTimeMillis;//返回的毫秒
        // Stored as a decimal string, so a 250 ms gap gives "250", and the absolute value keeps it
        // non-negative if the clock moved back.
        elapsed = String.valueOf((int) Math.abs(length));
    }

    public Object getPayload() {
        return payload;
    }

    public String getNetworkState() {
        return networkState;
    }
    public void markStart(){
        startTimeMillis=System.currentTimeMillis();
    }

    public void updateFormattedTime() {
        Date date = new Date();
        // Builds a new formatter on each call, whose output has milliseconds and a numeric zone
        // offset such as +0000.
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        formattedTime = format.format(date);
    }
    public void reset(){
        payload = null;
        elapsed = null;
        formattedTime = null;
        networkState="online";
    }
}
