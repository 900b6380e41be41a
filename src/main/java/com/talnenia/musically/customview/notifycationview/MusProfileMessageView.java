/*
 * A notification row view that inflates a profile-message layout into itself, then lets the caller
 * set the message text and load an avatar image. Every constructor runs the same inflate-then-bind
 * step, so the bound fields are ready as soon as construction returns. loadAvatar chooses how the
 * avatar is loaded from the form of the URL and the follow flag.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.FrescoImageHelper;
import app.media.NumberParser;

public class MusProfileMessageView extends RelativeLayout{
    @BindView(R.id.user_icon_image_view)
    SimpleDraweeView mUserIconImageView;
    @BindView(R.id.msg_content_text_view)
    FontableTextView mMsgContentTextView;
    @BindColor(R.color.message_user_icon_border)
    int borderColor;

    public MusProfileMessageView(Context context) {
        super(context);
        initView();
    }

    public MusProfileMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusProfileMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_notification_profile_view, this);

        // Binding has to follow inflation, because the annotated ids are looked up among the
        // children that the inflate call just attached to this layout.
        ButterKnife.bind(this);
    }

    public void setText(CharSequence text) {
        mMsgContentTextView.setText(text);
    }

    public void loadAvatar(String imageUrl, boolean follow) {
        if (imageUrl != null && imageUrl.startsWith("drawable://")
            && imageUrl.length() > "drawable://".length()) {
            FrescoImageHelper.loadResourceId(NumberParser.parseIntOrDefault(
                    imageUrl.substring("drawable://".length()), 0),mUserIconImageView);
        } else if (follow) {
            FrescoImageHelper.loadCircleImageSized(imageUrl, mUserIconImageView,
                    mUserIconImageView.getLayoutParams());
        } else {
            FrescoImageHelper.loadImageSized(imageUrl, mUserIconImageView,
                    mUserIconImageView.getLayoutParams());
        }
    }
}
