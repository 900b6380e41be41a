/*
 * Finds WeiboFriendsInviteLayout's avatar, nickname text and invite button by id under source and
 * assigns them to its fields. unbind clears them once and throws IllegalStateException on a second
 * call.
 */
package com.talnenia.musically.friends.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class WeiboFriendsInviteLayout_ViewBinding implements Unbinder {
    private WeiboFriendsInviteLayout target;

    /**
     * findRequiredViewAsType fails if an id is missing from the inflated layout or has another
     * view type. The layout must therefore contain all three ids with matching types.
     */
    public WeiboFriendsInviteLayout_ViewBinding(WeiboFriendsInviteLayout target, View source) {
        this.target = target;

        target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", UserCycleImgView.class);
        target.tvWeiboNickName = Utils.findRequiredViewAsType(source, R.id.weibo_nick_name, "field 'tvWeiboNickName'", FontableTextView.class);
        target.ivInvite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'ivInvite'", ImageView.class);
    }

    @Override
    public void unbind() {
        WeiboFriendsInviteLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userIcon = null;
        target.tvWeiboNickName = null;
        target.ivInvite = null;
    }
}
