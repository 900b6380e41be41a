/*
 * Renders a sent message of a type the chat cannot display. It reuses the plain text bubble
 * layout, right-aligned, and shows a fixed not-supported string instead of the message content,
 * which bindMessage never reads.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.musically.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ChatMsgSendUnKnowView extends ChatMsgSendBaseView {
    private AvenirTextView textView;
    private IconTextView statusView3;

    public ChatMsgSendUnKnowView(Context context) {
        super(context);
    }

    public ChatMsgSendUnKnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.layout_chatmsg_txt);
        RelativeLayout mTxChatMsgView = (RelativeLayout) viewStub.inflate();
        textView = (AvenirTextView) mTxChatMsgView
                .findViewById(R.id.tx_chatmsgtxt);
        this.statusView3 = (IconTextView) mTxChatMsgView
                .findViewById(R.id.view_status);
        // Stored in the base class field, which getReSendBtn returns.
        this.resendButton = mTxChatMsgView.findViewById(R.id.btn_resend);
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) textView.getLayoutParams();
        // The id only serves as the nonzero on-value of the boolean ALIGN_PARENT_RIGHT rule, which
        // pins the bubble to the right.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.tx_chatmsgtxt);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public IconTextView getStatusView() {
        return statusView3;
    }

    @Override
    public View getReSendBtn() {
        return resendButton;
    }

    @Override
    protected void initViews() {
        // Adds nothing beyond the base setup; this view has no emoji helper.
        super.initViews();
    }

    @Override
    public void bindMessage(final MessageItem msgItem) {
        super.bindMessage(msgItem);
        // Every message gets the same background and string, whatever its type or content.
        textView.setBackgroundResource(R.drawable.chat_im_msg_send_bg_drawable);
        textView.setText(MentionUtils.getStringRes(R.string.chat_im_is_not_supported));
    }
}
