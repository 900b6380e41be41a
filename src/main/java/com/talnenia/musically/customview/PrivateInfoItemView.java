/*
 * Shows one sign-in account row: the account text, a label for how the user signs in, and a
 * matching icon. ButterKnife binds the three views and the eight label strings after the layout is
 * inflated. setLoginInfo then picks one label and one icon from the auth type.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

import app.media.FrescoImageHelper;

public class PrivateInfoItemView extends RelativeLayout {
    @BindView(R.id.user_icon_image_view)
    SimpleDraweeView mUserIconImageView;

    @BindView(R.id.tv_login_account)
    TextView mTvLoginAccount;
    @BindView(R.id.tv_login_type)
    TextView mTvLoginType;

    /**
     * Filled from resources when the view binds; the same strings serve every later call to
     * setLoginInfo.
     */
    @BindString(R.string.setting_email_address)
    String mEmailAddr;
    @BindString(R.string.setting_phone_number)
    String mPhoneNumber;
    @BindString(R.string.facebook_cap)
    String mFacebook;
    @BindString(R.string.twitter_cap)
    String mTwitter;
    @BindString(R.string.instagram_cap)
    String mInstagram;
    @BindString(R.string.qq_cap)
    String mQq;
    @BindString(R.string.wechat_cap)
    String mWeChat;
    @BindString(R.string.weibo_cap)
    String mWeibo;

    public PrivateInfoItemView(Context context) {
        super( context );
        initView();
    }

    public PrivateInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        initView();
    }

    private void initView() {
        LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.layout_item_view_private_info, this );
        // Binding must come after inflate; it also resolves the label strings that setLoginInfo
        // reads.
        ButterKnife.bind( this );
    }

    /**
     * The account text is always set. authType 0 to 7 each choose one label and one drawable; for
     * example, 1 shows setting_email_address with ic_email. Any other value leaves the label and
     * icon as they were.
     */
    public void setLoginInfo(String loginAccount, int authType) {
        mTvLoginAccount.setText( loginAccount );
        switch (authType) {
            case 0:
                mTvLoginType.setText( mPhoneNumber );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_phone );
                break;
            case 1:
                mTvLoginType.setText( mEmailAddr );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_email );
                break;
            case 2:
                mTvLoginType.setText( mFacebook );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_facebook );
                break;
            case 3:
                mTvLoginType.setText( mTwitter );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_twitter );
                break;
            case 4:
                mTvLoginType.setText( mInstagram );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_instagram );
                break;
            case 5:
                mTvLoginType.setText( mQq );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_qq );
                break;
            case 6:
                mTvLoginType.setText( mWeChat );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_wechat );
                break;
            case 7:
                mTvLoginType.setText( mWeibo );
                FrescoImageHelper.loadResourceImage( getContext(), mUserIconImageView, R.drawable.ic_weibo );
                break;
            default:
                break;
        }
    }
}
