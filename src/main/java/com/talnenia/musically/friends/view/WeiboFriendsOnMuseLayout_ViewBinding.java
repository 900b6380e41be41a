/*
 * Finds WeiboFriendsOnMuseLayout's avatar, two nickname texts and follow button by id under source
 * and assigns them, typed, to its fields. unbind clears all four once. A second call throws
 * IllegalStateException because target is already null.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class WeiboFriendsOnMuseLayout_ViewBinding implements Unbinder {
    private WeiboFriendsOnMuseLayout target;

    public WeiboFriendsOnMuseLayout_ViewBinding(WeiboFriendsOnMuseLayout target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the inflated layout lacks the id or holds a view of
        // another type.
        target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", UserCycleImgView.class);
        target.tvMuseNickName = Utils.findRequiredViewAsType(source, R.id.muse_nick_name, "field 'tvMuseNickName'", FontableTextView.class);
        target.tvWeibiNickName = Utils.findRequiredViewAsType(source, R.id.weibo_nick_name, "field 'tvWeibiNickName'", FontableTextView.class);
        target.ivFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'ivFollow'", ImageView.class);
    }

    @Override
    public void unbind() {
        WeiboFriendsOnMuseLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userIcon = null;
        target.tvMuseNickName = null;
        target.tvWeibiNickName = null;
        target.ivFollow = null;
    }
}
