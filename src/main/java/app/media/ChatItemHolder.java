/*
 * Base view holder that stores one ChatItemListener, set through setListener, which subclasses
 * null-check before forwarding clicks with a position and a code.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChatItemHolder extends RecyclerView.ViewHolder {

    protected ChatItemListener listener;

    public ChatItemHolder(View itemView) {
        super(itemView);
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }
}
