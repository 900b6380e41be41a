/*
 * Shows member search results as user rows without check marks. setMembers replaces the id list
 * and redraws. Each bind looks up the user whose id is also the row's stable id and fills in name,
 * handle and avatar, or clears them when the user is unknown.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.directly.core.logicmodel.User;

import java.util.List;

class SearchResultAdapter extends RecyclerView.Adapter {
    private List<Long> memberIds;
    private String sessionId;
    private ChatItemListener listener;

    SearchResultAdapter(String sessionId) {
        this.sessionId = sessionId;
        setHasStableIds(true);
    }

    void setMembers(List<Long> memberIds) {
        this.memberIds = memberIds;
        this.notifyDataSetChanged();
    }

    void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the user id itself, so a row keeps its id after a new filter. A
        // position past the end gives -1.
        return getMemberId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public UserSelectHolder createHolder(ViewGroup parent, int viewType) {
        UserSelectHolder holder = new UserSelectHolder(parent);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserSelectHolder) holder, position);
    }

    public void bindHolder(UserSelectHolder holder, int position) {
        User user = ChatSessionManager.getInstance().getUser(getItemId(position));

        // The check mark is hidden on every bind, whatever the user lookup returns.
        holder.setCheckVisible(false);
        if (user != null) {
            holder.setUsername(user.getNickNameInGroup(sessionId));
            holder.setHandleName(user.getHandle());
            holder.setAvatar(user.getIcon());
        } else {
            holder.setUsername("");
            holder.setHandleName("");
            holder.setAvatar("");
        }
    }

    @Override
    public int getItemCount() {
        return (memberIds != null) ? memberIds.size() : 0;
    }

    public long getMemberId(int index) {
        // A null list, or an index at or past its size, gives -1.
        if (memberIds != null && index < memberIds.size()) {
            return memberIds.get(index);
        } else {
            return -1;
        }
    }
}
