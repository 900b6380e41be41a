/*
 * Outgoing hashtag card, inflated into BaseSendMessageHolder's stub during that class's
 * constructor. It sets both statusIcon and resendButton, so the base class's loading spinner,
 * status hiding and resend click (code 3) all act on this row. Tapping the tag group reports code
 * 2 via onItemClick, and a long press code 2 via onItemLongClick. setHashtag shows the three
 * previews only for exactly three URLs.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

import java.util.List;

public class HashtagSendHolder extends BaseSendMessageHolder {

    private TextView tagNameText;

    private View imagesContainer;

    private AutoResizeDraweeView image1;
    private AutoResizeDraweeView image2;
    private AutoResizeDraweeView image3;

    public HashtagSendHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub changeStub) {
        changeStub.setLayoutResource(R.layout.chat_im_item_message_hashtag_send);
        View view = changeStub.inflate();

        View tagGroup = view.findViewById(R.id.prl_tag_group);

        tagNameText = (TextView) view.findViewById(R.id.atv_tag_name);

        image1 = (AutoResizeDraweeView) view.findViewById(R.id.images_1);
        imagesContainer = view.findViewById(R.id.images_container);
        image2 = (AutoResizeDraweeView) view.findViewById(R.id.images_2);
        image3 = (AutoResizeDraweeView) view.findViewById(R.id.images_3);

        // Both fields must be assigned inside inflateContent, because the base constructor
        // attaches the resend listener right after this method returns.
        statusIcon = (IconTextView) view.findViewById(R.id.view_status);
        resendButton = view.findViewById(R.id.btn_resend);

        tagGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is RecyclerView.NO_POSITION; without the check a click on a row without a
                // current position would be reported with -1.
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
        // Exactly three URLs are required. For example, a list of 2 hides the preview row and
        // leaves only the tag name.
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
