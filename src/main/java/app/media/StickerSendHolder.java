/*
 * Shows a sent sticker. inflateContent inflates the sent-sticker layout and binds the image and
 * the inherited statusIcon and resendButton fields. It sends clicks and long presses on the image
 * to the inherited listener with code 2. setImage sizes and loads the sticker from a Uri, keeping
 * the Uri's string form in the view tag so that rebinding an equal Uri does nothing.
 */
package app.media;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

/**
 * Sticker item holder
 *
 */
public class StickerSendHolder extends BaseSendMessageHolder implements View.OnClickListener {

    private AutoResizeDraweeView image;

    public StickerSendHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.chat_im_item_message_sticker_send);
        View contentView = viewStub.inflate();
        image = (AutoResizeDraweeView) contentView.findViewById(R.id.img_chatmsg);
        statusIcon = (IconTextView) contentView.findViewById(R.id.view_status);
        resendButton = contentView.findViewById(R.id.btn_resend);
        image.setOnClickListener(this);
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A null uri throws at toString before anything is loaded. Uris are compared by their text, so
     * a new Uri object with the same string counts as a repeat, and its width and height are
     * ignored.
     */
    public void setImage(Uri uri, int width, int height) {
        Object tag = image.getTag();
        if (tag == null || !tag.equals(uri.toString())) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width;
            params.height = height;
            image.setLayoutParams(params);
            image.setImageURI(uri);
            image.setTag(uri.toString());
        }
    }


    @Override
    public void onClick(View v) {
        if (listener != null && v == image && getAdapterPosition() > -1) {
            listener.onItemClick(getAdapterPosition(), 2);
        }
    }
}
