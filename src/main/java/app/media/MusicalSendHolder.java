/*
 * Shows a sent musical message. inflateContent inflates the layout and binds the container, frame,
 * avatar, name and caption views, plus the inherited resendButton and statusIcon fields. Clicks
 * and long presses on the container go to the inherited listener with code 2. Avatar and frame
 * images are cached by path in their tags. setImage chooses the frame's corner rounding from the
 * caption text present at that moment, so the caption must be set before the image for the corners
 * to follow it.
 */
package app.media;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

/**
 * Sent musical message holder
 *
 */
public class MusicalSendHolder extends BaseSendMessageHolder implements View.OnClickListener {

    private AutoResizeDraweeView avatar;
    private TextView nameText;
    private TextView captionText;

    private AutoResizeDraweeView musicalFrame;

    /**
     * Kept as a field so onClick can compare the clicked view against it.
     */
    private View musicalDiv;

    public MusicalSendHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.chat_im_item_message_musical_send);
        View contentView = viewStub.inflate();
        musicalDiv = contentView.findViewById(R.id.chat_im_musical_div);

        musicalFrame = (AutoResizeDraweeView) contentView.findViewById(R.id.img_musical_frame);
        avatar = (AutoResizeDraweeView) contentView.findViewById(R.id.img_usericon);
        nameText = (TextView) contentView.findViewById(R.id.chat_im_tx_name);

        resendButton = contentView.findViewById(R.id.btn_resend);
        statusIcon = (IconTextView) contentView.findViewById(R.id.view_status);

        captionText = (TextView) contentView.findViewById(R.id.chat_im_tx_caption);

        musicalDiv.setOnClickListener(this);
        musicalDiv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }


    public void setAvatar(String path) {
        Object tag = avatar.getTag();
        // A repeated path is skipped. A null path always reloads because it never equals the
        // stored tag.
        if (tag == null || !tag.equals(path)) {
            avatar.setImageURI(path);
            avatar.setTag(path);
        }
    }


    public void setName(String name) {
        nameText.setText(name);
    }

    public void setImage(String path, boolean round) {
        // Corners are set only when the path changes, so a later caption change with the same path
        // keeps the earlier rounding.
        Object tag = musicalFrame.getTag();
        if (tag == null || !tag.equals(path)) {

            // For example, an empty caption with round true gives radii (0, 0, r, r): the bottom
            // corners take the message_common_radius dimension in pixels. A caption, or round
            // false, gives all zeros, so every corner is square.
            if (TextUtils.isEmpty(captionText.getText()) && round) {
                int corners = AppGlobals.getResources2().getDimensionPixelSize(R.dimen.message_common_radius);
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(0, 0, corners, corners);
                musicalFrame.getHierarchy().setRoundingParams(roundingParams);
            } else {
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(0, 0, 0, 0);
                musicalFrame.getHierarchy().setRoundingParams(roundingParams);
            }

            musicalFrame.setImageURI(path);
            musicalFrame.setTag(path);
        }
    }

    public void setCaption(String caption) {
        // Null and empty captions both clear the text and use GONE, so the empty-caption test in
        // setImage passes on the next new path.
        if (!TextUtils.isEmpty(caption)) {
            captionText.setText(caption);
            captionText.setVisibility(View.VISIBLE);
        } else {
            captionText.setText("");
            captionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v == musicalDiv && getAdapterPosition() > -1) {
            listener.onItemClick(getAdapterPosition(), 2);
        }
    }
}
