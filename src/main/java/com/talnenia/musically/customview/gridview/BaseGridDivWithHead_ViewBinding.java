/*
 * ButterKnife binder for BaseGridDivWithHead: the constructor finds the pull-to-refresh list by id
 * and assigns it to the target, and unbind clears it. A second unbind throws, because target is
 * already null.
 */
package com.talnenia.musically.customview.gridview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class BaseGridDivWithHead_ViewBinding implements Unbinder {
    private BaseGridDivWithHead target;

    public BaseGridDivWithHead_ViewBinding(BaseGridDivWithHead baseGridDivWithHead, View view) {
        this.target = baseGridDivWithHead;
        // Fails if the id is absent or the view is not a PullToRefreshListView.
        baseGridDivWithHead.gridView = Utils.findRequiredViewAsType(view, R.id.gridView, "field 'gridView'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        BaseGridDivWithHead baseGridDivWithHead = this.target;
        if (baseGridDivWithHead == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        baseGridDivWithHead.gridView = null;
    }
}
