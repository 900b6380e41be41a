/*
 * Row for a sent text message. inflateContent fills the stub with the send layout, keeps the
 * message TextView and assigns the inherited statusIcon and resendButton. setMessage writes the
 * text, resets the send bubble background and then runs the emoji renderer.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;

public class TextSendViewHolder extends BaseSendMessageHolder {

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

    public TextSendViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_text_send);
        View view = stub.inflate();
        msgText = (TextView) view.findViewById(R.id.tx_chatmsgtxt);
        statusIcon = (IconTextView) view.findViewById(R.id.view_status);
        resendButton = view.findViewById(R.id.btn_resend);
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
        msgText.setBackgroundResource(R.drawable.chat_im_msg_send_bg_drawable);
        emojiRenderer.render();
    }
}
