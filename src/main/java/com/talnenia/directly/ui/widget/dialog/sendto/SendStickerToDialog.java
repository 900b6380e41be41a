/*
 * Fills the content slot of the shared send-to dialog with a sticker image. setSticker takes a Uri
 * and stores its string form in the view's tag. It resizes and reloads only when that string
 * differs from the stored one.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SendStickerToDialog extends SendToDialog {

    private AutoResizeDraweeView stickerImage;

    public SendStickerToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_sticker);

        View contentView = content.inflate();
        stickerImage = (AutoResizeDraweeView) contentView.findViewById(R.id.img_chatmsg);
    }

    public void setSticker(Uri uri, int width, int height) {
        Object old = stickerImage.getTag();
        // The check compares uri.toString() because that is what is stored below, and a Uri object
        // would never equal the String tag.
        if (old == null || !old.equals(uri.toString())) {
            ViewGroup.LayoutParams layoutParams = stickerImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            stickerImage.setLayoutParams(layoutParams);

            stickerImage.setImageURI(uri);
            stickerImage.setTag(uri.toString());
        }
    }

}
