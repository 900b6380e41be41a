package app.media;

import android.view.View;

/**
 * The recycler holder base of the musically lists, under the name its holders use.
 */
public abstract class BaseViewHolder3<T> extends BaseViewHolder<T> {

    public BaseViewHolder3(View itemView) {
        super(itemView);
    }
}
