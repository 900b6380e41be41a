/*
 * Packages content into Message objects and hands them to ChatNavigator, and also opens a user
 * screen through IntentHandlerActivity. Each send method does one of two things. It either
 * serializes a model to JSON with the shared Gson instance and uses that as the content, or it
 * attaches file info plus thumbnail and media paths. It sends nothing when a required input is
 * empty. resendMessage reads a stored Message back into its model or its locally resolved file
 * paths and calls the same send methods, so a resent message passes the same checks as a new one.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.msginner.HashTagModel;
import com.talnenia.directly.core.model.msginner.MessageInnerFileInfo;
import com.talnenia.directly.core.model.msginner.MusicalModel;
import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.msginner.StickerModel;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.wrapper.intenthandler.IntentHandlerActivity;

/**
 * Builds chat messages of each kind and hands them to ChatNavigator, which opens the conversation
 * picker. The number passed to setType is what resendMessage switches on, so the two must stay in
 * step: 1 text, 2 image, 4 video, 5 sticker, 8 musical, 9 profile, 10 song, 11 hashtag, 12 giphy.
 */
public class ChatMessageSender {
    public static void startUserIntent(Context context, Long userId) {
        // Uses the event id base as the default source page.
        startUserIntent(context, userId, EventIdBase.getEventIdBase());
    }

