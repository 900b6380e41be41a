/*
 * Builds list rows for accounts from a list of user ids. Each row is inflated once and then reused
 * through a ViewHolder kept in the view tag, whose text views ButterKnife binds. Every getView
 * call resolves the id at the position to a User through the resource DAO and shows that user's
 * nickname and handle.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.DaoFactory;

public class AccountListAdapter extends MusListAdapter<Long> {

    private LayoutInflater inflater;

    public AccountListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder set in its tag when it was inflated, so no
        // inflation or view lookup is repeated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.layout_account_item_view, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Long userId = getItem(position);
        // The lookup runs on every bind, and the result is dereferenced below, so each id in the
        // list must resolve to a stored user.
        User user = DaoFactory.getResourceDao().findById(userId);

        holder.nickNameTextView.setText(user.getNickName());
        // The handle is prefixed with an at sign, e.g. handle "abc" shows "@abc".
        holder.userHandleTextView.setText("@" + user.getHandle());
        return convertView;
    }

    static final class ViewHolder {
        @BindView(R.id.nick_name_text_view) TextView nickNameTextView;
        @BindView(R.id.user_handle_text_view) TextView userHandleTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
