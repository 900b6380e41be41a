/*
 * Finds the five annotated views of CategoryTopUserActivity by id in the source view and assigns
 * them to its fields. unbind sets those fields back to null and may run only once.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class CategoryTopUserActivity_ViewBinding implements Unbinder {
    private CategoryTopUserActivity target;

    public CategoryTopUserActivity_ViewBinding(CategoryTopUserActivity target, View source) {
        this.target = target;

        // The findRequiredView helpers throw when an id is missing from the layout and quote the
        // field name in the message; the AsType form also casts to the given class.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.fans_list_view, "field 'mListView'", PullToRefreshListView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
        target.mLayoutTitle = Utils.findRequiredView(source, R.id.layout_title, "field 'mLayoutTitle'");
        target.mBackIcon = Utils.findRequiredView(source, R.id.close_icon, "field 'mBackIcon'");
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitle'", AvenirTextView.class);
    }

    @Override
    public void unbind() {
        CategoryTopUserActivity target = this.target;
        // The first unbind clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mLoadingView = null;
        target.mLayoutTitle = null;
        target.mBackIcon = null;
        target.mTopTitle = null;
    }
}
