/*
 * Holder for rows that should take no space: once data is bound, the item view is set to GONE.
 */
package app.media;

import android.view.View;

public class EmptyViewHolder extends BaseViewHolder<Object> {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onDataBound() {
        itemView.setVisibility(View.GONE);
    }

}
