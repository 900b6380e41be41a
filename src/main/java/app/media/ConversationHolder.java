/*
 * Binds one row of the conversation list: avatar icons, name, last message, time, unread badges, a
 * failure label, and notification, video-call and sticky markers. Each setter touches only its own
 * views, so state from a previous bind stays until the matching setter is called again on a
 * recycled row. A tap on the root view reports code 2, and a long press on the whole item reports
 * code 1 to the listener.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.ConversationIcons;

public class ConversationHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    private ChatItemListener listener;

    private ConversationIcons icons;
    private TextView usernameText;
    private TextView chatMsgText;
    private TextView failureText;
    private TextView lastTimeText;
    private TextView unreadText;
    private View notificationView;
    private TextView noUnreadText;
    private View videoCallIcon;

    private View rootView;

    public ConversationHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_im_item_conversation_list, parent, false));

        icons = (ConversationIcons) itemView.findViewById(R.id.ci_icons);
        usernameText = (TextView) itemView.findViewById(R.id.tx_username);
        chatMsgText = (TextView) itemView.findViewById(R.id.tx_chatmsg);
        failureText = (TextView) itemView.findViewById(R.id.tx_chatmsg_failure);
        lastTimeText = (TextView) itemView.findViewById(R.id.tx_lasttime);
        unreadText = (TextView) itemView.findViewById(R.id.tx_unreadnum);
        notificationView = itemView.findViewById(R.id.img_notification);
        noUnreadText = (TextView)itemView.findViewById(R.id.view_result_without_unread);

        videoCallIcon = itemView.findViewById(R.id.iv_video_call);

        rootView = itemView.findViewById(R.id.prl_item_root);

        itemView.setOnLongClickListener(this);
        rootView.setOnClickListener(this);
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public void setIcons(boolean isRound, String... urls) {
        // Null or empty urls show a placeholder. Otherwise the view size is capped at 3 while the
        // full array is still passed on. For example, 5 urls set size 3 and setUrls receives all
        // 5, and a single url is loaded as one full image instead.
        if (urls == null || urls.length == 0) {
            icons.showPlaceholder(isRound);
        }
        else {
            int viewSize = urls.length > 3 ? 3 : urls.length;
            icons.setViewSize(viewSize);
            if (urls.length == 1) {
                icons.loadFullImage(urls[0], isRound);
            }
            else {
                icons.setUrls(urls);
            }
        }
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }

    public void setChatMessage(String message) {
        chatMsgText.setText(message);
    }

    public void setSendFailMessage(String failStr,String message) {
        // Only the first failStr.length() characters are coloured. With failStr "Failed " (7
        // chars) and message "hi", characters 0 to 6 take the fail colour and "hi" keeps the
        // default. failStr must be non-null because its length is read.
        SpannableString spanString = new SpannableString(failStr+message);
        spanString.setSpan(new ForegroundColorSpan(chatMsgText.getContext().
                        getResources().getColor(R.color.directly_conversation_cell_send_fail)), 0, failStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        chatMsgText.setText(spanString);
    }

    public void setSendFailText(String failStr,String message){
        // Produces the same coloured text as setSendFailMessage, with the prefix span covering
        // failStr only.
        SpannableString spanString = new SpannableString(failStr+message);
        spanString.setSpan(new ForegroundColorSpan(chatMsgText.getContext().
                        getResources().getColor(R.color.directly_conversation_cell_send_fail)), 0, failStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        chatMsgText.setText(spanString);
    }

    public void setUnreadCount(long count, boolean isDouArt, boolean withoutUnread) {
        // At most one badge ends up visible. With isDouArt, unreadText shows a positive count.
        // Otherwise, with withoutUnread, noUnreadText shows the count text. In the last branch
        // noUnreadText is only shown or hidden, and its text is left as it was. For example, count
        // 4 with isDouArt false and withoutUnread true displays "4" in noUnreadText.
        if(isDouArt){
            if (count > 0) {
                unreadText.setText(String.valueOf(count));
                unreadText.setVisibility(View.VISIBLE);
            } else {
                unreadText.setVisibility(View.GONE);
            }
            noUnreadText.setVisibility(View.GONE);
        }else if(withoutUnread){
            if(count>0){
                noUnreadText.setText(String.valueOf(count));
                noUnreadText.setVisibility(View.VISIBLE);
            }else{
                noUnreadText.setVisibility(View.GONE);
            }
            unreadText.setVisibility(View.GONE);
        }else{
            noUnreadText.setVisibility((count>0)?View.VISIBLE:View.GONE);
            unreadText.setVisibility(View.GONE);
        }

      }

    public void setLastTime(String time) {
        lastTimeText.setText(time);
    }

    public void setSendFailed(boolean isSuccess) {
        // isSuccess true hides the label and empties it. False shows the chat_im_fail string
        // followed by a space.
        failureText.setVisibility(isSuccess?View.GONE:View.VISIBLE);
        failureText.setText(isSuccess?"":(AppContext.get().getString(R.string.chat_im_fail) + " "));
    }

    public void setNotificationVisible(boolean isClosed) {
        // isClosed true shows the notification icon and false removes it from layout.
        notificationView.setVisibility(isClosed ? View.VISIBLE : View.GONE);
    }

    public void setVideoCallVisible(boolean videoCallable) {
        videoCallIcon.setVisibility(videoCallable ? View.VISIBLE : View.GONE);
    }

    public void setSticky(boolean isSticky) {
        // Sticky rows get a solid colour background and selected icons. Others get the list item
        // drawable back, so unsticking restores the default look.
        rootView.setBackgroundResource(isSticky ? R.color.directly_conversation_cell_sticky_top_bg : R.drawable.directly_bg_common_list_item);
        icons.setSelected(isSticky);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when the event was delivered, consuming it. Otherwise false lets the
        // system treat the long press as unhandled.
        if (null != listener && getLayoutPosition() > -1) {
            listener.onItemLongClick(getLayoutPosition(), 1);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // -1 is RecyclerView.NO_POSITION, so rows without a current position report nothing.
        if (null != listener && getLayoutPosition() > -1) {
            listener.onItemClick(getLayoutPosition(), 2);
        }
    }
}
