/*
 * Feeds a list view with one FindFriendDetailView per user, reusing rows through a holder stored
 * in each view's tag. The constructor flag decides whether each row shows its heart count.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.customview.itemview.FindFriendDetailView;
import com.talnenia.musically.musservice.domain.User;

import java.util.LinkedList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private List<User> users = new LinkedList<User>();
    private boolean showDetail = true;
    private boolean showExtra  = false;

    public FriendListAdapter(boolean showDetailLayout) {
        this.showDetail = showDetailLayout;
    }

    /**
     * Keeps the caller's list as given; the list view sees it only after the caller calls
     * notifyDataSetChanged.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is built only when the list view has nothing to recycle; otherwise the holder
        // saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            FindFriendDetailView frameView = new FindFriendDetailView(viewGroup.getContext());
            holder.view = frameView;
            convertView = frameView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount uses the same list, so the index is always within it.
        holder.view.bindUser(users.get(i));
        if (showExtra) {
            holder.view.hideActions();
        }
        // Set on every bind because a recycled row keeps the visibility it had for its previous
        // user.
        holder.view.setHeartNumVisible(showDetail);
        return convertView;
    }

    final class ViewHolder {
        FindFriendDetailView view;

        private ViewHolder() {
        }
    }
}
