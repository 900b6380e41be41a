/*
 * Connects a NotificationLive to its five child views by id and clears them in unbind. Each lookup
 * throws if the id is absent or its view is not of the expected class, so the layout must contain
 * all five.
 */
package com.talnenia.musically.customview.notifycationview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class NotificationLive_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs. Null marks the bindings as already cleared.
     */
    private NotificationLive target;

    public NotificationLive_ViewBinding(NotificationLive target, View source) {
        this.target = target;

        target.mSdvMessageUserAvatar = Utils.findRequiredViewAsType(source, R.id.message_user_icon, "field 'mSdvMessageUserAvatar'", SimpleDraweeView.class);
        target.mIvUserFeatured = Utils.findRequiredViewAsType(source, R.id.user_featured, "field 'mIvUserFeatured'", ImageView.class);
        target.mTvLiveAnchorName = Utils.findRequiredViewAsType(source, R.id.live_anchor_name, "field 'mTvLiveAnchorName'", TextView.class);
        target.mTvLiveDesc = Utils.findRequiredViewAsType(source, R.id.message_live_desc, "field 'mTvLiveDesc'", TextView.class);
        target.mTvLiveTip = Utils.findRequiredViewAsType(source, R.id.tv_live_streaming, "field 'mTvLiveTip'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationLive target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind hit the exception above.
        this.target = null;

        target.mSdvMessageUserAvatar = null;
        target.mIvUserFeatured = null;
        target.mTvLiveAnchorName = null;
        target.mTvLiveDesc = null;
        target.mTvLiveTip = null;
    }
}
