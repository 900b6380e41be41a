/*
 * Connects a NotificationFollowRequested to its six child views. The constructor looks up each id
 * in source and stores the view in the matching field, and unbind clears the fields again.
 * findRequiredViewAsType throws if an id is missing or the view has another type, and names the
 * field in its message.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class NotificationFollowRequested_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind uses null to detect a second call.
     */
    private NotificationFollowRequested target;

    public NotificationFollowRequested_ViewBinding(NotificationFollowRequested target, View source) {
        this.target = target;

        target.messageUserIcon = Utils.findRequiredViewAsType(source, R.id.message_user_icon, "field 'messageUserIcon'", SimpleDraweeView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", ImageView.class);
        target.btnRefuse = Utils.findRequiredViewAsType(source, R.id.btn_refuse, "field 'btnRefuse'", ImageView.class);
        target.mTvMessageName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvMessageName'", FontableTextView.class);
        target.mUserFeaturedView = Utils.findRequiredViewAsType(source, R.id.user_featured, "field 'mUserFeaturedView'", ImageView.class);
        target.mTvUserHandle = Utils.findRequiredViewAsType(source, R.id.tv_user_handle, "field 'mTvUserHandle'", FontableTextView.class);
    }

    @Override
    public void unbind() {
        NotificationFollowRequested target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind fails at the check above.
        this.target = null;

        target.messageUserIcon = null;
        target.btnConfirm = null;
        target.btnRefuse = null;
        target.mTvMessageName = null;
        target.mUserFeaturedView = null;
        target.mTvUserHandle = null;
    }
}
