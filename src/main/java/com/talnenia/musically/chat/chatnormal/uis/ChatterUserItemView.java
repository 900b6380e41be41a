package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.chatsdk.chat.manager.ConversationManager;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.adapter.ChatterAddAdapter;
import com.talnenia.musically.chat.chatnormal.view.ChatDetailActivity;
import com.talnenia.musically.chat.chatnormal.view.ChatterAddActivity;
import com.talnenia.musically.chat.payload.GroupUserChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

/**
 * One user row of the chatter list. With marking on, a tap selects or unselects the user (posted
 * as a GroupUserChangeEvent: 1 selects, 2 unselects) and rows of current group members cannot be
 * picked; with marking off, a tap opens the chat with the user, carrying the screen's musical.
 */
public class ChatterUserItemView extends BaseItemView implements View.OnClickListener {
    private ImageView icon;
    private AvenirTextView nameText;
    private ImageView selectState;
    private ChatBaseUser user;
    private ChatterAddAdapter adapter;

    public ChatterUserItemView(Context context, ChatterAddAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_im_item_chatter_user;
    }

    @Override
    protected void initViews() {
        super.initViews();
        icon = (ImageView) findViewById(R.id.img_usericon);
        nameText = (AvenirTextView) findViewById(R.id.tx_username);
        selectState = (ImageView) findViewById(R.id.img_select_state);
    }

    @Override
    public void bindData(MessageItem item) {
        super.bindData(item);
        user = (ChatBaseUser) item.getData();
        if (user == null) {
            return;
        }
        ImageLoader.loadCircle(user.getIcon(), R.drawable.chat_im_default_user_icon, icon);
        nameText.setText(user.getNickName());
        if (adapter.isMarkingEnabled()) {
            boolean marked = adapter.isMember(user.getUserId()) || adapter.isSelected(user.getUserId());
            selectState.setVisibility(View.VISIBLE);
            selectState.setImageResource(marked ? R.drawable.ic_radio_button_checked
                    : R.drawable.ic_radio_button_unchecked);
        } else {
            selectState.setVisibility(View.GONE);
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (user == null) {
            return;
        }
        if (adapter.isMarkingEnabled()) {
            if (adapter.isMember(user.getUserId())) {
                return;
            }
            EventBus.getDefault().post(new GroupUserChangeEvent(
                    adapter.isSelected(user.getUserId()) ? 2 : 1, user.getUserId()));
            return;
        }
        openChat();
    }

    /**
     * Reuses the one-to-one conversation when it is stored, keyed by both ids with the smaller
     * first, and creates it otherwise.
     */
    private void openChat() {
        long myUserId = ChatAccountManager.getInstance().getCurrentUserId();
        long userId = user.getUserId();
        String key = myUserId > userId ? userId + ":" + myUserId : myUserId + ":" + userId;
        ChatBaseConversation conversation = ChatConversationManager.getInstance().findConversation(key);
        if (conversation != null) {
            openConversation(conversation.getConversationId());
            return;
        }
        ConversationManager.getInstance().createConversationForUser(user,
                new ChatIMBaseCallback<ChatBaseConversation>() {
                    @Override
                    public void updateOrCreate(ChatBaseConversation created) {
                        openConversation(created.getConversationId());
                    }

                    @Override
                    public void error(ChatBaseException e) {
                        e.printStackTrace();
                    }
                });
    }

    private void openConversation(String conversationId) {
        Intent intent = new Intent(getContext(), ChatDetailActivity.class);
        intent.putExtra("chat_conversation_id", conversationId);
        if (getContext() instanceof ChatterAddActivity) {
            intent.putExtra("chat_musical_link", (Serializable) ((ChatterAddActivity) getContext()).getMusical());
        }
        getContext().startActivity(intent);
    }
}
