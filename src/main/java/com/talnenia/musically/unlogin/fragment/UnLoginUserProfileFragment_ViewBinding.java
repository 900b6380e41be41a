/*
 * Binds UnLoginUserProfileFragment's view fields to the views in its layout. The constructor looks
 * up each view by id in source, checks it against the field's declared type and assigns it; if a
 * view is missing, the lookup throws and names the field. unbind sets every bound field back to
 * null and drops the target, so the fragment's later code has to cope with those fields being
 * null.
 */
package com.talnenia.musically.unlogin.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;
import com.talnenia.musically.unlogin.view.UnLoginUserHeadView;

public class UnLoginUserProfileFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only while the bindings are live; unbind uses null as the marker that they have
     * already been cleared.
     */
    private UnLoginUserProfileFragment target;

    public UnLoginUserProfileFragment_ViewBinding(UnLoginUserProfileFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.profile_view_pager, "field 'mViewPager'", ViewPager.class);
        // mTabView is declared as a plain View, so it is looked up without a type check.
        target.mTabView = Utils.findRequiredView(source, R.id.profile_tab_view, "field 'mTabView'");
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.profile_tabs, "field 'mTabLayout'", TabLayout.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mHeadView = Utils.findRequiredViewAsType(source, R.id.profile_header_container, "field 'mHeadView'", UnLoginUserHeadView.class);
        target.mSettingImage = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'mSettingImage'", MusAlphaImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", FontableTextView.class);
        target.mPrivateAccountView = Utils.findRequiredViewAsType(source, R.id.show_private_account, "field 'mPrivateAccountView'", LinearLayout.class);
        target.mUserBackView = Utils.findRequiredViewAsType(source, R.id.user_back_view, "field 'mUserBackView'", RelativeLayout.class);
        target.mOtherUserName = Utils.findRequiredViewAsType(source, R.id.other_user_name, "field 'mOtherUserName'", FontableTextView.class);
        target.mCloseIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'mCloseIcon'", ImageView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", MuseCommonLoadingView.class);
    }

    @Override
    public void unbind() {
        UnLoginUserProfileFragment target = this.target;
        // A second call to unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on, fragment code must not touch these views without a null check, as
        // hideLoading does for mLoadingView.
        target.mViewPager = null;
        target.mTabView = null;
        target.mTabLayout = null;
        target.mAppBarLayout = null;
        target.mHeadView = null;
        target.mSettingImage = null;
        target.mTvUserName = null;
        target.mPrivateAccountView = null;
        target.mUserBackView = null;
        target.mOtherUserName = null;
        target.mCloseIcon = null;
        target.mLoadingView = null;
    }
}
