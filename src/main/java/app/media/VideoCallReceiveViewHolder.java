/*
 * Row for a received video call message that acts as its own click and long-click listener.
 * onInflate fills the stub and registers this holder on both the message text and the support
 * link, and onClick tells the two views apart by identity. setSupportVisible switches between
 * showing the support link and showing the divider.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;

public class VideoCallReceiveViewHolder extends BaseReceiveViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private TextView msgText;

    private View supportView;

    private View divider;

    public VideoCallReceiveViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_video_call_receive);
        View view = stub.inflate();
        msgText = (TextView) view.findViewById(R.id.tx_chatmsgtxt);
        divider = view.findViewById(R.id.pll_div);
        supportView = view.findViewById(R.id.tv_old_support);
        msgText.setOnClickListener(this);
        msgText.setOnLongClickListener(this);
        supportView.setOnClickListener(this);
        supportView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && getAdapterPosition() > -1) {
            // The message text reports 2 and the support link reports 50; a tap on any other view
            // reports nothing.
            if (v == msgText) {
                listener.onItemClick(getAdapterPosition(), 2);
            } else if (v == supportView) {
                listener.onItemClick(getAdapterPosition(), 50);
            }
        }
    }

    public void setMessage(String message) {
        msgText.setText(message);
    }

    public void setSupportVisible(boolean isVisible) {
        // The two views are shown in turn: true hides the divider and shows the support link, and
        // false does the reverse.
        divider.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        supportView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses on either registered view report the same action 2.
        if (listener != null && getAdapterPosition() > -1) {
            listener.onItemLongClick(getAdapterPosition(), 2);
            return true;
        }
        return false;
    }
}
