/*
 * Receive-side GIF message body. onInflate fills the base holder's stub with a GIF layout, and
 * setGifImage sizes and loads the image, using the view tag to skip reloading the same URL. A long
 * press on the image reports code 2 to the listener through onItemLongClick.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class GifReceiveHolder extends BaseReceiveViewHolder {

    private TextView nameText2;
    private AutoResizeDraweeView gifImage;

    public GifReceiveHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub changeStub) {
        changeStub.setLayoutResource(R.layout.chat_im_item_message_gif_receive);
        View view = changeStub.inflate();

        gifImage = (AutoResizeDraweeView) view.findViewById(R.id.img_gif);
        nameText2 = (TextView)view.findViewById(R.id.tv_name);

        gifImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // -1 is RecyclerView.NO_POSITION; the check keeps a row without a current adapter
                // position from reporting.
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
        // The tag holds the last loaded URL. A repeat URL returns early, so a call with the same
        // URL but a different width or height keeps the old size.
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

    public void setVendorName(String name){
        nameText2.setText(name);
    }
}
