/*
 * A comment-notification row that inflates its own layout and shows an avatar, a thumbnail and the
 * comment text. Taps on the avatar open a profile, and taps on the thumbnail open a musical page.
 * Every constructor calls initView, and callers then fill the row through bindUserIcon,
 * bindThumbnail and setCommentContent in any order. The two bind methods each set a new click
 * listener, which replaces the one from an earlier binding, so a reused row does not stack
 * handlers.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;

import app.media.FrescoImageHelper;
import app.media.AppNavigator;

public class MusCommentMessageView extends RelativeLayout
{
    @BindView(R.id.user_icon_image_view) UserCycleImgView mUserIconImageView;
    @BindView(R.id.thumbnail_image_view) SimpleDraweeView mThumbnailImageView;
    @BindView(R.id.comment_content_text) TextView mMsgCommentContent;


    public MusCommentMessageView(Context context)
    {
        super(context);
        initView();
    }

    public MusCommentMessageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public MusCommentMessageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's views as children of this
        // RelativeLayout. This has to happen before ButterKnife.bind, which finds the three fields
        // by id inside those children.
        layoutInflater.inflate(R.layout.layout_notification_comment_message, this);
        ButterKnife.bind(this);
    }


    /**
     * notifyByUserName and messageType are not read here. The image is requested at the size of
     * the avatar's layout params, and notifyBy is passed to openProfile exactly as given.
     */
    public void bindUserIcon(String notifyByIcon, final Long notifyBy, String notifyByUserName, int messageType)
    {
        FrescoImageHelper.loadImageSized(notifyByIcon,
                mUserIconImageView.getSimpleDraweeView(), mUserIconImageView.getLayoutParams());

        mUserIconImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                AppNavigator.openProfile(getContext(), notifyBy);
            }
        });
    }

    public void bindThumbnail(String messageThumbRefPath, final Long musicalId)
    {
        // An empty or null path hides the thumbnail with INVISIBLE rather than GONE, so it still
        // takes up its space in the row. The click listener below is set in both branches.
        if (TextUtils.isEmpty(messageThumbRefPath))
        {
            mThumbnailImageView.setVisibility(View.INVISIBLE);
        } else
        {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            FrescoImageHelper.loadImageSized(messageThumbRefPath,
                    mThumbnailImageView, mThumbnailImageView.getLayoutParams());

        }
        mThumbnailImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The tap does nothing when musicalId is null. Otherwise the id is unboxed to a
                // long to open the page.
                if (musicalId != null)
                {
                    AppNavigator.openMusicalPage(getContext(), musicalId.longValue());
                }
            }
        });
    }

    public void setCommentContent(SpannableString commentContent)
    {
        // A null argument leaves the text from an earlier call in place.
        if (commentContent != null)
        {
            mMsgCommentContent.setText(commentContent);
        }
    }
}
