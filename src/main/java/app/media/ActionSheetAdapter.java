/*
 * Turns a list of ActionItems into action-sheet rows, each inflated from one layout with an icon
 * and a label. onCreateViewHolder inflates the row and caches its views. bindViewHolder fills
 * those views from the item at that position and wires the row's click. A click first tells the
 * optional ActionSheetListener that a selection happened. It then passes the position, the item's
 * raw icon id and the Musical given at construction to the OnItemClickListener.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.util.List;

public class ActionSheetAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    /**
     * Kept by reference, not copied, so the row count and bound items follow the caller's list.
     */
    private List<ActionItem> items;

    private MusIosDialog.OnItemClickListener clickListener;

    private ActionSheetListener listener;

    /**
     * The click handler reads this field when the row is clicked, not when it is bound, so it can
     * be set or replaced after binding.
     */
    public void setListener(final ActionSheetListener listener) {
        this.listener = listener;
    }

    /**
     * Handed unchanged to every item click.
     */
    private Musical musical;

    public ActionSheetAdapter(Context context, List<ActionItem> items, MusIosDialog.OnItemClickListener clickListener, Musical musical) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
        this.musical = musical;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ActionViewHolder instances.
        bindViewHolder((ActionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActionViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ActionSheetAdapter.ActionViewHolder createActionViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = this.inflater.inflate(R.layout.layout_action_sheet_item, parent, false);
        ActionViewHolder viewHolder = new ActionViewHolder(view);
        viewHolder.root = view.findViewById(R.id.root);
        viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
        viewHolder.label = (TextView) view.findViewById(R.id.name);
        return viewHolder;
    }

    public void bindViewHolder(ActionViewHolder holder, final int position) {
        // A null entry keeps whatever the recycled holder last showed, and its click reaches only
        // the ActionSheetListener.
        final ActionItem item = this.items.get(position);

        if (item != null) {

            // 0 means no icon is mapped for this item
            int id = ActionItemFactory.mapIconResId(item.getIconResId());
            if (id != 0)
                holder.icon.setImageResource(id);

            holder.label.setText(item.getLabel());
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemSelected();

                if (clickListener != null && item != null) {
                    // Reports the item's unmapped icon id, not the drawable id from mapIconResId
                    // used for display.
                    clickListener.onItemClick(position, item.getIconResId(), musical);
                }
            }
        });
    }

    class ActionViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView icon;
        TextView label;

        public ActionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static interface ActionSheetListener {
        void onItemSelected();
    }
}
