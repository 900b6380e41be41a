/*
 * Represents one chat message: raw `content` and `ext` strings plus metadata, with the strings
 * parsed into typed models through Gson only when first asked for. The parsed models live in
 * transient fields, so they are not serialized; a deserialized message starts with them null and
 * rebuilds them from the strings on the next getter call. New outgoing messages come from
 * `Builder`, `forwardNew` or `copyNew`. `Builder` and `forwardNew` take their `messageId` from
 * persisted cursors, which they advance on each call. Permission checks such as `canForward` look
 * at the message type and at whether attachments are in the Fresco disk cache or in the user's
 * local file store.
 */
package com.talnenia.directly.core.logicmodel;

import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.core.model.msgext.AudioStateModel;
import com.talnenia.directly.core.model.msgext.ParentExt;
import com.talnenia.directly.core.model.msginner.AudioMessageModel;
import com.talnenia.directly.core.model.msginner.FileMessageModel;
import com.talnenia.directly.core.model.msginner.GroupRequestModel;
import com.talnenia.directly.core.model.msginner.HashTagModel;
import com.talnenia.directly.core.model.msginner.MessageInnerFileInfo;
import com.talnenia.directly.core.model.msginner.MusicalModel;
import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.msginner.StickerModel;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.core.model.msginner.VideoMessageModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.reflect.TypeToken;
import app.media.StickerPackageStore;
import app.media.ChatSessionManager;
import app.media.CursorPreferences;
import app.media.MediaFiles;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.GsonProvider;

/**
 * 消息类 
 */
public class Message implements Serializable, Cloneable {

    /**
     * not supported msg
     */
    public final static int TYPE_UNKNOWN = 0;

    /**
     * simple text msg
     */
    public final static int TYPE_TEXT = 1;

    /**
     * image msg, use fileModel get the image attachments
     */
    public final static int TYPE_IMAGE = 2;

    /**
     * music msg
     */
    public final static int TYPE_MUSICAL = 3;

    /**
     * video msg
     */
    public final static int TYPE_VIDEO = 4;

    /**
     * sticker msg
     */
    public final static int TYPE_STICKER = 5;

    /**
     * Not matched by any case in `initMsgInner`, so `msgInner` stays null; `ext` is parsed as
     * `ParentExt` through the default branch of `initExtInner`.
     */
    public final static int TYPE_SYS_PUSH = 6;

    /**
     * No switch in this class names this value: `msgInner` stays null, `canForward` returns false
     * and `showFromSquad` returns false.
     */
    public final static int TYPE_ANDROID_IGNORE = 7;

    /**
     * music msg, content is JSON
     */
    public final static int TYPE_MUSICAL_NEW = 8;

    /**
     * user profile msg
     */
    public final static int TYPE_USER_PROFILE = 9;


    /**
     * share song
     */
    public final static int TYPE_SONG = 10;

    /**
     * hash tag
     */
    public final static int TYPE_HASH_TAG = 11;

    /**
     * GIF msg
     */
    public final static int TYPE_GIF = 12;

    /**
     * group request invite message
     */
    public final static int TYPE_GROUP_REQUEST = 14;


    /**
     * audio msg, use fileModel get the audio attachments
     */
    public final static int TYPE_AUDIO = 15;
    /**
     * Parsed into `VideoMessageModel`; `showFromSquad` returns true for this type whenever the
     * config allows it, without reading `ext`.
     */
    public final static int TYPE_VIDEO_CALL = 17;

    /**
     * Parsed into `FileMessageModel`; not in the forward whitelist, so `canForward` is false.
     */
    public final static int TYPE_FILE = 101;


    /**
     * The display-type strings tag each `BaseFileModel` in `fileList`; the builder's append
     * methods set them and `getDisplayFileModel` looks entries up by them.
     */
    public static final String IMAGE_DISPLAY_TYPE_IMAGE = "image";
    public static final String IMAGE_DISPLAY_TYPE_THUMBNAIL = "thumbnail";
    public static final String IMAGE_DISPLAY_TYPE_AUDIO = "audio";
    public static final String VIDEO_DISPLAY_TYPE_VIDEO = "video";

    /**
     * Values for `localStatus`; builders and `forwardNew` set `STATUS_HASREAD`, because the sender
     * has already seen their own message.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_UNREAD = 1;
    public static final int STATUS_HASREAD = 2;

    public static final int STATUS_DELETED = 3;

    /**
     * Values for `netStatus`; every construction path resets it to `SEND_STATUS_CREATE`, and
     * `canDelete` refuses while it is `SEND_STATUS_INPROGRESS`.
     */
    public static final int SEND_STATUS_CREATE = 0;

    public static final int SEND_STATUS_INPROGRESS = 1;

