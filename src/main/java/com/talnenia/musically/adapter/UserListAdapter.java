/*
 * User list adapter on MusListAdapter. It creates a UserListItemDetailView when no recycled view
 * is offered and binds the user at the position into it.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.UserListItemDetailView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

public class UserListAdapter extends MusListAdapter<User> {

    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the adapter's own context rather than the parent's. A recycled view is reused
            // as is, without a holder.
            convertView = new UserListItemDetailView(this.getAdapterContext());
        }
        ((UserListItemDetailView) convertView).bindData(getItem(position));
        return convertView;
    }

}
