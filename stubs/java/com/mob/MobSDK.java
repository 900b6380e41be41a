// Stand-in for Mob's MobSDK initialiser (ShareSDK needs no set-up here).
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }
}
