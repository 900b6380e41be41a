/*
 * Base RecyclerView adapter for a two-column feed of musicals. Subclasses supply the context and
 * create the view holders. bindItem sizes each cover from the musical's aspect ratio and loads its
 * first frame. It then shows exactly one of three footers: a liked-by view, a reason or like-count
 * view, or a creator view with a like count. The choice depends on the ExploreMeta found for the
 * musical id, or on the musical's own recommend fields when no meta exists. ExploreViewHolder
 * caches the row's views and forwards item clicks to itemClickListener.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.ExploreMeta;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.util.List;

public abstract class ExploreFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to read string resources and to open profiles. It must be set before bindItem reaches
     * the recommend-source branch, where getResources is called on it directly.
     */
    protected Context context;
    protected ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns early without touching the holder when the list is null or empty, when position is
     * out of range, or when the item is null. The holder then keeps whatever it showed for its
     * previous row.
     */
    protected void bindItem(ExploreViewHolder viewHolder, int position,
                            List<Musical> musicals) {
        if (musicals == null || CollectionUtils.isEmpty(musicals)
                || position < 0 || position >= musicals.size()) {
            return;
        }
        Musical musical = musicals.get(position);
        if (musical == null) {
            return;
        }
        // The ratio is clamped to at least 1, so a cover is never shorter than it is wide. For
        // example, 0.75 becomes 1.
        double aspectRatio = MusicalHelper.getAspectRatio(musical);
        if (aspectRatio < 1) {
            aspectRatio = 1;
        }

        // Each column is half the stored screen width after subtracting a 1 dp gap, using integer
        // division. For example, a 1080 px screen with 1 dp = 3 px gives (1080 - 3) / 2 = 538.
        int width = (ScreenUtils.getStoredScreenWidth() - ScreenUtils.dpToPx(1)) / 2;
        SimpleDraweeView cover = viewHolder.cover;
        if (aspectRatio > 0) {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            // Height is the column width times the ratio, truncated. For example, 538 * 1.5 = 807.
            lp.height = (int) (width * aspectRatio);

            // The cover's layout params object, now carrying the new height, is set on the item
            // view itself.
            viewHolder.itemView.setLayoutParams(lp);

            ViewGroup.LayoutParams imgLayout = viewHolder.forYouShadow.getLayoutParams();
            imgLayout.width = width;
            // The shadow spans the full column width and covers a third of the cover height. For
            // example, 807 / 3 = 269.
            imgLayout.height = lp.height / 3;
            viewHolder.forYouShadow.setLayoutParams(imgLayout);
        }

        FrescoImageHelper.loadImage(musical.getFirstFrameUrl(), cover);

        // ExploreMeta is looked up through DaoFactory by musical id. A null result makes the code
        // use the musical's own recommend meta as the reason.
        final ExploreMeta exploreMeta = DaoFactory.getFilterGroupDao().findById(musical.getMusicalId());

        String recommendReason = null;
        if (exploreMeta != null) {
            // This branch needs both a matching recommend type and a non-empty source handle. It
            // shows the liked-by footer with the source user's icon and the styled handle, then
            // returns before the generic footer logic.
            if (VersionCheck.isVersion1735(exploreMeta.getRecommendType()) &&
                    !TextUtils.isEmpty(exploreMeta.getRecommendSourceHandle())) {
                viewHolder.likedByView.setVisibility(View.VISIBLE);
                viewHolder.normalView.setVisibility(View.GONE);
                viewHolder.likeView.setVisibility(View.GONE);

                viewHolder.recommendUserIcon.setVisibility(View.VISIBLE);

                // When the icon URL is blank, the view becomes INVISIBLE instead of GONE, so it
                // still takes up its space in the footer.
                if (StringUtils2.isNotBlank(exploreMeta.getRecommendSourceIcon())) {
                    FrescoImageHelper.loadCircleImageKeepHierarchy(
                            exploreMeta.getRecommendSourceIcon(),
                            viewHolder.recommendUserIcon);
                } else {
                    viewHolder.recommendUserIcon
                            .setVisibility(View.INVISIBLE);
                }

                viewHolder.recommendUserIcon
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A profile opens only for a positive source user id, so taps on
                                // rows without one do nothing.
                                if (exploreMeta.getRecommendSourceUserId() > 0) {
                                    AppNavigator.openProfileFromDiscover(
                                            context,
                                            exploreMeta
                                                    .getRecommendSourceUserId());
                                }
                            }
                        });

                String sourceHandle = context.getResources().getString(
                        R.string.recommend_liked_by,
                        exploreMeta.getRecommendSourceHandle());
                SpannableString spannableString = new SpannableString(
                        sourceHandle);

                // Finds where the handle appears inside the formatted string, so only the handle
                // itself gets the regular typeface span.
                int start = sourceHandle.indexOf(exploreMeta
                        .getRecommendSourceHandle());
                CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(
                        TypefaceCache.getInstance().getRegularTypeface(), true);
                spannableString
                        .setSpan(
                                customTypefaceSpan,
                                start,
                                start
                                        + exploreMeta.getRecommendSourceHandle()
                                        .length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.recommendText.setText(spannableString);
                // Returning here skips the reason and like-count logic below, because this footer
                // is already fully set.
                return;

            } else if (VersionCheck.isVersion17121(exploreMeta
                    .getRecommendType())) {
                // Trending rows show a fixed icon and string at 13sp, with 5 dp of left padding
                // and font style 1, then return early.
                viewHolder.likedByView.setVisibility(View.GONE);
                viewHolder.normalView.setVisibility(View.GONE);
                viewHolder.likeView.setVisibility(View.VISIBLE);

                viewHolder.reasonIcon
                        .setImageResource(com.talnenia.musically.R.drawable.list_trending_icon);
                viewHolder.reasonText.setText(R.string.trending_str);
                viewHolder.reasonText.setTextSize(13f);

                int padding = ScreenUtils.dpToPx(5);
                viewHolder.reasonText.setPadding(padding, 0, 0, 0);

                viewHolder.reasonText.setFontStyleType(1);
                return;
            } else {
                // Any other recommend type falls through and uses the meta's recommend reason as
                // text.
                recommendReason = exploreMeta.getRecommendReason();
            }

        } else {
            recommendReason = musical.getRecommendMeta();
        }

        // Each branch below sets all three footers' visibility because recycled holders would
        // otherwise keep the previous row's footer.
        if (StringUtils2.isNotBlank(recommendReason)) {
            viewHolder.likedByView.setVisibility(View.VISIBLE);
            viewHolder.normalView.setVisibility(View.GONE);
            viewHolder.likeView.setVisibility(View.GONE);
            // A text-only reason hides the source icon but keeps its space.
            viewHolder.recommendUserIcon.setVisibility(View.INVISIBLE);
            viewHolder.recommendText.setText(recommendReason);
        } else {
            viewHolder.likedByView.setVisibility(View.GONE);
            // Without a recommend creator, the like count is shown in the reason view at 11sp with
            // 1 dp padding and font style 0. With a creator, the creator's icon and the like count
            // appear in the normal view.
            if (musical.getRecommendCreator() == null) {
                viewHolder.normalView.setVisibility(View.GONE);
                viewHolder.likeView.setVisibility(View.VISIBLE);

                viewHolder.reasonIcon
                        .setImageResource(com.talnenia.musically.R.drawable.ic_for_you_liked);
                viewHolder.reasonText.setText(
                        StringUtils2.abbreviate(musical.getLikedNum()));
                viewHolder.reasonText.setTextSize(11f);

                int padding = ScreenUtils.dpToPx(1);
                viewHolder.reasonText.setPadding(padding, 0, 0, 0);

                viewHolder.reasonText.setFontStyleType(0);
            } else {
                FrescoImageHelper.loadCircleImageKeepHierarchy(
                        musical.getRecommendCreator().getIconURL(),
                        viewHolder.userIcon);
                viewHolder.likeNumber.setText(StringUtils2.abbreviate(musical.getLikedNum()));
                viewHolder.normalView.setVisibility(View.VISIBLE);
                viewHolder.likeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every footer, icon and cover view once, so binding does not search the layout
     * again.
     */
    public class ExploreViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private View likeView;
        private ImageView reasonIcon;
        private FontableTextView reasonText;
        private View normalView;
        private SimpleDraweeView userIcon;
        private TextView likeNumber;
        private View likedByView;
        private SimpleDraweeView recommendUserIcon;
        private TextView recommendText;
        private ImageView forYouShadow;

        public ExploreViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView
                    .findViewById(com.talnenia.musically.R.id.feeds_cover);

            likeView = itemView.findViewById(com.talnenia.musically.R.id.like_view);
            reasonIcon = (ImageView) itemView
                    .findViewById(com.talnenia.musically.R.id.reason_icon);
            reasonText = (FontableTextView) itemView
                    .findViewById(com.talnenia.musically.R.id.reason_text);

            normalView = itemView.findViewById(com.talnenia.musically.R.id.normal_view);
            userIcon = (SimpleDraweeView) itemView
                    .findViewById(com.talnenia.musically.R.id.user_icon);
            likeNumber = (TextView) itemView.findViewById(com.talnenia.musically.R.id.like_number);

            likedByView = itemView.findViewById(com.talnenia.musically.R.id.liked_by_view);
            recommendUserIcon = (SimpleDraweeView) itemView
                    .findViewById(com.talnenia.musically.R.id.recommend_user_icon);
            recommendText = (TextView) itemView
                    .findViewById(com.talnenia.musically.R.id.recommend_text);

            forYouShadow = (ImageView) itemView
                    .findViewById(com.talnenia.musically.R.id.for_you_shadow_bg);

            // A tap reports the item view and its layout position, and does nothing while no
            // listener is set.
            this.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(ExploreViewHolder.this.itemView, getLayoutPosition());
                            }
                        }
                    });
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes item taps do nothing.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
