/*
 * Connects the settings layout to SettingActivity. The constructor looks up each required view in
 * the source hierarchy and stores 21 of them in the activity's fields. It attaches a debounced
 * click listener to 23 of them, and each listener calls one no-argument activity method. Views
 * that carry a listener are also kept in this object's own fields so unbind can detach them. The
 * parent binding is set up first in the constructor and torn down last in unbind. unbind may run
 * only once, because a second call throws.
 */
package com.talnenia.musically.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {

    /**
     * target links this binding to the activity, and it also serves as the bound/unbound flag:
     * non-null from construction until the first unbind.
     */
    private SettingActivity target;
    /**
     * These fields hold the views that have a click listener, so unbind can clear each listener.
     * The views from privacyPolicyView onward are held nowhere else, because the activity has no
     * field for them.
     */
    private View triggerCrashView;
    private View myCoinsView;
    private View inviteFbOrWeiboView;
    private View settingWeiboView;
    private View privacyPolicyView;
    private View copyrightPolicyView;
    private View termOfUseView;
    private View inviteFriendsView;
    private View facebookView;
    private View insOrQqView;
    private View pushNotificationView;
    private View signOutView;
    private View clearCacheView;
    private View videoQualityView;
    private View blockListView;
    private View regionView;
    private View switchLanguageView;
    private View tShirtView;
    private View accountInfoView;
    private View helpCenterView;
    private View changePwdView;
    private View securityEmailView;
    private View inviteContactsView;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        // The parent binding runs first, so any views and handlers it binds already exist before
        // this class wires the settings rows.
        super(target, source);

        // Stored before any lookup so unbind can later tell whether the bindings are still live.
        this.target = target;

        // Each findRequiredViewAsType call throws if the id is missing from source or the view has
        // another type, and the quoted text names the field in that error. A layout change that
        // drops or retypes one of these ids therefore fails here at bind time, not later as a null
        // field.
        target.ivInviteFriendsFbOrWeibo = Utils.findRequiredViewAsType(source, R.id.ic_find_friends_fb_or_weibo, "field 'ivInviteFriendsFbOrWeibo'", ImageView.class);
        target.tvInviteFriendsFbOrWeibo = Utils.findRequiredViewAsType(source, R.id.tv_find_friends_fb_or_weibo, "field 'tvInviteFriendsFbOrWeibo'", TextView.class);
        target.mToggleBtnPrivateAccount = Utils.findRequiredViewAsType(source, R.id.toggle_btn_private_account, "field 'mToggleBtnPrivateAccount'", SwitchCompat.class);
        target.mTvFbOrWechat = Utils.findRequiredViewAsType(source, R.id.tv_fb_or_wechat, "field 'mTvFbOrWechat'", TextView.class);
        target.mFbOrWechatSdv = Utils.findRequiredViewAsType(source, R.id.iv_fb_or_wechat, "field 'mFbOrWechatSdv'", SimpleDraweeView.class);
        target.mTvInsOrQq = Utils.findRequiredViewAsType(source, R.id.tv_setting_ins_or_qq, "field 'mTvInsOrQq'", TextView.class);
        target.mInsOrQqSdv = Utils.findRequiredViewAsType(source, R.id.iv_setting_ins_or_qq, "field 'mInsOrQqSdv'", SimpleDraweeView.class);
        // view is reused for every row that needs a listener. Each value is copied into its own
        // field before the variable is overwritten by the next lookup.
        View view;
        // The description names both the field and the method because one lookup serves both.
        // findRequiredView checks only that the view is present, and castView then checks its type
        // separately.
        view = Utils.findRequiredView(source, R.id.setting_trigger_crash, "field 'settingTriggerCrash' and method 'triggerCrash'");
        target.settingTriggerCrash = Utils.castView(view, R.id.setting_trigger_crash, "field 'settingTriggerCrash'", TextView.class);
        triggerCrashView = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so a double tap calls
        // triggerCrash once. The listener captures target, which keeps the activity reachable from
        // this view until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.triggerCrash();
            }
        });
        // The switch and its enclosing row are bound as two separate fields, and neither gets a
        // listener here.
        target.mToggleBtnPrivateDirect = Utils.findRequiredViewAsType(source, R.id.toggle_btn_direct_msg_switch, "field 'mToggleBtnPrivateDirect'", SwitchCompat.class);
        target.layoutDirectMsgSwitch = Utils.findRequiredViewAsType(source, R.id.layout_direct_msg_switch, "field 'layoutDirectMsgSwitch'", LinearLayout.class);
        target.mToggleBtnWebpAnimation = Utils.findRequiredViewAsType(source, R.id.toggle_btn_webp_enable_switch, "field 'mToggleBtnWebpAnimation'", SwitchCompat.class);
        target.mVersionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionName'", TextView.class);
        // mMyCoins is stored as a plain View, so no cast or type check is done, unlike
        // settingTriggerCrash above.
        view = Utils.findRequiredView(source, R.id.my_coins_container, "field 'mMyCoins' and method 'clickCoins'");
        target.mMyCoins = view;
        myCoinsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCoins();
            }
        });
        target.mTxChangePwd = Utils.findRequiredViewAsType(source, R.id.tx_change_pwd, "field 'mTxChangePwd'", TextView.class);
        // These warning views are bound as fields only, with no listener, so unbind just nulls
        // them and has nothing to detach.
        target.mItChangePwdWarning = Utils.findRequiredView(source, R.id.iv_change_pwd_warning, "field 'mItChangePwdWarning'");
        target.mItSecurityEmailWarning = Utils.findRequiredView(source, R.id.it_security_email_warning, "field 'mItSecurityEmailWarning'");
        view = Utils.findRequiredView(source, R.id.setting_invite_fb_friends, "field 'inviteFbOrWeiboFriends' and method 'clickInviteFriendsFbOrWeibo'");
        target.inviteFbOrWeiboFriends = view;
        inviteFbOrWeiboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickInviteFriendsFbOrWeibo();
            }
        });
        target.mDevMode = Utils.findRequiredViewAsType(source, R.id.setting_dev_mode, "field 'mDevMode'", TextView.class);
        // settingWeibo is cast to LinearLayout, so changing that row to another container type in
        // the layout makes castView throw here.
        view = Utils.findRequiredView(source, R.id.setting_weibo, "field 'settingWeibo' and method 'clickWeibo'");
        target.settingWeibo = Utils.castView(view, R.id.setting_weibo, "field 'settingWeibo'", LinearLayout.class);
        settingWeiboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWeibo();
            }
        });
        target.mWeiboDv = Utils.findRequiredViewAsType(source, R.id.img_weibo, "field 'mWeiboDv'", SimpleDraweeView.class);
        target.mActivitiesContainer = Utils.findRequiredViewAsType(source, R.id.elv_activities_container, "field 'mActivitiesContainer'", ListView.class);
        // From here on each row binds a method only. The view goes into a private field of this
        // class, the activity never sees it, and its listener is the only thing tying it to the
        // activity.
        view = Utils.findRequiredView(source, R.id.setting_privacy_policy, "method 'clickPrivacyPolicy'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPrivacyPolicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_copyright_policy, "method 'clickCopyRight'");
        copyrightPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCopyRight();
            }
        });
        view = Utils.findRequiredView(source, R.id.term_of_use, "method 'clickTermOfUse'");
        termOfUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTermOfUse();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_invite_friends, "method 'clickInviteFriends'");
        inviteFriendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickInviteFriends();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_facebook, "method 'clickFbOrWeChat'");
        facebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFbOrWeChat();
            }
        });
        view = Utils.findRequiredView(source, R.id.llt_setting_ins_or_qq, "method 'clickInsOrQQ'");
        insOrQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickInsOrQQ();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_push_notification, "method 'goPushNotificationSettings'");
        pushNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goPushNotificationSettings();
            }
        });
        // As with every row, the clicked view v is not passed on. The activity method takes no
        // arguments and cannot tell which view fired.
        view = Utils.findRequiredView(source, R.id.setting_sign_out, "method 'clickSignOut'");
        signOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSignOut();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_clear_cache, "method 'clickClearCache'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClearCache();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_videoquality, "method 'clickVideoQuality'");
        videoQualityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVideoQuality();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_block_list, "method 'clickBlockList'");
        blockListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBlockList();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_region, "method 'clickRegion'");
        regionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRegion();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_switch_language, "method 'clickSwitchLanguage'");
        switchLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSwitchLanguage();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_get_t_shirt, "method 'jumpToTShirt'");
        tShirtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpToTShirt();
            }
        });
        view = Utils.findRequiredView(source, R.id.tx_account_info, "method 'clickAccountInfoView'");
        accountInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAccountInfoView();
            }
        });
        view = Utils.findRequiredView(source, R.id.llt_help_center, "method 'clickHelpCenterView'");
        helpCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickHelpCenterView();
            }
        });
        view = Utils.findRequiredView(source, R.id.llt_change_pwd, "method 'clickChangePwd'");
        changePwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickChangePwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.llt_security_email, "method 'clickSecurityEmail'");
        securityEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSecurityEmail();
            }
        });
        // Last binding. Every id above must exist in the layout, since one missing id throws out
        // of the constructor, and listeners already attached at that point stay on their views.
        view = Utils.findRequiredView(source, R.id.setting_invite_contact_friends, "method 'clickContact'");
        inviteContactsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickContact();
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied to a local so the field can be cleared at once while the activity's
        // fields are still nulled through the local.
        SettingActivity target = this.target;
        // Guards against unbinding twice: after the first call target is null, so a second call
        // throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields lets the view tree be released even if the activity object
        // outlives it. The activity must not use these fields after unbind.
        target.ivInviteFriendsFbOrWeibo = null;
        target.tvInviteFriendsFbOrWeibo = null;
        target.mToggleBtnPrivateAccount = null;
        target.mTvFbOrWechat = null;
        target.mFbOrWechatSdv = null;
        target.mTvInsOrQq = null;
        target.mInsOrQqSdv = null;
        target.settingTriggerCrash = null;
        target.mToggleBtnPrivateDirect = null;
        target.layoutDirectMsgSwitch = null;
        target.mToggleBtnWebpAnimation = null;
        target.mVersionName = null;
        target.mMyCoins = null;
        target.mTxChangePwd = null;
        target.mItChangePwdWarning = null;
        target.mItSecurityEmailWarning = null;
        target.inviteFbOrWeiboFriends = null;
        target.mDevMode = null;
        target.settingWeibo = null;
        target.mWeiboDv = null;
        target.mActivitiesContainer = null;

        // Each listener is removed before its reference is dropped, because the listener holds the
        // activity and the view itself may stay alive after unbind.
        triggerCrashView.setOnClickListener(null);
        triggerCrashView = null;
        myCoinsView.setOnClickListener(null);
        myCoinsView = null;
        inviteFbOrWeiboView.setOnClickListener(null);
        inviteFbOrWeiboView = null;
        settingWeiboView.setOnClickListener(null);
        settingWeiboView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        copyrightPolicyView.setOnClickListener(null);
        copyrightPolicyView = null;
        termOfUseView.setOnClickListener(null);
        termOfUseView = null;
        inviteFriendsView.setOnClickListener(null);
        inviteFriendsView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
        insOrQqView.setOnClickListener(null);
        insOrQqView = null;
        pushNotificationView.setOnClickListener(null);
        pushNotificationView = null;
        signOutView.setOnClickListener(null);
        signOutView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        videoQualityView.setOnClickListener(null);
        videoQualityView = null;
        blockListView.setOnClickListener(null);
        blockListView = null;
        regionView.setOnClickListener(null);
        regionView = null;
        switchLanguageView.setOnClickListener(null);
        switchLanguageView = null;
        tShirtView.setOnClickListener(null);
        tShirtView = null;
        accountInfoView.setOnClickListener(null);
        accountInfoView = null;
        helpCenterView.setOnClickListener(null);
        helpCenterView = null;
        changePwdView.setOnClickListener(null);
        changePwdView = null;
        securityEmailView.setOnClickListener(null);
        securityEmailView = null;
        inviteContactsView.setOnClickListener(null);
        inviteContactsView = null;

        // The parent is unbound last, which reverses the constructor's order, so the parent's
        // views stay bound while this class detaches its own listeners.
        super.unbind();
    }
}
