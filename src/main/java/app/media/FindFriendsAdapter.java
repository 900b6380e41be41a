/*
 * RecyclerView adapter that shows suggested friends, one card view per row. setFriends swaps the
 * backing list; binding looks each row's item up by position and hands it, with its list index, to
 * the card.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.musically.friends.view.MusersCardView;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;

import java.util.LinkedList;
import java.util.List;

public class FindFriendsAdapter extends RecyclerView.Adapter {
    private List<FindFriendsItem> friends = new LinkedList<FindFriendsItem>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFriendHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createFriendHolder(ViewGroup parent, int viewType) {
        return new FindFriendsViewHolder(new MusersCardView(parent.getContext()));
    }

    public void bindFriend(BaseViewHolder holder, int position) {
        FindFriendsItem item = friendAt(position);
        holder.bind(item);
    }


    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Replaces the contents in place; a null or empty list leaves the adapter empty. The
     * RecyclerView is not notified here, so the caller must do it.
     */
    public void setFriends(List<FindFriendsItem> items) {
        friends.clear();
        if (CollectionUtils.isNotEmpty(items)) {
            friends.addAll(items);
        }
    }

    /**
     * Returns the live backing list, not a copy; changes through it alter what the adapter shows.
     */
    public List<FindFriendsItem> getFriends() {
        return friends;
    }

    private FindFriendsItem friendAt(int index) {
        // Positions outside the list yield null, which is then passed to holder.bind.
        return (index >= 0 && index < getItemCount()) ? friends.get(index) : null;
    }

    class FindFriendsViewHolder extends BaseViewHolder<FindFriendsItem> {

        FindFriendsViewHolder(MusersCardView itemView) {
            super(itemView);
        }

        /**
         * The index comes from indexOf, so with duplicate items it is the first equal item's
         * position, not necessarily the bound one.
         */
        @Override
        public void onDataBound() {
            ((MusersCardView) itemView).bindItem(data, FindFriendsAdapter.this.friends.indexOf(data));
        }
    }

}
