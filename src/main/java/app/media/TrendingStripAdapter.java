/*
 * RecyclerView adapter that shows TrendingItem rows, all inflated from one layout.
 * onBindViewHolder first hides three shared views, then dispatches on the item type from 1 to 5 to
 * a bind method. Each bind method sets the overlay visibilities it needs and loads images through
 * FrescoImageHelper. Rows are recycled, so each bind method resets the views it controls.
 * toggleAnimations pauses or resumes animated cover images in the rows currently attached. Clicks
 * go from TrendingViewHolder to the listener inherited from BaseRecyclerAdapter.
 */
package app.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.adapter.BaseRecyclerAdapter;
import com.talnenia.musically.discover.view.DiscoverTopUserView;
import com.talnenia.musically.network.retrofitmodel.response.CategoryExtBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.AlbumVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.DiscoverTrackLeaderVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrendingTagBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

public class TrendingStripAdapter extends BaseRecyclerAdapter<TrendingItem> {

    /**
     * Kept for inflating rows and reading strings after construction.
     */
    private Context context2;

    public TrendingStripAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context2).inflate(R.layout.adapter_trending, parent, false);
        return new TrendingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Hides topUserView, topUserTitle and trackLeaderPreview before dispatch. This runs even
        // when the item is null, so a null row keeps those three hidden.
        setOnItemClickListener((TrendingViewHolder) holder);
        TrendingItem item = getItem(position);
        if (item == null) {
            return;
        }
        // Any type outside 1 to 5, including the default of 0, is only logged. Apart from the
        // three views reset above, such a row keeps the images and text of its previous binding.
        switch (item.getType()) {
            case 1:
                bindShow((TrendingViewHolder) holder, item);
                break;
            case 2:
                bindTrendingTag((TrendingViewHolder) holder, item);
                break;
            case 3:
                bindTopUsers((TrendingViewHolder) holder, item);
                break;
            case 4:
                bindTrackChart((TrendingViewHolder) holder, item);
                break;
            case 5:
                bindCategory((TrendingViewHolder) holder, item);
                break;
            default:
                MusLogger.errorCaller("TrendingNewAdapter", "Unknow data type");
                break;
        }
    }

    /**
     * Walks only the children currently attached to the RecyclerView, so cached or detached
     * holders are not touched. pause true stops running animations, and false starts stopped ones.
     * Icons without an animatable, such as still images, are skipped.
     */
    public void toggleAnimations(RecyclerView recyclerView, boolean pause) {
        int count = recyclerView.getChildCount();
        for (int index = 0; index < count; index++) {
            View itemView = recyclerView.getChildAt(index);
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(itemView);
            if (vh instanceof TrendingViewHolder) {
                SimpleDraweeView icon = ((TrendingViewHolder) vh).icon;
                if (icon != null) {
                    DraweeController controller = icon.getController();
                    if (controller != null) {
                        Animatable animatable = controller.getAnimatable();
                        if (animatable != null) {
                            if (pause) {
                                if (animatable.isRunning()) {
                                    animatable.stop();
                                }
                            } else {
                                if (!animatable.isRunning()) {
                                    animatable.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The type indicator shows the show owner's icon as a circle, loaded with Color.GRAY and 2. If
     * the icon is blank, nothing is loaded into the indicator.
     */
    private void bindShow(TrendingViewHolder holder, TrendingItem item) {
        ShowVO showVO = item.getShow();
        if (showVO != null) {
            UserVo user = showVO.getUser();
            if (user != null && StringUtils2.isNotBlank(user.getIcon())) {
                FrescoImageHelper.loadCircleImageWhenMeasured(user.getIcon(), holder.typeIndicate, Color.GRAY, 2);
            }
            holder.displayName.setText(showVO.getCaption());
            String previewUrl = showVO.getOfficialMusicalPreviewUri();
            // The preview URI is preferred, and the thumbnail URI is used only when the preview is
            // blank.
            if (StringUtils2.isNotBlank(previewUrl)) {
                FrescoImageHelper.loadImageWhenMeasured(previewUrl, holder.icon);
            } else {
                FrescoImageHelper.loadImageWhenMeasured(showVO.getOfficialMusicalThumbnailUri(), holder.icon);
            }
        }
        // These visibilities are set even when the show is null, so the row always takes the show
        // layout with the shadow on.
        holder.topUserTitle.setVisibility(View.GONE);
        holder.shadow.setVisibility(View.VISIBLE);
        holder.topUserView.setVisibility(View.GONE);
        holder.trackLeaderPreview.setVisibility(View.GONE);
        holder.categoryBg.setVisibility(View.GONE);
    }

    /**
     * Uses a fixed hash-tag indicator and the same overlay layout as a show row. Visibilities are
     * set before the null check, so a missing tag still gets that layout.
     */
    private void bindTrendingTag(TrendingViewHolder holder, TrendingItem item) {
        FrescoImageHelper.loadResourceCircle(R.drawable.hash_tag_indicate, holder.typeIndicate, 0, 0);
        TrendingTagBean trendingTagBean = item.getTrendingTag();
        holder.topUserTitle.setVisibility(View.GONE);
        holder.shadow.setVisibility(View.VISIBLE);
        holder.topUserView.setVisibility(View.GONE);
        holder.trackLeaderPreview.setVisibility(View.GONE);
        holder.categoryBg.setVisibility(View.GONE);
        if (trendingTagBean != null) {
            holder.displayName.setText(trendingTagBean.getDisplayName());
            String previewUrl = trendingTagBean.getOfficialMusicalPreviewUri();
            if (!StringUtils2.isBlank(previewUrl)) {
                FrescoImageHelper.loadImageWhenMeasured(previewUrl, holder.icon);
            } else {
                FrescoImageHelper.loadImageWhenMeasured(trendingTagBean.getOfficialMusicalThumbnailUri(), holder.icon);
            }
        }
    }

    /**
     * The title, name, background and indicator are all fixed resources. Only the user icons come
     * from the item, and getTopUser() is read without a null check.
     */
    private void bindTopUsers(TrendingViewHolder holder, TrendingItem item) {
        holder.topUserTitle.setVisibility(View.VISIBLE);
        holder.topUserTitle.setText(context2.getString(com.talnenia.lively.R.string.discover_top));

        holder.displayName.setText(context2.getString(com.talnenia.lively.R.string.discover_leader_board));
        holder.shadow.setVisibility(View.GONE);
        holder.trackLeaderPreview.setVisibility(View.GONE);
        holder.categoryBg.setVisibility(View.GONE);

        FrescoImageHelper.loadResourceId(R.drawable.bg_top_user, holder.icon);
        FrescoImageHelper.loadResourceCircle(R.drawable.top_user_indicate, holder.typeIndicate, 0, 0);

        List<UserVo> topUsers = item.getTopUser().getTopUsers();

        if (!CollectionUtils.isEmpty(topUsers)) {
            List<String> userIcons = new ArrayList<>();
            int count = 3;
            // Takes at most three users. For example, a size of 2 gives count 2, and a size of 5
            // gives count 3.
            count = topUsers.size() < count ? topUsers.size() : count;
            UserVo user;
            for (int i = 0; i < count; i++) {
                user = topUsers.get(i);
                if (user == null) {
                    // Null users are skipped without replacement, so fewer than count icons can be
                    // shown.
                    continue;
                }
                userIcons.add(user.getIcon());
            }

            // With no icons, topUserView stays hidden from the reset in onBindViewHolder().
            if (!CollectionUtils.isEmpty(userIcons)) {
                holder.topUserView.setVisibility(View.VISIBLE);
                // The view receives its own copy of the icon list.
                holder.topUserView.setUserIcons(new ArrayList<String>(userIcons));
            }
        }
    }

    /**
     * Uses fixed chart resources. The first track's album thumbnail appears only when the leader
     * list exists and its first track is not null.
     */
    private void bindTrackChart(TrendingViewHolder holder, TrendingItem item) {
        holder.topUserTitle.setVisibility(View.VISIBLE);
        holder.topUserTitle.setText(context2.getString(com.talnenia.lively.R.string.discover_top));

        holder.displayName.setText(context2.getString(com.talnenia.lively.R.string.discover_song_chart));
        holder.shadow.setVisibility(View.GONE);
        holder.topUserView.setVisibility(View.GONE);
        holder.categoryBg.setVisibility(View.GONE);

        FrescoImageHelper.loadResourceId(R.drawable.bg_song_chart, holder.icon);
        FrescoImageHelper.loadResourceCircle(R.drawable.track_leader_indicate, holder.typeIndicate, 0, 0);

        DiscoverTrackLeaderVO trackLeaderVO = item.getTrackLeader();
        if (trackLeaderVO != null) {
            List<TrackVo> trackLeaderVOs = trackLeaderVO.getTrackLeaderVOs();
            if (!CollectionUtils.isEmpty(trackLeaderVOs)) {
                TrackVo trackVO = trackLeaderVOs.get(0);
                if (trackVO != null) {
                    // The preview becomes visible as soon as the first track exists, even if its
                    // album is null and no image is loaded.
                    holder.trackLeaderPreview.setVisibility(View.VISIBLE);
                    AlbumVo albumVO = trackVO.getAlbum();
                    if (albumVO != null) {
                        FrescoImageHelper.loadImageWhenMeasured(albumVO.getThumbnailUri(),
                                holder.trackLeaderPreview);
                    }
                }
            }
        }
    }

    /**
     * Category rows show the coloured category background. Its colour, the indicator icon and the
     * display name come from the category extension.
     */
    private void bindCategory(TrendingViewHolder holder, TrendingItem item) {
        CategoryTagBean categoryTagBean = item.getCategoryTag();

        holder.topUserTitle.setVisibility(View.GONE);
        holder.shadow.setVisibility(View.VISIBLE);
        holder.topUserView.setVisibility(View.GONE);
        holder.trackLeaderPreview.setVisibility(View.GONE);
        holder.categoryBg.setVisibility(View.VISIBLE);
        if (categoryTagBean != null) {
            String previewUrl = categoryTagBean.getOfficialMusicalPreviewUri();
            if (!StringUtils2.isBlank(previewUrl)) {
                FrescoImageHelper.loadImageWhenMeasured(previewUrl, holder.icon);
            } else {
                FrescoImageHelper.loadImageWhenMeasured(categoryTagBean.getOfficialMusicalThumbnailUri(),
                        holder.icon);
            }
            CategoryExtBean categoryExtBean = categoryTagBean.getCategoryExt();
            if (categoryExtBean != null) {
                CategoryExtBean.ResourceUrlsBean resourceUrlsBean = categoryExtBean.getResourceUrls();
                if (resourceUrlsBean != null) {
                    // The category's own icon URL replaces the indicator image.
                    FrescoImageHelper.loadImageWhenMeasured(resourceUrlsBean.getMusically_icon(),
                            holder.typeIndicate);
                }

                GradientDrawable bgShape = (GradientDrawable) holder.categoryBg.getBackground();
                try {
                    // The colour string gets a leading '#' before parsing, so "FF5722" becomes
                    // "#FF5722". A value Color.parseColor rejects throws IllegalArgumentException;
                    // that is logged, and the background keeps its earlier colour.
                    int color = Color.parseColor("#" + categoryExtBean.getColor());

                    // The background drawable is cast to GradientDrawable before this point, and
                    // the colour is applied only when it is not null.
                    if (bgShape != null) {
                        bgShape.setColor(color);
                    }
                } catch (IllegalArgumentException e) {
                    MusLogger.errorCaller("TrendingNewAdapter", "Invalid category color");
                }
                holder.displayName.setText(categoryExtBean.getDisplayName());
            }
        }
    }

    /**
     * Sets no listener. It only hides the top-user, title and track-preview views, as the per-row
     * reset that onBindViewHolder runs before dispatch.
     */
    private void setOnItemClickListener(TrendingViewHolder holder) {
        holder.topUserView.setVisibility(View.GONE);
        holder.topUserTitle.setVisibility(View.GONE);
        holder.trackLeaderPreview.setVisibility(View.GONE);
    }

    /**
     * onClick reports the value of getAdapterPosition() as the position to the listener inherited from
     * BaseRecyclerAdapter.
     */
    class TrendingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SimpleDraweeView icon;
        final SimpleDraweeView typeIndicate;
        final SimpleDraweeView trackLeaderPreview;
        final SimpleDraweeView shadow;
        final TextView displayName;
        final TextView topUserTitle;
        /**
         * Shown only for top-user rows that produced at least one icon.
         */
        final DiscoverTopUserView topUserView;
        /**
         * Its background is recoloured per category, and it is hidden for every other type.
         */
        final View categoryBg;

        TrendingViewHolder(View itemView) {
            super(itemView);

            icon = (SimpleDraweeView) itemView.findViewById(R.id.trending_icon);
            typeIndicate = (SimpleDraweeView) itemView.findViewById(R.id.type_indicate);
            trackLeaderPreview = (SimpleDraweeView) itemView.findViewById(R.id.track_leader_preview);
            shadow = (SimpleDraweeView) itemView.findViewById(R.id.trending_shadow);
            displayName = (TextView) itemView.findViewById(R.id.trending_display_name);
            topUserTitle = (TextView) itemView.findViewById(R.id.song_chart_top_user_title);
            topUserView = (DiscoverTopUserView) itemView.findViewById(R.id.top_user_icon);
            categoryBg = itemView.findViewById(R.id.trending_category_bg);

            // The holder is its own click listener, so every tap on the row reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and that value is passed on unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
