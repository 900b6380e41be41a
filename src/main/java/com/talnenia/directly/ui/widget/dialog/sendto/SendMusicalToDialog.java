/*
 * Fills the content slot of the shared send-to dialog with a frame image, a user icon and a user
 * name. Both image setters remember the last URI in the view's tag and skip reloading when the
 * same URI is passed again.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SendMusicalToDialog extends SendToDialog {

    private AutoResizeDraweeView frameImage;
    private AutoResizeDraweeView userIconImage;
    private TextView userNameText;

    public SendMusicalToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_musical);

        // This is called from the base constructor, so these fields must have no initializers that
        // would later reset them.
        View contentView = content.inflate();
        frameImage = (AutoResizeDraweeView) contentView.findViewById(R.id.img_musical_frame);
        userIconImage = (AutoResizeDraweeView) contentView.findViewById(R.id.img_usericon);
        userNameText = (TextView) contentView.findViewById(R.id.chat_im_tx_name);
    }

    public void setUserIcon(String icon) {
        Object old = userIconImage.getTag();
        // A null tag always passes, so a null icon is reloaded on every call.
        if (old == null || !old.equals(icon)) {
            userIconImage.setImageURI(icon);
            userIconImage.setTag(icon);
        }
    }

    public void setUserName(String username) {
        userNameText.setText(username);
    }

    public void setFrameImage(String icon) {
        Object old = frameImage.getTag();
        if (old == null || !old.equals(icon)) {
            frameImage.setImageURI(icon);
            frameImage.setTag(icon);
        }
    }
}
