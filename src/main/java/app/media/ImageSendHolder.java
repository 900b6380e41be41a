/*
 * Shows a sent image message. inflateContent fills the stub with the sent-image layout and binds
 * the image and the inherited statusIcon and resendButton fields from it. It also sends clicks and
 * long presses on the image to the inherited listener with code 2. setImage sizes and loads the
 * image, keeping the loaded path in the view tag so repeat loads are skipped.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

/**
 * Sent image message holder
 *
 */
public class ImageSendHolder extends BaseSendMessageHolder implements View.OnClickListener {

    private AutoResizeDraweeView image;

    public ImageSendHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.chat_im_item_message_image_send);
        View contentView = viewStub.inflate();
        image = (AutoResizeDraweeView) contentView.findViewById(R.id.img_chatmsg);
        statusIcon = (IconTextView) contentView.findViewById(R.id.view_status);
        resendButton = contentView.findViewById(R.id.btn_resend);
        image.setOnClickListener(this);
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A true return consumes the press. Without a listener, or with a position of -1
                // or below, false lets the press pass on.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A path equal to the tag means no reload and no resize. For example, a second call with path
     * "a" at 200x160 keeps the 100x80 set by the first call.
     */
    public void setImage(String path, int width, int height) {
        Object tag = image.getTag();
        if (tag == null || !tag.equals(path)) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width;
            params.height = height;
            image.setLayoutParams(params);
            image.setImageURI(path);
            image.setTag(path);
        }
    }


    @Override
    public void onClick(View v) {
        if (listener != null && v == image && getAdapterPosition() > -1) {
            listener.onItemClick(getAdapterPosition(), 2);
        }
    }
}
