/*
 * Broadcast receiver for video-call notifications that only logs the call id carried in the intent
 * and takes no other action.
 */
package com.talnenia.directly.wrapper.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.MusLogger;

/**
 * 视频通话推送通知广播接收器
 *
 */

public class VideoCallNotificationReceiver extends BroadcastReceiver {

    public static String EXTRA_VIDEO_ID = "VIDEO_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The logged id is 0 when the extra is missing.
        MusLogger.debugCaller("handle notification of video call with id -> " + intent.getLongExtra(EXTRA_VIDEO_ID, 0L));
    }
}
