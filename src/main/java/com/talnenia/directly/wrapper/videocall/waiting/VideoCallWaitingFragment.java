package com.talnenia.directly.wrapper.videocall.waiting;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.wrapper.R;

import java.io.Serializable;

import app.media.ChatSessionManager;

/**
 * Incoming 1:1 call: shows who is calling, over a blurred copy of the caller's icon, and hands
 * accept and decline to the listener. The arguments are the pick screen's extras, holding the
 * VideoConversation under "VIDEO_CALL_SESSION_DATA".
 */
public class VideoCallWaitingFragment extends BaseFragment implements View.OnClickListener {

    public interface ActionListener {
        void onAccept();

        void onDecline();
    }

    private ActionListener actionListener;

    private AutoResizeDraweeView blurBackground;
    private AutoResizeDraweeView iconView;
    private TextView usernameView;
    private ImageView declineButton;
    private ImageView acceptButton;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_im_fragment_video_call_waiting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blurBackground = (AutoResizeDraweeView) view.findViewById(R.id.ardv_blur_bg);
        iconView = (AutoResizeDraweeView) view.findViewById(R.id.ardv_icon);
        usernameView = (TextView) view.findViewById(R.id.atv_username);
        declineButton = (ImageView) view.findViewById(R.id.iv_decline);
        acceptButton = (ImageView) view.findViewById(R.id.iv_accept);

        blurBackground.setCanAnim(false);
        declineButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        showCaller();
    }

    private void showCaller() {
        Serializable session = getArguments() != null
                ? getArguments().getSerializable("VIDEO_CALL_SESSION_DATA") : null;
        if (!(session instanceof VideoConversation)) {
            return;
        }
        VideoConversation conversation = (VideoConversation) session;
        Long inviterId = conversation.getVideoSession().getInviteBy();
        User user = inviterId != null ? ChatSessionManager.getInstance().getUser(inviterId) : null;
        if (user == null) {
            return;
        }
        usernameView.setText(user.getNickName());
        String iconUrl = user.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            iconView.setImageURI(iconUrl);
            ImageRequestBuilder request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(iconUrl)).setPostprocessor(new IterativeBoxBlurPostProcessor(18));
            blurBackground.loadImage(request, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }
        if (v == acceptButton) {
            actionListener.onAccept();
        } else if (v == declineButton) {
            actionListener.onDecline();
        }
    }
}
