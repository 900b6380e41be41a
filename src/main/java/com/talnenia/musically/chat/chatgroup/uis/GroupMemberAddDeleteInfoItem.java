/*
 * Member-list row that works as an add or remove button instead of showing a user. Message type 0
 * shows the add icon and label and, when tapped, opens the add-members screen. Type 1 does the
 * same for removal, and in both cases the message's String data is passed to the screen that
 * opens.
 */
package com.talnenia.musically.chat.chatgroup.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;

public class GroupMemberAddDeleteInfoItem extends GroupMemberBaseInfoItemView implements View.OnClickListener {
    private String userId;
    /**
     * Stays -1 until bindData runs; that value matches neither switch case.
     */
    private int actionType = -1;

    public GroupMemberAddDeleteInfoItem(Context context) {
        super(context);
    }

    public GroupMemberAddDeleteInfoItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(MessageItem msg) {
        actionType = msg.getType();
        userId = (String) msg.getData();

        // Other types leave the icon and text from any earlier binding in place, yet the click
        // listener is still set below.
        switch (actionType) {
            case 0:
                ImageLoader.loadDrawable(R.drawable.chat_im_group_user_add, getContext(), icon);
                nameText.setText(MentionUtils.getStringRes(R.string.chat_im_add_big));
                break;
            case 1:
                ImageLoader.loadDrawable(R.drawable.chat_im_group_user_remove, getContext(), icon);
                nameText.setText(R.string.chat_im_add_remove_big);
                break;
        }

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        {
            // A blank id makes the click do nothing, so no screen opens without an id.
            if (MentionUtils.isBlank(userId)) return;

            switch (actionType) {
                case 0:
                    ActivityLauncher.openAddGroupMembers(getContext(), userId);
                    break;
                case 1:
                    ActivityLauncher.openRemoveGroupMembers(getContext(), userId);
                    break;
            }
        }
    }
}
