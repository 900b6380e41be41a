/*
 * Feeds a RecyclerView laid out as a staggered grid with four row kinds. The first row holds a
 * horizontal trending strip with its own adapter, the second a fixed header, then one row per
 * musical, and the last a footer that shows a loading or end state. Trending cards and musicals
 * live in one DiscoverPage. Musical positions are offset by the two leading rows. Scrolling the
 * trending strip switches its animations on and off.
 */
package com.talnenia.musically.discover.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import com.talnenia.musically.adapter.BaseRecyclerAdapter;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;

import java.util.List;

import app.media.DiscoverPage;
import app.media.ExploreFeedAdapter;
import app.media.FirstItemOffsetDecoration;
import app.media.ScreenUtils;
import app.media.TrendingStripAdapter;
import app.media.TrendingItem;
import app.media.UserDtoMapper;
import app.media.ViewStates;

public class DiscoverAdapter extends ExploreFeedAdapter {

    /**
     * Holds both the trending cards and the musicals; getItemCount and the position mapping read
     * from it.
     */
    private DiscoverPage items;

    private TrendingStripAdapter trendingAdapter;

    private RecyclerView trendingRecyclerView;

    private LayoutInflater inflater;

    /**
     * Starts as a standalone loading footer, then is replaced by the view inflated in
     * onCreateViewHolder, so the footer state calls act on the view the list actually shows.
     */
    private View footView;

    private ItemClickListener itemClickListener2;

    /**
     * Last scrolling state passed to the trending adapter; it lets setTrendingScrolling skip
     * repeated calls with the same value.
     */
    private boolean scrolling;

