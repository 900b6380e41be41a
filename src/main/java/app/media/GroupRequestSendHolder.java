/*
 * Outgoing group invitation body, inflated into BaseSendMessageHolder's stub during that class's
 * constructor. It sets neither statusIcon nor resendButton, so the base class's loading, status
 * and resend handling have nothing to act on for this row. A tap on the content reports code 2 via
 * onItemClick and a long press code 2 via onItemLongClick. setIcons and setInviteMessage fill the
 * card.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.ConversationIcons;

public class GroupRequestSendHolder extends BaseSendMessageHolder
        implements View.OnClickListener {

    private View contentView;
    private ConversationIcons icons;
    private TextView infoText;

    public GroupRequestSendHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub changeStub) {
        changeStub.setLayoutResource(R.layout.chat_im_item_message_group_request_send);
        View view = changeStub.inflate();

        icons = (ConversationIcons) view.findViewById(R.id.ci_icons);
        infoText = (TextView) view.findViewById(R.id.atv_info);
        contentView = view.findViewById(R.id.prl_content_group);

        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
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

    @Override
    public void onClick(View v) {
        if (null != listener && getAdapterPosition() > -1) {
            // Only contentView triggers a report, so any other view attached to this listener is
            // ignored.
            if (v == contentView) {
                listener.onItemClick(getAdapterPosition(), 2);
            }
        }
    }

    public void setInviteMessage(String inviter, String groupName) {
        infoText.setText(AppContext.get().getString(R.string.chat_im_group_request_msg_invite_by, inviter, groupName));
    }

    public void setIcons(String[] urls) {
        // Same rule as the receive card: null or empty shows a round placeholder, and one URL
        // loads as a full round image. Two or more set the size to the count capped at 3 and pass
        // every URL to setUrls.
        if (urls == null || urls.length == 0) {
            icons.showPlaceholder(true);
        }
        else {
            int viewSize = urls.length > 3 ? 3 : urls.length;
            icons.setViewSize(viewSize);
            if (urls.length == 1) {
                icons.loadFullImage(urls[0], true);
            }
            else {
                icons.setUrls(urls);
            }
        }
    }

}
