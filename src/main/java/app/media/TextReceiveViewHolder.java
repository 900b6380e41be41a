/*
 * Row for a received text message. onInflate fills the stub with the receive layout and keeps the
 * message TextView, and setMessage writes the text, resets the bubble background and then runs the
 * emoji renderer.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;

public class TextReceiveViewHolder extends BaseReceiveViewHolder {

    private TextView msgText;

    /**
     * Built when field initializers run, after the superclass constructor returns, from whatever
     * msgText holds at that moment. msgText has no initializer of its own, so a value assigned
     * while the superclass constructor runs is kept.
     */
    private EmojiTextRenderer emojiRenderer = EmojiTextRenderer
            .create()
            .setTextView(msgText)
            .setEnlargeSingle(true);

    public TextReceiveViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_text_receive);
        View view = stub.inflate();
        msgText = (TextView) view.findViewById(R.id.tx_chatmsgtxt);
        msgText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses are ignored without a listener or while getAdapterPosition() is negative. Returning
                // true consumes the press.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    public void setMessage(String message) {
        msgText.setText(message);
        msgText.setBackgroundResource(R.drawable.chat_im_msg_receive_bg_drawable);
        emojiRenderer.render();
    }
}
