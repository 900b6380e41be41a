/*
 * Base row for the group member list: it supplies the shared layout and looks up the icon and name
 * views, which subclasses then fill in their bindData.
 */
package com.talnenia.musically.chat.chatgroup.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.musically.R;

public class GroupMemberBaseInfoItemView extends BaseItemView {
    protected ImageView icon;
    protected AvenirTextView nameText;

    public GroupMemberBaseInfoItemView(Context context) {
        super(context);
    }

    public GroupMemberBaseInfoItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_im_groupmember_info;
    }

    @Override
    protected void initViews() {
        super.initViews();

        icon = (ImageView) findViewById(R.id.img_usericon);
        nameText = (AvenirTextView) findViewById(R.id.tx_username);
    }
}
