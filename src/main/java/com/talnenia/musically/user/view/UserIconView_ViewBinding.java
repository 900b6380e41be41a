/*
 * The ButterKnife binder for UserIconView: its constructor fills the two @BindView fields from the
 * inflated hierarchy, and unbind nulls them once.
 */
package com.talnenia.musically.user.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class UserIconView_ViewBinding implements Unbinder {
    private UserIconView target;

    public UserIconView_ViewBinding(UserIconView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field name appears in that error.
        target.mUserCycleImg = Utils.findRequiredViewAsType(source, R.id.user_cycleImg, "field 'mUserCycleImg'", SimpleDraweeView.class);
        target.mUserFeaturedView = Utils.findRequiredViewAsType(source, R.id.user_featured, "field 'mUserFeaturedView'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserIconView target = this.target;
        // The target is dropped on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserCycleImg = null;
        target.mUserFeaturedView = null;
    }
}
