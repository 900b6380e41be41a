/*
 * Adapts a list of User items for a ListView and shows each one as a DisplayViewerItem row.
 */
package com.talnenia.musically.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.video.view.DisplayViewerItem;

public class DisplayViewersAdapter extends MusListAdapter<User> {

    public DisplayViewersAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only rebound. The cast below therefore relies on every
        // convertView having been created here.
        if (convertView == null){
            convertView=new DisplayViewerItem(getAdapterContext());
        }
        ((DisplayViewerItem) convertView).bindUser(getItem(position));
        return convertView;
    }
}
