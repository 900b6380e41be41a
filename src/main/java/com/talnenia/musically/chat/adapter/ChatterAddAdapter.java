package com.talnenia.musically.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseMessageAdapter;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MsgViewHolder;
import com.talnenia.musically.chat.chatnormal.uis.ChatterUserItemView;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sectioned list of the users to chat with. Sections 1, 2, 3 and 5 hold users and section 4 holds
 * dividers; items stay ordered by section. In marking mode the rows show whether a user is
 * selected (the ids added through addCloseFriend) or already a group member (setFriendIds).
 */
public class ChatterAddAdapter extends BaseMessageAdapter
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DIVIDER = 4;

    private boolean markingEnabled = false;
    private boolean useFriendMarks = true;
    private Set<Long> memberIds = new HashSet<>();
    private Set<Long> selectedIds = new HashSet<>();

    /**
     * Appends the data to the end of its section.
     */
    public <T> void addItems(Collection<T> data, int type) {
        List<MessageItem> items = getItems();
        int index = 0;
        while (index < items.size() && items.get(index).getType() <= type) {
            index++;
        }
        for (T t : data) {
            items.add(index++, new MessageItem(t, type));
        }
    }

    public <T> void addItems(T item, int type) {
        addItems(Collections.singletonList(item), type);
    }

    public void removeItems(int type) {
        setData(null, type);
    }

    public void setMarkingEnabled(boolean markingEnabled) {
        this.markingEnabled = markingEnabled;
    }

    public boolean isMarkingEnabled() {
        return markingEnabled;
    }

    /**
     * With false, current group members are shown like any other user and can be picked.
     */
    public void setUseFriendMarks(boolean useFriendMarks) {
        this.useFriendMarks = useFriendMarks;
    }

    public void setFriendIds(Collection<Long> ids) {
        memberIds = new HashSet<>(ids);
    }

    public boolean isMember(long userId) {
        return useFriendMarks && memberIds.contains(userId);
    }

    public void addCloseFriend(Long id) {
        selectedIds.add(id);
    }

    public void removeCloseFriend(Long id) {
        selectedIds.remove(id);
    }

    public boolean isSelected(long userId) {
        return selectedIds.contains(userId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DIVIDER) {
            return new RecyclerView.ViewHolder(new android.view.View(parent.getContext())) {
            };
        }
        return new MsgViewHolder<>(new ChatterUserItemView(parent.getContext(), this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MsgViewHolder) {
            onBindViewHolder((MsgViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.getView().bindData(getItem(position));
    }

    /**
     * The sections carry no titles on this screen, so no row starts a sticky header (a negative
     * id means none).
     */
    @Override
    public long getHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(new android.view.View(parent.getContext())) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
