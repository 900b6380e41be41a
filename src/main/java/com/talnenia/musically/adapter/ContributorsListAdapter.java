/*
 * Drives a recycler list ranking the users who sent gifts in a live room. The first entry uses a
 * larger top layout, later entries use the normal layout, and one load-more footer row follows
 * whenever there are entries. setData replaces the entries and addData appends a page, and both
 * refresh the whole list. Each row holder keeps the user it shows, so a tap can join that user's
 * live room or open their profile.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.network.retrofitmodel.response.BoardGiftsBean;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;

import java.util.ArrayList;
import java.util.List;

import app.media.AppGlobals;
import app.media.FrescoImageHelper;
import app.media.LiveClickTracker;
import app.media.AppNavigator;
import app.media.StringUtils2;

/**
 * Leaderboard of the contributors in a live room.
 */
public class ContributorsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are view type ids; getItemViewType checks the footer type before the top type.
     */
    private final static int VIEW_TYPE_TOP = 0;
    private final static int VIEW_TYPE_NORMAL = 1;
    private final static int VIEW_TYPE_FOOTER = 2;

    private List<BoardGiftsBean> items = new ArrayList<>();
    /**
     * Keeps the most recently created footer holder.
     */
    private FooterViewHolder footerHolder;
    private Context context;

    public ContributorsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The footer has no leaderboard views to look up, so its holder is returned right away.
        if (viewType == VIEW_TYPE_FOOTER) {
            view = ((LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_load_more_footer,
                    parent, false);
            footerHolder = new FooterViewHolder(view);
            return footerHolder;
        } else if (viewType == VIEW_TYPE_TOP) {
            view = ((LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_leaderboard_live_top,
                    parent, false);
        } else {
            view = ((LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_leaderboard_live,
                    parent, false);
        }

        return new LeaderboardViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries the count is 4, so position 3 is the footer, 0 is the top and 1 and 2 are
        // normal. With a single entry, position 0 is the top and 1 is the footer.
        return position == getItemCount() - 1 ? VIEW_TYPE_FOOTER :
                position == 0 ? VIEW_TYPE_TOP : VIEW_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is one past the last entry, so items.get would be out of range
        // there.
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            return;
        }

        BoardGiftsBean item = items.get(position);
        LeaderboardViewHolder leaderboardHolder = (LeaderboardViewHolder) holder;
        leaderboardHolder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        // one extra row for the load-more footer
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    /**
     * The list is raw, but onBindViewHolder reads its elements as BoardGiftsBean, so only those
     * may be passed. Clearing first makes this a replacement.
     */
    public void setData(List newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * The next page goes after the existing entries, and the footer moves to the new end.
     */
    public void addData(List newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * An inner, non-static class, so onClick can reach the adapter's context.
     */
    public class LeaderboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconMask;
        public TextView numberView;
        public SimpleDraweeView avatarView;
        public TextView liveAnchorView;
        public TextView descView;
        private UserBasicBean user;

        public LeaderboardViewHolder(View view) {
            super(view);
            iconMask = (ImageView) view.findViewById(R.id.user_icon_mask);
            numberView = (TextView) view.findViewById(R.id.number);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.sdv_user_icon);
            liveAnchorView = (TextView) view.findViewById(R.id.tv_live_anchor);
            descView = (TextView) view.findViewById(R.id.tv_desc);

            view.setOnClickListener(this);
        }

        public void bind(BoardGiftsBean item, int position) {
            user = item.getUser();
            // The resource template is formatted with the abbreviated gift value. A blank
            // abbreviation or a formatting failure leaves the description empty.
            String desc = AppGlobals.getContext().getString(R.string.contributors_desc);
            String stringValue = StringUtils2.abbreviate(item.getValue());
            if (StringUtils2.isNotBlank(stringValue)) {
                // A template whose placeholder does not fit the value falls back to empty text
                // instead of failing the bind.
                try {
                    desc = String.format(desc, stringValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    desc = "";
                }
            } else {
                desc = "";
            }
            // Entries without a user leave the row's views as they were.
            if (null != user) {
                FrescoImageHelper.loadImage(user.getIcon(), avatarView);
                // The rank shown is 1-based, e.g. position 0 shows "1".
                numberView.setText(String.valueOf(position + 1));
                liveAnchorView.setText(user.getNickName());
                descView.setText(desc);
                // A non-null, non-zero live id marks the user as live: the mask animation starts
                // and shows. Otherwise it stops, and the mask is hidden but keeps its layout
                // space. The mask drawable must be an AnimationDrawable for the casts to hold.
                if ((user.getLiveId() != null) && (user.getLiveId() != 0)) {
                    AnimationDrawable animation = (AnimationDrawable) iconMask.getDrawable();
                    animation.start();
                    iconMask.setVisibility(View.VISIBLE);
                } else {
                    AnimationDrawable animation = (AnimationDrawable) iconMask.getDrawable();
                    animation.stop();
                    iconMask.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (null != user) {
                // A non-null, non-zero live id opens the live room; otherwise the profile opens.
                if ((null != user.getLiveId()) && (user.getLiveId() != 0)) {
                    // The click is reported before navigating to the live room.
                    LiveClickTracker.reportLiveClick();
                    AppNavigator.joinLive(context, user.liveId);
                } else {
                    AppNavigator.openProfile(context, user.getUserId());
                }
            }
        }
    }
}
