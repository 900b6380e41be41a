/*
 * Keeps the Context given to its constructor and has no other members or behaviour.
 */
package com.talnenia.lively;

import android.content.Context;

public class LoadingViewHelper {
    private Context context;

    public LoadingViewHelper(Context context) {
        this.context = context;
    }
}
