/*
 * Member-list row for one user: it binds the avatar, loaded as a circle with a default icon as
 * placeholder, and the nickname, and opens that user's profile when tapped.
 */
package com.talnenia.musically.chat.chatgroup.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;

public class GroupMemberUserInfoItem extends GroupMemberBaseInfoItemView implements View.OnClickListener {
    private ChatBaseUser user;

    public GroupMemberUserInfoItem(Context context) {
        super(context);
    }

    public GroupMemberUserInfoItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(MessageItem msg) {
        super.bindData(msg);

        // The data must be a ChatBaseUser or null. With null the views keep their earlier content
        // and no listener is set here, but one left from an earlier binding stays, and onClick
        // then does nothing because user is null.
        user = (ChatBaseUser) msg.getData();
        if (user != null) {
            ImageLoader.loadCircle(user.getIcon(),
                    R.drawable.chat_im_default_user_icon, icon);
            nameText.setText(user.getNickName());

            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (user != null) {
            ActivityLauncher.openUserProfile(getContext(), user.getUserId());
        }
    }
}
