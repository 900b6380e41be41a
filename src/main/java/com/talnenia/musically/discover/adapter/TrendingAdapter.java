/*
 * Renders a sticky-header list that mixes two kinds of rows taken from ShowTagItem entries: rows
 * that show a show through ShowItemView, and coloured tag rows that show a tag's display name. The
 * item's rank chooses the row kind. getView reuses recycled rows only when their tag holds the
 * matching holder type. Tag rows take their background colour from a resource colour list, cycled
 * by position. The whole list shares a single header view.
 */
package com.talnenia.musically.discover.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.discover.view.ShowItemView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.ShowTagItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TrendingAdapter extends MusListAdapter<ShowTagItem> implements StickyListHeadersAdapter
{

    /**
     * Colour strings read once from the discovercolor resource array; getView parses them with
     * Color.parseColor, so each must be a colour string that method accepts.
     */
    private String[] colors;


    public TrendingAdapter(Context context)
    {
        super(context);
        // getView takes position modulo this array's length, so an empty array would throw
        // ArithmeticException on the first tag row.
        colors = context.getResources().getStringArray(R.array.discovercolor);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        // A recycled header is returned unchanged; a new one is inflated only when the list has
        // none to reuse.
        if (convertView == null)
        {
            LayoutInflater li = LayoutInflater.from(getAdapterContext());
            convertView = li.inflate(R.layout.layout_tag_title, null);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position)
    {
        // Every position gets the same id, so the sticky list treats all rows as one section under
        // one header.
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ShowItemHolder holder = null;
        TagsHolder tagholder = null;
        ShowTagItem showTagItem = getItems().get(position);
        // 0: show item, 1: tag list
        int viewType = showTagItem.getRank();
        // With no recycled view, a fresh row is built for the rank, and its holder is stored as
        // the view tag so later calls can reuse it.
        if(view == null){
            switch (viewType){
                case 0:
                    holder = new ShowItemHolder();
                    ShowItemView showItemView = new ShowItemView(getAdapterContext());
                    view = showItemView;
                    holder.showItemView = showItemView;
                    view.setTag(holder);
                    break;

                case 1:
                    tagholder = new TagsHolder();
                    LayoutInflater li = LayoutInflater.from(getAdapterContext());
                    view  =  li.inflate(R.layout.layout_tags_detail, null);
                    tagholder.container = view.findViewById(R.id.taglist_view);
                    tagholder.tagTitle = (TextView)view.findViewById(R.id.tx_taglist_tags);
                    view.setTag(tagholder);
                    break;
            }
        }else{
            switch (viewType){
                case 0:
                    // A recycled view may have been built for the other rank, so its tag is
                    // type-checked; on a mismatch a new row replaces it rather than binding into
                    // the wrong layout.
                    holder = view.getTag() instanceof ShowItemHolder ? (ShowItemHolder) view.getTag() : null;
                    if (holder == null) {
                        holder = new ShowItemHolder();
                        ShowItemView showItemView1 = new ShowItemView(getAdapterContext());
                        view = showItemView1;
                        holder.showItemView = showItemView1;
                        view.setTag(holder);
                    }
                    break;

                case 1:
                    // Same check for tag rows: a view whose tag is not a TagsHolder is discarded
                    // and a tag layout is inflated in its place.
                    tagholder = view.getTag() instanceof TagsHolder ? (TagsHolder) view.getTag() : null;
                    if (tagholder == null) {
                        tagholder = new TagsHolder();
                        LayoutInflater li = LayoutInflater.from(getAdapterContext());
                        view  =  li.inflate(R.layout.layout_tags_detail, null);
                        tagholder.container = view.findViewById(R.id.taglist_view);
                        tagholder.tagTitle = (TextView)view.findViewById(R.id.tx_taglist_tags);
                        view.setTag(tagholder);
                    }
                    break;
            }
        }

        switch (viewType){
            case 0:
                holder.showItemView.bindShow(showTagItem.getShow());
                break;

            case 1:
                // Colours cycle with list position, for example five colours and position 7 give
                // index 2, so neighbouring tag rows get different colours.
                int colorPos = position % colors.length;
                String color = colors[colorPos];
                // The container's background is cast to GradientDrawable, so the tags layout must
                // give taglist_view that drawable type; a null background just leaves the colour
                // as it is.
                GradientDrawable gradientDrawable = (GradientDrawable)tagholder.container.getBackground();
                if(gradientDrawable != null){
                    gradientDrawable.setColor(Color.parseColor(color));
                }
                tagholder.tagTitle.setText(showTagItem.getMusicalTag().getDisplayName());
                break;
        }
        return view;
    }



    /**
     * Holder for show rows; it keeps the ShowItemView so binding does not have to look it up
     * again.
     */
    static final class ShowItemHolder{
        ShowItemView showItemView;

        private ShowItemHolder() {}
    }

    /**
     * Holder for tag rows, caching the coloured container and the title text view from the
     * inflated layout.
     */
    static final class TagsHolder{
        private TextView tagTitle;
        private View container;

        private TagsHolder() {}
    }
}
