package app.media;

import android.support.v7.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * An adapter whose rows fall into sections with a sticky header each: rows of one section share
 * a section id, and the header holder is made and bound here.
 */
public interface SectionSelectListener extends StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    boolean isStandaloneMode();
}
