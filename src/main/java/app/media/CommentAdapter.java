/*
 * Adapts grouped items into a RecyclerView with two row kinds: comment rows, which get the shared
 * status listener each time they are bound, and status rows. Stable ids come from comment ids, so
 * comment rows keep their identity when the data changes.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.musically.musicalcomment.widget.MusicalCommentDetailView;
import com.talnenia.musically.uikit.recycleradapters.BaseItemView;
import com.talnenia.musically.uikit.recycleradapters.TTStatusItemView;

public class CommentAdapter extends GroupedAdapter2
{

    /**
     * Handed to each comment row as it is bound; recycled views get it again on every bind.
     */
    public MusicalCommentDetailView.OnCommentStatusListener commentStatusListener;

    public CommentAdapter(MusicalCommentDetailView.OnCommentStatusListener commentStatusListener)
    {
        this.commentStatusListener = commentStatusListener;
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemView(parent, viewType);

    }

    @Override
    public void onBindItem(ItemViewHolder3 holder, int position)
    {
        final ItemWrapper item = getItem(position);
        holder.getView().bind(item);
        // Only type 0 rows are comment detail views, so the cast here would fail for a status row.
        if (item.getType() == 0)
        {
            ((MusicalCommentDetailView) holder.getView()).setOnCommentStatusListener(commentStatusListener);
        }
    }

    // type 0: comment row, type 1: status row
    public ItemViewHolder3 createItemView(ViewGroup parent, int type)
    {
        BaseItemView view = null;
        // Any type other than 0 or 1 leaves view null, and the null view is wrapped in the holder
        // as it is.
        switch (type)
        {
            case 0:
                view = new MusicalCommentDetailView(parent.getContext());
                break;
            case 1:
                view = new TTStatusItemView(parent.getContext());
                break;
        }
        return new ItemViewHolder3<>(view);
    }

    @Override
    public long getItemId(int position)
    {
        // All status rows share -1. A comment with id 42 yields 42, and a row with no comment or
        // no id falls back to its position, e.g. 3.
        switch (getItemViewType(position))
        {
            case 1:
                return -1;
            default:
                Comment comment = (Comment) getItem(position).getValue();
                if (comment != null && comment.getCommentId() != null)
                {
                    return comment.getCommentId();
                }
                return position;
        }
    }
}
