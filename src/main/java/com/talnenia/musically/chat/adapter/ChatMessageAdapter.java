package com.talnenia.musically.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MsgViewHolder;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgReceiveImgView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgReceiveMusicallyView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgReceiveTxtView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgReceiveUnKnowView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgReceiveVideoView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgSendImgView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgSendMusicallyView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgSendTxtView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgSendUnKnowView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgSendVideoView;
import com.talnenia.musically.chat.chatnormal.uis.ChatMsgSystemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Messages of the chat screen, newest first (the list uses reverse layout, so position 0 is the
 * newest at the bottom). The view type is the message type, negated for messages of others.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<MsgViewHolder> {

    private static final int TYPE_SYSTEM = 6;

    private final List<ChatBaseMessage> messages = new ArrayList<>();
    private int newMessageCount = 0;

    /** Replaces all messages. */
    public void setMessages(Collection<ChatBaseMessage> collection) {
        messages.clear();
        merge(collection);
    }

    /** Newer messages arrived: they join the list, which stays newest first. */
    public void onMessagesChanged(Collection<ChatBaseMessage> collection) {
        merge(collection);
    }

    /** Older messages of the history: they join the list, which stays newest first. */
    public void appendMessages(Collection<ChatBaseMessage> collection) {
        merge(collection);
    }

    /** A message sent or received while the screen is open; a known uuid replaces the old copy. */
    public void addNewMessage(ChatBaseMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            messages.set(index, message);
        } else {
            messages.add(0, message);
        }
    }

    public void deleteMessages(Collection<ChatBaseMessage> collection) {
        if (collection == null) {
            return;
        }
        for (ChatBaseMessage message : collection) {
            int index = indexOf(message.getUuid());
            if (index >= 0) {
                messages.remove(index);
            }
        }
        notifyDataSetChanged();
    }

    /** The count of unread messages at the front; the oldest of them shows the new-message sign. */
    public void setNewMessageCount(int count) {
        newMessageCount = count;
        notifyDataSetChanged();
    }

    /** Id of the oldest message shown, from which older history is loaded; 0 while empty. */
    public long getLastMessageId() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getMessageId();
    }

    private void merge(Collection<ChatBaseMessage> collection) {
        if (collection != null) {
            for (ChatBaseMessage message : collection) {
                int index = indexOf(message.getUuid());
                if (index >= 0) {
                    messages.set(index, message);
                } else {
                    messages.add(message);
                }
            }
        }
        Collections.sort(messages, new Comparator<ChatBaseMessage>() {
            @Override
            public int compare(ChatBaseMessage a, ChatBaseMessage b) {
                return a.getSendTime() == b.getSendTime() ? 0 : (a.getSendTime() > b.getSendTime() ? -1 : 1);
            }
        });
    }

    private int indexOf(String uuid) {
        if (uuid == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (uuid.equals(messages.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatBaseMessage message = messages.get(position);
        if (message.getMsgType() == TYPE_SYSTEM) {
            return TYPE_SYSTEM;
        }
        boolean self = message.getSender() == ChatAccountManager.getInstance().getCurrentUserId();
        return self ? message.getMsgType() : -message.getMsgType();
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BaseItemView view;
        switch (viewType) {
            case TYPE_SYSTEM:
                view = new ChatMsgSystemView(context);
                break;
            case 1:
                view = new ChatMsgSendTxtView(context);
                break;
            case -1:
                view = new ChatMsgReceiveTxtView(context);
                break;
            case 2:
                view = new ChatMsgSendImgView(context);
                break;
            case -2:
                view = new ChatMsgReceiveImgView(context);
                break;
            case 3:
            case 8:
                view = new ChatMsgSendMusicallyView(context);
                break;
            case -3:
            case -8:
                view = new ChatMsgReceiveMusicallyView(context);
                break;
            case 4:
                view = new ChatMsgSendVideoView(context);
                break;
            case -4:
                view = new ChatMsgReceiveVideoView(context);
                break;
            default:
                view = viewType > 0 ? new ChatMsgSendUnKnowView(context) : new ChatMsgReceiveUnKnowView(context);
        }
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        BaseItemView view = holder.getView();
        MessageItem item = new MessageItem(messages.get(position), getItemViewType(position));
        // Receiving and system rows bind in bindItem, sending rows in bindMessage.
        view.bindItem(item);
        view.bindMessage(item);
        view.setNewMessagesBelow(newMessageCount > 0 && position == newMessageCount - 1);
    }
}