    public DiscoverAdapter(Context context){
        this.context = context;
        items = new DiscoverPage();
        inflater = LayoutInflater.from(context);
        trendingAdapter = new TrendingStripAdapter(context);
        footView = UserDtoMapper.createFooterLoadingView(context);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 1:
                holder = createTrendingHolder(parent);
                break;
            case 2:
                holder = new HeadHolder(inflater.inflate(R.layout.view_holder_discover_for_you_head, parent, false));
                break;
            case 3:
                holder = new ExploreFeedAdapter.ExploreViewHolder(inflater.inflate(R.layout.adapter_feeds_list, parent, false));
                break;
            case 4:
                footView = inflater.inflate(R.layout.view_holder_foot, parent, false);
                holder = new FootHolder(footView);
                break;
        }
        return holder;
    }

    private TrendingHolder createTrendingHolder(ViewGroup parent){
        TrendingHolder holder = new TrendingHolder(inflater.inflate(R.layout.view_holder_discover_trending
                , parent, false));

        trendingRecyclerView = holder.recyclerView;
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context);
        // horizontal orientation
        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        // Side offset is 1.4% of the stored screen width, for example 1080 px times 0.014 gives
        // 15.12, truncated to 15 px.
        int p = (int)(ScreenUtils.getStoredScreenWidth() * 0.014);
        holder.recyclerView.addItemDecoration(new FirstItemOffsetDecoration(0, 0, p, p));
        holder.recyclerView.setAdapter(trendingAdapter);
        holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll movement marks the strip as scrolling and only reaching idle clears
                // it, so animations are toggled once per scroll rather than once per frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(trendingAdapter != null){
                        setTrendingScrolling(false);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                setTrendingScrolling(true);
            }
        });
        return holder;
    }

    public void setTrendingScrolling(boolean isScrolling){
        // Acts only when the state really changes and once the strip exists, since
        // toggleAnimations needs the strip's RecyclerView.
        if(isScrolling != scrolling && trendingAdapter != null && trendingRecyclerView != null){
            this.scrolling = isScrolling;
            trendingAdapter.toggleAnimations(trendingRecyclerView, isScrolling);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(holder != null){
            switch (viewType){
                case 1:
                    TrendingHolder trendingHolder = (TrendingHolder)holder;
                    // The cast requires the outer RecyclerView to use a
                    // StaggeredGridLayoutManager; full span makes the trending, header and footer
                    // rows cover every column.
                    setFullSpan((StaggeredGridLayoutManager.LayoutParams)trendingHolder.itemView.getLayoutParams());
                    break;

                case 2:
                    HeadHolder headHolder = (HeadHolder)holder;
                    setFullSpan((StaggeredGridLayoutManager.LayoutParams)headHolder.itemView.getLayoutParams());
                    break;

                case 3:
                    if(items != null){
                        // Musicals start after the trending and header rows, so adapter position 2
                        // binds musical index 0.
                        bindItem((ExploreViewHolder) holder, position - 2, items.getMusicals());
                    }
                    break;

                case 4:
                    FootHolder footHolder = (FootHolder)holder;
                    setFullSpan((StaggeredGridLayoutManager.LayoutParams)footHolder.itemView.getLayoutParams());
                    break;
            }
        }

    }


    @Override
    public int getItemCount() {
        // trending, head and foot rows around the musicals
        return items.getMusicals().size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed positions come first, and the footer is tested before the musical case, so with no
        // musicals position 2 is the footer.
        if(position == 0)
            return 1;
        else if(position == 1)
            return 2;
        else if(position + 1 == getItemCount())
            return 4;
        else
            return 3;
    }

    public void showFootLoading(){
        if(footView != null){
            ViewStates.setViewState(footView, 1);
        }
    }

    public void showFootEnd(){
        if(footView != null){
            ViewStates.setViewState(footView, 2);
        }
    }

    /**
     * 设置item占用的列数
     */
    private void setFullSpan(StaggeredGridLayoutManager.LayoutParams layoutParams){
        if(layoutParams != null){
            layoutParams.setFullSpan(true);
        }
    }


    /**
     * add trending item
     */
    public void setTrendingItems(List<TrendingItem> items){
        // The cards go both to the strip adapter, which draws them, and to the page model, which
        // getTrendingItems reads from.
        trendingAdapter.addItems(items);
        this.items.addCards(items);
    }

    /**
     * get trending items
     */
    public List<TrendingItem> getTrendingItems(){
        return items != null ? items.getCards() : null;
    }

    /**
     * getter items
     */
    public List<Musical> getMusicalList(){
        return items != null ? items.getMusicals() : null;
    }

    public void appendMusicals(List<Musical> musicals){
        int size = items.getMusicals().size();
        // New rows are inserted where the footer was, after the two leading rows; with 5 musicals
        // they start at position 7 and the footer moves down.
        int startPosition = items.getMusicals().size() + 2;
        items.addMusicals(musicals);

        // If there were no musicals before, the whole list is refreshed instead of sending a range
        // insert.
        if(size > 0)
            notifyItemRangeInserted(startPosition, musicals.size());
        else
            notifyDataSetChanged();
    }

    public void clearMusicals(){
        // Clears the data only; nothing is notified here, so the caller must refresh the list.
        items.getMusicals().clear();
    }

    /**
     * check the position
     */
    public boolean isFeedPosition(int position){
        return position == 3;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener2 = itemClickListener;
        // The strip's clicks are forwarded through the stored listener field, so setting a new
        // listener later redirects clicks without rebuilding the strip's listener.
        trendingAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(itemClickListener2 != null){
                    itemClickListener2.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * item view
     */
    class TrendingHolder extends RecyclerView.ViewHolder{
        final RecyclerView recyclerView;
        TrendingHolder(View view){
            super(view);
            this.recyclerView = (RecyclerView)view.findViewById(R.id.trending_recyclerview);
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder{
        HeadHolder(View view){
            super(view);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder{
        FootHolder(View view){
            super(view);
        }
    }

    public interface ItemClickListener{
        void onItemClick(View m, int position);
    }

    public void removeMusical(Long id)
    {
        if(id == null){
            return;
        }

        List<Musical> musicalList = items.getMusicals();

        // Only the first musical whose id matches is removed, and the whole list is then refreshed
        // because the row positions after it change.
        for(int i = 0; i < musicalList.size(); i++){
            if(id.equals(musicalList.get(i).getId())){
                musicalList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }


}
