/*
 * Wires the follow screen's views and click handlers onto the activity and clears them again on
 * unbind. The constructor looks up the follow button, loading view and skip button in the given
 * source view and stores the first two on the target. It routes clicks through debouncing
 * listeners to the activity's follow and skip methods. unbind can succeed only once: it nulls the
 * fields, detaches the listeners and drops the target, so a second call throws.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconButton;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

public class FollowFeaturedMusersActivity_ViewBinding<T extends FollowFeaturedMusersActivity> implements Unbinder {
    protected T target;
    /**
     * These views are kept only so unbind can detach their click listeners.
     */
    private View followButtonView;
    private View skipButtonView;

    public FollowFeaturedMusersActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // The description string names the field and method that need this view, for use in the
        // error raised when the lookup fails.
        View view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mFollowButton' and method 'sendFollowFeaturedMusersRequest'");
        target.mFollowButton = Utils.castView(view, R.id.btn_follow, "field 'mFollowButton'", IconButton.class);
        this.followButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendFollowFeaturedMusersRequest();
            }
        });
        target.mLoadingview = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'mLoadingview'", LoadingView.class);
        view = Utils.findRequiredView(source, R.id.btn_skip, "method 'doSkip'");
        this.skipButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doSkip();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mFollowButton = null;
        target.mLoadingview = null;
        this.followButtonView.setOnClickListener(null);
        this.followButtonView = null;
        this.skipButtonView.setOnClickListener(null);
        this.skipButtonView = null;
        this.target = null;
    }
}
