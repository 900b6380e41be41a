/*
 * Binds the activity's pull-to-refresh list by id on construction and nulls it on unbind, then
 * chains to the base binding, which handles the inherited title-bar views.
 */
package com.talnenia.musically.friends.ui;

import android.view.View;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;

public class WeiboFriendsActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private WeiboFriendsActivity target;

    public WeiboFriendsActivity_ViewBinding(WeiboFriendsActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PullToRefreshExpandHeadListView.class);
    }

    @Override
    public void unbind() {
        WeiboFriendsActivity target = this.target;
        // unbind may run only once; a second call throws, because target is cleared first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;

        super.unbind();
    }
}
