/*
 * Fills the content slot of the shared send-to dialog with a GIF preview and a name label. showGif
 * resizes and loads the image only when the URI differs from the one stored in the view's tag.
 * Repeated calls with the same URI therefore leave the current image and size untouched.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SendGiphyToDialog extends SendToDialog {

    private AutoResizeDraweeView gifImage;
    private TextView nameText;

    public SendGiphyToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_giphy);

        // This runs inside the base constructor, so these fields must keep no initializers, which
        // would run afterwards and overwrite them.
        View contentView = content.inflate();
        gifImage = (AutoResizeDraweeView) contentView.findViewById(R.id.img_gif);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
    }

    public void showGif(String uri, int width, int height) {
        Object old = gifImage.getTag();
        if (old == null || !old.equals(uri)) {
            ViewGroup.LayoutParams layoutParams = gifImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            gifImage.setLayoutParams(layoutParams);

            gifImage.setImageURI(uri);
            gifImage.setTag(uri);
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

}
