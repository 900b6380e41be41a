/*
 * ListView adapter with sticky headers for a list of UserCardInfo, grouped by each card's rank.
 * Each rank group gets a TabView header with a card's label. Rank 0 cards use a
 * WeiboFriendsOnMuseLayout and rank 1 cards a WeiboFriendsInviteLayout; both layouts are filled by
 * bindInvite. A recycled view is kept only when its tagged holder matches the rank, and otherwise
 * a new layout is built.
 */
package com.talnenia.musically.friends.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.TabView;
import com.talnenia.musically.friends.view.WeiboFriendsInviteLayout;
import com.talnenia.musically.friends.view.WeiboFriendsOnMuseLayout;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.UserCardInfo;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WeiboMuserAdapter extends MusListAdapter<UserCardInfo> implements StickyListHeadersAdapter{

    public WeiboMuserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView through the HeaderViewHolder in its tag; the tab name is the label of
        // the card at this position.
        Context context = parent.getContext();
        HeaderViewHolder holder = null;
        View headerView;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            headerView = new TabView(context);
            holder.tabView = (TabView) headerView;
            headerView.setTag(holder);
        } else {
            headerView = convertView;
            holder = (HeaderViewHolder) headerView.getTag();
        }
        holder.tabView.setTabName(getItems().get(position).getLabel());
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rank doubles as the header id, so consecutive cards with the same rank share one header;
        // e.g. ranks 0, 0, 1, 1 give two headers.
        return   getItems().get(position).getRank();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnMuseViewHolder onMuseViewHolder=null;
        InviteViewHolder inviteViewHolder=null;
        View itemview = null;
        // The first switch picks or builds the view and its holder for the rank; the second binds
        // the card through that holder.
        switch (getItems().get(position).getRank()){
            case 0:
                if(convertView==null){
                    onMuseViewHolder=new OnMuseViewHolder();
                    itemview=new WeiboFriendsOnMuseLayout(parent.getContext());
                    onMuseViewHolder.onMuseLayout=(WeiboFriendsOnMuseLayout) itemview;
                    itemview.setTag(onMuseViewHolder);
                }else{
                    itemview=convertView;
                    // The recycled view may hold the other rank's layout; its tag tells which, and
                    // a mismatch builds a fresh view instead.
                    if(itemview.getTag() instanceof  OnMuseViewHolder){
                        onMuseViewHolder=(OnMuseViewHolder) itemview.getTag();
                    }else{
                        onMuseViewHolder=new OnMuseViewHolder();
                        itemview=new WeiboFriendsOnMuseLayout(parent.getContext());
                        onMuseViewHolder.onMuseLayout=(WeiboFriendsOnMuseLayout) itemview;
                        itemview.setTag(onMuseViewHolder);
                    }
                }
                break;
            case 1:
                if(convertView==null){
                    inviteViewHolder=new InviteViewHolder();
                    itemview=new WeiboFriendsInviteLayout(parent.getContext());
                    inviteViewHolder.inviteLayout=(WeiboFriendsInviteLayout) itemview;
                    itemview.setTag(inviteViewHolder);
                }else{
                    itemview=convertView;
                    if(itemview.getTag() instanceof InviteViewHolder){
                        inviteViewHolder=(InviteViewHolder) itemview.getTag();
                    }else{
                        inviteViewHolder=new InviteViewHolder();
                        itemview=new WeiboFriendsInviteLayout(parent.getContext());
                        inviteViewHolder.inviteLayout=(WeiboFriendsInviteLayout) itemview;
                        itemview.setTag(inviteViewHolder);
                    }
                }
                break;
            default:
                // Other ranks return convertView as given, with no holder and no binding.
                itemview=convertView;
                break;

        }
        // Switches on the same rank as above, so each case uses the holder that was set there.
        switch (getItems().get(position).getRank()){
            case 0:
                onMuseViewHolder.onMuseLayout.bindInvite(getItems().get(position));
                break;
            case 1:
                inviteViewHolder.inviteLayout.bindInvite(getItems().get(position));
                break;
        }
        return itemview;
    }
    /**
     * Holders are stored as view tags so recycled views skip building their layout again.
     */
    static class HeaderViewHolder {
        TabView tabView;
    }
    static class OnMuseViewHolder {
        WeiboFriendsOnMuseLayout onMuseLayout;
    }

    static class InviteViewHolder {
        WeiboFriendsInviteLayout inviteLayout;

    }
}
