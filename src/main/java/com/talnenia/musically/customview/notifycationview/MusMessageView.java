/*
 * A general notification row with an avatar, a thumbnail, the message text, a sender line and an
 * action button. A thumbnail tap hands the whole Notification to NotificationUtils. The action
 * button gets one handler at init, and that handler calls onFollowClick on the current
 * OnMessageButtonClickListener whatever the button's label says. The avatar is loaded as a circle
 * using borderColor, which is resolved from a color resource during bind.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.FrescoImageHelper;
import app.media.AppNavigator;
import app.media.NotificationUtils;
import app.media.StringUtils2;

public class MusMessageView extends RelativeLayout
{
    @BindView(R.id.user_icon_image_view) UserCycleImgView mUserIconImageView;
    @BindView(R.id.thumbnail_image_view) SimpleDraweeView mThumbnailImageView;
    @BindView(R.id.message_content_text) FontableTextView mMsgContentTextView;
    @BindView(R.id.msg_button) FontableTextView mMsgButton;
    @BindView(R.id.msg_from_text_view) FontableTextView mMsgFromTextView;

    /**
     * This value is set during ButterKnife.bind, so it holds the resource color only after
     * initView has run. bindUserIcon reads it.
     */
    @BindColor(R.color.message_user_icon_border) int borderColor;

    /**
     * The field is protected and read at click time, so a subclass can assign it directly and the
     * change applies to the next tap.
     */
    protected OnMessageButtonClickListener messageButtonListener;

    public MusMessageView(Context context)
    {
        super(context);
        initView();
    }

    public MusMessageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public MusMessageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * initView is protected and called from every constructor. An override that skips inflation or
     * ButterKnife.bind leaves the view fields and borderColor unset.
     */
    protected void initView()
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_notification_message_view, this);
        ButterKnife.bind(this);
        mMsgButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if (messageButtonListener != null)
                {
                    messageButtonListener.onFollowClick();
                }
            }
        });
    }

    public void setContent(String content)
    {
        if (!StringUtils2.isBlank(content))
        {
            mMsgContentTextView.setText(content);
        }
    }

    /**
     * Unlike the String overload, this writes its argument with no blank check.
     */
    public void setContent(SpannableString contentChars)
    {
        mMsgContentTextView.setText(contentChars);
    }

    /**
     * The sender line. A blank name leaves the previous text in place instead of clearing it.
     */
    public void setMessageFrom(String msgFrom)
    {
        if (!StringUtils2.isBlank(msgFrom))
        {
            mMsgFromTextView.setText(msgFrom);
        }
    }

    public void setMessageFromVisibility(int visibility)
    {
        mMsgFromTextView.setVisibility(visibility);
    }

    public void bindUserIcon(String notifyByIcon, final Long notifyBy, String notifyByUserName,
            boolean userFeatured, int messageType)
    {
        // Unlike the other rows, the avatar is loaded as a circle once the view has been measured,
        // not at its layout-param size. borderColor is passed to the loader.
        FrescoImageHelper.loadCircleImageWhenMeasured(notifyByIcon,
                mUserIconImageView.getSimpleDraweeView(), borderColor, 1);
        mUserIconImageView.setUserFeaturedEnable(userFeatured);

        mUserIconImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                AppNavigator.openProfile(getContext(), notifyBy);
            }
        });
    }

    public void bindThumbnail(String messageThumbRefPath, final Notification notification)
    {
        // There is no emptiness check here, so the thumbnail keeps its current visibility and the
        // loader receives the path exactly as given.
        FrescoImageHelper.loadImageSized(messageThumbRefPath,
                mThumbnailImageView, mThumbnailImageView.getLayoutParams());
        // A thumbnail tap opens the notification's own target through NotificationUtils, not a
        // fixed page.
        mThumbnailImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                NotificationUtils.openNotification(getContext(), notification);
            }
        });
    }

    public void setButtonVisible(boolean visible){
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
        mMsgButton.setVisibility(visible?VISIBLE:GONE);
    }

    public void setButtonText(String buttonText)
    {
        // A blank label leaves the button's previous text in place.
        if (!StringUtils2.isBlank(buttonText))
        {
            mMsgButton.setText(buttonText);
        }
    }

    public void setOnMessageButtonClickListener(OnMessageButtonClickListener listener)
    {
        this.messageButtonListener = listener;
    }


    public interface OnMessageButtonClickListener
    {
        void onFollowClick();
    }
}
