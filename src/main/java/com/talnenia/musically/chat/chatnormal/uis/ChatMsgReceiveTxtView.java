/*
 * Shows a received text message inside the base receive row, with emoji handled by an
 * EmojiSpanHelper bound to the same text view.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.chatnormal.uis.emoji.EmojiSpanHelper;

public class ChatMsgReceiveTxtView extends ChatMsgReceiveBaseView {

    private AvenirTextView textView;

    private EmojiSpanHelper emojiHelper;

    public ChatMsgReceiveTxtView(Context context) {
        super(context);
    }

    public ChatMsgReceiveTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.layout_chatmsg_txt);
        ViewGroup chatTxtView = (ViewGroup) viewStub.inflate();
        textView = (AvenirTextView) chatTxtView.findViewById(R.id.tx_chatmsgtxt);
    }

    @Override
    protected void initViews() {
        // The helper is tied to textView, so it can only be built once setViewStub has assigned
        // that view. It is built once per view and reused across binds.
        super.initViews();
        // 设置emoji,文字内容展示规则
        emojiHelper = EmojiSpanHelper.create(getContext()).setTextView(textView).setSingleEmojiOnly(true);
    }

    @Override
    public void bindMessage(MessageItem messageItem) {
        super.bindMessage(messageItem);
        // Reads the inherited message field instead of the item's data; when that field is null,
        // nothing here changes.
        ChatBaseMessage msg = message;
        if (msg == null) return;
        // Background and text are set on every bind because the view is recycled across messages.
        textView.setBackground(getResources().getDrawable(R.drawable.chat_im_msg_receive_bg_drawable));
        textView.setText(msg.getContent());
        // Runs after setText so the helper works on the new content.
        emojiHelper.refresh();
    }

}
