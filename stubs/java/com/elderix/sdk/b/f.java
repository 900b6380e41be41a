// Stand-in for the ad SDK's VPAID playback control (obfuscated name com.elderix.sdk.b.f): the creative view's player, backed by a VideoPlayer.
package com.elderix.sdk.b;

import android.content.Context;

import app.media.VideoPlayer;

public class f {
    private final Context context;
    private VideoPlayer player;

    public f(Context context) {
        this.context = context;
    }

    /** Sets the player this control drives. */
    public void a(VideoPlayer player) {
        this.player = player;
    }
}
