package com.talnenia.musically.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.customview.itemview.PicFrameDetailsView;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.ArrayList;
import java.util.List;

import app.media.ClickGuard;
import app.media.MusicalHelper;
import app.media.AppNavigator;

/**
 * Musicals in a 2-column grid, one cell each, followed by the footer, which fills a row. A tap
 * opens the player over all musicals of the adapter. setMusicals does not notify; callers call
 * notifyDataChanged afterwards.
 */
public class MusicalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SPAN_COUNT = 2;

    private static final int TYPE_MUSICAL = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final RecyclerView recyclerView;

    private final List<Musical> musicals = new ArrayList<>();
    private View footerView;
    private boolean footerShown = false;

    public MusicalAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * The footer stays hidden until showFooterTip.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setMusicals(List<Musical> musicals) {
        this.musicals.clear();
        if (musicals != null) {
            this.musicals.addAll(musicals);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The footer shows the loading spinner below the musicals while the next page loads.
     */
    public void showFooterTip() {
        if (footerView != null) {
            footerShown = true;
            notifyDataSetChanged();
        }
    }

    /**
     * True pauses the musical animations, false resumes them.
     */
    public void stopAnimation(boolean stop) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof MusicalFrameItemView) {
                if (stop) {
                    ((MusicalFrameItemView) child).pause();
                } else {
                    ((MusicalFrameItemView) child).resume();
                }
            }
        }
    }

    /**
     * Cells a position takes in the 2-column grid: a musical takes 1, the footer the whole row.
     */
    public int sectionSize(int position) {
        return getItemViewType(position) == TYPE_MUSICAL ? 1 : SPAN_COUNT;
    }

    @Override
    public int getItemCount() {
        return musicals.size() + (footerShown && footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < musicals.size() ? TYPE_MUSICAL : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            view = footerView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view = new PicFrameDetailsView(context);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            if (itemView instanceof IconTextView) {
                ViewUtils.bindPlaceholderText(null, (IconTextView) itemView, context, true);
            }
            return;
        }
        Musical musical = musicals.get(position);
        ((PicFrameDetailsView) itemView).setData(MusicalHelper.getDisplayText(musical), musical.isLocalOrPrivateOnline(),
                musical.getMusicalType() == 1, false, musical.isQuestion());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                ArrayList<Long> musicalIds = new ArrayList<>(MusicalHelper.getMusicalIds(musicals));
                AppNavigator.openMusicalPlay(context, musicalIds, position, null);
            }
        });
    }
}
