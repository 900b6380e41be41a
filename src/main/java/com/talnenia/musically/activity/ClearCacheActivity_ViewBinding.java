/*
 * Binds the cache screen's two clearable labels on top of the title-bar views that the superclass
 * binds first. unbind nulls these two fields, throwing if they are already cleared, and then lets
 * the superclass release its own views.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class ClearCacheActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private ClearCacheActivity target;

    public ClearCacheActivity_ViewBinding(ClearCacheActivity target, View source) {
        super(target, source);

        this.target = target;

        target.musicallyClear = Utils.findRequiredViewAsType(source, R.id.clear_video_downloaded, "field 'musicallyClear'", TextView.class);
        target.chatClear = Utils.findRequiredViewAsType(source, R.id.clear_chats_storage, "field 'chatClear'", TextView.class);
    }

    @Override
    public void unbind() {
        ClearCacheActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.musicallyClear = null;
        target.chatClear = null;

        // The superclass's views are released last, after this class's fields.
        super.unbind();
    }
}
