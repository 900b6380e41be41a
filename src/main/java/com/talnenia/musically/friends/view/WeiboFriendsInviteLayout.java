/*
 * Shows one invite row. bindInvite loads a circular avatar from the card's link and shows the
 * card's badge text as the nickname. Only after that does it register this view as the invite
 * button's click listener. onClick passes the stored nickName to ShareHelper2.inviteWeiboFriends,
 * so the button does nothing until a non-null card has been bound.
 */
package com.talnenia.musically.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.FrescoImageHelper;
import app.media.ShareHelper2;
import app.media.UserCardInfo;

public class WeiboFriendsInviteLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the text shown in tvWeiboNickName, taken from the card's getBadge(). The click handler
     * therefore sends the same value that the row displays.
     */
    private String nickName;

    @BindView(R.id.user_icon)
    UserCycleImgView userIcon;

    @BindView(R.id.weibo_nick_name)
    FontableTextView tvWeiboNickName;

    @BindView(R.id.btn_invite)
    ImageView ivInvite;


    public WeiboFriendsInviteLayout(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_weibo_friends_invite, this);
        ButterKnife.bind(this);
    }

    public WeiboFriendsInviteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_weibo_friends_invite, this);
        ButterKnife.bind(this);
    }


    public  void bindInvite(UserCardInfo cardInfo){

        if (cardInfo != null){
            FrescoImageHelper.loadCircleImageKeepHierarchy(cardInfo.getLink(), userIcon.getSimpleDraweeView());
            nickName = cardInfo.getBadge();
            tvWeiboNickName.setText(nickName);
            ivInvite.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // The identity check keeps any other view that shares this listener from starting an
        // invite.
        if (v == ivInvite){
            ShareHelper2.inviteWeiboFriends(getContext(), nickName);
        }
    }
}
