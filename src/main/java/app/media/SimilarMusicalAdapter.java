/*
 * Shows a row of similar-musical thumbnails from a SimilarPageData in a RecyclerView, one
 * SimilarItemView per thumbnail URI. A tap reports the index to a click listener, or opens the
 * similar-musicals screen when none is set. Either way it sends a click event with the musical id,
 * scm, trigger id and reference for that index. updatePlayback pauses or resumes the laid-out
 * children depending on whether they lie fully inside the recycler.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.muscenter.api.data.SimilarPageData;
import com.talnenia.musically.similar.view.SimilarItemView;
import com.talnenia.musically.similar.view.SimilarMusicalView;

public class SimilarMusicalAdapter extends RecyclerView.Adapter {

    private SimilarPageData pageData;
    private SimilarMusicalView.OnItemClickListener clickListener;
    /**
     * Sizes given to each item's layout params; both are 0 until setItemSize is called.
     */
    private int itemWidth, itemHeight;
    /**
     * Passed on to navigation and click events; stays -1 until setData supplies a value.
     */
    private long triggerId = -1;
    private int reference = 0;
    /**
     * Needed by updatePlayback and isOutOfBounds to walk the attached children and read the
     * visible width.
     */
    private RecyclerView recyclerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SimilarMusicalAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        SimilarItemView itemView = new SimilarItemView(parent.getContext());
        return new SimilarItemHolder(itemView);
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        holder.bind(pageData.getThumbnailUris().get(position));
    }

    @Override
    public int getItemCount() {
        // A null page or a null URI list counts as zero items, so the adapter can be attached
        // before setData.
        return pageData == null || pageData.getThumbnailUris() == null ? 0 : pageData.getThumbnailUris().size();
    }

    public void setData(SimilarPageData data, String source, long triggerId, int reference){
        this.triggerId = triggerId;
        this.reference = reference;
        // Pages are compared by reference. Passing the same instance updates triggerId and
        // reference but does not rebind. Any other instance, null included, replaces the page and
        // refreshes all items.
        if (this.pageData == null || this.pageData != data){
            this.pageData = data;
            notifyDataSetChanged();
        }
    }

    public void setClickListener(SimilarMusicalView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updatePlayback(boolean pauseAll) {
        // Only children currently laid out are visited, and the cast requires each of them to be a
        // MusicalFrameItemView.
        int count = recyclerView.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            if (pauseAll) {
                ((MusicalFrameItemView) view).pause();
            } else {
                // A partly clipped child also counts as out of bounds: in a 1080-wide recycler, a
                // child spanning 900 to 1260 is paused.
                if (isOutOfBounds(view)) {
                    ((MusicalFrameItemView) view).pause();
                } else {
                    ((MusicalFrameItemView) view).resume();
                }
            }
        }
    }

    private boolean isOutOfBounds(View view) {
        // Child edges are compared against 0 on the left and the recycler's getWidth() on the
        // right.
        return view.getLeft() < 0 || view.getRight() > recyclerView.getWidth();
    }

    class SimilarItemHolder extends BaseViewHolder<String> implements View.OnClickListener{

        public SimilarItemHolder(SimilarItemView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDataBound() {
            ((SimilarItemView) itemView).setImageUrl(data);
        }

        @Override
        public void initViews() {
            // The sizes are read when initViews runs, so setItemSize affects only holders
            // initialized after it.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View v) {
            // indexOf finds the first equal URI, so duplicate thumbnails all report the first
            // position. A URI no longer in the page gives -1, and the tap is ignored.
            int index = pageData.getThumbnailUris().indexOf(data);
            if (index >= 0){
                if (clickListener != null){
                    clickListener.onItemClick(v, index);
                } else {
                    AppNavigator.openSimilarMusicals(v.getContext(), pageData, index, triggerId, reference);
                }

                // The musical id and scm lists are indexed by the thumbnail position, so all three
                // lists must line up.
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_SIMILAR_VIDEO")
                        .putData("musical_id", pageData.getMusicalIds().get(index))
                        .putData("scm", pageData.getMusicalScms().get(index))
                        .putData("trigger_id", Long.valueOf(triggerId))
                        .putData("reference", Integer.valueOf(reference))
                        .send();
            }
        }
    }
}
