/*
 * Recycler adapter for a fixed list of 18 rows whose layout depends only on position: row 0 shows
 * contacts, row 3 third-party social, row 5 a card list and every other row a suggested-people
 * layout. getItemViewType maps positions to types, and createItemViewHolder builds the matching
 * layout in code. Only the card row receives data, the friends list stored by setFriends; the
 * other rows bind null. Each holder stretches its row to the full screen width.
 */
package com.talnenia.musically.friends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.friends.view.DiscoverPeopleContactsLayout;
import com.talnenia.musically.friends.view.DiscoverPeopleSuggestedLayout;
import com.talnenia.musically.friends.view.DiscoverPeopleThirdSocialLayout;
import com.talnenia.musically.friends.view.MusersCardLayout;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;

import java.util.List;

import app.media.BaseViewHolder;
import app.media.ScreenUtils;

public class DiscoverPeopleRecycleViewAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Only stores the reference without notifying, so rows already on screen show the new list
     * only after row 5 is bound again.
     */
    public void setFriends(List<FindFriendsItem> friends) {
        this.friends = friends;
    }

    private List<FindFriendsItem> friends;

    public DiscoverPeopleRecycleViewAdapter(Context context) {
        this.context = context;

    }

    /**
     * Types 0 contacts, 1 suggested, 2 third-party social, 3 card list; any other value falls back
     * to a suggested row.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new ContactsViewHolder(new DiscoverPeopleContactsLayout(context));
                break;
            case 1:
                viewHolder = new SuggestedViewHolder(new DiscoverPeopleSuggestedLayout(context));
                break;
            case 2:
                viewHolder = new ThirdSocialViewHolder(new DiscoverPeopleThirdSocialLayout(context));
                break;
            case 3:
                viewHolder = new MusersCardViewHolder(new MusersCardLayout(context, null));
                break;
            default:
                viewHolder = new SuggestedViewHolder(new DiscoverPeopleSuggestedLayout(context));
                break;


        }
        return viewHolder;
    }


    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The holder receives the friends list at row 5 and null everywhere else.
        holder.bind(getItemData(position));
    }

    /**
     * Only the card row, row 5, gets data, and that list is null until setFriends is called; e.g.
     * row 3 binds null to its social layout.
     */
    private Object getItemData(int position) {
        if (position == 5) {
            return friends;

        } else {
            return null;
        }
    }

    /**
     * Row 0 gives type 0, row 3 type 2, row 5 type 3 and every other row type 1; e.g. row 4 or row
     * 17 yields a suggested row.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;

        } else if (position == 3) {
            return 2;

        } else if (position == 5) {
            return 3;
        } else
            return 1;

    }

    @Override
    public int getItemCount() {
        // The count does not depend on friends, so 18 rows appear even while the list is empty or
        // null.
        return 18;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from createItemViewHolder is a BaseViewHolder, so the cast holds.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Card row holder; the bound data is the whole friends list, passed on to the card layout.
     */
    class MusersCardViewHolder extends BaseViewHolder<List<FindFriendsItem>> {

        public MusersCardViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onDataBound() {
            ((MusersCardLayout) itemView).setItems(data);
        }

        @Override
        public void initViews() {
            // The layouts are built in code with no parent params, so each row is given full
            // screen width and content height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);

        }
    }

    class ThirdSocialViewHolder extends BaseViewHolder<Object> {

        public ThirdSocialViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void initListeners() {

        }

        @Override
        public void initViews() {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Used for type 1 and for any unknown view type.
     */
    class SuggestedViewHolder extends BaseViewHolder<Object> {

        public SuggestedViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void initListeners() {

        }

        @Override
        public void initViews() {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        }

    }

    class ContactsViewHolder extends BaseViewHolder<Object> {

        public ContactsViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void initListeners() {

        }

        @Override
        public void initViews() {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        }
    }


}
