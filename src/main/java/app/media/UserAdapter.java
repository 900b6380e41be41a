/*
 * RecyclerView adapter listing users as NotificationProfileViewsItemView rows, where tapping a row
 * opens that user's profile. Every row uses the same view type and is built with the context given
 * at construction rather than the parent's.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.notifycationview.NotificationProfileViewsItemView;
import com.talnenia.musically.musservice.domain.User;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, so changes to this list must be followed by an adapter notification to
     * show up.
     */
    private List<User> users;

    public UserAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * parent and viewType are ignored, and each call builds a new row view.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UserHolder(new NotificationProfileViewsItemView(context));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * The cast holds because onCreateViewHolder only returns holders made by createHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Not static, so the click handler can reach the adapter's context.
     */
    class UserHolder extends BaseViewHolder<User> implements View.OnClickListener {

        public UserHolder(NotificationProfileViewsItemView itemView) {
            super(itemView);
        }

        @Override
        public void initListeners() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDataBound() {
            ((NotificationProfileViewsItemView) itemView).bindUser(
                    data);
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the row view itself open the profile, using the id of the user bound
            // at that moment.
            if (v == itemView) {
                AppNavigator.openProfile(context, data.getUserId());
            }
        }
    }
}
