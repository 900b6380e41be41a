/*
 * Implements the SDK's URL loading listener and keeps the given Context; no callbacks are
 * overridden here.
 */
package com.torrobex.crystalexpress.ad;

import android.content.Context;

import app.media.UrlLoadingListener;

public class CEAdUrlLoadingHandler implements UrlLoadingListener {

    private Context context = null;

    public CEAdUrlLoadingHandler(Context ctx) {
        this.context = ctx;
    }

}
