/*
 * Send-side GIF body, inflated into BaseSendMessageHolder's stub during that class's constructor.
 * It wires the resend button but not statusIcon, so showLoading and hideStatus only toggle the
 * resend button here. A long press on the image reports code 2.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class GifSendHolder extends BaseSendMessageHolder {
    private TextView nameText;
    private AutoResizeDraweeView gifImage;

    public GifSendHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub changeStub) {
        changeStub.setLayoutResource(R.layout.chat_im_item_message_gif_send);
        View view = changeStub.inflate();

        gifImage = (AutoResizeDraweeView) view.findViewById(R.id.img_gif);
        nameText = (TextView)view.findViewById(R.id.tv_name);

        // Assigned here so the base constructor, which runs right after this method, attaches its
        // resend click listener (code 3).
        resendButton = view.findViewById(R.id.btn_resend);

        gifImage.setOnLongClickListener(new View.OnLongClickListener() {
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

    public void setGifImage(String imgUrl, int gifWidth, int gifHeight) {

        Object tag = gifImage.getTag();
        // Same-URL calls return early and skip both the resize and the reload. Width and height go
        // straight into the layout params, in pixels.
        if (null != tag && tag.equals(imgUrl)) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = gifImage.getLayoutParams();
        layoutParams.width = gifWidth;
        layoutParams.height = gifHeight;
        gifImage.setLayoutParams(layoutParams);

        gifImage.setImageURI(imgUrl);
        gifImage.setTag(imgUrl);
    }

    public void setName(String name){
        nameText.setText(name);
    }
}
