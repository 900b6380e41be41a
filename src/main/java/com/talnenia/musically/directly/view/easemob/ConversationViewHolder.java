/*
 * Fills one conversation-list row from an EMConversation. The constructor looks up the row's views
 * once. bind is then called per conversation to show the peer's nickname and avatar, a digest of
 * the last message with its formatted time, and the unread badge. setUnreadCount can also be
 * called alone to refresh just the badge.
 */
package com.talnenia.musically.directly.view.easemob;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.FrescoImageHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.utils.ChatTimeFormatter;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;

public class ConversationViewHolder {

    TextView nameView;
    TextView messageView;
    TextView lastTimeView;
    TextView unreadCountView;
    SimpleDraweeView avatarView;

    public ConversationViewHolder(View view) {

        nameView = (TextView) view
                .findViewById(R.id.tv_uname);
        avatarView = (SimpleDraweeView) view
                .findViewById(R.id.sdv_avatar);
        unreadCountView = (TextView) view
                .findViewById(R.id.tv_unread_msg_count);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        lastTimeView = (TextView) view.findViewById(R.id.tv_last_msg_time);
    }

    public void bind(EMConversation conversation) {
        EMMessage lastMsg = conversation.getLastMessage();
        String nickname = DirectlyChatUtils.getUserNickName(conversation);

        String digest;
        // A dl_type of 3 is what MsgSender.sendTextWithPush stamps on its messages, and those rows
        // show the send_musical_warning text filled with the nickname instead of the digest.
        // Messages without dl_type read as 0 and take the digest path.
        if (lastMsg.getIntAttribute("dl_type", 0) == 3) {
            String format = ContextUtils.app().getString(R.string.send_musical_warning);
            digest = String.format(format, nickname);
            messageView.setText(digest);
        } else {
            digest = DirectlyChatUtils.getMessageDigest(lastMsg);
            messageView.setText(digest);
        }
        lastTimeView.setText(ChatTimeFormatter.formatDateLabel(lastMsg.getMsgTime()));
        nameView.setText(nickname);

        setUnreadCount(conversation.getUnreadMsgCount());
        FrescoImageHelper.loadImage(DirectlyChatUtils.getUserAvatar(conversation), avatarView);
    }

    public void setUnreadCount(int unreadMsgCount) {
        // Counts above 99 are capped, so 150 unread reads "99". Zero or a negative count hides the
        // badge with INVISIBLE, which keeps its layout space.
        if (unreadMsgCount > 0) {
            if (unreadMsgCount > 99) {
                unreadMsgCount = 99;
            }
            unreadCountView.setText(String.valueOf(unreadMsgCount));
            unreadCountView.setVisibility(View.VISIBLE);
        } else {
            unreadCountView.setVisibility(View.INVISIBLE);
        }
    }
}
