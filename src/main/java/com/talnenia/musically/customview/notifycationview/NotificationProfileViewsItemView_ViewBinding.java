/*
 * Connects a NotificationProfileViewsItemView to its avatar, name and count views by id, and
 * clears them in unbind. A missing id, or a view of another class, makes the constructor throw.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class NotificationProfileViewsItemView_ViewBinding implements Unbinder {
    /**
     * Null once unbound, so a second unbind throws.
     */
    private NotificationProfileViewsItemView target;

    public NotificationProfileViewsItemView_ViewBinding(NotificationProfileViewsItemView target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.viewer_avatar, "field 'ivAvatar'", UserCycleImgView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_viewer_name, "field 'tvName'", FontableTextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tvCount'", FontableTextView.class);
    }

    @Override
    public void unbind() {
        NotificationProfileViewsItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that the check above catches repeat calls.
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvCount = null;
    }
}
