/*
 * Answers MessageInfo queries from app state instead of from a message. The two flags come from
 * the type of the activity on top of ActivityLifecycleTracker. The other values come from string,
 * drawable and color resources or from MessageTextHelper.
 */
package app.media;

import android.app.Activity;

import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.videocall.groupcall.call.GroupCallActivity;
import com.talnenia.directly.wrapper.videocall.groupcall.pick.GroupPickActivity;
import com.talnenia.directly.wrapper.videocall.singlecall.VideoCallActivity;
import com.talnenia.directly.wrapper.videocall.singlecall.VideoPickActivity;

public class CallChatHelper implements MessageInfo {
    @Override
    public boolean isSending() {
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        Activity activity = tracker.getTopActivity();

        // With no tracked top activity, both flags are false.
        if (activity == null) {
            return false;
        }

        return activity instanceof VideoCallActivity || activity instanceof GroupCallActivity;
    }

    @Override
    public boolean isRead() {
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        Activity activity = tracker.getTopActivity();

        if (activity == null) {
            return false;
        }

        return activity instanceof VideoPickActivity || activity instanceof GroupPickActivity;
    }

    @Override
    public String getSenderName() {
        // MentionUtils.thinSpace is appended, so callers get the localized mention-all text with a
        // trailing separator.
        return AppGlobals.getResources2().getString(R.string.directly_mention_all) + MentionUtils.thinSpace;
    }

    @Override
    public String getAvatarUrl() {
        // Builds a "res:/" scheme string from the drawable's integer resource id, not a network
        // URL.
        return "res:/" + R.drawable.chat_im_default_user_icon;
    }

    @Override
    public String describeMessage(Message message) {
        return MessageTextHelper.getMessagePreview(message);
    }

    @Override
    public int getMessageType() {
        // The int returned is a color resolved from R.color.directly_text_special.
        return AppGlobals.getResources2().getColor(R.color.directly_text_special);
    }
}
