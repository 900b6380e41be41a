/*
 * Fills the content slot of the shared send-to dialog with a single text view, whose text is set
 * through setContent.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;

public class SendTextToDialog extends SendToDialog {

    private TextView contentText;

    public SendTextToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_text);

        // This runs from the SendToDialog constructor, so contentText must keep no field
        // initializer.
        View contentView = content.inflate();
        contentText = (TextView) contentView.findViewById(R.id.atv_content);
    }

    public void setContent(String content) { contentText.setText(content);}

}
