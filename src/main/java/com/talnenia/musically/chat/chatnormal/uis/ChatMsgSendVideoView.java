/*
 * Renders a sent video message as a right-aligned thumbnail with a play icon and a duration label.
 * bindMessage converts the base message into a video message through the message factory. It sizes
 * the cover by the message's display percentages and shifts the play icon toward the cover's
 * horizontal middle. It then loads the remote thumbnail and formats the duration. Tapping the
 * cover opens the video screen for the uuid of the most recently bound message.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.common.utils.TimeFormatter;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatVideoMessage;
import com.talnenia.musically.R;
import com.talnenia.musically.utils.ActivityLauncher;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ChatMsgSendVideoView extends ChatMsgSendBaseView {
    private ImageView videoCover;
    private IconTextView statusView4;
    private View playIcon;
    private AvenirTextView durationText;
    /**
     * Replaced on each bind; onClick reads its uuid.
     */
    private ChatVideoMessage videoMessage;

    public ChatMsgSendVideoView(Context context) {
        super(context);
    }

    public ChatMsgSendVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setViewStub(ViewStub viewStub) {
        viewStub.setLayoutResource(R.layout.layout_chatmsg_video);
        RelativeLayout mVideoRootView = (RelativeLayout) viewStub.inflate();
        mVideoRootView.setGravity(Gravity.RIGHT);
        this.videoCover = (ImageView) mVideoRootView
                .findViewById(R.id.img_chatmsg);
        this.statusView4 = (IconTextView) mVideoRootView
                .findViewById(R.id.view_status);
        this.playIcon = mVideoRootView.findViewById(R.id.img_play_icon);
        this.resendButton = mVideoRootView.findViewById(R.id.btn_resend);
        this.durationText = (AvenirTextView) mVideoRootView
                .findViewById(R.id.tx_video_duration);
        PercentRelativeLayout.LayoutParams videoCoverLayoutParams = (PercentRelativeLayout.LayoutParams) videoCover.getLayoutParams();
        // The id only serves as the nonzero on-value of the boolean ALIGN_PARENT_RIGHT rule; the
        // play icon gets the same rule below.
        videoCoverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.img_chatmsg);
        videoCover.setLayoutParams(videoCoverLayoutParams);
        PercentRelativeLayout.LayoutParams playLayoutParams = (PercentRelativeLayout.LayoutParams) playIcon.getLayoutParams();
        playLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.img_play_icon);
        playIcon.setLayoutParams(playLayoutParams);
    }

    @Override
    public IconTextView getStatusView() {
        return statusView4;
    }

    @Override
    public View getReSendBtn() {
        return resendButton;
    }

    @Override
    public void bindMessage(final MessageItem msgItem) {
        super.bindMessage(msgItem);
        message = (ChatBaseMessage) msgItem.getData();
        // The listener is set on every bind; this class's onClick handles the cover id itself and
        // does not call super.
        videoCover.setOnClickListener(this);
        refreshAsync();
    }

    private void refreshAsync() {
        // The cast requires the factory to return a ChatVideoMessage for this message.
        videoMessage = (ChatVideoMessage) ChatMessageFactory.getInstance()
                .convertFileMessage(message);
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) videoCover.getLayoutParams();
        // The first element sets the cover's width percentage and the second its height
        // percentage.
        float[] displayPercent = videoMessage.getDisplayPercent();
        layoutParams.getPercentLayoutInfo().widthPercent.percent = displayPercent[0];
        layoutParams.getPercentLayoutInfo().heightPercent.percent = displayPercent[1];
        videoCover.setLayoutParams(layoutParams);

        PercentRelativeLayout.LayoutParams playLayoutParams = (PercentRelativeLayout.LayoutParams) playIcon.getLayoutParams();
        // The cover is right-aligned, so a right margin of half its width puts the icon's right
        // edge at the cover's middle, less 0.04. Example: a width of 0.6 gives 0.3 − 0.04 = 0.26.
        playLayoutParams.getPercentLayoutInfo().rightMarginPercent.percent = (float) ((displayPercent[0] / 2.0F) - 0.04);
        playIcon.setLayoutParams(playLayoutParams);
        // The thumbnail is loaded at the same width and height fractions as the cover, with the
        // send-side no-picture drawable as the fallback.
        ImageLoader.loadScaled(videoMessage.getVideoThumbnail().getRemoteURL(),
                videoCover, displayPercent[0], displayPercent[1], false,
                R.drawable.chat_im_no_pic_cover_send);
        // The message duration is passed to formatSeconds for the label text.
        durationText.setText(TimeFormatter.formatSeconds(videoMessage.getDuration()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cover opens the video, identified by the uuid of the message bound last.
            case R.id.img_chatmsg:
                ActivityLauncher.openChatVideo(getContext(), videoMessage.getUuid());
                break;

            default:
                break;
        }

    }
}
