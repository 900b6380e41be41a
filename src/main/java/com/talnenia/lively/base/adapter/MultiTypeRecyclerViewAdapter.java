/*
 * RecyclerView adapter base that lays out several sections one after another, one per view type,
 * in the order the types were first put in. Each section holds a List, which gives one row per
 * element, a single object, which gives one row, or null, which gives none. getItemViewType,
 * getItem and getItemCount all map positions to sections by subtracting the row counts of earlier
 * sections.
 */
package com.talnenia.lively.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.CollectionUtils;

public abstract class MultiTypeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean expandLists;
    protected Context context;
    /**
     * LinkedHashMap keeps insertion order, which sets the section order. Putting a type that is
     * already present again keeps its place.
     */
    private Map<Integer, Object> itemsByType = new LinkedHashMap<>();

    public MultiTypeRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public MultiTypeRecyclerViewAdapter(Context context, List<Integer> types) {
        this.context = context;
        this.registerTypes(types);
    }

    /**
     * Each type starts with null data, so it shows no rows until setTypeItems fills it.
     */
    protected void registerTypes(List<Integer> types){
        for (Integer viewType : types) {
            itemsByType.put(viewType, null);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the data without notifying the adapter, so the change is not shown until the caller
     * notifies. A type that was not registered is added after all existing sections.
     */
    public void setTypeItems(int type, Object arrayListOrT){
        if(arrayListOrT instanceof List && expandLists){
            //去除重复元素
            List<?> list = CollectionUtils.distinct((List) arrayListOrT);
            itemsByType.put(type, list);
        }else{
            itemsByType.put(type, arrayListOrT);
        }
    }

    public Object getItem(int position){
        if(position < 0 || position > getItemCount()){
            return null;
        }
        // Example: type A holds a list of 3 and type B a list of 2. Position 4 maps to B, and
        // subPosition becomes 4 - 3 = 1, so the result is B's element at index 1.
        int type = getItemViewType(position);
        int subPosition = position;
        // skip the items of the types before the matching one to get the index inside its data
        for (Map.Entry<Integer, Object> entry : itemsByType.entrySet()) {
            Integer e = entry.getKey();
            if(e != type){
                subPosition -=getCountForType(e);
                continue;
            }
            Object subViewData = entry.getValue();
            if(subViewData instanceof List){
                subViewData = ((List<?>)subViewData).get(subPosition);
            }
            return subViewData;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 when the position lies past every section.
        for (Map.Entry<Integer, Object> entry : itemsByType.entrySet()) {
            final int count = getCountForType(entry.getKey());
            if (position < count) {
                return entry.getKey();
            }
            position -= count;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Map.Entry<Integer, Object> entry : itemsByType.entrySet()) {
            count += getCountForType(entry.getKey());
        }
        return count;
    }

    /**
     * An unregistered type counts as zero rows, because get returns null for it.
     */
    public int getCountForType(final int viewType) {
        final Object subViewData = itemsByType.get(viewType);
        return subViewData == null ? 0 : ((subViewData instanceof List) ?
                CollectionUtils.sizeOf((Collection) subViewData) : 1);
    }
}