    public static final int SEND_STATUS_SUCCESS = 2;

    public static final int SEND_STATUS_FAIL = 3;

    /**
     * 1: 来自musically,
     */
    public static final int FROM_MUSICALLY = 1;

    /**
     * Compared with `ParentExt.getFromApp()` in `showFromSquad`.
     */
    public static final int FROM_SQUAD = 5;

    /**
     * Raw payload: plain text for `TYPE_TEXT`, a JSON object for most other types, and a delimited
     * string for legacy `TYPE_MUSICAL`, which is not JSON.
     */
    private String content;

    /**
     * Chooses which parser `initMsgInner` and `initExtInner` use; it must be set before content is
     * parsed, or no typed model is produced.
     */
    private int msgType;
    /**
     * message uuid，id
     */
    private String uuid;

    /**
     * message 转换成 JSONString 存储
     */
    private String ext;

    /**
     * 所属对话
     */
    private String conversationId;

    /**
     * Local ordering id from `getSingleMessageIdByCursor` or `getGroupMessageIdByCursor`;
     * `Long.MAX_VALUE` marks a virtual message.
     */
    private long messageId;
    /**
     * 发送者
     */
    private long sender;


    /**
     * 发送时间
     */
    private long sendTime;

    /**
     * 状态
     */
    private int localStatus;

    /**
     * 发送状态
     */
    private int netStatus;

    /**
     * Stored as a JSON string through `getSendFailReasonStr` and restored with
     * `setSendFailReasonFromStr`.
     */
    private SendFailReason sendFailReason;


    /**
     * 是否好友关系
     */
    private boolean isFriend;

    /**
     * 2: group
     */
    private int conversationType;


    private int fromApp;

    /**
     * Attachments; `clone`, `forwardNew` and `copyNew` pass the same list reference on, so a
     * change made through one message shows in the others.
     */
    private List<BaseFileModel> fileList;

    /**
     * msg inner
     */
    private transient Object msgInner;

    /**
     * ext inner
     */
    private transient ParentExt extInner;


    /**
     * Package-private, so outside this package messages come only from `Builder`, `forwardNew` or
     * `copyNew`.
     */
    Message() {
    }

    /**
     * Whitelist by type only; `canForward` adds the checks on attachment availability and sticker
     * packages.
     */
    private boolean isSupportForward() {
        switch (msgType) {
            case TYPE_TEXT:
            case TYPE_MUSICAL_NEW:
            case TYPE_IMAGE:
            case TYPE_GIF:
            case TYPE_VIDEO:
            case TYPE_STICKER:
            case TYPE_USER_PROFILE:
            case TYPE_SONG:
            case TYPE_HASH_TAG:
                return true;
        }
        return false;
    }

    /**
     * Shallow copy: `fileList`, `sendFailReason` and the cached `msgInner`/`extInner` objects are
     * shared with the original.
     */
    @Override
    protected Message clone() throws CloneNotSupportedException {
        return (Message) super.clone();
    }

    /**
     * Next one-to-one id is one past the larger of the local and server cursors, and the result is
     * saved as the new local cursor. Example: server 100, local 95 gives 101 and stores 101; the
     * next call sees local 101 > server 100 and returns 102. When the two are equal, the server
     * value plus one is used.
     */
    private static long getSingleMessageIdByCursor() {
        long serverMsg = CursorPreferences.getInstance().getServerBaseCursor();
        long clientMsg = CursorPreferences.getInstance().getLocalMessageCursor();
        clientMsg = clientMsg > serverMsg ? clientMsg + 1 : serverMsg + 1;
        CursorPreferences.getInstance().setLocalMessageCursor(clientMsg);
        return clientMsg;

    }


    /**
     * Takes one past the larger of the group message cursor and the group create cursor, and saves
     * the result into the create cursor only. Example: group cursor 50 and create cursor 60 give
     * 61, stored as the create cursor; the next call then returns 62.
     */
    private static long getGroupMessageIdByCursor() {
        long clientMessageId = CursorPreferences.getInstance().getGroupMessageCursor();
        long serverMessageCreateCursor = CursorPreferences.getInstance().getGroupMessageCreateCursor();
        clientMessageId = serverMessageCreateCursor > clientMessageId
                ? serverMessageCreateCursor + 1
                : clientMessageId + 1;
        CursorPreferences.getInstance().setGroupMessageCreateCursor(clientMessageId);
        return clientMessageId;
    }


    /**
     * Starts from an empty message; `build` fills in sender, uuid, id and time.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts from a shallow clone of `message`, so the given instance is not changed by the
     * builder's setters.
     */
    public static Builder newBuilder(Message message) {
        return new Builder(message);
    }

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * A conversation type of 2 is treated as a group, both here and when choosing the id cursor.
     */
    public boolean isGroupMessage() {
        return conversationType == 2;
    }

