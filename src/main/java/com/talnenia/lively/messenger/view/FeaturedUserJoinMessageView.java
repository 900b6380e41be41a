/*
 * Chat row on a yellow background announcing that a viewer joined the live room. Both constructors
 * inflate the row and find its text, avatar and featured badge. bindJoinMessage then fills these
 * from a FollowMessage and shows the badge only for featured users.
 */
package com.talnenia.lively.messenger.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnenia.lively.R;

import app.media.FollowMessage;
import app.media.ImageLoader;

public class FeaturedUserJoinMessageView extends RelativeLayout {
    private TextView messageText;
    private ImageView userIcon;
    private ImageView featuredIcon;

    public FeaturedUserJoinMessageView(Context context) {
        super(context);
        initViews(context);
    }

    public FeaturedUserJoinMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as parent, so the layout's children attach directly to the row.
        inflater.inflate(R.layout.layout_anchor_follower_join_live_message, this);
        this.findViewById(R.id.bg_view).setBackgroundResource(R.drawable.live_bg_yellow_on_live_message);
        messageText = (TextView) this.findViewById(R.id.tv_msg);
        userIcon = (ImageView) this.findViewById(R.id.img_usericon);
        featuredIcon = (ImageView) this.findViewById(R.id.icon_user_featured);
        // The badge starts hidden until a bound message marks the user as featured.
        featuredIcon.setVisibility(GONE);
    }

    public void bindJoinMessage(FollowMessage followMessage) {
        String nickName = followMessage.getNickName();
        // The nickname fills the resource's format argument, and the result is parsed as HTML so
        // markup in the resource renders as styled text.
        String content = getContext().getString(R.string.live_audience_arrived, nickName);
        messageText.setText(Html.fromHtml(content));
        userIcon.setImageURI(ImageLoader.toUri(followMessage.getUserIcon()));
        // Set on every bind so a reused row drops a badge left by an earlier featured message.
        featuredIcon.setVisibility(followMessage.isFeatured() ? VISIBLE : GONE);
    }
}
