/*
 * Shows a received musical message. onInflate inflates the musical layout and looks up the frame,
 * avatar, name and caption views. Clicks and long presses on the surrounding container go to the
 * inherited listener with code 2. Avatar and frame images are cached by path in their view tags.
 * setImage picks the frame's corner rounding from the caption text shown at that moment, so
 * setCaption has to run before setImage for the corners to match the caption.
 */
package app.media;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

/**
 * Received musical message holder
 *
 */
public class MusicalReceiveHolder extends BaseReceiveViewHolder implements View.OnClickListener {

    private AutoResizeDraweeView avatar;
    private AutoResizeDraweeView musicalFrame;

    private TextView nameText;
    private TextView captionText;

    public MusicalReceiveHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.chat_im_item_message_musical_receive);
        View contentView = viewStub.inflate();

        View musicalDiv = contentView.findViewById(R.id.chat_im_musical_div);

        musicalFrame = (AutoResizeDraweeView) contentView.findViewById(R.id.img_musical_frame);
        avatar = (AutoResizeDraweeView) contentView.findViewById(R.id.img_usericon);

        nameText = (TextView) contentView.findViewById(R.id.chat_im_tx_name);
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

    /**
     * A repeated path is skipped. A null path always reloads because it never equals the stored
     * tag.
     */
    public void setAvatar(String path) {
        Object tag = avatar.getTag();
        if (tag == null || !tag.equals(path)) {
            avatar.setImageURI(path);
            avatar.setTag(path);
        }
    }


    public void setName(String name) {
        nameText.setText(name);
    }

    public void setImage(String path, boolean round) {
        // Rounding is recomputed only together with a new path, so changing the caption while the
        // path stays the same keeps the old corners.
        Object tag = musicalFrame.getTag();
        if (tag == null || !tag.equals(path)) {
            // The bottom corners are rounded only when no caption is shown and round is true. An
            // empty caption with round true gives radii (0, 0, r, r), with r being the
            // message_common_radius dimension in pixels. Any caption, or round false, squares all
            // four corners.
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
        // Null and empty captions both clear the text and hide the view with GONE, which lets the
        // empty-caption test in setImage pass.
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
        // The view is not checked here because only musicalDiv registers this listener.
        if (listener != null && getAdapterPosition() > -1) {
            listener.onItemClick(getAdapterPosition(), 2);
        }
    }
}
