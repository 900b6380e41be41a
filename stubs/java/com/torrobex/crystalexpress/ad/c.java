// Stand-in for the ad SDK's AdCache accessor under the obfuscated name c: a(context) is the shared AdCache.
package com.torrobex.crystalexpress.ad;

import android.content.Context;

public final class c {
    private c() {
    }

    public static AdCache a(Context context) {
        return AdCache.getInstance(context);
    }
}
