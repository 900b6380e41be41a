/*
 * Row for a sent video message. inflateContent fills the stub, keeps the thumbnail and duration
 * views and assigns the inherited statusIcon and resendButton. A tap or long press on the
 * thumbnail reports action 2 when a listener is set and the position is not negative. setImage
 * sizes and loads the thumbnail, and setDuration writes the duration text.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class VideoSendViewHolder extends BaseSendMessageHolder {

    private AutoResizeDraweeView image;

    private TextView durationText;

    public VideoSendViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_video_send);
        View view = stub.inflate();
        image = (AutoResizeDraweeView) view.findViewById(R.id.img_chatmsg);
        statusIcon = (IconTextView) view.findViewById(R.id.view_status);
        resendButton = view.findViewById(R.id.btn_resend);
        durationText = (TextView) view.findViewById(R.id.tx_video_duration);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() > -1) {
                    // Clicks are ignored without a listener or while getAdapterPosition() is negative.
                    listener.onItemClick(getAdapterPosition(), 2);
                }
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when the press was reported, so a press that is not reported
                // is left unconsumed.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
    }

    public void setImage(String url, int width, int height) {
        Object tag = image.getTag();
        // Size and image are applied together only when the URL differs from the tag, so rebinding
        // the same URL with a new width and height keeps the old size. For example, setImage("u",
        // 200, 100) followed by setImage("u", 300, 150) leaves the view at 200 by 100 pixels.
        if (tag == null || !tag.equals(url)) {
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width;
            params.height = height;
            image.setLayoutParams(params);
            image.setLayoutParams(params);
            image.setImageURI(url);
            image.setTag(url);
        }
    }

    public void setDuration(String duration) {
        durationText.setText(duration);
    }
}
