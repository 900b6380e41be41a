/*
 * Renders a sent text message as a right-aligned bubble. setViewStub inflates the text layout and
 * picks out the text, status and resend views. initViews creates an emoji span helper tied to the
 * text view. bindMessage sets the bubble background and the message text, then refreshes the emoji
 * spans.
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
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.chatnormal.uis.emoji.EmojiSpanHelper;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ChatMsgSendTxtView extends ChatMsgSendBaseView {
    private AvenirTextView textView;
    private IconTextView statusView2;
    /**
     * Holds the text view captured in initViews; refresh re-applies emoji spans to that view's
     * current text.
     */
    private EmojiSpanHelper emojiHelper;

    public ChatMsgSendTxtView(Context context) {
        super(context);
    }

    public ChatMsgSendTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.layout_chatmsg_txt);
        RelativeLayout mTxChatMsgView = (RelativeLayout) viewStub.inflate();
        textView = (AvenirTextView) mTxChatMsgView
                .findViewById(R.id.tx_chatmsgtxt);
        this.statusView2 = (IconTextView) mTxChatMsgView
                .findViewById(R.id.view_status);
        // Stored in the base class field, which getReSendBtn returns.
        this.resendButton = mTxChatMsgView.findViewById(R.id.btn_resend);
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) textView.getLayoutParams();
        // The id only serves as the nonzero on-value of the boolean ALIGN_PARENT_RIGHT rule.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.tx_chatmsgtxt);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public IconTextView getStatusView() {
        return statusView2;
    }

    @Override
    public View getReSendBtn() {
        return resendButton;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The helper receives whatever textView holds at this moment, so it depends on setViewStub
        // having assigned it first.
        emojiHelper = EmojiSpanHelper.create(getContext()).setTextView(textView).setSingleEmojiOnly(true);
    }

    @Override
    public void bindMessage(final MessageItem msgItem) {
        super.bindMessage(msgItem);
        // Uses the message that super.bindMessage stored; a null message leaves the previous text
        // and background.
        ChatBaseMessage txtMsg = this.message;
        if (null == txtMsg) {
            return;
        }
        textView.setBackgroundResource(R.drawable.chat_im_msg_send_bg_drawable);
        textView.setText(txtMsg.getContent());
        // Must come after setText so the spans are built for the new content.
        emojiHelper.refresh();
    }
}
