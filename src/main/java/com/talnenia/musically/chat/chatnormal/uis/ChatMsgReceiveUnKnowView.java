/*
 * Shows a fixed not-supported notice, in the text layout, for received messages this row type is
 * used for.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.musically.R;

public class ChatMsgReceiveUnKnowView extends ChatMsgReceiveBaseView {

    private AvenirTextView textView;

    public ChatMsgReceiveUnKnowView(Context context) {
        super(context);
    }

    public ChatMsgReceiveUnKnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setViewStub(ViewStub viewStub) {
        // 重用文本view的布局
        viewStub.setLayoutResource(R.layout.layout_chatmsg_txt);
        ViewGroup chatTxtView = (ViewGroup) viewStub.inflate();
        textView = (AvenirTextView) chatTxtView.findViewById(R.id.tx_chatmsgtxt);
    }

    @Override
    protected void initViews() {
        // Adds nothing beyond the base setup; unlike the text row, no emoji helper is attached.
        super.initViews();
    }

    @Override
    public void bindMessage(MessageItem messageItem) {
        super.bindMessage(messageItem);
        // The message content is never shown; every bind sets the same string resource.
        textView.setText(MentionUtils.getStringRes(R.string.chat_im_is_not_supported));
    }
}
