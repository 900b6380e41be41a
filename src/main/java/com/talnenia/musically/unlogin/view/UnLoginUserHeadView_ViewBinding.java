/*
 * Connects UnLoginUserHeadView's annotated fields and click methods to the views under a source
 * view, and undoes that in unbind. The constructor looks up each required view by id and casts it
 * to the field's type, failing with the given description if an id is missing or the type does not
 * match. Four views get debounced listeners that call the header's click methods, and two strings
 * are read from resources. unbind clears the header's view fields and detaches the listeners; a
 * second call throws IllegalStateException.
 */
package com.talnenia.musically.unlogin.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.badge.UserBadgeLayout;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.widget.ExpandableTextView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class UnLoginUserHeadView_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    private UnLoginUserHeadView target;                             // UnLoginUserHeadView

    /**
     * These four views are kept only so unbind can detach the listeners set on them.
     */
    private View followButtonView;                                  // 关注按钮
    private View followingLayout;                                   // 关注Layout
    private View fansLayout;                                        // 粉丝Layout
    private View likesLayout;                                       // 获赞Layout

    public UnLoginUserHeadView_ViewBinding(UnLoginUserHeadView target, View source) {
        this.target = target;

        target.mIvUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mIvUserIcon'", UserCycleImgView.class);
        target.mTvHandleName = Utils.findRequiredViewAsType(source, R.id.tv_handle_name, "field 'mTvHandleName'", TextView.class);
        target.mUserBadeAndMusicalNum = Utils.findRequiredView(source, R.id.user_badge_musical_num_view, "field 'mUserBadeAndMusicalNum'");
        target.mLayoutUserBadge = Utils.findRequiredViewAsType(source, R.id.layout_user_badge, "field 'mLayoutUserBadge'", UserBadgeLayout.class);
        target.mTvUserDesc = Utils.findRequiredViewAsType(source, R.id.tv_user_desc, "field 'mTvUserDesc'", ExpandableTextView.class);
        target.mTvFollowingNum = Utils.findRequiredViewAsType(source, R.id.tv_following_num, "field 'mTvFollowingNum'", TextView.class);
        target.mTvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'mTvFansNum'", TextView.class);
        target.mThirdSocialImage = Utils.findRequiredViewAsType(source, R.id.third_social_image, "field 'mThirdSocialImage'", ImageView.class);
        // The follow button is both a bound field and a click target, so it is looked up once,
        // cast for the field, and kept as the view to unbind.
        View view = Utils.findRequiredView(source, R.id.btn_profile_follow, "field 'mBtnFollow' and method 'clickFollowButton'");
        target.mBtnFollow = Utils.castView(view, R.id.btn_profile_follow, "field 'mBtnFollow'", FontableTextView.class);
        followButtonView = view;

        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a
        // rapid double tap calls clickFollowButton once.
        followButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFollowButton();
            }
        });

        target.mLikedEmojiText = Utils.findRequiredViewAsType(source, R.id.liked_or_emoji_text, "field 'mLikedEmojiText'", TextView.class);
        target.mTvLikesNum = Utils.findRequiredViewAsType(source, R.id.tv_likes_num, "field 'mTvLikesNum'", TextView.class);

        // These layouts are click targets only; no header field holds them.
        followingLayout = Utils.findRequiredView(source, R.id.layout_following, "method 'clickFollowingLayout'");
        followingLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFollowingLayout();
            }
        });

        fansLayout = Utils.findRequiredView(source, R.id.layout_fans, "method 'clickFansLayout'");
        fansLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFansLayout();
            }
        });

        likesLayout = Utils.findRequiredView(source, R.id.layout_likes, "method 'clickLikesLayout'");
        likesLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLikesLayout();
            }
        });

        // The strings come from the source context's resources and fill the header's @BindString
        // fields.
        Resources res = source.getContext().getResources();
        target.DEFAULT_USER_DESC = res.getString(R.string.sign_default);
        target.FOLLOW = res.getString(R.string.follow);

    }

    @Override
    public void unbind() {
        UnLoginUserHeadView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so any later unbind call hits the check above.
        this.target = null;
        target.mIvUserIcon = null;
        target.mTvHandleName = null;
        target.mUserBadeAndMusicalNum = null;
        target.mLayoutUserBadge = null;
        target.mTvUserDesc = null;
        target.mTvFollowingNum = null;
        target.mTvFansNum = null;
        target.mThirdSocialImage = null;
        target.mBtnFollow = null;
        target.mLikedEmojiText = null;
        target.mTvLikesNum = null;

        // Listeners are removed so these views no longer refer to the header once unbinding is
        // done.
        followButtonView.setOnClickListener(null);
        followButtonView = null;

        followingLayout.setOnClickListener(null);
        followingLayout = null;

        fansLayout.setOnClickListener(null);
        fansLayout = null;

        likesLayout.setOnClickListener(null);
        likesLayout = null;
    }
}
