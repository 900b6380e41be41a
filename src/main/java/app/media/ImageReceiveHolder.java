/*
 * Shows a received image message. onInflate fills the view stub with the image layout and sends
 * clicks and long presses on the image to the inherited listener, each with the adapter position
 * and code 2. setImage then sizes and loads the image, keeping the loaded path in the view tag so
 * that rebinding the same path does no work.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

/**
 * Received image message holder
 *
 */
public class ImageReceiveHolder extends BaseReceiveViewHolder implements View.OnClickListener {

    private AutoResizeDraweeView image;

    public ImageReceiveHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.chat_im_item_message_image_receive);
        View contentView = viewStub.inflate();
        image = (AutoResizeDraweeView) contentView.findViewById(R.id.img_chatmsg);
        image.setOnClickListener(this);
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click follows. With no listener, or
                // getAdapterPosition() at -1 or below, the press is passed on.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only a path that differs from the tag is reloaded. With the same path the new width and
     * height are dropped as well, so setImage("a", 100, 80) followed by setImage("a", 200, 160)
     * stays at 100x80. A null path never equals the stored tag, so it reloads on every call.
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
