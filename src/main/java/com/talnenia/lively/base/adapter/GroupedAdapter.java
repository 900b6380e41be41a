/*
 * Flattens an ordered set of sections into one RecyclerView position range, where each section key
 * maps to null (no rows), a List (one row per element) or any other object (one row). getItemCount
 * sums the section sizes. getItemViewType walks the sections in insertion order to find the one
 * holding a position and returns its key. getItem repeats that walk to turn the position into an
 * index within the section. Subclasses register keys in the constructor and fill them through
 * setSection.
 */
package com.talnenia.lively.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.talnenia.lively.common.util.CollectionUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：支持分组的RecyclerView的adpater <br/>
 * 方便集成：
 * 1、构造函数时，添加Sections定义；
 * 2、setSection时添加数据。
 */
public abstract class GroupedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Key insertion order is the display order. A key first added by setSection goes after all
     * existing ones, while setting an existing key again keeps its place.
     */
    private Map<Integer, Object> sections = new LinkedHashMap<>();
    private boolean flattenLists;


    public GroupedAdapter(Context context, List<Integer> sectiontypes) {
        this.context = context;
        for (Integer s : sectiontypes) {
            sections.put(s, null);
            notifyDataSetChanged();
        }
    }

    /**
     * 给section设置数据， 如果是List将展开显示，否则显示一条数据
     */
    protected void setSection(int section, Object data) {
        // The caller's List is swapped for the CollectionUtils.copy result only when flattenLists
        // is true. Nothing here calls notifyDataSetChanged, so callers must do it after changing
        // data.
        if (data instanceof List<?> && flattenLists) {
            data = CollectionUtils.copy((List) data);
        }
        sections.put(section, data);
    }

    protected Object getSectionData(int key) {
        return sections.get(key);
    }


    /**
     * 获取position对应的数据
     */
    public Object getItem(int i) {

        //过滤越界问题
        if (i < 0 || i > getItemCount()) {
            return null;
        }

        int section = getItemViewType(i);

        Object returnData = null;
        for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
            Integer key = entry.getKey();
            // Example: section A holds a 3-element list and B one object. Position 3 has type B;
            // subtracting A's size 3 brings i to 0, and B's object is returned.
            if (key != section) {
                i -= getSectionSize(key);
                continue;
            }

            Object data = entry.getValue();
            if (data instanceof List<?>) {
                returnData = ((List<?>) data).get(i);
            } else {
                returnData = data;
            }

            break;
        }

        return returnData;
    }

    private int getSectionSize(int section) {
        Object data = sections.get(section);

        int returnSize = 0;
        if (data == null) {
            returnSize = 0;
        } else if (data instanceof List<?>) {
            returnSize = CollectionUtils.sizeOf((Collection<?>) data);
        } else {
            returnSize = 1;
        }

        return returnSize;
    }

    /**
     * implement Adapter to set childView count
     */
    @Override
    public int getItemCount() {
        int count = 0;

        for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
            count += getSectionSize(entry.getKey());
        }

        return count;
    }

    /**
     * 返回position所在section的key作为ViewType
     */
    @Override
    public int getItemViewType(int i) {
        for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
            int size = getSectionSize(entry.getKey());
            if (i < size) {
                return entry.getKey();
            }

            i -= size;
        }

        // Reached when i is not less than the summed section sizes.
        return -1;
    }

    public void clearSections() {
        for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
            entry.setValue(null);
        }
    }

    public void removeSection(int section) {
        if (!sections.containsKey(section)) return;
        // The section keeps its place in the order but counts as zero rows.
        setSection(section, null);
    }

    public boolean isSectionSet(int section) {
        return sections.get(section) != null;
    }
}
