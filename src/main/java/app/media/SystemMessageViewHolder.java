/*
 * Row for a system message. The constructor inflates the layout, and field initializers find its
 * two TextViews after super(...) has set itemView.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.ui.R;

public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

    private TextView msgValue = (TextView) itemView.findViewById(R.id.tx_msg_value);

    private TextView timeText = (TextView) itemView.findViewById(R.id.tx_time);

    public SystemMessageViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_im_item_message_system, parent, false));
    }

    public void setMessage(String message) {
        msgValue.setText(message);
    }

    public void setTime(String time) {
        // An empty or null time hides the view with GONE, so it takes no space. The else branch
        // sets VISIBLE again because a recycled holder may still be hidden from an earlier bind.
        if (TextUtils.isEmpty(time)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setText(time);
            timeText.setVisibility(View.VISIBLE);
        }
    }
}
