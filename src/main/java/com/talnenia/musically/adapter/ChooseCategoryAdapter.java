/*
 * Lists categories for a single choice, with each row a ChooseCategoryItemView bound to its
 * Category. The checked flag lives on the Category objects themselves, so it survives row
 * recycling. selectCategory sets that flag across the list and then redraws.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.ChooseCategoryItemView;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import java.util.List;

public class ChooseCategoryAdapter extends MusListAdapter<Category> {
    public ChooseCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // A recycled view is cast without a check below; this works because this adapter only ever
        // creates ChooseCategoryItemView rows.
        if (convertView == null) {
            itemView = new ChooseCategoryItemView(getAdapterContext());
        } else {
            itemView = convertView;
        }
        Category category = getItems().get(position);
        ((ChooseCategoryItemView) itemView).bindCategory(category);
        return itemView;
    }

    /**
     * Select category.
     */
    public void selectCategory(Category category) {
        List<Category> categories = getItems();
        for (Category category1 : categories) {
            // Categories are matched by id, so every item whose id equals the chosen one is
            // checked and all others are unchecked. For example, choosing id 3 among ids 1, 3 and
            // 5 leaves only 3 checked.
            category1.setChecked(category1.getCategoryId() == category.getCategoryId());
        }
        notifyDataSetChanged();
    }

}
