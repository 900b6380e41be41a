/*
 * Backs a RecyclerView of channels split into keyed sections: a leading margin item, the user's
 * own channel, the other channels and an optional load-more footer. The same integers serve as
 * section keys for setSectionData and as view types in createItemHolder. updateChannelData
 * rebuilds every section from a ChannelsRequest, and when that request lacks the user's own
 * channel a bare own-channel entry with id -1 is shown instead. Holders report their ready views
 * through one shared callback that records the anchor view, and the footer holder is kept so
 * pauseLoadMore and resumeLoadMore can show or hide it.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.musically.R;
import com.talnenia.musically.uikit.recycleradapters.MultiTypeRecyclerViewAdapter;

import java.util.ArrayList;

public class ChannelListAdapter extends MultiTypeRecyclerViewAdapter {

    /**
     * Used only by refreshVisibleHolders to walk the currently attached child views.
     */
    private RecyclerView recyclerView;
    private ChannelActionView actionListener;
    /**
     * Starts as an empty request so the count and more-channels getters can run before any update
     * arrives.
     */
    private ChannelsRequest channelData = ChannelsRequest.empty();
    /**
     * Holds the most recently created footer holder; it stays null until the footer view type is
     * first created, so pauseLoadMore and resumeLoadMore do nothing until then.
     */
    private ThumbnailHolder loadMoreFooter;
    private View anchorView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Returns null for a view type outside 0 to 3, because createItemHolder has no default
        // case.
        return createItemHolder(viewGroup, viewType);
    }

    /**
     * Handed to every own-channel and channel holder; whichever view is reported last through
     * onViewReady becomes the one returned by getAnchorView.
     */
    private ViewCallback clickListener = new ViewCallback() {

        @Override
        public void onViewReady(View view) {
            anchorView = view;
        }
    };

    public ChannelListAdapter(Context context, RecyclerView recyclerView, ChannelActionView clickListener) {
        // view types: 3 placeholder, 0 my channel, 1 channels, 2 load-more footer
        super(context, new ArrayList<Integer>() {
            {
                add(3);
                add(0);
                add(1);
                add(2);
            }
        });
        this.recyclerView = recyclerView;
        this.actionListener = clickListener;
        // Fills the margin and own-channel sections at once so the list is not empty before
        // updateChannelData runs.
        addPlaceholder();
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.layout_my_channel, parent, false);
                // Types 0 and 1 inflate the same layout and differ only in the holder class.
                viewHolder = new MyChannelHolder(view, actionListener, clickListener);
                break;
            case 1:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.layout_my_channel, parent, false);
                viewHolder = new ChannelItemHolder(view, actionListener, clickListener);
                break;
            case 2:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.layout_friends_channels_load_more_footer, parent, false);
                // Kept so the footer can be shown or hidden later without rebinding.
                loadMoreFooter = new ThumbnailHolder(view);
                viewHolder = loadMoreFooter;
                break;
            case 3:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.layout_margin_left, parent, false);
                viewHolder = new EmptyHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // The item comes from the base class by adapter position; each holder must accept what its
        // section stores, such as the plain Object used for the margin and footer sections.
        baseViewHolder.bind(getItem(i));
    }

    /**
     * Shows the footer view, while resumeLoadMore below hides it.
     */
    public void pauseLoadMore() {
        if (loadMoreFooter != null) {
            loadMoreFooter.show();
        }
    }

    public void resumeLoadMore() {
        if (loadMoreFooter != null) {
            loadMoreFooter.hide();
        }
    }

    /**
     * The argument must not be null, since its getChannelsDto is called right away. All sections
     * are cleared first so nothing from an earlier update lingers; a request whose own channel is
     * null ends with only the margin and placeholder sections.
     */
    public void updateChannelData(ChannelsRequest channelsDto) {
        channelData = channelsDto;
        clearAllSections();
        if (channelData.getChannelsDto() != null && channelData.getChannelsDto().getMyChannel() != null) {
            setSectionData(3, new Object());
            setSectionData(0, channelData.getChannelsDto().getMyChannel());
            setSectionData(1, channelData.getChannelsDto().getChannels());
            // The footer section exists only while hasMoreChannels holds, and is removed
            // otherwise.
            if (hasMoreChannels()) {
                setSectionData(2, new Object());
            } else {
                clearSection(2);
            }
            notifyDataSetChanged();
        } else {
            // addPlaceholder notifies the list itself, so both branches refresh it once.
            addPlaceholder();
        }
    }

    public View getAnchorView() {
        return anchorView;
    }

    private void addPlaceholder() {
        setSectionData(3, new Object());
        ChannelDTO placeHolderChannel = new ChannelDTO();
        // Only the id is set, to -1; the own-channel holder binds this bare object until
        // updateChannelData supplies a real channel.
        placeHolderChannel.setChannelId(-1L);
        setSectionData(0, placeHolderChannel);
        notifyDataSetChanged();
    }

    /**
     * All four conditions must hold: a DTO present, its has-more flag set, a positive minimum id
     * and fewer than 50 channels loaded. With 50 channels loaded and the flag set the result is
     * false, so the footer section is cleared.
     */
    public boolean hasMoreChannels() {
        return channelData.getChannelsDto() != null && channelData.getChannelsDto().isHasMore() &&
                getMinChannelId() > 0 && getChannelCount() < 50;
    }

    public int getChannelCount() {
        // Zero when there is no DTO; otherwise the size CollectionUtils.sizeOf reports for the
        // channel list.
        return channelData.getChannelsDto() == null ? 0 : CollectionUtils.sizeOf(channelData.getChannelsDto().getChannels());
    }


    public long getMinChannelId() {
        // -1 when there is no DTO, which also fails the positive-id check in hasMoreChannels.
        return channelData.getChannelsDto() != null ? channelData.getChannelsDto().getMinId() : -1L;
    }

    public void refreshVisibleHolders() {
        // Only attached children are visited; holders already scrolled away and recycled are not
        // restarted here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childView);
            if (childViewHolder instanceof UnreadChannelViewHolder) {
                ((UnreadChannelViewHolder) childViewHolder).initLoadingAnimation();
            }
        }
    }
}
