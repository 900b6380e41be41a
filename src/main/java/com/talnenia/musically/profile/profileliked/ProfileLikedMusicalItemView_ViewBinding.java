/*
 * Fills ProfileLikedMusicalItemView's single image field from its layout and clears it on unbind.
 * The lookup is required and checked against SimpleDraweeView. unbind nulls the field and the
 * target, and a second call throws.
 */
package com.talnenia.musically.profile.profileliked;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class ProfileLikedMusicalItemView_ViewBinding implements Unbinder {

    private ProfileLikedMusicalItemView target;

    /**
     * The target itself serves as the source when the view binds itself.
     */
    public ProfileLikedMusicalItemView_ViewBinding(ProfileLikedMusicalItemView target, View source) {
        this.target = target;
        target.mSimpleDraweeView = Utils.<SimpleDraweeView>findRequiredViewAsType(source, R.id.profile_liked_item, "field \'mSimpleDraweeView\'", SimpleDraweeView.class);
    }

    /**
     * A second call throws, because the target is already null.
     */
    @Override
    public void unbind() {
        ProfileLikedMusicalItemView target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mSimpleDraweeView = null;
        }
    }
}
