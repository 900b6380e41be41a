package app.media;

import android.content.Context;
import android.content.Intent;

import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.wrapper.videocall.groupcall.pick.GroupPickActivity;
import com.talnenia.directly.wrapper.videocall.singlecall.VideoPickActivity;

/**
 * Opens the incoming-call screen for a call invite that reached this device: the group pick
 * screen for a group call, else the one-to-one pick screen. Both read the conversation from the
 * "VIDEO_CALL_SESSION_DATA" extra.
 */
public class VideoConversationHandler {

    /**
     * showAlert is what the invite came with (see VideoCallController.handleIncomingInvite); the
     * screen is opened either way.
     */
    public void onVideoConversation(VideoConversation conversation, boolean showAlert) {
        Context context = AppGlobals.getContext();
        if (context == null || conversation == null || conversation.getVideoSession() == null) {
            return;
        }
        Class<?> screen = conversation.getVideoSession().isGroupChat()
                ? GroupPickActivity.class : VideoPickActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra("VIDEO_CALL_SESSION_DATA", conversation);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
