/*
 * Lists chat conversations from MusListAdapter's items. Each inbox row layout is inflated once,
 * with a ConversationViewHolder cached in its tag, so getView on a recycled row only binds the
 * conversation at that position.
 */
package com.talnenia.musically.directly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMConversation;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.view.easemob.ConversationViewHolder;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

public class DirectlyConversationsAdapter extends MusListAdapter<EMConversation> {
    public DirectlyConversationsAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getAdapterContext()).inflate(R.layout.list_item_inbox_conversation_list, parent,
                    false);
            convertView.setTag(new ConversationViewHolder(convertView));
        }

        // Rows built by this adapter get their holder when inflated above, so a recycled row
        // already carries one.
        ConversationViewHolder viewHolder = (ConversationViewHolder) convertView.getTag();
        viewHolder.bind(getItem(position));

        return convertView;
    }
}
