package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.chatnormal.view.ChatPeopleYouUnKnowActivity;

/**
 * The row above the conversations that leads to the conversations with people the user does not
 * know, with their unread total. A tap opens that list.
 */
public class ChatPeopleUnknowItemView extends BaseItemView implements View.OnClickListener {

    private TextView unreadText;

    public ChatPeopleUnknowItemView(Context context) {
        super(context);
    }

    public ChatPeopleUnknowItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_people_unknow_item;
    }

    @Override
    protected void initViews() {
        super.initViews();
        unreadText = (TextView) findViewById(R.id.tx_unreadnum);
        setOnClickListener(this);
    }

    @Override
    public void bindItem(MessageItem item) {
        super.bindItem(item);
        int unread = 0;
        for (ChatBaseConversation conversation : ChatConversationManager.getInstance().getConversationsByRelation(false)) {
            unread += conversation.getUnreadMsgCount();
        }
        ChatConversationItemView.showUnreadCount(unreadText, unread);
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(new Intent(getContext(), ChatPeopleYouUnKnowActivity.class));
    }
}
