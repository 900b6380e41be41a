/*
 * Renders a received video message as a thumbnail sized by percentages, a play icon and a duration
 * label, and opens the video when the thumbnail is tapped. Each bind converts the message to a
 * ChatVideoMessage in layoutVideo. That object is kept so onClick can open the video by its uuid.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.common.utils.TimeFormatter;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatVideoMessage;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;
import com.zhy.android.percent.support.PercentLayoutHelper;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ChatMsgReceiveVideoView extends ChatMsgReceiveBaseView {

    private ImageView thumbView;
    private View playIcon;
    private AvenirTextView durationText;
    /**
     * Replaced on each bind; while it is null, a thumbnail click does nothing.
     */
    private ChatVideoMessage videoMessage;

    public ChatMsgReceiveVideoView(Context context) {
        super(context);
    }

    public ChatMsgReceiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.layout_chatmsg_video);
        ViewGroup videoView = (ViewGroup) viewStub.inflate();
        thumbView = (ImageView) videoView.findViewById(R.id.img_chatmsg);
        playIcon = videoView.findViewById(R.id.img_play_icon);
        durationText = (AvenirTextView) videoView.findViewById(R.id.tx_video_duration);
    }

    @Override
    public void bindMessage(MessageItem messageItem) {
        super.bindMessage(messageItem);
        // The cast throws ClassCastException when the item data is not a ChatBaseMessage.
        message = (ChatBaseMessage) messageItem.getData();
        // The listener is this view, so thumbnail taps reach onClick below.
        thumbView.setOnClickListener(this);
        loadSenderInfo();
    }

    @Override
    public void onClick(View v) {
        // The base row handles the click first; then the thumbnail id is checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_chatmsg:
                if (videoMessage != null) {
                    ActivityLauncher.openChatVideo(getContext(), videoMessage.getUuid());
                }
                break;
        }
    }

    /**
     * Only lays out the video; nothing about the sender is loaded here.
     */
    protected void loadSenderInfo() {
        layoutVideo();
    }

    private void layoutVideo() {
        videoMessage = (ChatVideoMessage) ChatMessageFactory.getInstance().convertFileMessage(message);
        PercentRelativeLayout.LayoutParams videoLP = (PercentRelativeLayout.LayoutParams) thumbView.getLayoutParams();
        // Index 0 is the width percent and index 1 the height percent, both relative to the
        // parent.
        float[] percent = videoMessage.getDisplayPercent();
        PercentLayoutHelper.PercentLayoutInfo videoLPI = videoLP.getPercentLayoutInfo();
        videoLPI.widthPercent.percent = percent[0];
        videoLPI.heightPercent.percent = percent[1];
        thumbView.setLayoutParams(videoLP);

        PercentRelativeLayout.LayoutParams playLP = (PercentRelativeLayout.LayoutParams) playIcon.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo playLPI = playLP.getPercentLayoutInfo();
        // The icon's left margin is half the thumbnail's width percent minus 0.04; a width of 0.6
        // gives 0.26.
        playLPI.leftMarginPercent.percent = (float) (percent[0] / 2 - 0.04);
        playIcon.setLayoutParams(playLP);

        // The thumbnail is requested at the same percentages used for the layout above.
        ImageLoader.loadScaled(videoMessage.getVideoThumbnail().getRemoteURL(), thumbView, percent[0], percent[1], true,
                R.drawable.chat_im_no_pic_cover_send);
        durationText.setText(TimeFormatter.formatSeconds(videoMessage.getDuration()));
    }
}
