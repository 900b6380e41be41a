/*
 * Wraps a ViewGroup so that subclasses can reach it through the protected container field.
 */
package com.talnenia.lively.uikit.widget.container;

import android.view.ViewGroup;

public class ViewGroupHolder {


    protected ViewGroup container;

    public ViewGroupHolder(ViewGroup viewGroup) {
        this.container = viewGroup;
    }
}
