/*
 * Binds FacebookFriendsActivity's list and empty view and routes btn_invite taps to its invite
 * method, after the base title-bar binding runs. unbind nulls those fields, removes the invite
 * listener and then calls the base unbind.
 */
package com.talnenia.musically.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;

public class FacebookFriendsActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
    private FacebookFriendsActivity target;

    /**
     * The invite button has no activity field; its view is kept only so unbind can remove its
     * listener.
     */
    private View viewBtnInvite;

    public FacebookFriendsActivity_ViewBinding(final FacebookFriendsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", PullToRefreshListView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view_fb_friends, "field 'mEmptyView'");
        view = Utils.findRequiredView(source, R.id.btn_invite, "method 'inviteFacebookFriendsOnMusically'");
        viewBtnInvite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.inviteFacebookFriendsOnMusically();
            }
        });

    }

    @Override
    public void unbind() {
        FacebookFriendsActivity target = this.target;
        // Nulling target before clearing makes a repeated unbind throw rather than act on stale
        // state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListview = null;
        target.mEmptyView = null;

        viewBtnInvite.setOnClickListener(null);
        viewBtnInvite = null;

        super.unbind();
    }
}
