/*
 * Shows a ranked list of a category's top users. Each row is a CategoryTopUserDetailView built in
 * code, and it is reused through a holder stored in its tag. Each bind passes the row the user at
 * the position and that user's rank.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.CategoryTopUserDetailView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

public class CategoryTopUserAdapter extends MusListAdapter<User> {

    public CategoryTopUserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row gets a holder; a recycled row hands back its tagged holder, so the same
        // detail view instance is bound again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            CategoryTopUserDetailView itemView = new CategoryTopUserDetailView(parent.getContext());
            viewHolder.view = itemView;
            itemView.setTag(viewHolder);
            convertView = itemView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CategoryTopUserDetailView itemView = viewHolder.view;
        // ranks are shown starting at 1
        itemView.bindTopUser(getItems().get(position), position + 1);
        return convertView;
    }

    static class ViewHolder {
        CategoryTopUserDetailView view;
    }
}
