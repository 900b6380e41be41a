/*
 * ButterKnife binding that fills the title-bar, shadow and loading-view fields of
 * BaseTitlebarFragmentActivity from a root view and clears them again on unbind.
 */
package com.talnenia.musically.activity.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.component.CommonTitleBar;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;
import com.talnenia.musically.uikit.widget.MuseShadowView;

public class BaseTitlebarFragmentActivity_ViewBinding implements Unbinder {
    private BaseTitlebarFragmentActivity target;

    public BaseTitlebarFragmentActivity_ViewBinding(BaseTitlebarFragmentActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so all three views
        // must exist in the layout.
        target.mCommonTitleBar = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'mCommonTitleBar'", CommonTitleBar.class);
        target.mShadowView = Utils.findRequiredViewAsType(source, R.id.vw_shadow, "field 'mShadowView'", MuseShadowView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MusFullScreenLoadingView.class);
    }

    @Override
    public void unbind() {
        BaseTitlebarFragmentActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonTitleBar = null;
        target.mShadowView = null;
        target.mLoadingView = null;
    }
}
