/*
 * Fills the content slot of the shared send-to dialog with a single image preview. setImage
 * applies the given width and height and loads the URI only when it differs from the URI kept in
 * the view's tag.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SendImageToDialog extends SendToDialog {

    private AutoResizeDraweeView image;

    public SendImageToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_image);

        View contentView = content.inflate();
        image = (AutoResizeDraweeView) contentView.findViewById(R.id.sdv_image);
    }

    public void setImage(String uri, int width, int height) {
        Object old = image.getTag();
        // An equal URI skips both resizing and reloading, so a new size passed with the same URI
        // is ignored.
        if (old == null || !old.equals(uri)) {
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            image.setLayoutParams(layoutParams);

            image.setImageURI(uri);
            image.setTag(uri);
        }
    }

}
