/*
 * Account screen that lists every way the current user can sign in. It adds one
 * PrivateInfoItemView for the masked phone, one for the masked email and one for each linked
 * third-party account, in that order, to mLayoutPrivateInfo. initState reads all of this from the
 * resource DAO, and createInfoItem appends each row.
 */
package com.talnenia.musically.activity;

import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.customview.PrivateInfoItemView;
import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.User;

public class AccountInformationActivity extends BaseTitlebarFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_information;
    }

    @Override
    protected void initComponents() {
        setTitleRes(R.string.my_account_info);
    }

    @BindView(R.id.layout_private_info)
    LinearLayout mLayoutPrivateInfo;
    /**
     * Guards the QQ branch so that only the first qq_union or qqspace account gets a row, even
     * when both kinds are linked.
     */
    private boolean hasQqAccount = false;

    @Override
    protected void initState() {
        // Expects a logged-in user; a null result would throw on getPhone.
        User currentUserProfile =
                app.media.DaoFactory.getResourceDao().getCurrentUser();
        if (app.media.StringUtils2.isNotBlank(currentUserProfile.getPhone())) {
            createInfoItem().setLoginInfo(maskPhone(currentUserProfile.getPhone()), 0);
        }
        if (app.media.StringUtils2.isNotBlank(currentUserProfile.getEmail())) {
            createInfoItem().setLoginInfo(maskEmail(currentUserProfile.getEmail()), 1);
        }
        // Each linked account becomes a row whose type number is chosen by its social name.
        // Accounts whose name matches no branch add no row.
        for (ThirdUser user : app.media.DaoFactory.getResourceDao().findThirdUsers(currentUserProfile.getUserId())) {
            if (app.media.StringUtils2.isEqual("facebook", user.getSocial())) {
                createInfoItem().setLoginInfo(user.getScreenName(), 2);
            } else if (app.media.StringUtils2.isEqual("twitter", user.getSocial())) {
                createInfoItem().setLoginInfo(user.getScreenName(), 3);
            } else if (app.media.StringUtils2.isEqual("instagram", user.getSocial())) {
                createInfoItem().setLoginInfo(user.getScreenName(), 4);
            } else if (app.media.StringUtils2.isEqual(cn.sharesdk.wechat.friends.Wechat.NAME.toLowerCase(), user.getSocial())) {
                createInfoItem().setLoginInfo(user.getScreenName(), 6);
            } else if (!hasQqAccount && (app.media.StringUtils2.isEqual("qq_union", user.getSocial())
                    || app.media.StringUtils2.isEqual("qqspace", user.getSocial()))) {
                hasQqAccount = true;
                createInfoItem().setLoginInfo(user.getScreenName(), 5);
            } else if (app.media.StringUtils2.isEqual(cn.sharesdk.sina.weibo.SinaWeibo.NAME.toLowerCase(), user.getSocial())) {
                createInfoItem().setLoginInfo(user.getScreenName(), 7);
            } else if (app.media.StringUtils2.isEqual("instagram", user.getSocial())
                    && !TextUtils.isEmpty(user.getScreenName())) {
                createInfoItem().setLoginInfo(user.getScreenName(), 4);
            }
        }
    }

    /**
     * Each call appends a new row to the end of the layout, so the order of calls is the display
     * order.
     */
    private PrivateInfoItemView createInfoItem() {
        PrivateInfoItemView infoItem = new PrivateInfoItemView(this);
        mLayoutPrivateInfo.addView(infoItem);
        return infoItem;
    }

    /**
     * Keeps the first three and last four of eleven consecutive digits: 12345678901 becomes
     * 123****8901. A string with no run of eleven digits is returned unchanged.
     */
    private String maskPhone(String phone) {
        String str = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        return str;
    }

    /**
     * Keeps the first and last word characters before the @ and stars out the middle, so a local
     * part abcdef gives a****f. A local part ab gives ****b, because the optional first group
     * backs off to empty. A one-character local part, or a top-level domain with uppercase
     * letters, does not match, and the string stays as is.
     */
    private String maskEmail(String email) {
        String str = email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
        return str;
    }
}
