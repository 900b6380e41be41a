/*
 * Feeds a sticky-header list of contact entries, split by status. Status 0 rows show a
 * FollowSocialFriendDetailView bound to the entry's user id, and status 1 rows show an
 * InviteContactItemView bound to the whole entry. Headers are TabViews labelled with an entry's
 * token. getHeaderId returns the status, so neighbouring entries with the same status share one
 * header. Each row kind keeps its own holder type in the view tag, and getView checks that type
 * before it reuses a recycled view.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.FollowSocialFriendDetailView;
import com.talnenia.musically.customview.TabView;
import com.talnenia.musically.customview.itemview.InviteContactItemView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.ContactUploadState;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactsMusersAdapter extends MusListAdapter<ContactUploadState> implements
        StickyListHeadersAdapter {

    public ContactsMusersAdapter(Context context) {
        super(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        TabHolder holder = null;
        // There is only one header kind, so a recycled header's tag is always a TabHolder and
        // needs no type check.
        if (convertView == null) {
            holder = new TabHolder();
            final TabView tabView = new TabView(context);
            holder.view = tabView;
            tabView.setTag(holder);
            convertView = tabView;
        } else {
            holder = (TabHolder) convertView.getTag();
        }
        // The label is the token of the entry at this position.
        String spell = getItems().get(position).getToken();
        holder.view.setTabName(spell);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The status is the header group key, so neighbouring status 0 entries fall under one
        // header and neighbouring status 1 entries fall under another.
        return getItems().get(position).getStatus();
    }

    /**
     * Holds a header's TabView and is kept in that view's tag.
     */
    static final class TabHolder {
        TabView view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowHolder followView = null;
        InviteHolder inviteView = null;
        // The status picks the row kind: 0 is follow and 1 is invite. Any other value creates and
        // binds nothing, and convertView is returned as it was passed in.
        int status = getItems().get(position).getStatus();
        // With nothing to recycle, the view for this row's status is built and tagged with its
        // matching holder.
        if (convertView == null) {
            switch (status) {
                case 0:
                    followView = new FollowHolder();
                    final FollowSocialFriendDetailView followItemView = new FollowSocialFriendDetailView(
                            parent.getContext());
                    followView.view = followItemView;
                    followItemView.setTag(followView);
                    convertView = followItemView;
                    break;
                case 1:
                    inviteView = new InviteHolder();
                    final InviteContactItemView inviteItemView = new InviteContactItemView(
                            parent.getContext());
                    inviteView.view = inviteItemView;
                    inviteItemView.setTag(inviteView);
                    convertView = inviteItemView;
                    break;
                default:
                    break;
            }
        } else {
            // The list mixes both kinds, so a recycled view may be of the wrong kind. Its tag type
            // decides whether it is reused or replaced. For example, a
            // FollowSocialFriendDetailView handed back for a status 1 row is dropped, and a new
            // InviteContactItemView is built.
            switch (status) {
                case 0:
                    if (convertView.getTag() instanceof FollowHolder) {
                        followView = (FollowHolder) convertView.getTag();
                    } else {
                        followView = new FollowHolder();
                        final FollowSocialFriendDetailView followItemView = new FollowSocialFriendDetailView(
                                parent.getContext());
                        followView.view = followItemView;
                        followItemView.setTag(followView);
                        convertView = followItemView;
                    }
                    break;
                case 1:
                    if (convertView.getTag() instanceof InviteHolder) {
                        inviteView = (InviteHolder) convertView.getTag();
                    } else {
                        inviteView = new InviteHolder();
                        final InviteContactItemView inviteItemView = new InviteContactItemView(
                                parent.getContext());
                        inviteView.view = inviteItemView;
                        inviteItemView.setTag(inviteView);
                        convertView = inviteItemView;
                    }
                    break;
                default:
                    break;
            }
        }
        // Binding uses the holder filled above for the same status. Follow rows get only the
        // entry's user id together with a true flag, while invite rows get the whole entry.
        switch (status) {
            case 0:
                followView.view.bindUser(getItems().get(position).getUser().getUserId(), true);
                break;
            case 1:
                inviteView.view.bindContact(getItems().get(position));
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * The two holder classes are distinct so that instanceof on a recycled view's tag can tell
     * which row kind it belongs to.
     */
    static final class FollowHolder {
        FollowSocialFriendDetailView view;
    }

    static final class InviteHolder {
        InviteContactItemView view;
    }
}
