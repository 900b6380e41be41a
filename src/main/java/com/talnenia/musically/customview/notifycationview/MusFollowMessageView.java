/*
 * A follow-notification row with an avatar, a message text and a follow button whose image shows
 * the notifying user's follow state. initView inflates the layout, binds the views and installs
 * one button handler. setFollowUI picks the button image from a User and enables or disables the
 * button. bindUserIcon loads the avatar and sends avatar taps to the profile page.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.ServiceRegistry;
import app.media.StringUtils2;

public class MusFollowMessageView extends RelativeLayout
{
    @BindView(R.id.user_icon_image_view) UserCycleImgView mUserIconImageView;
    @BindView(R.id.follow_btn) ImageView mFollowBtn;
    @BindView(R.id.msg_content_text_view) AvenirTextView mMsgContentTextView;
    private OnFollowButtonClickListener followClickListener;


    public MusFollowMessageView(Context context)
    {
        super(context);
        initView();
    }

    public MusFollowMessageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public MusFollowMessageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_notification_follow_view, this);
        ButterKnife.bind(this);
        // The handler reads followClickListener when the click happens, so the listener can be set
        // or replaced after construction. With no listener set, clicks are ignored.
        mFollowBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if (followClickListener != null)
                {
                    followClickListener.onFollowClick();
                }
            }
        });
    }

    /**
     * Blank or null input is skipped, so the previous text stays. The CharSequence and
     * SpannableString setters below write whatever they are given.
     */
    public void setContent(String content)
    {
        if (!StringUtils2.isBlank(content))
        {
            mMsgContentTextView.setText(content);
        }
    }

    public void setText(CharSequence s)
    {
        mMsgContentTextView.setText(s);
    }

    public void setContent(SpannableString contentChars)
    {
        mMsgContentTextView.setText(contentChars);
    }

    /**
     * color is a color resource id, not a color value. It is resolved through
     * getResources().getColor before being applied.
     */
    public void setTextColor(int color)
    {
        mMsgContentTextView.setTextColor(getResources().getColor(color));
    }

    /**
     * notifyByUserName and messageType are not read here. userFeatured turns the featured marker
     * on the avatar view on or off, and the image is fetched at the avatar's layout-param size.
     */
    public void bindUserIcon(String notifyByIcon, final Long notifyBy, String notifyByUserName,
            boolean userFeatured, int messageType)
    {
        FrescoImageHelper.loadImageSized(notifyByIcon,
                mUserIconImageView.getSimpleDraweeView(), mUserIconImageView.getLayoutParams());
        mUserIconImageView.setUserFeaturedEnable(userFeatured);

        mUserIconImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                AppNavigator.openProfile(getContext(), notifyBy);
            }
        });
    }

    /**
     * A null user only disables the button and leaves its image as it was. A followed user also
     * pushes follow state true to the music service. The requested image needs both getSecret and
     * isRequestedAndSecret; otherwise the add image is shown.
     */
    public void setFollowUI(User userNotify)
    {
        if (userNotify == null)
        {
            setFollowEnabled(false);
        } else
        {
            if (userNotify.isFollowed())
            {
                mFollowBtn.setImageResource(R.drawable.ic_followed);
                ServiceRegistry.getMusicService().changeFollow(true, userNotify);
            } else
            {
                if (userNotify.getSecret() && userNotify.isRequestedAndSecret())
                {
                    mFollowBtn.setImageResource(R.drawable.ic_requested);
                } else
                {
                    mFollowBtn.setImageResource(R.drawable.ic_contact_add);
                }
            }
            // Any non-null user enables the button again, which undoes a setFollowEnabled(false)
            // left by an earlier bind with a null user.
            setFollowEnabled(true);
        }

    }

    public void setFollowEnabled(boolean enable)
    {
        mFollowBtn.setEnabled(enable);
    }


    /**
     * Passing null makes follow-button clicks do nothing.
     */
    public void setOnFollowButtonClickListener(OnFollowButtonClickListener listener)
    {
        this.followClickListener = listener;
    }


    public interface OnFollowButtonClickListener
    {
        void onFollowClick();
    }

}
