/*
 * A notification row for system messages, with a sender line, content text, a user icon, and on
 * the right either a thumbnail that opens the notification or a hand button that reports a follow
 * click. Construction inflates the layout, binds the fields, wires the hand button and hides both
 * right-hand views. bindNotification then shows one of them and sets the content text's right
 * margin to match. The caller supplies the listener, texts and icon through separate setters, in
 * any order after construction.
 */
package com.talnenia.musically.customview.notifycationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import app.media.NotificationUtils;
import app.media.NumberParser;
import app.media.ScreenUtils;
import app.media.StringUtils2;

public class MusSystemMessageView extends RelativeLayout{
    @BindView(R.id.user_icon_image_view)
    UserCycleImgView mUserIconImageView;
    @BindView(R.id.hand_btn)
    ImageView mHandBtn;
    @BindView(R.id.msg_from_text_view)
    FontableTextView mMsgFromTextView;
    @BindView(R.id.msg_content_text_view)
    FontableTextView mMsgContentTextView;
    @BindColor(R.color.message_user_icon_border)
    int borderColor;
    @BindView(R.id.thumbnail_image_view)
    SimpleDraweeView mThumbImageView;

    public MusSystemMessageView(Context context) {
        super(context);
        initView();
    }

    public MusSystemMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusSystemMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_notification_system_view, this);

        ButterKnife.bind(this);

        // The listener is read at click time, so setOnHandButtonClickListener may be called before
        // or after this, and a click with no listener set is ignored.
        mHandBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onFollowClick();
                }
            }
        });
        // Both start INVISIBLE rather than GONE, so they keep their space in the layout until
        // bindNotification picks one.
        mThumbImageView.setVisibility(INVISIBLE);
        mHandBtn.setVisibility(INVISIBLE);
    }

    /**
     * A value that StringUtils2.isBlank rejects leaves the previous text in place, so a reused
     * view keeps whatever sender was set before.
     */
    public void setMessageFrom(String msgFrom){
        if(!StringUtils2.isBlank(msgFrom)){
            mMsgFromTextView.setText(msgFrom);
        }
    }

    /**
     * Same blank rule as the sender: a rejected value keeps the earlier content.
     */
    public void setContent(String content){
        if(!StringUtils2.isBlank(content)){
            mMsgContentTextView.setText(content);
        }
    }

    /**
     * notification must be non-null. A non-blank getRefImgPath() shows the thumbnail and gives the content
     * text a 36dp right margin. Otherwise the hand button shows and the margin is 0.
     * setLayoutParams is what applies the changed margin.
     */
    public void bindNotification(final Notification notification){
        final ViewGroup.MarginLayoutParams layoutParams =((ViewGroup.MarginLayoutParams)mMsgContentTextView.getLayoutParams());
        if (!StringUtils2.isBlank( notification.getRefImgPath())) {
            mThumbImageView.setVisibility(VISIBLE);
            // loadThumbnail also replaces the thumbnail's click listener, so a reused view opens
            // the notification it was most recently bound to.
            loadThumbnail(notification.getRefImgPath(), notification);
            mHandBtn.setVisibility(INVISIBLE);
            layoutParams.rightMargin = ScreenUtils.dpToPx(36);
        } else {
            mHandBtn.setVisibility(VISIBLE);
            mThumbImageView.setVisibility(INVISIBLE);
            layoutParams.rightMargin = ScreenUtils.dpToPx(0);
        }
        mMsgContentTextView.setLayoutParams(layoutParams);
    }

    /**
     * Loads the image sized to the thumbnail's layout params and replaces any earlier click
     * listener. Each click passes this view's context and the captured notification to
     * NotificationUtils.openNotification.
     */
    public void loadThumbnail(String thumbUrl, final Notification notification) {
        FrescoImageHelper.loadImageSized(thumbUrl, mThumbImageView, mThumbImageView.getLayoutParams());
        mThumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtils.openNotification(getContext(), notification);
            }
        });
    }

    public void loadUserIcon(String imageUrl, boolean follow) {
        if (imageUrl != null && imageUrl.startsWith("drawable://")
            && imageUrl.length() > "drawable://".length()) {
            FrescoImageHelper.loadResourceId(NumberParser.parseIntOrDefault(
                    imageUrl.substring("drawable://".length()), 0),mUserIconImageView.getSimpleDraweeView());
        } else {
            FrescoImageHelper.loadCircleImageWhenMeasured(imageUrl, mUserIconImageView.getSimpleDraweeView(),
                    borderColor, 1);
        }
        // The featured flag is applied on both branches, after the image request is made.
        mUserIconImageView.setUserFeaturedEnable(follow);
    }

    private HandButtonListener listener;
    public void setOnHandButtonClickListener(HandButtonListener listener){
        this.listener = listener;
    }
    /**
     * Implemented by the owner to react to the hand button. Only one listener is held at a time,
     * and setting a new one replaces the old one.
     */
    public interface HandButtonListener{
        void onFollowClick();
    }
}
