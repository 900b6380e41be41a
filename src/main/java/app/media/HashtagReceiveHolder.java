/*
 * Incoming hashtag card. onInflate fills the receive holder's stub with the tag name and a row of
 * three preview images. Tapping the tag group reports code 2 via onItemClick, and a long press
 * reports code 2 via onItemLongClick. setHashtag sets the name and shows the previews only when it
 * is given exactly three URLs.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

import java.util.List;

public class HashtagReceiveHolder extends BaseReceiveViewHolder {

    private TextView tagNameText;

    private View imagesContainer;
    private AutoResizeDraweeView image1;
    private AutoResizeDraweeView image2;
    private AutoResizeDraweeView image3;

    public HashtagReceiveHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub changeStub) {
        changeStub.setLayoutResource(R.layout.chat_im_item_message_hashtag_receive);
        View view = changeStub.inflate();

        // tagGroup stays local because only its click and long-press listeners need it.
        View tagGroup = view.findViewById(R.id.prl_tag_group);

        tagNameText = (TextView) view.findViewById(R.id.atv_tag_name);

        image1 = (AutoResizeDraweeView) view.findViewById(R.id.images_1);
        imagesContainer = view.findViewById(R.id.images_container);
        image2 = (AutoResizeDraweeView) view.findViewById(R.id.images_2);
        image3 = (AutoResizeDraweeView) view.findViewById(R.id.images_3);

        tagGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is RecyclerView.NO_POSITION, so a row without a current adapter position
                // reports nothing.
                if (null != listener && getAdapterPosition() > -1) {
                    listener.onItemClick(getAdapterPosition(), 2);
                }
            }
        });
        tagGroup.setOnLongClickListener(new View.OnLongClickListener() {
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

    public void setHashtag(String tagName, List<String> imageUrls) {
        tagNameText.setText(tagName);
        // Exactly three URLs are required. A list of 2 or 4, or null, hides the whole preview row
        // instead of showing part of it.
        if (null != imageUrls && imageUrls.size() == 3) {
            imagesContainer.setVisibility(View.VISIBLE);
            image1.setImageURI(imageUrls.get(0));
            image2.setImageURI(imageUrls.get(1));
            image3.setImageURI(imageUrls.get(2));
        }
        else {
            imagesContainer.setVisibility(View.GONE);
        }
    }

}
