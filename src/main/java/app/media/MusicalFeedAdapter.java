/*
 * Drives a profile-style RecyclerView that mixes a header, a live card or channel card, a private
 * item, musical thumbnails and top and bottom spacer views. Each is a keyed section of the base
 * adapter, and the keys double as view types. The adapter keeps its own musicals list and
 * republishes a fresh copy to section 4 after each change, so the section holds a snapshot.
 * Playback follows scroll state: setUserScrolling starts or stops the last created live card, and
 * updateAnimations pauses or resumes the thumbnail and channel animations of attached children by
 * position. Tapping a thumbnail opens a player over all loaded musical ids, which needs setUserId
 * to have been called.
 */
package app.media;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.customview.itemview.PicFrameDetailsView;
import com.talnenia.musically.customview.itemview.PrivateFrameItemView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.uikit.recycleradapters.MultiTypeRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicalFeedAdapter extends MultiTypeRecyclerViewAdapter {

    /**
     * Working list behind section 4; changes here reach the screen only through the copies handed
     * to setSectionData.
     */
    private List<Musical> musicals = new ArrayList<Musical>();
    private boolean showOwner;
    private boolean gridMode;

    /**
     * Last live card holder created; setUserScrolling plays or stops only this one.
     */
    private LiveCardHolder liveHolder;
    private RecyclerView recyclerView;
    private ChannelActionView listener;
    private LiveDetailView frameListener;

    private View topSpacer;
    private View bottomSpacer;
    private View headerView;

    private Long userId;
    private String source;
    /**
     * Reused by isOffscreen so each child check does not allocate a new Rect.
     */
    private Rect visibleRect = new Rect();

    public MusicalFeedAdapter(Context context, RecyclerView parentView,
                              ChannelActionView actionListener, LiveDetailView frameListener,
                              boolean showOwner, boolean gridMode) {
        // view types: 1 header, 2 live card, 3 channel card, 4 musicals, 5 private item,
        // 6 top spacer, 7 bottom spacer
        super(context, new ArrayList<Integer>() {
            {
                add(1);
                add(7);
                add(2);
                add(3);
                add(5);
                add(4);
                add(6);
            }
        });
        this.recyclerView = parentView;
        this.listener = actionListener;
        this.frameListener = frameListener;
        this.showOwner = showOwner;
        this.gridMode = gridMode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Registering the view also adds its section, so the top spacer row exists before any musical
     * is loaded.
     */
    public void setTopSpacer(View spacer) {
        topSpacer = spacer;
        setSectionData(6, new Object());
    }

    /**
     * Matches by id: the first match is replaced and section 4 republished. A musical whose id is
     * not loaded is prepended instead, and a null musical or id is ignored.
     */
    public void updateMusical(Musical source) {
        if (source != null && source.getId() != null) {
            int size = musicals.size();
            for (int i = 0; i < size; i++) {
                if (source.getId().equals(musicals.get(i).getId())) {
                    musicals.set(i, source);
                    setSectionData(4, new ArrayList<Musical>(this.musicals));
                    notifyDataSetChanged();
                    return;
                }
            }
            //not found
            prependMusical(source);
        }
    }


    public void showTopSpacer() {
        // Needs both the spacer view and its section; after resetSections clears section 6 this
        // does nothing.
        if (topSpacer != null && hasSection(6)) {
            ViewStates.setViewState(topSpacer, 1);
        }
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Appends to what is already loaded rather than replacing it. An empty or null list clears the
     * musical and both spacer sections but leaves the working list intact, so a later non-empty
     * load republishes the old items along with the new ones.
     */
    public void loadMusicals(List<Musical> musicals) {
        getSectionCount(4);
        if (CollectionUtils.isNotEmpty(musicals)) {
            this.musicals.addAll(musicals);
            // Whenever musicals are shown the bottom spacer is dropped and the top spacer section
            // restored.
            clearSection(7);
            setSectionData(4, new ArrayList<Musical>(this.musicals));
            setSectionData(6, new Object());
        } else {
            clearSection(4);
            clearSection(6);
            clearSection(7);
        }
    }

    /**
     * Inserts at the head, drops the bottom spacer, restores the top spacer and scrolls to
     * position 0 so the new item is in view. A null musical is ignored.
     */
    public void prependMusical(Musical musical) {
        if (musical != null) {
            musicals.add(0, musical);
            clearSection(7);
            setSectionData(4, new ArrayList<Musical>(this.musicals));
            setSectionData(6, new Object());
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public void removeMusical(Long musicalId) {
        if (musicalId != null) {
            boolean changed = false;
            // Only the first musical with a matching id is removed; the break right after remove
            // stops the for-each over a changed list, which would otherwise throw
            // ConcurrentModificationException.
            for (Musical m : musicals) {
                if (m != null && musicalId.equals(m.getId())) {
                    indexOfMusical(m);
                    changed = musicals.remove(m);
                    break;
                }
            }

            if (changed) {
                // An emptied list clears the section instead of publishing an empty copy; the
                // spacer sections stay as they were.
                if (CollectionUtils.isEmpty(musicals)) {
                    clearSection(4);
                } else {
                    setSectionData(4, new ArrayList<Musical>(this.musicals));
                }
            }
        }
    }

    /**
     * Has effect only in grid mode. A null musical clears the private, top spacer and bottom
     * spacer sections; a non-null one fills the private section.
     */
    public void setPrivateItem(Musical musical) {
        if (gridMode) {
            if (musical == null) {
                clearSection(5);
                clearSection(6);
                clearSection(7);
            } else {
                setSectionData(5, musical);
            }
        }
    }

    /**
     * A live takes priority over a channel, and a channel counts only when its last entry is set.
     * The two sections are kept mutually exclusive, and when neither applies both are cleared.
     */
    public void setLiveOrChannel(LatestLiveOrChannelDTO liveOrChannelDTO) {
        if (liveOrChannelDTO != null) {
            if (liveOrChannelDTO.getLive() != null) {
                clearSection(3);
                setSectionData(2, Live.fromDTO(liveOrChannelDTO.getLive()));
                return;
            } else if (liveOrChannelDTO.getChannel() != null && liveOrChannelDTO.getChannel().getLast() != null) {
                clearSection(2);
                setSectionData(3, liveOrChannelDTO.getChannel());
                return;
            }
        }
        clearSection(3);
        clearSection(2);
    }

    public void hideTopSpacer() {
        if (topSpacer != null) {
            ViewStates.setViewState(topSpacer, 2);
        }
    }

    /**
     * Only when a top spacer view was registered is it hidden and its section removed.
     */
    public void resetSections() {
        countItemsUpTo(6);
        getSectionCount(6);
        if (topSpacer != null) {
            hideTopSpacer();
            clearSection(6);
        }
    }

    /**
     * The header and both spacers take 3 span units and every other type 1, so those full-width
     * rows are three ordinary cells wide.
     */
    public int getSpanSize(int position) {
        switch (getItemViewType(position)) {
            case 1:
            case 6:
            case 7:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 1:
                viewHolder = new EmptyHolder(headerView);
                break;
            case 5:
                // Private and regular thumbnails share MusicalViewHolder and differ only in the
                // view class, which onDataBound and onClick check.
                viewHolder = new MusicalViewHolder(new PrivateFrameItemView(context));
                break;
            case 4:
                viewHolder = new MusicalViewHolder(new PicFrameDetailsView(context));
                break;
            case 3:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.layout_mus_profile_channel, parent, false);
                viewHolder = new ChannelCardHolder(view, listener, showOwner, userId);
                break;
            case 2:
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.layout_mus_profile_live, parent, false);
                // Kept for setUserScrolling; each new live card holder replaces the reference.
                liveHolder = new LiveCardHolder(view, frameListener);
                viewHolder = liveHolder;
                break;
            case 7:
                viewHolder = new FixedSizeHolder(bottomSpacer);
                break;
            case 6:
                viewHolder = new FixedSizeHolder(topSpacer);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(getItem(i));

        // Outside grid mode the top spacer is made full-span through StaggeredGridLayoutManager
        // params, so the RecyclerView must use that layout manager then or the cast fails.
        if (getItemViewType(i) == 6 && !gridMode) {
            ViewGroup.LayoutParams params = ((FixedSizeHolder) viewHolder).itemView.getLayoutParams();
            if (params != null) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                lp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops a channel preview once its holder leaves the window, so off-screen previews do not
        // keep animating.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ChannelViewHolder) {
            MusLogger.debugCaller("onViewDetachedFromWindow: stop channel preview");
            ((ChannelViewHolder) holder).pauseAnimation();
        }
    }

    /**
     * Walks only attached children. With true it pauses every thumbnail and channel card; with
     * false it pauses those starting below the visible area and resumes the rest.
     */
    public void updateAnimations(boolean stopAnimation) {
        MusLogger.debugCaller("stopAnimation: is stopAnimation=%s", stopAnimation);
        int screens = recyclerView.getChildCount();
        for (int i = 0; i < screens; i++) {
            View childView = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childView);

            // The cast to MusicalFrameItemView holds because MusicalViewHolder is only built
            // around PrivateFrameItemView and PicFrameDetailsView instances passed as that type.
            if (childViewHolder instanceof MusicalViewHolder) {
                if (stopAnimation) {
                    ((MusicalFrameItemView) childView).pause();
                } else if (isOffscreen(childView)) {
                    ((MusicalFrameItemView) childView).pause();
                } else {
                    ((MusicalFrameItemView) childView).resume();
                }
            }
            if (childViewHolder instanceof ChannelCardHolder) {
                if (stopAnimation) {
                    ((ChannelCardHolder) childViewHolder).pauseAnimation();
                } else if (isOffscreen(childView)) {
                    ((ChannelCardHolder) childViewHolder).pauseAnimation();
                } else {
                    ((ChannelCardHolder) childViewHolder).resumeAnimation();
                }
            }
        }
    }

    /**
     * True starts the live card and resumes visible animations; false stops the live card and
     * pauses all animations.
     */
    public void setUserScrolling(boolean isScrolling) {
        if (isScrolling) {
            resumeLive();
            updateAnimations(false);
        } else {
            pauseLive();
            updateAnimations(true);
        }
    }

    private void pauseLive() {
        if (liveHolder != null) {
            liveHolder.stopVideo();
        }
    }

    private void resumeLive() {
        if (liveHolder != null) {
            liveHolder.playLive();
        }
    }

    /**
     * Compares the child's top with the bottom of the RecyclerView's local visible rect. A child
     * whose top is at 1300 against a visible bottom of 1200 counts as off screen. Only the lower
     * edge is checked, so children scrolled past the top count as visible.
     */
    private boolean isOffscreen(View pivot) {
        recyclerView.getLocalVisibleRect(visibleRect);
        return pivot.getTop() > visibleRect.bottom;
    }

    /**
     * Opens the player at the tapped musical's position among all loaded ids; a musical not in the
     * list opens at index 0. userId must be non-null here because it is unboxed.
     */
    private void openMusical(Context ctx, Musical curMusical) {
        int index = indexOfMusical(curMusical);
        ArrayList<Long> musicalIds = new ArrayList<Long>();
        musicalIds.addAll(MusicalHelper.getMusicalIds(musicals));
        AppNavigator.openMusicalPlayFromProfile(ctx, musicalIds, index, source, userId.longValue());

        // Sends a thumbnail click event carrying the musical id and scm.
        if (curMusical != null) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_THUMBNAIL")
                    .putData("musical_id", curMusical.getMusicalId()).putData("scm", curMusical.getScm()).send();
        }
    }

    /**
     * Linear search by id. It returns 0 both for an empty list and for no match, so callers cannot
     * tell a miss from the first item.
     */
    private int indexOfMusical(Musical mus) {
        if (!CollectionUtils.isEmpty(musicals)) {
            int musicalSize = musicals.size();
            for (int i = 0; i < musicalSize; i++) {
                if (musicals.get(i).getId().equals(mus.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Header and spacer sections do not count as content.
     */
    public boolean hasContent() {
        return hasSection(2) || hasSection(3) || hasSection(5) || hasSection(4);
    }

    /**
     * Sums section sizes by ascending key from 1, not in the order given to the base constructor;
     * countItemsUpTo(6) covers keys 1 to 6 and leaves out the bottom spacer.
     */
    public int countItemsUpTo(int endingSection) {
        int result = 0;
        for (int i = 1; i <= endingSection; i++) {
            result += getSectionCount(i);
        }
        return result;
    }

    class MusicalViewHolder extends BaseViewHolder<Musical> implements View.OnClickListener {

        MusicalViewHolder(MusicalFrameItemView frameItemView) {
            super(frameItemView);
        }

        @Override
        public void initViews() {
            // In grid mode each cell is match-parent wide and half the stored screen width tall.
            if (gridMode) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStoredScreenWidth() / 2);
                itemView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void initListeners() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDataBound() {
            String musicUrl = MusicalHelper.getDisplayText(data);
            if (itemView instanceof PicFrameDetailsView) {
                // Outside grid mode the image is sized for two columns. Width is (screen - 1 dp) /
                // 2, height is width times the aspect ratio raised to at least 1, and the shadow
                // is a third of that height. On a 1080-pixel screen with 3 pixels for 1 dp the
                // width is 538; ratio 1.5 gives 807 high with a 269 shadow, while ratio 0.8 is
                // raised to 1 and gives 538.
                if (!gridMode) {
                    double aspectRatio = MusicalHelper.getAspectRatio(data);
                    int itemWidth = (ScreenUtils.getStoredScreenWidth() - ScreenUtils.dpToPx(1)) / 2;

                    SimpleDraweeView imageView = ((PicFrameDetailsView) itemView).picFrameImageView;
                    TextView textView = ((PicFrameDetailsView) itemView).mLikeTextView;
                    ((PicFrameDetailsView) itemView).mLikeView.setVisibility(View.VISIBLE);
                    textView.setText(StringUtils2.abbreviate(data.getLikedNum()));

                    // A ratio of zero or below leaves the image and shadow at whatever size the
                    // recycled view last had.
                    if (aspectRatio > 0) {
                        aspectRatio = aspectRatio < 1.0 ? 1.0 : aspectRatio;
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = itemWidth;
                        params.height = (int) (params.width * aspectRatio);
                        imageView.setLayoutParams(params);

                        View shadowView = ((PicFrameDetailsView) itemView).shadowView;
                        ViewGroup.LayoutParams shadowParam = shadowView.getLayoutParams();
                        shadowParam.width = itemWidth;
                        shadowParam.height = params.height / 3;
                        shadowView.setLayoutParams(shadowParam);
                    }

                    // Outside grid mode the first frame URL is shown; grid mode passes the
                    // getDisplayText result instead.
                    String imageUrl = data.getFirstFrameUrl();
                    ((PicFrameDetailsView) itemView).setData(imageUrl, data.isLocalOnly(),
                            data.getMusicalType() == 1, true, data.isQuestion());
                } else {
                    ((PicFrameDetailsView) itemView).setData(musicUrl, data.isLocalOnly(),
                            data.getMusicalType() == 1, true, data.isQuestion());
                }
            } else if (itemView instanceof PrivateFrameItemView) {
                ((PrivateFrameItemView) itemView).setImageUrl(musicUrl);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps closer together than the fast-click check allows are ignored.
            if (ClickGuard.isFastClick()) {
                return;
            }

            if (itemView instanceof PicFrameDetailsView) {
                openMusical(MusicalFeedAdapter.this.context, data);
            } else if (itemView instanceof PrivateFrameItemView) {
                AppNavigator.openOwnPrivates(MusicalFeedAdapter.this.context);
            }
        }
    }
}
