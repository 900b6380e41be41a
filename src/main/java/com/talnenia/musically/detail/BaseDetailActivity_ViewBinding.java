/*
 * Generated binder that fills BaseDetailActivity's four bound views from a source view, and clears
 * them on unbind. It chains to the parent activity binder both ways: the parent binds before these
 * fields and unbinds after they are cleared.
 */
package com.talnenia.musically.detail;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.video.view.DisSwipeCoordinatorLayout;

public class BaseDetailActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private BaseDetailActivity target;

    /**
     * super runs first so the parent's fields are bound before this class's fields.
     * findRequiredViewAsType throws if an id is missing or its view is not of the given type, and
     * the quoted field name appears in that error.
     */
    public BaseDetailActivity_ViewBinding(BaseDetailActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mTbIndicatorContainer = Utils.findRequiredViewAsType(source,
                R.id.tb_indicator_container, "field 'mTbIndicatorContainer'", TabLayout.class);
        target.mVpContainer = Utils.findRequiredViewAsType(source,
                R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
        target.mRltHeadContainer = Utils.findRequiredViewAsType(source,
                R.id.rlt_head_container, "field 'mRltHeadContainer'", RelativeLayout.class);
        target.mCoordinator = Utils.findRequiredViewAsType(source,
                R.id.coordinator_profile, "field 'mCoordinator'", DisSwipeCoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        BaseDetailActivity target = this.target;
        // A second unbind throws, because target was nulled on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references so the activity does not keep them after
        // teardown.
        target.mTbIndicatorContainer = null;
        target.mVpContainer = null;
        target.mRltHeadContainer = null;
        target.mCoordinator = null;

        // Parent bindings are cleared last, mirroring the constructor order.
        super.unbind();
    }
}
