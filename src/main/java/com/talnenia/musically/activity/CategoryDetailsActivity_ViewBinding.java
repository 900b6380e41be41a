/*
 * Butter Knife binding for the activity: the constructor finds the required tab view in the source
 * view and stores it in the target's field, and unbind clears that field.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.CustomTabView;

public class CategoryDetailsActivity_ViewBinding<T extends CategoryDetailsActivity> implements Unbinder {
    protected T target;

    public CategoryDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'mTabView'", CustomTabView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabView = null;

        this.target = null;
    }
}
