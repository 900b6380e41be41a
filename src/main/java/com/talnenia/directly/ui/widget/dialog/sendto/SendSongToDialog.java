/*
 * Fills the content slot of the shared send-to dialog with a song title, an artist and artwork.
 * setIcon loads the artwork into a small icon view. From the same URI it also loads a blurred copy
 * into the cover view. Both loads are skipped when the URI matches the one kept in the icon's tag.
 */
package com.talnenia.directly.ui.widget.dialog.sendto;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SendSongToDialog extends SendToDialog {

    private AutoResizeDraweeView coverImage;
    private AutoResizeDraweeView iconImage;
    private TextView titleText;
    private TextView artistText;

    public SendSongToDialog(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent(ViewStub content) {
        content.setLayoutResource(R.layout.chat_im_dialog_send_to_song);

        View contentView = content.inflate();
        coverImage = (AutoResizeDraweeView) contentView.findViewById(R.id.sdv_cover);
        iconImage = (AutoResizeDraweeView) contentView.findViewById(R.id.sdv_icon);
        titleText = (TextView) contentView.findViewById(R.id.atv_title);
        artistText = (TextView) contentView.findViewById(R.id.atv_artist);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setArtist(String artist) {
        artistText.setText(artist);
    }

    public void setIcon(String icon) {

        // Null becomes an empty string, so Uri.parse in applyBlurredCover never receives null and
        // the tag comparison has a value to match.
        if (icon == null) {
            icon = "";
        }

        Object old = iconImage.getTag();
        if (old == null || !old.equals(icon)) {
            iconImage.setImageURI(icon);
            applyBlurredCover(icon);
            iconImage.setTag(icon);
        }
    }

    private void applyBlurredCover(String icon) {
        Uri uri = Uri.parse(icon);

        ImageRequestBuilder requestBuilder =
                ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(new IterativeBoxBlurPostProcessor(18));

        coverImage.loadImage(requestBuilder, null);
    }
}
