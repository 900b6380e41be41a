/*
 * Finds UserBadgeIcon's three child views by id under source and assigns them, typed, to its
 * package-visible fields. unbind clears them once and throws IllegalStateException if called
 * again.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.BadgeIcon;

public class UserBadgeIcon_ViewBinding implements Unbinder {
    private UserBadgeIcon target;

    public UserBadgeIcon_ViewBinding(UserBadgeIcon target, View source) {
        this.target = target;

        target.mSdvUserIcon = Utils.findRequiredViewAsType(source, R.id.sdv_user_icon, "field 'mSdvUserIcon'", SimpleDraweeView.class);
        target.mIvFeature = Utils.findRequiredViewAsType(source, R.id.iv_feature, "field 'mIvFeature'", ImageView.class);
        target.mIvUserBadge = Utils.findRequiredViewAsType(source, R.id.iv_user_badge, "field 'mIvUserBadge'", BadgeIcon.class);
    }

    @Override
    public void unbind() {
        UserBadgeIcon target = this.target;
        // Nulling this.target before clearing the fields is what lets a repeated unbind be
        // detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSdvUserIcon = null;
        target.mIvFeature = null;
        target.mIvUserBadge = null;
    }
}
