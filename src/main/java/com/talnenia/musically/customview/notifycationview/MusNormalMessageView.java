/*
 * A plain notification row with an avatar, a thumbnail and a single message text. Avatar taps open
 * the sender's profile, except for promoted or featured message types. Every constructor calls
 * initView, which inflates the layout into this view and then binds the three fields. All three
 * setContent overloads write the same text view.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.NotificationUtils;
import app.media.StringUtils2;

public class MusNormalMessageView extends RelativeLayout
{
    @BindView(R.id.user_icon_image_view) UserCycleImgView mUserIconImageView;
    @BindView(R.id.thumbnail_image_view) SimpleDraweeView mThumbnailImageView;
    @BindView(R.id.normal_message_text) AvenirTextView mMsgContentTextView;


    public MusNormalMessageView(Context context)
    {
        super(context);
        initView();
    }

    public MusNormalMessageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public MusNormalMessageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_notification_normal_message, this);
        ButterKnife.bind(this);
    }

    /**
     * Java overload resolution decides which setContent runs. A String argument goes to the
     * blank-checking version and a SpannableString to its own version, so only other CharSequence
     * types land here. A bare null literal is ambiguous between the String and SpannableString
     * overloads and does not compile without a cast.
     */
    public void setContent(CharSequence contentChars)
    {
        mMsgContentTextView.setText(contentChars);
    }

    public void setContent(String content)
    {
        // Blank or null input is skipped and the previous text stays.
        if (!StringUtils2.isBlank(content))
        {
            mMsgContentTextView.setText(content);
        }
    }

    public void setContent(SpannableString contentChars)
    {
        mMsgContentTextView.setText(contentChars);
    }

    /**
     * color is a color resource id, resolved through getResources().getColor.
     */
    public void setContentTextColor(int color)
    {
        mMsgContentTextView.setTextColor(getResources().getColor(color));
    }

    /**
     * notifyByUserName is not read here. The image is fetched at the avatar's layout-param size.
     */
    public void bindUserIcon(String notifyByIcon, final Long notifyBy, String notifyByUserName,
            boolean userFeatured, int messageType)
    {
        FrescoImageHelper.loadImageSized(notifyByIcon,
                mUserIconImageView.getSimpleDraweeView(), mUserIconImageView.getLayoutParams());
        mUserIconImageView.setUserFeaturedEnable(userFeatured);
        // For promoted or featured types the avatar's listener is cleared, so a tap does nothing.
        if (!NotificationUtils.isPromotedOrFeatured(messageType))
        {
            mUserIconImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    AppNavigator.openProfile(getContext(), notifyBy);
                }
            });
        }
        else
        {
            // This clears any profile listener left by an earlier bind, so a reused row that
            // switches to a promoted or featured type stops opening profiles.
            mUserIconImageView.setOnClickListener(null);
        }
    }

    public void bindThumbnail(String messageThumbRefPath, final Notification notification)
    {
        // There is no emptiness check, so the thumbnail keeps its visibility and the loader gets
        // the path as passed.
        FrescoImageHelper.loadImageSized(messageThumbRefPath,
                mThumbnailImageView, mThumbnailImageView.getLayoutParams());
        // The tap opens the notification's own target through NotificationUtils.
        mThumbnailImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                NotificationUtils.openNotification(getContext(), notification);
            }
        });
    }
}
