package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talnenia.chatsdk.chat.common.icon.ConversationIcons;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.ChatDateUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;

/**
 * A row of the conversation list: icon, name, the draft or the last message, the time of the last
 * change and the unread count. A tap opens the conversation.
 */
public class ChatConversationItemView extends BaseItemView implements View.OnClickListener {

    private ConversationIcons icons;
    private TextView nameText;
    private TextView messageText;
    private TextView timeText;
    private TextView unreadText;

    private ChatBaseConversation conversation;

    public ChatConversationItemView(Context context) {
        super(context);
    }

    public ChatConversationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_conversation_item;
    }

    @Override
    protected void initViews() {
        super.initViews();
        icons = (ConversationIcons) findViewById(R.id.ci_icons);
        nameText = (TextView) findViewById(R.id.tx_username);
        messageText = (TextView) findViewById(R.id.tx_chatmsg);
        timeText = (TextView) findViewById(R.id.tx_lasttime);
        unreadText = (TextView) findViewById(R.id.tx_unreadnum);
        icons.setViewSize(1);
        setOnClickListener(this);
    }

    @Override
    public void bindItem(MessageItem item) {
        super.bindItem(item);
        conversation = (ChatBaseConversation) item.getData();
        if (conversation == null) {
            return;
        }
        icons.loadSingleIcon(conversation.getConversationIconUrl(), conversation.isGroupConversation());
        nameText.setText(conversation.getConversationName());
        // An unsent draft is shown in place of the last message.
        if (MentionUtils.isNotBlank(conversation.getDraft())) {
            messageText.setText(getContext().getString(R.string.chat_conversation_draft, conversation.getDraft()));
        } else {
            messageText.setText(conversation.getConversationShow());
        }
        long time = conversation.getConversationLastUpdateTime();
        timeText.setText(time > 0 ? ChatDateUtils.formatTime(time) : "");
        showUnreadCount(unreadText, conversation.getUnreadMsgCount());
    }

    /**
     * Shows the unread count on the badge, capped at "99+"; without unread messages the badge is
     * gone.
     */
    static void showUnreadCount(TextView unreadText, int unread) {
        if (unread > 0) {
            unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (conversation != null) {
            ActivityLauncher.openConversationDetail(getContext(), conversation.getConversationId());
        }
    }
}
