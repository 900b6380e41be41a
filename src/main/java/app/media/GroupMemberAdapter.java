/*
 * Shows group members as avatar tiles, followed by an add tile and, for an owner of a group with
 * more than one member, a remove tile. Item count, view type and id all come from the member list,
 * the showExtra flag and maxCount. Binding looks up each member's user record to show the icon and
 * group nickname.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.directly.core.logicmodel.User;

import java.util.List;

/**
 * 成员列表Adapter
 *
 */

public class GroupMemberAdapter extends RecyclerView.Adapter {
    private List<Long> memberIds;
    private String sessionId;
    private boolean showExtra;
    private int maxCount = Integer.MAX_VALUE;
    private ChatItemListener listener;

    public GroupMemberAdapter(String sessionId) {
        this.sessionId = sessionId;
        setHasStableIds(true);
    }

    public void setMembers(List<Long> memberIds, boolean isOwner) {
        this.memberIds = memberIds;
        // The remove tile needs ownership and at least two members. A null list never shows it.
        this.showExtra = isOwner && memberIds != null && memberIds.size() > 1;
        this.notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);
        switch (type) {
            // The add tile has id -2, the remove tile -1, and members use their position.
            case 0:
                return -2;
            case 1:
                return -1;
        }

        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GroupMemberHolder createHolder(ViewGroup parent, int viewType) {
        GroupMemberHolder holder;
        switch (viewType) {
            case 0:
                holder = new GroupAddHolder(parent);
                break;
            case 1:
                holder = new GroupRemoveHolder(parent);
                break;
            default:
                holder = new GroupMemberHolder(parent);
        }
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupMemberHolder) holder, position);
    }

    public void bindHolder(GroupMemberHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            // Only member tiles are bound; add and remove tiles keep their default look. An
            // unknown user clears the icon and name.
            case 2:
                Long memberId = getMemberId(position);
                User user = ChatSessionManager.getInstance().getUser(memberId);
                if (user != null) {
                    holder.setIcon(user.getIcon());
                    holder.setName(user.getNickNameInGroup(sessionId));
                } else {
                    holder.setIcon("");
                    holder.setName("");
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int count = this.getItemCount();

        int type;
        // The last one or two positions hold the tiles. Example: an owner with 3 members and no
        // cap gives count 5, so positions 0-2 are members, 3 is add and 4 is remove. With maxCount
        // 4 the count is 4: position 2 becomes add and only 2 members show. Without showExtra,
        // position count - 1 is add, and no position reaches count, so type 1 never occurs.
        if ((showExtra && position == count - 2) || (!showExtra && position == count - 1)) {
            type = 0;
        } else if ((showExtra && position == count - 1) || (!showExtra && position == count)) {
            type = 1;
        } else {
            type = 2;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // maxCount caps the total, including the extra tiles. With a null list only the tiles
        // remain.
        return showExtra ? (memberIds != null ? Math.min(memberIds.size() + 2,maxCount) : 2) :
                (memberIds != null ? Math.min(memberIds.size() + 1,maxCount) : 1);
    }

    public Long getMemberId(int index) {
        List<Long> members = memberIds;
        // An empty list or an index at or past its size gives -1L instead of throwing.
        if (!CollectionUtils.isEmpty(members) && index < members.size()) {
            return members.get(index);
        } else {
            return -1L;
        }
    }
}
