package com.talnenia.musically.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MsgViewHolder;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.musically.chat.chatnormal.uis.ChatConversationItemView;
import com.talnenia.musically.chat.chatnormal.uis.ChatNoNetReconnectView;
import com.talnenia.musically.chat.chatnormal.uis.ChatPeopleUnknowItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list in sections, one a row type: 1 the "people you don't know" row, 2 the
 * conversations, 4 the no-network row (its status is the reconnect state). Sections show in the
 * order they were first filled, so the section the screen sets up first stays on top.
 */
public class ChatHeaderAdapter extends RecyclerView.Adapter<MsgViewHolder> {

    private static final int TYPE_PEOPLE = 1;
    private static final int TYPE_CONVERSATION = 2;
    private static final int TYPE_NET = 4;

    private final Map<Integer, List<MessageItem>> sections = new LinkedHashMap<>();

    /** Drops every section and starts over with this one, each row carrying the status. */
    public void setItems(Collection<?> data, int type, int status) {
        sections.clear();
        replaceItems(data, type, status);
    }

    /** The rows of this type become the data; other sections stay. */
    public void replaceItems(Collection<?> data, int type) {
        section(type).clear();
        addItems(data, type);
    }

    /** The rows of this type become the data, each row carrying the status; other sections stay. */
    @SuppressWarnings("unchecked")
    public void replaceItems(Collection<?> data, int type, int status) {
        List<MessageItem> rows = section(type);
        rows.clear();
        if (data != null) {
            for (Object t : data) {
                rows.add(new MessageItem(t, type, status));
            }
        }
    }

    /**
     * Adds the data as rows of this type. A row already showing the same conversation (by id), or
     * an equal value, is replaced in place, so loading a list again refreshes its rows.
     */
    @SuppressWarnings("unchecked")
    public void addItems(Collection<?> data, int type) {
        List<MessageItem> rows = section(type);
        if (data == null) {
            return;
        }
        for (Object t : data) {
            MessageItem item = new MessageItem(t, type);
            int index = indexOf(rows, t);
            if (index >= 0) {
                rows.set(index, item);
            } else {
                rows.add(item);
            }
        }
    }

    /** The section of this header type shows no row until it is filled again. */
    public void setHeaderType(int type) {
        section(type).clear();
    }

    public List<MessageItem> getItemsByType(int type) {
        List<MessageItem> rows = sections.get(type);
        return rows == null ? new ArrayList<MessageItem>() : new ArrayList<>(rows);
    }

    public List<MessageItem> getItems(int type) {
        return getItemsByType(type);
    }

    public void removeItem(MessageItem item) {
        for (List<MessageItem> rows : sections.values()) {
            if (rows.remove(item)) {
                return;
            }
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private MessageItem getItem(int position) {
        int index = position;
        for (List<MessageItem> rows : sections.values()) {
            if (index < rows.size()) {
                return rows.get(index);
            }
            index -= rows.size();
        }
        throw new IndexOutOfBoundsException("position " + position + ", count " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<MessageItem> rows : sections.values()) {
            count += rows.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /** Stable per row: its type with its conversation id, or its value for the header rows. */
    @Override
    public long getItemId(int position) {
        MessageItem item = getItem(position);
        Object data = item.getData();
        Object key = data instanceof ChatBaseConversation ? ((ChatBaseConversation) data).getConversationId() : data;
        long hash = key == null ? 0 : key.hashCode();
        return ((long) item.getType() << 32) | (hash & 0xffffffffL);
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BaseItemView view;
        switch (viewType) {
            case TYPE_PEOPLE:
                view = new ChatPeopleUnknowItemView(context);
                break;
            case TYPE_NET:
                view = new ChatNoNetReconnectView(context);
                break;
            case TYPE_CONVERSATION:
            default:
                view = new ChatConversationItemView(context);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.getView().bindItem(getItem(position));
    }

    private List<MessageItem> section(int type) {
        List<MessageItem> rows = sections.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            sections.put(type, rows);
        }
        return rows;
    }

    private static int indexOf(List<MessageItem> rows, Object data) {
        for (int i = 0; i < rows.size(); i++) {
            Object shown = rows.get(i).getData();
            if (data instanceof ChatBaseConversation && shown instanceof ChatBaseConversation) {
                if (MentionUtils.isSameString(((ChatBaseConversation) shown).getConversationId(),
                        ((ChatBaseConversation) data).getConversationId())) {
                    return i;
                }
            } else if (data != null && data.equals(shown)) {
                return i;
            }
        }
        return -1;
    }
}
