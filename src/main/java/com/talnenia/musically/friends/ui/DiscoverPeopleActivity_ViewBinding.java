/*
 * Looks up the activity's tab strip and pager by resource id when constructed, and nulls them on
 * unbind, chaining to the base binding for the title-bar views it inherits.
 */
package com.talnenia.musically.friends.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.widget.slidingtablayout.SlidingTabLayout;

public class DiscoverPeopleActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private DiscoverPeopleActivity target;

    public DiscoverPeopleActivity_ViewBinding(DiscoverPeopleActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted field name is used in that error message.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.discover_people_tabs, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.discover_people_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DiscoverPeopleActivity target = this.target;
        // A second unbind throws. target is cleared before the fields, so a repeat call fails at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;

        super.unbind();
    }
}
