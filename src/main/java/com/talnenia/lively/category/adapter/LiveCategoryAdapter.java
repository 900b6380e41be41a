/*
 * Supplies the rows of a live list to a RecyclerView: the first row is shown as a large item view
 * and every later row as a small one. setLives replaces the held list and triggers a full rebind,
 * getItemViewType picks the type by position, createItemHolder builds the matching item view, and
 * onBindViewHolder hands that row's Live to the view's bindData.
 */
package com.talnenia.lively.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.lively.base.adapter.MultiTypeRecyclerViewAdapter;
import com.talnenia.lively.category.view.CategoryLiveItemView;
import com.talnenia.lively.category.view.CategoryLiveSmallItemView;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;

import java.util.ArrayList;
import java.util.List;

import app.media.LiveItemViewHolder;

public class LiveCategoryAdapter extends MultiTypeRecyclerViewAdapter {

    /**
     * The adapter's own list; setLives clears and refills it rather than keeping a reference to
     * the caller's list.
     */
    private List<Live> lives = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        return createItemHolder(viewGroup, i);
    }

    public LiveCategoryAdapter(Context context) {
        super(context);
        // 16: large first item, 17: small items
        registerTypes(new ArrayList<Integer>() {{
            add(16);
            add(17);
        }});
    }

    /**
     * Type 16 builds the large view and 17 the small one, matching the two types registered in the
     * constructor.
     */
    public LiveItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseItemView view = null;
        switch (viewType) {
            case 16:
                view = new CategoryLiveItemView(parent.getContext());
                break;
            case 17:
                view = new CategoryLiveSmallItemView(parent.getContext());
                break;
        }
        return new LiveItemViewHolder<>(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is large, so four lives give the types 16, 17, 17, 17.
        if (position == 0) {
            return 16;
        } else {
            return 17;
        }
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
    }

    @Override
    public int getItemCount() {
        return lives.size();
    }

    @Override
    public long getItemId(int position) {
        return lives.get(position).getLiveId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder u, final int i) {
        LiveItemViewHolder itemHolder = (LiveItemViewHolder) u;
        itemHolder.getContentView().bindData(getItem(i));
    }

    public void setLives(List<Live> lives) {
        this.lives.clear();
        this.lives.addAll(lives);
        notifyDataSetChanged();
    }

}
