/*
 * Binds the close icon to mCloseIcon and sends its clicks to clickCloseIcon through a debounced
 * listener. unbind clears the field, detaches the listener and drops its own reference to the
 * view, and it may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class ChangePasswordSuccessActivity_ViewBinding implements Unbinder {
    private ChangePasswordSuccessActivity target;

    /**
     * Kept separately so unbind can still reach the view to detach its listener after the target's
     * field is nulled.
     */
    private View closeIconView;

    public ChangePasswordSuccessActivity_ViewBinding(final ChangePasswordSuccessActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.close_icon, "field 'mCloseIcon' and method 'clickCloseIcon'");
        target.mCloseIcon = view;
        closeIconView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a double tap finishes only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCloseIcon();
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCloseIcon = null;

        closeIconView.setOnClickListener(null);
        closeIconView = null;

    }
}
