/*
 * Lists share action items as icon cells of a single view type and reports icon taps to a
 * MusIosDialog.OnItemClickListener.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnenia.musically.musuikit.adapter.MusRecyclerViewAdapter;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.util.List;

import com.talnenia.musically.R;

public class ShareAdapter extends MusRecyclerViewAdapter {

    private List<ActionItem> items;

    MusIosDialog.OnItemClickListener itemClickListener;

    /**
     * viewType is ignored; every cell is a ShareItemViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }

    @Override
    public Object getItemAt(int position) {
        return this.getItem(position);
    }

    public ShareAdapter(Context context, List<ActionItem> items, MusIosDialog.OnItemClickListener itemClickListener) {
        super(context);
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null or empty list gives null; otherwise position must be in range, or List.get throws.
     */
    public ActionItem getItem(int position) {
        return getItemCount() == 0 ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public MusViewHolder<ActionItem> createItemHolder(ViewGroup parent, int viewType) {
        return new ShareItemViewHolder(this.getContext());
    }

    class ShareItemViewHolder extends MusViewHolder<ActionItem> {

        /**
         * Field initializers run after the super constructor returns, so this lookup follows the
         * holder's setup with the share item layout.
         */
        ImageView icon = (ImageView) findView(R.id.icon);

        public ShareItemViewHolder(Context context) {
            super(context, com.talnenia.musically.R.layout.layout_musical_share_item);
        }

        @Override
        public void bindData(final int position, final ActionItem item){
            super.bindData(position, item);
            if (item != null) {
                // An icon that resolves to 0 clears the image, so a recycled holder does not
                // keep its previous icon.
                int iconResId = ActionItemFactory.resolveIconResId(item.getIconResId());
                if (iconResId != 0) {
                    icon.setImageResource(iconResId);
                } else {
                    icon.setImageDrawable(null);
                }
            }
            // Each bind replaces the previous click listener. The listener reports the item's raw
            // getIconResId, not the resolved id used for the image.
            if (itemClickListener != null) {
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, item.getIconResId(), null);
                    }
                });
            }
        }
    }
}
