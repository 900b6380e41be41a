/*
 * Fills the content slot of the shared send-to dialog with a video cover image and a duration
 * label. setVideoCover resizes and loads the cover only when the URI differs from the one kept in
 * the view's tag. setDuration shows the given string unchanged.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SendVideoToDialog extends SendToDialog {

    private AutoResizeDraweeView videoImage;
    private TextView durationText;

    public SendVideoToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_video);

        View contentView = content.inflate();
        videoImage = (AutoResizeDraweeView) contentView.findViewById(R.id.sdv_image);
        durationText = (TextView) contentView.findViewById(R.id.tv_duration);
    }

    public void setVideoCover(String uri, int width, int height) {
        Object old = videoImage.getTag();
        // A second call with the same URI but a new size therefore keeps the old size.
        if (old == null || !old.equals(uri)) {
            ViewGroup.LayoutParams layoutParams = videoImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            videoImage.setLayoutParams(layoutParams);

            videoImage.setImageURI(uri);
            videoImage.setTag(uri);
        }
    }

    public void setDuration(String duration) {
        durationText.setText(duration);
    }

}