    public String getUuid() {
        return uuid;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getSender() {
        return sender;
    }

    public List<BaseFileModel> getFileList() {
        return fileList;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public int getNetStatus() {
        return netStatus;
    }


    public SendFailReason getSendFailReason() {
        return sendFailReason;
    }

    /**
     * Returns an empty string when there is no reason; `setSendFailReasonFromStr` ignores empty
     * input, so the pair round-trips null.
     */
    public String getSendFailReasonStr() {
        return sendFailReason == null ? "" : sendFailReason.toJsonString();
    }

    public boolean isFriend() {
        return isFriend;
    }

    public int getConversationType() {
        return conversationType;
    }

    /**
     * Compares with the logged-in user id at call time, so the answer depends on the current
     * session.
     */
    public boolean isSelf() {
        return sender == ChatSessionManager.getInstance().getLoginUserId();
    }

    /**
     * Only `buildVirtual` assigns this id; cursor-generated ids start from cursor values plus one.
     */
    public boolean isVirtual() {
        return messageId == Long.MAX_VALUE;
    }

    /**
     * The config switch is checked first and overrides everything. Video calls always qualify; the
     * other listed types qualify only when the parsed `ext` reports `fromApp == FROM_SQUAD`. An
     * `ext` that is empty or fails to parse gives false.
     */
    public boolean showFromSquad() {
        if (!ChatSessionManager.getInstance().getConfig().showSendFrom()) {
            return false;
        } else if (msgType == TYPE_VIDEO_CALL) {
            return true;
        } else {
            ParentExt parentExt = getExtInner();
            if (parentExt != null && parentExt.getFromApp() == FROM_SQUAD) {
                switch (msgType) {
                    case  TYPE_TEXT:
                    case  TYPE_MUSICAL_NEW:
                    case  TYPE_MUSICAL:
                    case  TYPE_GIF:
                    case  TYPE_IMAGE:
                    case  TYPE_USER_PROFILE:
                    case  TYPE_VIDEO:
                    case  TYPE_SONG:
                    case  TYPE_HASH_TAG:
                    case  TYPE_AUDIO:
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * Does nothing when `content` is empty or a model is already cached. Text keeps `msgInner`
     * null because the string itself is the payload. Parse failures are swallowed and leave
     * `msgInner` null, so each later `getMsgInner` call tries the parse again.
     */
    private void initMsgInner() {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (msgInner != null) {
            return;
        }
        try {
            switch (msgType) {
                case TYPE_TEXT:
                    break;
                case TYPE_IMAGE:
                case TYPE_VIDEO:
                    msgInner = getFileInfoFromContent();
                    break;
                case TYPE_GIF:
                    msgInner = getContentAsGif();
                    break;
                case TYPE_STICKER:
                    msgInner = getContentAsSticker();
                    break;
                case TYPE_MUSICAL_NEW:
                case TYPE_MUSICAL:
                    msgInner = getContentAsMusical();
                    break;
                case TYPE_USER_PROFILE:
                    msgInner = getContentAsUserProfile();
                    break;
                case TYPE_SONG:
                    msgInner = getContentAsSong();
                    break;
                case TYPE_HASH_TAG:
                    msgInner = getContentAsHashTag();
                    break;
                case TYPE_GROUP_REQUEST:
                    msgInner = getContentAsGroupRequest();
                    break;
                case TYPE_AUDIO:
                    msgInner = getContentAsAudioMessage();
                    break;
                case TYPE_VIDEO_CALL:
                    msgInner = getContentAsVideoCallMessage();
                    break;
                case TYPE_FILE:
                    msgInner = getContentAsFile();
                    break;

            }
        } catch (Exception e) {

        }
    }

    /**
     * Audio `ext` holds playback state as `AudioStateModel`; every other type, including ones not
     * listed, falls through to `ParentExt`, which carries mentions and `fromApp`. Errors leave
     * `extInner` null, so the next call retries.
     */
    private void initExtInner() {
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        if (extInner != null) {
            return;
        }

        try {
            switch (msgType) {
                case TYPE_AUDIO:
                    extInner = getExtAsAudioState();
                    break;
                case TYPE_TEXT:
                case TYPE_MUSICAL:
                case TYPE_MUSICAL_NEW:
                case TYPE_GIF:
                case TYPE_IMAGE:
                case TYPE_STICKER:
                case TYPE_HASH_TAG:
                case TYPE_GROUP_REQUEST:
                case TYPE_FILE:
                default:
                    extInner = getExtAsMention();
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The cast to `T` is unchecked and erased, so the catch never fires here; a wrong `T` fails
     * with `ClassCastException` at the caller's assignment. Returns null for text, for empty
     * content and for unparsable content.
     */
    public <T> T getMsgInner() {
        if (msgInner == null) {
            initMsgInner();
        }
        try {
            return (T) msgInner;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * `clazz` only binds `T` at the call site; no runtime check is made against it.
     */
    public <T> T getMsgInner(Class<T> clazz) {
        if (msgInner == null) {
            initMsgInner();
        }
        try {
            return (T) msgInner;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lazily parses `ext` on first use; same unchecked-cast behaviour as `getMsgInner`.
     */
    public <T> T getExtInner() {
        if (extInner == null) {
            initExtInner();
        }
        try {
            return (T) extInner;
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T getExtInner(Class<T> clazz) {
        if (extInner == null) {
            initExtInner();
        }
        try {
            return (T) extInner;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Uses a `TypeToken` for the target type; returns null for empty or malformed JSON. Serves
     * both image and video messages.
     */
    private MessageInnerFileInfo getFileInfoFromContent() {
        if (!TextUtils.isEmpty(content)) {
            try {
                return GsonProvider.getGson().fromJson(content, new TypeToken<MessageInnerFileInfo>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * For sticker messages, parses the JSON and returns null when it is malformed; for any other
     * type it returns an empty `StickerModel`. `canForward` calls this directly, so it does not
     * reuse the cached `msgInner`.
     */
    private StickerModel getContentAsSticker() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        StickerModel sticker = null;
        if (msgType == TYPE_STICKER) {
            try {
                sticker = GsonProvider.getGson().fromJson(content, StickerModel.class);
            } catch (Exception e) {

            }
        } else {
            sticker = new StickerModel();

        }
        return sticker;
    }


    /**
     * New-style musical content is JSON. Legacy content is split on every non-alphanumeric
     * character, and trailing empty pieces are dropped by `split`. Example: "abc/xyz123/def" gives
     * ["abc","xyz123","def"] and bid "xyz123"; "abc/xyz/" gives ["abc","xyz"] and bid "abc".
     * Content with fewer than two pieces throws an index error, which is caught and returns null.
     */
    private MusicalModel getContentAsMusical() {
        if (TextUtils.isEmpty(content))
            return null;
        MusicalModel musical = null;
        if (msgType == TYPE_MUSICAL_NEW) {
            try {
                musical = GsonProvider.getGson().fromJson(content, MusicalModel.class);
            } catch (Exception e) {

            }
        } else {
            try {
                musical = new MusicalModel();
                // the bid is the second-to-last alphanumeric part of the content
                String[] musicSplit = content.split("[^a-zA-Z0-9]");
                musical.setMusicalBid(musicSplit[musicSplit.length - 2]);
            } catch (Exception e) {
                return null;
            }
        }
        return musical;
    }

    /**
     * Each of the JSON parsers below returns null for empty content or malformed JSON, and never
     * throws.
     */
    private UserProfileModel getContentAsUserProfile() {
        if (TextUtils.isEmpty(content))
            return null;
        UserProfileModel userProfileMessageModel = null;
        try {
            userProfileMessageModel = GsonProvider.getGson().fromJson(content, UserProfileModel.class);
        } catch (Exception e) {

        }
        return userProfileMessageModel;
    }

    private SongModel getContentAsSong() {
        if (TextUtils.isEmpty(content))
            return null;
        SongModel songModel = null;
        try {
            songModel = GsonProvider.getGson().fromJson(content, SongModel.class);
        } catch (Exception e) {

        }
        return songModel;
    }


    private VideoMessageModel getContentAsVideoCallMessage() {
        if (TextUtils.isEmpty(content))
            return null;
        VideoMessageModel videoMessageModel = null;
        try {
            videoMessageModel = GsonProvider.getGson().fromJson(content, VideoMessageModel.class);
        } catch (Exception e) {

        }
        return videoMessageModel;
    }


    private HashTagModel getContentAsHashTag() {
        if (TextUtils.isEmpty(content))
            return null;
        HashTagModel hashTagModel = null;
        try {
            hashTagModel = GsonProvider.getGson().fromJson(content, HashTagModel.class);
        } catch (Exception e) {

        }
        return hashTagModel;
    }

    private Giphy getContentAsGif() {
        if (TextUtils.isEmpty(content))
            return null;
        Giphy giphy = null;
        try {
            giphy = GsonProvider.getGson().fromJson(content, Giphy.class);
        } catch (Exception e) {

        }
        return giphy;
    }


    private GroupRequestModel getContentAsGroupRequest() {
        if (TextUtils.isEmpty(content))
            return null;
        GroupRequestModel groupRequestModel = null;
        try {
            groupRequestModel = GsonProvider.getGson().fromJson(content, GroupRequestModel.class);
        } catch (Exception e) {

        }
        return groupRequestModel;
    }

    private FileMessageModel getContentAsFile() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        FileMessageModel fileMessageModel = null;
        try {
            fileMessageModel = GsonProvider.getGson().fromJson(content, FileMessageModel.class);
        } catch (Exception e) {
        }
        return fileMessageModel;
    }


    /**
     * Audio metadata; the attachment itself is the `fileList` entry of display type "audio" added
     * by `appendAudio`.
     */
    private AudioMessageModel getContentAsAudioMessage() {
        if (TextUtils.isEmpty(content))
            return null;
        AudioMessageModel audioMessageModel = null;
        try {
            audioMessageModel = GsonProvider.getGson().fromJson(content, AudioMessageModel.class);
        } catch (Exception e) {

        }
        return audioMessageModel;
    }

    /**
     * Reads playback state from `ext`, not `content`; null on empty or malformed JSON.
     */
    private AudioStateModel getExtAsAudioState() {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        AudioStateModel audioStateModel = null;
        try {
            audioStateModel = GsonProvider.getGson().fromJson(ext, AudioStateModel.class);
        } catch (Exception e) {

        }
        return audioStateModel;
    }

    /**
     * Parses mention ids and `fromApp` from `ext`; null on empty or malformed JSON.
     */
    private ParentExt getExtAsMention() {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        ParentExt parentExt = null;
        try {
            parentExt = GsonProvider.getGson().fromJson(ext, ParentExt.class);
        } catch (Exception e) {
        }
        return parentExt;
    }

    /**
     * Only text messages whose `localStatus` is not 2 are checked; 2 is also the value of
     * `STATUS_HASREAD`. A mention list containing 0 means everyone. Otherwise the logged-in user
     * id must be in the list. A null `ext` model throws inside the try and yields false.
     */
    public boolean isMention() {
        if (localStatus != Message.SEND_STATUS_SUCCESS && msgType == TYPE_TEXT) {
            try {
                ParentExt extInner = getExtInner();
                List<Long> mention = extInner.getMention();
                if (mention == null || mention.size() <= 0) {
                    return false;
                }
                if (mention.contains(0l))
                    return true;
                if (mention.contains(ChatSessionManager.getInstance().getLoginUserId())) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Unlike `isMention`, this ignores `localStatus` and only tests for the everyone marker 0.
     */
    public boolean isMentionAll() {
        if (msgType == TYPE_TEXT) {
            try {
                List<Long> mention = ((ParentExt) getExtInner()).getMention();
                if (mention != null && mention.size() > 0) {
                    if (mention.contains(0l)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    /**
     * Copies session id, friend flag and session type from the conversation; the conversation must
     * not be null.
     */
    public void setConversation(Conversation conversation) {
        conversationId = conversation.getSessionId();
        isFriend = conversation.isFriend();
        conversationType = conversation.getSessionType();
    }

    /**
     * Checks the type whitelist first, then availability. An image is forwardable if any thumbnail
     * entry is in the Fresco disk cache or the local store. A video needs every entry to be
     * available, and a null entry fails it. A sticker needs an icon and a downloaded package.
     * Other whitelisted types need no file.
     */
    public boolean canForward() {
        if (isSupportForward()) {
            if (msgType == TYPE_IMAGE) {
                if (fileList == null || fileList.size() == 0) {
                    return false;
                }
                for (BaseFileModel fileModel : fileList) {
                    // Only thumbnail entries are checked for images; the full-size image entry is
                    // not needed to forward.
                    if (fileModel != null && IMAGE_DISPLAY_TYPE_THUMBNAIL.equals(fileModel.getDisplayType())) {
                        FileBinaryResource bResource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(fileModel.getRemoteURL()));
                        // On a cache miss it falls back to the local store; if that also misses,
                        // it moves on to the next thumbnail and does not fail.
                        if (bResource == null || bResource.getFile() == null || !bResource.getFile().exists()) {
                            if (!ChatSessionManager.getInstance().getUserDataStore().hasLocalFile(conversationId, uuid, fileModel.getDisplayType())) {
                                continue;
                            } else {
                                return true;
                            }
                        }
                        return true;
                    }
                }
                return false;
            } else if (msgType == TYPE_VIDEO) {
                if (fileList == null || fileList.size() == 0) {
                    return false;
                }
                for (BaseFileModel fileModel : fileList) {
                    if (fileModel != null) {
                        FileBinaryResource bResource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(fileModel.getRemoteURL()));
                        // For video, a single entry missing from both the cache and the local
                        // store makes the whole message unforwardable.
                        if (bResource == null || bResource.getFile() == null || !bResource.getFile().exists()) {
                            if (!ChatSessionManager.getInstance().getUserDataStore().hasLocalFile(conversationId, uuid, fileModel.getDisplayType())) {
                                return false;
                            } else {
                                continue;
                            }
                        }
                        continue;
                    }
                    // A null entry in a video's file list makes the message unforwardable.
                    return false;
                }
                return true;
            } else if (msgType == TYPE_STICKER) {
                StickerModel sticker = getContentAsSticker();
                if (sticker != null && sticker.icon != null) {
                    ChatStickerPackageModel model = StickerPackageStore.getPackageByName(sticker.packageName);
                    // True only when the package is known locally and marked downloaded.
                    return !(model == null || !model.isHasBeenDownload());

                } else {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    public boolean isAudio() {
        return msgType == TYPE_AUDIO;
    }

    public boolean isSong() {
        return msgType == TYPE_SONG;
    }

    public boolean canCopy() {
        return msgType == TYPE_TEXT;
    }

    public boolean canDelete() {
        if (netStatus == SEND_STATUS_INPROGRESS) {
            return false;
        } else {
            return true;
        }
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    public void setSendFailReason(SendFailReason sendFailReason) {
        this.sendFailReason = sendFailReason;
    }

    /**
     * Empty input keeps the current reason. Malformed JSON is logged and also keeps the current
     * reason.
     */
    public void setSendFailReasonFromStr(String failReasonStr) {
        if (!TextUtils.isEmpty(failReasonStr)) {
            try {
                sendFailReason = GsonProvider.getGson().fromJson(failReasonStr, SendFailReason.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFileList(List<BaseFileModel> fileList) {
        this.fileList = fileList;
    }

    /**
     * Clears the cache and parses at once using the current `msgType`. `copyNew` calls this before
     * `setMsgType`, so there the parse matches no type and is redone lazily by `getMsgInner`.
     */
    void setContent(String content) {
        this.content = content;
        this.msgInner = null;
        initMsgInner();
    }

    void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * Clears the cached ext model and parses again using the current `msgType`.
     */
    public void setExt(String ext) {
        this.ext = ext;
        this.extInner = null;
        initExtInner();
    }

    void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    void setSender(long sender) {
        this.sender = sender;
    }

    void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the first entry whose display type matches, or null when the list is null, empty or
     * has no match.
     */
    public BaseFileModel getDisplayFileModel(String displayType) {
        if (fileList != null && fileList.size() != 0) {
            for (BaseFileModel fileModel : fileList) {
                if (StringUtils2.isEqual(displayType, fileModel.getDisplayType())) {
                    return fileModel;
                }
            }
        }
        return null;
    }

    /**
     * Also the basis of `equals` and `hashCode`. The cached inner models and `fromApp` are not
     * included, so they do not affect equality.
     */
    @Override
    public String toString() {
        return "Message{" +
                "content='" + content + '\'' +
                ", uuid='" + uuid + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", conversationType=" + conversationType +
                ", msgType=" + msgType +
                ", messageId=" + messageId +
                ", sender=" + sender +
                ", ext='" + ext + '\'' +
                ", sendTime=" + sendTime +
                ", isFriend=" + isFriend +
                ", netStatus=" + netStatus +
                ", netFailReason=" + (sendFailReason == null ? "" : sendFailReason.toString()) +
                ", localStatus=" + localStatus +
                ", fileList=" + fileList +
                '}';
    }

    /**
     * Equal when the `toString` texts match, so every field printed by `toString` must match,
     * including the file list's text.
     */
    @Override
    public boolean equals(Object otherObj) {
        return otherObj != null && StringUtils2.isEqual(otherObj.toString(), toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Keeps the original message's sender as the sender of the forward.
     */
    public static Message forwardNew(Message message, Conversation conversation) {

        return forwardNew(message, conversation, message.getSender());

    }

    /**
     * Gets a new uuid and a new id from the cursor that matches the target conversation's type,
     * plus the current time. `content` and `ext` are assigned directly, without the setters, so
     * nothing is parsed until first use. The friend flag comes from the source message, not the
     * conversation, and the file list is shared.
     */
    public static Message forwardNew(Message message, Conversation conversation, long from) {
        Message fwdMessage = new Message();
        fwdMessage.setUuid(UUID.randomUUID().toString());
        fwdMessage.setConversationId(conversation.getSessionId());
        fwdMessage.setConversationType(conversation.getSessionType());
        fwdMessage.setMsgType(message.getMsgType());
        fwdMessage.setMessageId(conversation.getSessionType() == 2 ? getGroupMessageIdByCursor() : getSingleMessageIdByCursor());
        fwdMessage.setSender(from);
        fwdMessage.content = message.getContent();
        fwdMessage.ext = message.getExt();
        fwdMessage.setSendTime(System.currentTimeMillis());
        fwdMessage.setIsFriend(message.isFriend());
        fwdMessage.setNetStatus(Message.SEND_STATUS_CREATE);
        fwdMessage.setSendFailReason(message.getSendFailReason());
        fwdMessage.setLocalStatus(Message.STATUS_HASREAD);
        fwdMessage.setFileList(message.getFileList());
        return fwdMessage;
    }

    /**
     * Keeps uuid, id, time and local status, so the copy stands for the same message; only
     * `netStatus` is reset to `SEND_STATUS_CREATE`. Because `setContent` runs before `setMsgType`,
     * the typed model is parsed lazily later.
     */
    public static Message copyNew(Message message) {
        Message copyMessage = new Message();
        copyMessage.setContent(message.getContent());
        copyMessage.setConversationId(message.getConversationId());
        copyMessage.setConversationType(message.getConversationType());
        copyMessage.setIsFriend(message.isFriend());
        copyMessage.setFileList(message.getFileList());
        copyMessage.setMsgType(message.getMsgType());
        copyMessage.setExt(message.getExt());
        copyMessage.setNetStatus(Message.SEND_STATUS_CREATE);
        copyMessage.setSendFailReason(message.getSendFailReason());
        copyMessage.setSender(message.getSender());
        copyMessage.setUuid(message.getUuid());
        copyMessage.setMessageId(message.getMessageId());
        copyMessage.setSendTime(message.getSendTime());
        copyMessage.setLocalStatus(message.getLocalStatus());
        return copyMessage;
    }


    /**
     * Wraps a single `Message` instance; each setter mutates it, and calling a `build` method
     * twice returns and re-stamps that same instance.
     */
    public static final class Builder {

        private Message message;

        private Builder() {
            this.message = new Message();
        }

        /**
         * `Message` implements `Cloneable`, so `clone` succeeds. The `finally` block still ensures
         * a non-null message, falling back to an empty one.
         */
        private Builder(Message message) {
            try {
                this.message = message.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            } finally {
                this.message = this.message == null ? new Message() : this.message;
            }
        }

        public Builder setConversationInfo(Conversation conversation) {
            message.setConversationId(conversation.getSessionId());
            message.setIsFriend(conversation.isFriend());
            message.setConversationType(conversation.getSessionType());
            return this;
        }


        /**
         * Unlike `Message.setContent`, this does not parse; it only clears the cache, so the
         * payload is parsed on the first `getMsgInner` call.
         */
        public Builder setContent(String content) {
            message.content = content;
            message.msgInner = null;
            return this;
        }

        /**
         * Creates the file list even if the file does not exist; a missing file is skipped
         * silently. The local absolute path is stored in the remote URL slot.
         */
        public Builder appendAudio(String audioFile) {
            if (message.fileList == null) {
                message.fileList = new ArrayList<BaseFileModel>();
            }
            File file = new File(audioFile);
            if (file.exists()) {
                BaseFileModel fileModel = new BaseFileModel();
                fileModel.setLength(file.length());
                fileModel.setMd5(MediaFiles.getFileMd5Base64(file));
                fileModel.setRemoteURL(file.getAbsolutePath());
                fileModel.setDisplayType(Message.IMAGE_DISPLAY_TYPE_AUDIO);
                // The file type is the text after the last '.' in the path.
                fileModel.setType(StringUtils3.substringAfterLast(file.getAbsolutePath(), "."));
                message.fileList.add(fileModel);
            }
            return this;
        }

        /**
         * Adds the full image first and the thumbnail second; either one is skipped when its file
         * is missing, so the list may hold zero, one or two new entries.
         */
        public Builder appendImageList(String imagePath, String imageThumbPath) {
            if (message.fileList == null) {
                message.fileList = new ArrayList<BaseFileModel>();
            }
            File file = new File(imagePath);
            if (file.exists()) {
                BaseFileModel fileModel = new BaseFileModel();
                fileModel.setLength(file.length());
                fileModel.setMd5(MediaFiles.getFileMd5Base64(file));
                fileModel.setRemoteURL(file.getAbsolutePath());
                fileModel.setDisplayType(Message.IMAGE_DISPLAY_TYPE_IMAGE);
                fileModel.setType(StringUtils3.substringAfterLast(file.getAbsolutePath(), "."));
                message.fileList.add(fileModel);
            }
            File fileThumb = new File(imageThumbPath);
            if (fileThumb.exists()) {
                BaseFileModel thumb = new BaseFileModel();
                thumb.setLength(fileThumb.length());
                thumb.setMd5(MediaFiles.getFileMd5Base64(fileThumb));
                thumb.setRemoteURL(fileThumb.getAbsolutePath());
                thumb.setDisplayType(Message.IMAGE_DISPLAY_TYPE_THUMBNAIL);
                thumb.setType(StringUtils3.substringAfterLast(fileThumb.getAbsolutePath(), "."));
                message.fileList.add(thumb);
            }
            return this;
        }

        /**
         * Adds the video and then its thumbnail, tagged "video" and "thumbnail". Video
         * `canForward` later requires every one of these entries to be available.
         */
        public Builder appendVideoList(String videoPath, String videoThumbPath) {
            if (message.fileList == null) {
                message.fileList = new ArrayList<BaseFileModel>();
            }
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                BaseFileModel fileModel = new BaseFileModel();
                fileModel.setLength(videoFile.length());
                fileModel.setMd5(MediaFiles.getFileMd5Base64(videoFile));
                fileModel.setRemoteURL(videoFile.getAbsolutePath());
                fileModel.setDisplayType(Message.VIDEO_DISPLAY_TYPE_VIDEO);
                fileModel.setType(StringUtils3.substringAfterLast(videoFile.getAbsolutePath(), "."));
                message.fileList.add(fileModel);
            }
            File videoThumbFile = new File(videoThumbPath);
            if (videoThumbFile.exists()) {
                BaseFileModel thumb = new BaseFileModel();
                thumb.setLength(videoThumbFile.length());
                thumb.setMd5(MediaFiles.getFileMd5Base64(videoThumbFile));
                thumb.setRemoteURL(videoThumbFile.getAbsolutePath());
                thumb.setDisplayType(Message.IMAGE_DISPLAY_TYPE_THUMBNAIL);
                thumb.setType(StringUtils3.substringAfterLast(videoThumbFile.getAbsolutePath(), "."));
                message.fileList.add(thumb);
            }
            return this;
        }

        /**
         * Set this before `setAudioFileInfo` or `setFileInfo`, because those parse at once using
         * the current type.
         */
        public Builder setType(int type) {
            message.setMsgType(type);
            return this;
        }

        public Builder setAudioFileInfo(AudioMessageModel audio) {
            if (audio != null) {
                message.setContent(GsonProvider.getGson().toJson(audio));
            }
            return this;
        }

        public Builder setFileInfo(MessageInnerFileInfo fileInfo) {
            if (fileInfo != null) {
                message.setContent(GsonProvider.getGson().toJson(fileInfo));
            }
            return this;
        }

        /**
         * A null or empty list leaves `ext` unchanged; otherwise `ext` is replaced by a
         * `ParentExt` holding only the mentions.
         */
        public Builder setMentionIds(List<Long> mentions) {
            if (mentions != null && mentions.size() != 0) {
                ParentExt parentExt = new ParentExt();
                parentExt.setMention(mentions);
                message.setExt(GsonProvider.getGson().toJson(parentExt));
            }
            return this;
        }

        /**
         * Call `setConversationInfo` first: the group-or-single cursor choice depends on the
         * conversation type, and the default 0 selects the single cursor. Each call advances a
         * persisted cursor.
         */
        public Message build() {
            message.setNetStatus(SEND_STATUS_CREATE);
            message.setSender(ChatSessionManager.getInstance().getLoginUserId());
            message.setUuid(UUID.randomUUID().toString());
            message.setMessageId(message.isGroupMessage() ? getGroupMessageIdByCursor() : getSingleMessageIdByCursor());
            message.setSendTime(System.currentTimeMillis());
            message.setLocalStatus(STATUS_HASREAD);
            return message;
        }

        /**
         * Same as `build`, but with the caller's uuid.
         */
        public Message build(String uuid) {
            message.setNetStatus(SEND_STATUS_CREATE);
            message.setSender(ChatSessionManager.getInstance().getLoginUserId());
            message.setUuid(uuid);
            message.setMessageId(message.isGroupMessage() ? getGroupMessageIdByCursor() : getSingleMessageIdByCursor());
            message.setSendTime(System.currentTimeMillis());
            message.setLocalStatus(STATUS_HASREAD);
            return message;
        }

        /**
         * Uses the reserved id `Long.MAX_VALUE`, so no cursor is read or advanced.
         */
        public Message buildVirtual() {
            message.setNetStatus(SEND_STATUS_CREATE);
            message.setSender(ChatSessionManager.getInstance().getLoginUserId());
            message.setUuid(UUID.randomUUID().toString());
            message.setMessageId(Long.MAX_VALUE);
            message.setSendTime(System.currentTimeMillis());
            message.setLocalStatus(STATUS_HASREAD);
            return message;
        }

        /**
         * Returns the message without stamping sender, uuid, id, time or status; from
         * `newBuilder(Message)` this keeps the clone's original values.
         */
        public Message buildEmpty() {
            return message;
        }
    }
}
