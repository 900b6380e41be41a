/*
 * Lays out a sent image message on the right of the shared send row. It sizes the thumbnail by
 * display percentages and opens the full image by uuid on tap. The status icon and resend button
 * come from the image layout and reach the base view through getStatusView and getReSendBtn.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatImageMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;
import com.zhy.android.percent.support.PercentLayoutHelper;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ChatMsgSendImgView extends ChatMsgSendBaseView implements View.OnClickListener {

    private ImageView imageView;
    private IconTextView statusIcon;

    public ChatMsgSendImgView(Context context) {
        super(context);
    }

    public ChatMsgSendImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setViewStub(ViewStub stub) {
        // Uses the base viewStub field, not the argument; initViews passes that same field in, so
        // both are one object.
        viewStub.setLayoutResource(R.layout.layout_chatmsg_img);
        RelativeLayout imgView = (RelativeLayout) viewStub.inflate();
        imgView.setGravity(Gravity.RIGHT);
        imageView = (ImageView) imgView.findViewById(R.id.img_chatmsg);
        statusIcon = (IconTextView) imgView.findViewById(R.id.view_status);
        // Assigns the base view's resendButton directly during inflation, before the base
        // initViews reads it back through getReSendBtn.
        resendButton = imgView.findViewById(R.id.btn_resend);
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Pins the image to the parent's right edge, matching the right gravity set above.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.img_chatmsg);
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public IconTextView getStatusView() {
        return statusIcon;
    }

    @Override
    public View getReSendBtn() {
        return resendButton;
    }

    @Override
    public void bindMessage(MessageItem messageItem) {
        super.bindMessage(messageItem);
        message = (ChatBaseMessage) messageItem.getData();
        // Converted to a ChatImageMessage for its display percentages and thumbnail.
        ChatImageMessage imageMessage = (ChatImageMessage) ChatMessageFactory.getInstance().convertFileMessage(message);
        PercentRelativeLayout.LayoutParams imgride = (PercentRelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Index 0 is the width and index 1 the height, both fractions of the parent, used for the
        // layout and for the scaled load.
        float[] percent = imageMessage.getDisplayPercent();
        PercentLayoutHelper.PercentLayoutInfo lp = imgride.getPercentLayoutInfo();
        lp.widthPercent.percent = percent[0];
        lp.heightPercent.percent = percent[1];
        imageView.setLayoutParams(imgride);
        ImageLoader.loadScaled(imageMessage.getThumbnailCover().getRemoteURL(), imageView, percent[0], percent[1],
                false, R.drawable.chat_im_no_pic_cover_send);
        // The listener is this view; onClick below opens the image for the bound message's uuid.
        imageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the image id is handled. The base onClick is empty, so not calling it skips
        // nothing.
        switch (v.getId()) {
            case R.id.img_chatmsg:
                ActivityLauncher.openChatImage(getContext(), message.getUuid());
                break;
        }
    }
}
