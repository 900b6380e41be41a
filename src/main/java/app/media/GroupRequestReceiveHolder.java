/*
 * Incoming group invitation body. onInflate fills the receive holder's stub with avatars,
 * invitation text and a join button. One onClick handles both clickable views by identity: the
 * join button reports code 30 and the content area code 2. A long press on the content reports
 * code 2 through onItemLongClick. setIcons and setInviteMessage fill the card from the bound data.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.ConversationIcons;

public class GroupRequestReceiveHolder extends BaseReceiveViewHolder
        implements View.OnClickListener {

    private View contentView;
    private ConversationIcons icons;
    private TextView infoText;
    private TextView joinButton;

    public GroupRequestReceiveHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void onInflate(ViewStub changeStub) {
        changeStub.setLayoutResource(R.layout.chat_im_item_message_group_request_receive);
        View view = changeStub.inflate();

        icons = (ConversationIcons) view.findViewById(R.id.ci_icons);
        infoText = (TextView) view.findViewById(R.id.atv_info);
        joinButton = (TextView) view.findViewById(R.id.abtn_join);
        contentView = view.findViewById(R.id.prl_content_group);

        joinButton.setOnClickListener(this);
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
            // Views are compared by reference, so any other view using this listener produces no
            // report.
            if (v == joinButton) {
                listener.onItemClick(getAdapterPosition(), 30);
            }
            else if (v == contentView) {
                listener.onItemClick(getAdapterPosition(), 2);
            }
        }
    }

    public void setInviteMessage(String inviter, String groupName) {
        // The string resource takes two format arguments: the inviter first and the group name
        // second.
        infoText.setText(AppContext.get().getString(R.string.chat_im_group_request_msg_invite_by, inviter, groupName));
    }

    public void setIcons(String[] urls) {
        // Null or empty shows a round placeholder, and one URL loads as a full round image. Two or
        // more set the view size to the count capped at 3, so 2 URLs give size 2 and 5 give size
        // 3, and every URL is passed to setUrls.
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
