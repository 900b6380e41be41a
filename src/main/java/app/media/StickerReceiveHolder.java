/*
 * Shows a received sticker. onInflate inflates the sticker layout and sends clicks and long
 * presses on the image to the inherited listener with code 2. setImage sizes and loads the sticker
 * from a Uri, storing the Uri's string form in the view tag so that rebinding an equal Uri is
 * skipped.
 */
package app.media;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

/**
 * Sticker item holder
 *
 */
public class StickerReceiveHolder extends BaseReceiveViewHolder implements View.OnClickListener {

    private AutoResizeDraweeView image;

    public StickerReceiveHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.chat_im_item_message_sticker_receive);
        View contentView = viewStub.inflate();
        image = (AutoResizeDraweeView) contentView.findViewById(R.id.img_chatmsg);
        image.setOnClickListener(this);
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press. Without a listener, or with getAdapterPosition() at -1 or
                // below, it is passed on.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The Uri must not be null, because toString is called on it for the tag check. The tag and
     * the comparison both use the string form, so two Uri objects with the same text count as the
     * same sticker, and in that case the new size is not applied.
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