    public static void startUserIntent(Context context, Long userId, int sourcePage) {
        // The intent carries mode 1, the user id and the source page as extras under the EXTRA_
        // keys.
        Intent intent = new Intent(context, IntentHandlerActivity.class);
        intent.putExtra("EXTRA_MODE", 1);
        intent.putExtra("EXTRA_USERID", userId);
        intent.putExtra("EXTRA_SOURCE_PAGE", sourcePage);
        // From an Activity the screen is started for result with request code 1001, so the outcome
        // returns to that activity's onActivityResult. Any other context simply starts it.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1001);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * send a musical message
     */
    public static void sendMusicalMessage(Context context, MusicalModel musical, boolean forward, boolean startNewConversation) {
        // A model that serializes to an empty string sends nothing. Here forward goes in
        // ChatNavigator's second argument and startNewConversation in its last. The other senders
        // pass startNewConversation second and false last.
        String fileInfo = GsonProvider.getGson().toJson(musical);
        if (!TextUtils.isEmpty(fileInfo)) {
            ChatNavigator.forwardMessage(context, forward, Message.newBuilder().setContent(fileInfo).setType(8).build(), startNewConversation);
        }
    }

    public static void sendUserProfileMessage(Context context, UserProfileModel user, boolean startNewConversation) {
        // Delegates with an empty intent title.
        sendUserProfileMessage(context, user, startNewConversation, "");
    }

    public static void sendUserProfileMessage(Context context, UserProfileModel user, boolean startNewConversation, String intentTitle) {
        // Uses forwardMessageWithTitle so that a caller-supplied title goes along; the fourth
        // argument is always false here.
        String userInfo = GsonProvider.getGson().toJson(user);
        if (!TextUtils.isEmpty(userInfo)) {
            ChatNavigator.forwardMessageWithTitle(context, startNewConversation, Message.newBuilder().setContent(userInfo).setType(9).build(), false, intentTitle);
        }
    }

    /**
     * send a text message
     */
    public static void sendTextMessage(Context context, String text) {
        // Null or empty text is dropped. Text messages always go with both navigator flags false,
        // whatever the caller's context.
        if (!TextUtils.isEmpty(text)) {
            ChatNavigator.forwardMessage(context, false, Message.newBuilder().setContent(text).setType(1).build(), false);
        }
    }

    /**
     * send an image message
     */
    public static void sendImageMessage(Context context, MessageInnerFileInfo model, String url, String thumb, boolean startNewConversation) {
        // All three inputs are required; missing file info or either empty path makes the call a
        // silent no-op.
        if (model == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(thumb)) {
            return;
        }
        // appendImageList takes the thumbnail first and the full image second.
        ChatNavigator.forwardMessage(context, startNewConversation, Message.newBuilder()
                .setFileInfo(model)
                .setType(2)
                .appendImageList(thumb, url)
                .build(), false);
    }

    public static void sendVideoMessage(Context context, MessageInnerFileInfo model, String url, String thumb, boolean startNewConversation) {
        if (model == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(thumb)) {
            return;
        }
        // Same checks and argument order as sendImageMessage, with type 4 and the video list
        // instead of the image list.
        ChatNavigator.forwardMessage(context, startNewConversation, Message.newBuilder().setFileInfo(model).setType(4).appendVideoList(thumb, url).build(), false);
    }

    /**
     * Serializes the model with the shared Gson instance and sends nothing if the result is empty.
     * The hashtag, sticker and type 12 senders below follow the same pattern, each with its own
     * type number.
     */
    public static void sendSongMessage(Context context, SongModel song, boolean startNewConversation) {
        String content = GsonProvider.getGson().toJson(song);
        if (!TextUtils.isEmpty(content)) {
            ChatNavigator.forwardMessage(context, startNewConversation, Message.newBuilder().setContent(content).setType(10).build(), false);
        }
    }

    public static void sendHashTagMessage(Context context, HashTagModel hashTagModel, boolean startNewConversation) {
        String content = GsonProvider.getGson().toJson(hashTagModel);
        if (!TextUtils.isEmpty(content)) {
            ChatNavigator.forwardMessage(context, startNewConversation, Message.newBuilder().setContent(content).setType(11).build(), false);
        }
    }

    public static void sendStickerMessage(Context context, StickerModel stickerModel, boolean startNewConversation) {
        String content = GsonProvider.getGson().toJson(stickerModel);
        if (!TextUtils.isEmpty(content)) {
            ChatNavigator.forwardMessage(context, startNewConversation, Message.newBuilder().setContent(content).setType(5).build(), false);
        }
    }

    public static void sendGiphyMessage(Context context, Giphy giphyModel, boolean startNewConversation) {
        String content = GsonProvider.getGson().toJson(giphyModel);
        if (!TextUtils.isEmpty(content)) {
            ChatNavigator.forwardMessage(context, startNewConversation, Message.newBuilder().setContent(content).setType(12).build(), false);
        }
    }

    /**
     * resend message
     */
    public static void resendMessage(Context context, Message message) {
        // Switches on the stored type. Types with no case, such as 6 or 7, are ignored without
        // error.
        switch (message.getMsgType()) {
            case 1: // text
                sendTextMessage(context, message.getContent());
                break;
            case 2: { // image
                // Each path comes from ChatCacheManager, which is given the conversation id, the
                // message uuid, a kind key and the remote URL. A missing file model leaves its
                // path empty.
                BaseFileModel thumb = message.getDisplayFileModel("thumbnail");
                BaseFileModel pic = message.getDisplayFileModel("image");
                String thumbURL = "";
                String picURL = "";
                if (thumb != null) {
                    thumbURL = ChatCacheManager.getInstance().resolveLocalPath(message.getConversationId(), message.getUuid(), "thumbnail", thumb.getRemoteURL());
                }
                if (pic != null) {
                    picURL = ChatCacheManager.getInstance().resolveLocalPath(message.getConversationId(), message.getUuid(), "image", pic.getRemoteURL());
                }
                // Nothing is resent without a thumbnail path. When the full image path is empty,
                // url falls back to the thumbnail path.
                if (!TextUtils.isEmpty(thumbURL)) {
                    String url = TextUtils.isEmpty(picURL) ? thumbURL : picURL;
                    MessageInnerFileInfo model = message.getMsgInner(MessageInnerFileInfo.class);
                    sendImageMessage(context, model, thumbURL, url, false);
                }
                break;
            }
            // Type 3 falls through and is resent as a new type 8 message built from the same
            // MusicalModel.
            case 3:
            case 8: // musical
                MusicalModel musical = message.getMsgInner(MusicalModel.class);
                sendMusicalMessage(context, musical, false, false);
                break;
            case 4: { // video
                BaseFileModel thumb = message.getDisplayFileModel("thumbnail");
                BaseFileModel video = message.getDisplayFileModel("video");
                String thumbURL = "";
                String videoURL = "";
                if (thumb != null) {
                    thumbURL = ChatCacheManager.getInstance().resolveLocalPath(message.getConversationId(), message.getUuid(), "thumbnail", thumb.getRemoteURL());
                }
                if (video != null) {
                    videoURL = ChatCacheManager.getInstance().resolveLocalPath(message.getConversationId(), message.getUuid(), "video", video.getRemoteURL());
                }
                // Unlike the image case there is no fallback: both the thumbnail and the video
                // path must resolve, or nothing is sent.
                if (!TextUtils.isEmpty(thumbURL) && !TextUtils.isEmpty(videoURL)) {
                    MessageInnerFileInfo fileInfo = message.getMsgInner(MessageInnerFileInfo.class);
                    sendVideoMessage(context, fileInfo, thumbURL, videoURL, false);
                }
                break;
            }
            case 5: // sticker
                // Each remaining type rebuilds its model with getMsgInner, and the sender's
                // empty-content check decides whether anything goes out.
                sendStickerMessage(context, message.getMsgInner(StickerModel.class), false);
                break;
            case 9: // user profile
                sendUserProfileMessage(context, message.getMsgInner(UserProfileModel.class), false);
                break;
            case 10: // song
                sendSongMessage(context, message.getMsgInner(SongModel.class), false);
                break;
            case 11: // hashtag
                sendHashTagMessage(context, message.getMsgInner(HashTagModel.class), false);
                break;
            case 12: // giphy
                sendGiphyMessage(context, message.getMsgInner(Giphy.class), false);
                break;
            default:
                break;
        }
    }
}
