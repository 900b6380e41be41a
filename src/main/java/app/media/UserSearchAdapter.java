/*
 * Lists users by id in a RecyclerView and fills each row from the chat session manager's user
 * record at bind time. Pages of ids are appended as they arrive and clear empties the list. Each
 * change refreshes the whole data set. User ids also serve as stable item ids.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.wrapper.R;

import java.util.List;

class UserSearchAdapter extends RecyclerView.Adapter<UserSelectHolder> {
    private List<Long> userIds;
    private ChatItemListener listener;

    UserSearchAdapter() {
        this.setHasStableIds(true);
    }

    void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * The first page is kept as the caller's own list and later pages are added to it, so that
     * list must be mutable. A null or empty later page adds nothing but still refreshes the view.
     */
    void appendUserIds(List<Long> userIds) {
        if (this.userIds == null) {
            this.userIds = userIds;
        } else if (CollectionUtils.isNotEmpty(userIds)) {
            this.userIds.addAll(userIds);
        }

        this.notifyDataSetChanged();
    }

    void clear() {
        this.userIds = null;
        this.notifyDataSetChanged();
    }

    @Override
    public UserSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserSelectHolder holder = new UserSelectHolder(parent);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserSelectHolder holder, int position) {
        bindUser(holder, position);
    }

    @Override
    public int getItemCount() {
        return userIds != null ? userIds.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The user id serves as the item id, and stable ids require each id to appear only once.
        return getUserId(position);
    }

    Long getUserId(int position) {
        // Returns -1 when no list is set. getItemCount is then 0, so RecyclerView does not ask for
        // any position.
        return userIds != null ? userIds.get(position) : -1L;
    }

    void bindUser(UserSelectHolder holderView, int position) {
        holderView.setCheckVisible(false);
        // Looks the user up by the item id, which is the user id. An unknown user gets blank text
        // and an empty avatar, so a reused holder shows nothing left from its previous row.
        User user = ChatSessionManager.getInstance().getUser(Long.valueOf(getItemId(position)));
        if (user != null) {
            holderView.setUsername(user.getNickName());
            holderView.setHandleName(AppGlobals.getResources2().getString(R.string.directly_at, user.getHandle()));
            holderView.setAvatar(user.getIcon());
        } else {
            holderView.setAvatar("");
            holderView.setUsername("");
            holderView.setHandleName("");
        }
    }
}
