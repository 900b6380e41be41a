/*
 * Backs a list of comments whose items are comment ids rather than Comment objects, seeded from
 * the page service's cached top ids for one musical. Each Comment is looked up by id from the page
 * service whenever it is needed: when drawing a row, when handling a click, and when reading the
 * last comment's index. As a result, rows show whatever the service holds for each id at that
 * moment.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.CommentDetailsView;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends MusListAdapter<Long> {
    private OnCommentClickListener listener;

    public CommentListAdapter(Context context, Long musicalId) {
        super(context);
        // The cached ids are copied into a new list before being added, so the adapter does not
        // hold the service's own collection.
        List<Long> comments = new ArrayList<Long>(ServiceHub.getPageService().getCachedTopIds(musicalId));

        addAllItems(comments);
    }

    /**
     * Gets the index of the comment behind the last item, or 0 when the service has no comment for
     * that id.
     */
    public long getLastCommentId() {
        Comment lastComment = ServiceHub.getPageService().findComment(getLastItem());
        return lastComment != null ? lastComment.getIndex() : 0;
    }

    public Comment getComment(int position) {
        return ServiceHub.getPageService().findComment(getItem(position));
    }

    public void setListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is. Only a missing row gets a new CommentDetailsView.
        if (convertView == null) {
            convertView = new CommentDetailsView(getAdapterContext());
        }

        final View row = convertView;
        // The listener is set on every call because a recycled row may previously have served
        // another position. The comment is looked up again when the click happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommentClick(row, getComment(position));
                }
            }
        });

        CommentDetailsView detailView = (CommentDetailsView) convertView;
        detailView.setComment(ServiceHub.getPageService().findComment(getItem(position)));

        return convertView;
    }

    public interface OnCommentClickListener {
        void onCommentClick(View v, Comment comment);
    }
}
