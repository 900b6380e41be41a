/*
 * Lists the chosen mention users, each row being a PartyFriendDetailView that is bound to its user
 * together with the one select listener this adapter holds. Rows are recycled through a holder
 * kept in the view's tag.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.PartyFriendDetailView;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

/**
 * Adapter for selected party friend
 */
public class SelectedPartyFriendAdapter extends MusListAdapter<MentionUser> {

    /**
     * Handed to each row when it is bound, so rows already shown keep the listener they were bound
     * with until they are bound again.
     */
    private PartyFriendDetailView.OnSelectListener listener;

    public SelectedPartyFriendAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row view is the whole item, so no layout is inflated and the holder just keeps
            // the typed reference.
            convertView = new PartyFriendDetailView(parent.getContext());
            holder.view = (PartyFriendDetailView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MentionUser mentionUser = getItem(position);
        // Binding runs on every call, new or recycled, so a reused view shows the current user.
        holder.view.bindMentionUser(mentionUser,listener);

        return convertView;
    }

    public void setListener(PartyFriendDetailView.OnSelectListener listener) {
        this.listener = listener;
    }

    private final class ViewHolder {
        PartyFriendDetailView view;
    }
}
