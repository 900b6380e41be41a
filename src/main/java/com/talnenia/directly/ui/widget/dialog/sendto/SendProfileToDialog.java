/*
 * Fills the content slot of the shared send-to dialog with a profile icon, a display name and a
 * handle. setIcon compares the new URI against the one stored in the view's tag and skips
 * reloading when they match. setHandleWithAtSign adds a prefix to the handle, so "abc" is shown as
 * "@abc".
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

import app.media.StringUtils2;

public class SendProfileToDialog extends SendToDialog {

    private AutoResizeDraweeView iconImage;
    private TextView nameText;
    private TextView handleText;

    public SendProfileToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_profile);

        View contentView = content.inflate();
        iconImage = (AutoResizeDraweeView) contentView.findViewById(R.id.img_profile_icon);
        nameText = (TextView) contentView.findViewById(R.id.tv_user_name);
        handleText = (TextView) contentView.findViewById(R.id.tv_user_handle);
    }

    public void setIcon(String icon) {
        // The cast relies on this method being the only place that sets the tag, always to a
        // String. The tag is updated before the load starts, so it records the new URI.
        if (StringUtils2.isNotEqual(icon, (String) iconImage.getTag())) {
            iconImage.setTag(icon);
            iconImage.setImageURI(icon);
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setHandleWithAtSign(String handle) {
        handleText.setText("@" + handle);
    }

}
