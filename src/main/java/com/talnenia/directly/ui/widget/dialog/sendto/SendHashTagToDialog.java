/*
 * Fills the content slot of the shared send-to dialog with a hashtag name and an optional row of
 * three preview images. setHashTag shows the image row only when exactly three URIs are given. For
 * null or any other count it hides the row and leaves the earlier images loaded.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

import java.util.List;

public class SendHashTagToDialog extends SendToDialog {

    private TextView tagNameText;
    private View imagesContainer;
    private AutoResizeDraweeView image1;
    private AutoResizeDraweeView image2;
    private AutoResizeDraweeView image3;

    public SendHashTagToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_hashtag);

        // This runs inside the SendToDialog constructor, so these fields must stay without
        // initializers, or they would be reset afterwards.
        View contentView = content.inflate();
        tagNameText = (TextView) contentView.findViewById(R.id.atv_tag_name);
        image1 = (AutoResizeDraweeView) contentView.findViewById(R.id.images_1);
        imagesContainer = contentView.findViewById(R.id.images_container);
        image2 = (AutoResizeDraweeView) contentView.findViewById(R.id.images_2);
        image3 = (AutoResizeDraweeView) contentView.findViewById(R.id.images_3);
    }

    public void setHashTag(String tagName, List<String> images) {
        tagNameText.setText(tagName);

        // For example, a list of two URIs hides the row entirely instead of showing two images.
        if (images != null && images.size() == 3) {
            imagesContainer.setVisibility(View.VISIBLE);
            image1.setImageURI(images.get(0));
            image2.setImageURI(images.get(1));
            image3.setImageURI(images.get(2));

        } else {
            imagesContainer.setVisibility(View.GONE);
        }
    }
}
