/*
 * Wires a FeedsPageContainerFragment's view fields to views found in a source view hierarchy, and
 * later clears them. The constructor looks up each required view by resource id and type and
 * assigns it to the target's fields. It also attaches a debounced click listener to the
 * find-friends image, which calls the fragment's clickFindFriends. unbind may run once after
 * construction: it nulls the target's fields and removes the listener, and a second call throws.
 */
package com.talnenia.musically.feeds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.webelite.ion.IconView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.CustomDisScrollViewPager;
import com.talnenia.musically.musuikit.smarttablayout.SmartTabLayout;

public class FeedsPageContainerFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind so it can reset the fragment's fields; unbind sets it to null to mark the
     * bindings as cleared.
     */
    private FeedsPageContainerFragment target;
    /**
     * Kept only so unbind can remove the click listener set on it.
     */
    private View findFriendsView;

    public FeedsPageContainerFragment_ViewBinding(final FeedsPageContainerFragment target, View source) {
        this.target = target;
        // Butterknife's required lookups throw if the id is missing or the view has another type;
        // the quoted text names the field in that error.
        target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_tab_layout, "field 'mSmartTabLayout'", SmartTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.feeds_viewpager, "field 'mViewPager'", CustomDisScrollViewPager.class);
        target.mFindFriend = Utils.findRequiredViewAsType(source, R.id.btn_find_friend, "field 'mFindFriend'", IconView.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);
        target.mInboxLayout = Utils.findRequiredViewAsType(source, R.id.layout_inbox, "field 'mInboxLayout'", RelativeLayout.class);
        target.mUnreadStrangerMsgCountView = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg_count, "field 'mUnreadStrangerMsgCountView'", TextView.class);
        target.mUnreadFriendMsgCountView = Utils.findRequiredViewAsType(source, R.id.tv_friend_unread_msg_count, "field 'mUnreadFriendMsgCountView'", TextView.class);
        // Found as a plain View first because it serves two bindings: the cast field and the click
        // handler.
        View view = Utils.findRequiredView(source, R.id.iv_find_friends, "field 'mIvFindFriends' and method 'clickFindFriends'");
        target.mIvFindFriends = Utils.castView(view, R.id.iv_find_friends, "field 'mIvFindFriends'", ImageView.class);
        this.findFriendsView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of
        // taps calls clickFindFriends once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFindFriends();
            }
        });
        target.mFakeTitleView = Utils.findRequiredViewAsType(source, R.id.fake_title_layout, "field 'mFakeTitleView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeedsPageContainerFragment target = this.target;
        // Guards against a second unbind, which would otherwise reach findFriendsView after it has
        // been nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSmartTabLayout = null;
        target.mViewPager = null;
        target.mFindFriend = null;
        target.mTitleLayout = null;
        target.mInboxLayout = null;
        target.mUnreadStrangerMsgCountView = null;
        target.mUnreadFriendMsgCountView = null;
        target.mIvFindFriends = null;
        target.mFakeTitleView = null;
        // Detaching the listener drops its reference to the fragment through target.
        this.findFriendsView.setOnClickListener(null);
        this.findFriendsView = null;
    }
}
