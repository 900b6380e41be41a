/*
 * Recycler adapter for the find-friends screen with a fixed frame around a variable list: a head
 * view, one row holding all card items, an interest title row, one row per interest item, and a
 * loading footer. getItemViewType and getItemData both derive a row's role from its position and
 * the interest list's size. The head and footer views are each built once in the constructor and
 * shared with the holders for their types. Setters replace the data lists without notifying, and
 * removeFooter makes later footer holders empty placeholders.
 */
package com.talnenia.musically.friends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.headview.FindFriendsHeadView;
import com.talnenia.musically.friends.view.MusersCardLayout;
import com.talnenia.musically.friends.view.MusersInterestItem;
import com.talnenia.musically.network.retrofitmodel.response.custom.FindFriendsItem;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.LinkedList;
import java.util.List;

import app.media.BaseViewHolder;
import app.media.CollectionUtils;
import app.media.EmptyViewHolder;
import app.media.AppNavigator;
import app.media.ScreenUtils;
import app.media.UserDtoMapper;
import app.media.ViewStates;

public class FindFriendsRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * cardItems all go into the single card row, while each interest item gets its own row from
     * position 3, so only interestItems changes getItemCount.
     */
    private List<FindFriendsItem> cardItems = new LinkedList<>();
    private List<FindFriendsItem> interestItems = new LinkedList<>();
    private Context context;
    /**
     * Single instances built in the constructor and handed to every holder of their type.
     */
    private FindFriendsHeadView headView;
    private View footerView;
    private LayoutInflater inflater;
    private CallbackManager callbackManager;
    private MuseCommonLoadingView loadingView;

    public FindFriendsRecyclerViewAdapter(Context context) {
        this.context = context;
        headView = new FindFriendsHeadView(this.context);
        footerView = UserDtoMapper.createFooterLoadingView(context);
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * Types 0 head, 1 card list, 2 interest title, 3 interest item, 4 footer; the footer type
     * yields an empty placeholder once removeFooter has cleared footerView, as does any unknown
     * type.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new HeadViewHolder(headView);
                break;
            case 1:
                viewHolder = new CardListViewHolder(new MusersCardLayout(context, null));
                break;
            case 2:
                // Inflated without a parent, so the root's XML layout params are not applied.
                View interstView = inflater.inflate(R.layout.layout_musers_interest, null, false);
                viewHolder = new InterestListViewHolder(interstView);
                break;
            case 3:
                viewHolder = new InterestItemViewHolder(new MusersInterestItem(context));
                break;
            case 4:
                if (null != footerView) {
                    viewHolder = new FooterViewHolder(footerView);
                } else {
                    viewHolder = new EmptyViewHolder(new View(context));
                }
                break;
            default:
                viewHolder = new EmptyViewHolder(new View(context));
                break;
        }
        return viewHolder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getItemData(position));
    }

    /**
     * The card row gets the whole list and interest rows one item each, offset by the three fixed
     * rows above them; e.g. position 4 returns interestItems.get(1). Head, title and footer bind
     * null.
     */
    private Object getItemData(int position) {
        if (position == 1) {
            return cardItems;
        } else if (position >= 3 && position < 3 + interestItems.size()) {
            return interestItems.get(position - 3);
        } else {
            return null;
        }
    }

    /**
     * With n interest items: 0 head, 1 cards, 2 title, 3 to n+2 items, and the footer at n+3; e.g.
     * n=2 puts items at 3 and 4 and the footer at 5, and n=0 makes position 3 the footer.
     */
    @Override
    public int getItemViewType(int position) {

        ///head view
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == 2) {
            return 2;
        } else if (position >= 3 && position < 3 + interestItems.size()) {

            return 3;
        }

        return 4;
    }

    @Override
    public int getItemCount() {
        // Four fixed rows (head, cards, title, footer) plus one per interest item.
        return 4 + interestItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    class HeadViewHolder extends BaseViewHolder<Object> {

        public HeadViewHolder(FindFriendsHeadView itemView) {
            super(itemView);
        }

        /**
         * Passes callbackManager and loadingView as they are when this runs; either is null if its
         * setter has not been called yet.
         */
        @Override
        public void initListeners() {
            ((FindFriendsHeadView) itemView).init(callbackManager, loadingView, true);
        }

        @Override
        public void initViews() {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        }
    }

    class CardListViewHolder extends BaseViewHolder<List<FindFriendsItem>> {

        public CardListViewHolder(MusersCardLayout itemView) {
            super(itemView);
        }

        @Override
        public void onDataBound() {
            ((MusersCardLayout) itemView).setItems(data);
        }

        @Override
        public void initViews() {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        }
    }

    class InterestItemViewHolder extends BaseViewHolder<FindFriendsItem> implements View.OnClickListener {

        public InterestItemViewHolder(MusersInterestItem itemView) {
            super(itemView);
        }

        @Override
        public void initListeners() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDataBound() {
            ((MusersInterestItem) itemView).bindItem(data);
        }

        @Override
        public void initViews() {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View v) {
            // Opens the profile for the user of the item from this holder's last bind.
            AppNavigator.openProfile(FindFriendsRecyclerViewAdapter.this.context, data.getUser().getUserId());
        }
    }

    class InterestListViewHolder extends BaseViewHolder<Object> {

        public InterestListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onDataBound() {
            // With no interest items the title row hides itself, though the row still takes a
            // position.
            itemView.setVisibility(CollectionUtils.isEmpty(interestItems) ? View.GONE : View.VISIBLE);
        }
    }

    class FooterViewHolder extends BaseViewHolder<Object> {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews() {
            // The footer gets a fixed height of 90 dp instead of wrapping its content.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(90));
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Each bind sets the footer to GONE, so a rebind of the last row, as in removeFooter,
         * hides it as well.
         */
        @Override
        public void onDataBound() {
            itemView.setVisibility(View.GONE);
        }
    }

    public void showFooter() {
        if (footerView != null) {
            ViewStates.setViewState(footerView, 1);
        }
    }

    public void hideFooter() {
        if (footerView != null) {
            ViewStates.setViewState(footerView, 2);
        }
    }

    /**
     * After this showFooter and hideFooter do nothing, and any holder created later for the last
     * position is an empty placeholder.
     */
    public void removeFooter() {
        footerView = null;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Swaps the card list without notifying; the card row shows it on its next bind.
     */
    public void setCardItems(List<FindFriendsItem> cardItems) {
        this.cardItems = cardItems;
    }

    /**
     * Replaces the list without notifying; getItemCount calls size() on it, so it must not be null
     * and a notify call should follow.
     */
    public void setInterestItems(List<FindFriendsItem> interestItems) {
        this.interestItems = interestItems;
    }

    /**
     * Null or empty input is ignored; otherwise adds to the current list, which after
     * setInterestItems is the caller's own list, and does not notify.
     */
    public void appendInterestItems(List<FindFriendsItem> interestAddItems) {
        if (CollectionUtils.isNotEmpty(interestAddItems)) {
            this.interestItems.addAll(interestAddItems);
        }
    }

    public List<FindFriendsItem> getInterestItems() {
        return interestItems;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void setLoadingView(MuseCommonLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * headView is created in the constructor, so this only asks it to show its search view.
     */
    public void releaseHeadView() {
        if (null != headView) {
            headView.showSearchView();
        }
    }
}
