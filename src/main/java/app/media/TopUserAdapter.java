/*
 * ListView adapter showing users in TopUserDetailView rows, each bound with a 1-based number and
 * the type given at construction. setUsers replaces the list contents, and the Context argument is
 * not kept.
 */
package app.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.customview.itemview.TopUserDetailView;
import com.talnenia.musically.musservice.domain.User;

import java.util.ArrayList;
import java.util.List;

public class TopUserAdapter extends BaseAdapter {

    private List<User> users = new ArrayList<>();
    private int type = 1;

    public TopUserAdapter(Context context, int type) {
        this.type = type;
    }

    public void setUsers(List<User> users) {
        // The adapter's own list is cleared and refilled, so the caller's list is copied in rather
        // than held.
        this.users.clear();
        this.users.addAll(users);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View detailView = convertView;
        UserViewHolder holder;
        if (detailView == null) {
            holder = new UserViewHolder();
            detailView = new TopUserDetailView(parent.getContext());
            holder.view = (TopUserDetailView) detailView;
            detailView.setTag(holder);
        } else {
            holder = (UserViewHolder) detailView.getTag();
        }
        // Positions are shifted by one, so the first row gets 1 and the fifth row gets 5.
        holder.view.bindData(users.get(position), position + 1, type);
        return detailView;
    }

    static class UserViewHolder {
        TopUserDetailView view;
    }
}
