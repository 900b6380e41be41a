/*
 * A notification row with a user icon and a content text, inflated and bound in every constructor.
 * Content can be set as a plain String, which is skipped when blank, or as a SpannableString or
 * any CharSequence, which are set as given. loadUserIcon loads the avatar and toggles the featured
 * marker.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.FrescoImageHelper;
import app.media.StringUtils2;

public class MusTextMessageView extends RelativeLayout{
    @BindView(R.id.user_icon_image_view)
    UserCycleImgView mUserIconImageView;
    @BindView(R.id.msg_content_text_view)
    FontableTextView mMsgContentTextView;

    public MusTextMessageView(Context context) {
        super(context);
        initView();
    }

    public MusTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusTextMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_notification_text_view, this);

        ButterKnife.bind(this);
    }

    public void setContent(String content){
        if(!StringUtils2.isBlank(content)){
            mMsgContentTextView.setText(content);
        }
    }


    /**
     * colorId is a color resource id, not a color value; it is resolved through this view's
     * resources on each call.
     */
    public void setContentTextColor(int colorId) {
        mMsgContentTextView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Unlike the String overload, this has no blank check, so empty content replaces the current
     * text.
     */
    public void setContent(SpannableString content){
        mMsgContentTextView.setText(content);
    }

    public void setText(CharSequence text) {
        mMsgContentTextView.setText(text);
    }

    public void loadUserIcon(String imageUrl, boolean follow) {
        FrescoImageHelper.loadImageSized(imageUrl, mUserIconImageView.getSimpleDraweeView(),
                mUserIconImageView.getLayoutParams());
        mUserIconImageView.setUserFeaturedEnable(follow);
    }
}
