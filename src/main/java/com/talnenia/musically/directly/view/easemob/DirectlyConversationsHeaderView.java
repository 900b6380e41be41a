/*
 * Header row shown above a conversation list. It inflates its own layout into this RelativeLayout
 * and holds the row's name, message, unread-badge and avatar views. setConversation updates the
 * badge visibility and loads the conversation peer's avatar through Fresco.
 */
package com.talnenia.musically.directly.view.easemob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.facebook.drawee.view.SimpleDraweeView;
import app.media.FrescoImageHelper;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;

public class DirectlyConversationsHeaderView extends RelativeLayout {

    SimpleDraweeView avatarView;
    TextView nameView;
    TextView messageView;
    TextView unreadCountView;
    public DirectlyConversationsHeaderView(Context context) {
        super(context);
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.directly_friends_conversations_header, this);
        nameView = (TextView)findViewById(R.id.tv_uname);
        unreadCountView = (TextView)findViewById(R.id.tv_unread_msg_count);
        messageView = (TextView)findViewById(R.id.tv_message);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
    }


    /**
     * The unread count is passed in rather than read from the conversation. Any value above zero
     * shows the badge, and zero or less hides it with INVISIBLE so the layout does not shift.
     */
    public void setConversation(EMConversation conversation, int unreadCount){
        unreadCountView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);

        FrescoImageHelper.loadImage(DirectlyChatUtils.getUserAvatar(conversation), avatarView);

    }
}
