package com.talnenia.musically.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.lively.channel.view.ChannelView;
import com.talnenia.lively.channel.view.LiveNavigationView;
import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.storage.domain.Channel;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.customview.itemview.PicFrameDetailsView;
import com.talnenia.musically.customview.itemview.PrivateFrameItemView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;

import java.util.ArrayList;
import java.util.List;

import app.media.MusicalHelper;
import app.media.AppNavigator;

/**
 * The content of a profile in a 3-column grid: the header, the user's live or channel card, the
 * own private musical, the posted musicals, the user notice and the footer, in that order. Header,
 * card, notice and footer fill a row; each musical takes one cell.
 */
public class ProfileContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_LIVE = 2;
    private static final int TYPE_CHANNEL = 3;
    private static final int TYPE_PRIVATE = 4;
    private static final int TYPE_MUSICAL = 5;
    private static final int TYPE_USER = 6;
    private static final int TYPE_FOOTER = 7;

    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_TIP = 1;
    private static final int FOOTER_NOTICE = 2;

    private final Context context;
    private final RecyclerView recyclerView;
    private final ChannelView channelView;
    private final LiveNavigationView liveView;
    private final boolean isMyProfile;

    private View headerView;
    private View footerView;
    private int footerState = FOOTER_NONE;
    private Live live;
    private Channel channel;
    private Musical privateMusical;
    private final List<Musical> musicals = new ArrayList<>();
    private User user;
    private Long userId;
    private String source;

    private final List<Integer> rowTypes = new ArrayList<>();
    private final List<Object> rowData = new ArrayList<>();

    public ProfileContentAdapter(Context context, RecyclerView recyclerView, ChannelView channelView,
                                 LiveNavigationView liveView, boolean isMyProfile) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.channelView = channelView;
        this.liveView = liveView;
        this.isMyProfile = isMyProfile;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        rebuild();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        footerState = FOOTER_TIP;
        rebuild();
    }

    /**
     * Shows the notice about the user (private account or no musicals) in place of the musicals.
     */
    public void setUserView(User user) {
        this.user = user;
        rebuild();
    }

    /**
     * A live takes precedence over the channel; a channel shows only when it has a last cast.
     */
    public void setLiveOrChannel(LatestLiveOrChannelDTO liveOrChannel) {
        live = null;
        channel = null;
        if (liveOrChannel != null) {
            if (liveOrChannel.getLive() != null) {
                live = Live.fromDTO(liveOrChannel.getLive());
            } else if (liveOrChannel.getChannel() != null && liveOrChannel.getChannel().getLast() != null) {
                channel = Channel.create(liveOrChannel.getChannel(), null);
            }
        }
        rebuild();
    }

    public boolean hasLiveOrChannel() {
        return live != null || channel != null;
    }

    public void setMusicals(List<Musical> musicals) {
        this.musicals.clear();
        if (musicals != null) {
            this.musicals.addAll(musicals);
        }
        rebuild();
    }

    public void setPrivateMusical(Musical musical) {
        this.privateMusical = musical;
        rebuild();
    }

    /**
     * The footer shows the loading spinner while the next page loads.
     */
    public void showFooterTip() {
        footerState = FOOTER_TIP;
        rebuild();
    }

    /**
     * The footer stops loading; with no musicals it tells why the grid is empty.
     */
    public void showFooterNotice() {
        footerState = FOOTER_NOTICE;
        rebuild();
    }

    /**
     * Drops the footer once the last page is shown.
     */
    public void resetFooter() {
        footerState = FOOTER_NONE;
        rebuild();
    }

    /**
     * An inactive screen pauses the musical animations; an active one resumes them.
     */
    public void setActive(boolean active) {
        updateAnimations(!active);
    }

    /**
     * Animations pause while the list scrolls and resume once it rests.
     */
    public void setScrollPaused(boolean paused) {
        updateAnimations(paused);
    }

    private void updateAnimations(boolean pause) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof MusicalFrameItemView) {
                if (pause) {
                    ((MusicalFrameItemView) child).pause();
                } else {
                    ((MusicalFrameItemView) child).resume();
                }
            }
        }
    }

    /**
     * Cells a row takes in the 3-column grid: musicals take 1, every other row 3.
     */
    public int sectionSize(int position) {
        int type = getItemViewType(position);
        return type == TYPE_MUSICAL || type == TYPE_PRIVATE ? 1 : 3;
    }

    private void rebuild() {
        rowTypes.clear();
        rowData.clear();
        if (headerView != null) {
            addRow(TYPE_HEADER, headerView);
        }
        if (live != null) {
            addRow(TYPE_LIVE, live);
        } else if (channel != null) {
            addRow(TYPE_CHANNEL, channel);
        }
        if (privateMusical != null) {
            addRow(TYPE_PRIVATE, privateMusical);
        }
        for (Musical musical : musicals) {
            addRow(TYPE_MUSICAL, musical);
        }
        if (user != null && musicals.isEmpty()) {
            addRow(TYPE_USER, user);
        }
        if (footerView != null && footerState != FOOTER_NONE) {
            addRow(TYPE_FOOTER, footerView);
        }
        notifyDataSetChanged();
    }

    private void addRow(int type, Object data) {
        rowTypes.add(type);
        rowData.add(data);
    }

    @Override
    public int getItemCount() {
        return rowTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = detach(headerView);
                break;
            case TYPE_FOOTER:
                view = detach(footerView);
                break;
            case TYPE_PRIVATE:
                view = new PrivateFrameItemView(context);
                break;
            case TYPE_MUSICAL:
                view = new PicFrameDetailsView(context);
                break;
            default:
                view = new TextView(context);
                break;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object data = rowData.get(position);
        View itemView = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_LIVE:
                ((TextView) itemView).setText(((Live) data).getTitle());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        liveView.showLive((Live) data);
                    }
                });
                break;
            case TYPE_CHANNEL:
                ((TextView) itemView).setText(((Channel) data).getTitle());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The own channel opens where it can be updated.
                        if (isMyProfile) {
                            channelView.showChannelUpdate((Channel) data);
                        } else {
                            channelView.showChannel((Channel) data);
                        }
                    }
                });
                break;
            case TYPE_PRIVATE:
                ((PrivateFrameItemView) itemView).setImageUrl(MusicalHelper.getDisplayText((Musical) data));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator.openOwnPrivates(context);
                    }
                });
                break;
            case TYPE_MUSICAL:
                final Musical musical = (Musical) data;
                ((PicFrameDetailsView) itemView).setData(MusicalHelper.getDisplayText(musical), musical.isLocalOnly(),
                        musical.getMusicalType() == 1, true, musical.isQuestion());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMusical(musical);
                    }
                });
                break;
            case TYPE_USER:
                ((TextView) itemView).setText(((User) data).getSecret()
                        ? com.talnenia.musically.R.string.private_account : com.talnenia.musically.R.string.no_musical_yet);
                break;
            case TYPE_FOOTER:
                if (itemView instanceof IconTextView) {
                    ViewUtils.bindPlaceholderText(user, (IconTextView) itemView, context,
                            footerState == FOOTER_TIP || !musicals.isEmpty());
                }
                itemView.setVisibility(footerState == FOOTER_NOTICE && !musicals.isEmpty() ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void openMusical(Musical musical) {
        ArrayList<Long> musicalIds = new ArrayList<>(MusicalHelper.getMusicalIds(musicals));
        AppNavigator.openMusicalPlayFromProfile(context, musicalIds, musicals.indexOf(musical), source,
                userId == null ? 0L : userId);
    }
}
