/*
 * Lets the user pick one user or recent conversation and forward the message from the "MESSAGE"
 * argument to it, with an optional text note. Sections load on an IO thread. The
 * recent-conversations section, when present, is placed first and made current; followed users
 * reached through a one-to-one conversation are left out of the followed list. On confirm, the
 * selected id becomes target, and a type-specific dialog built once in setupSendToDialog is
 * refreshed and shown; its text returns through onResult. If a conversation exists, the forwarded
 * copy and note are saved at once. Otherwise awaitingConversation is set, a conversation is
 * requested, and conversationListener finishes the send when it arrives.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.msginner.HashTagModel;
import com.talnenia.directly.core.model.msginner.MessageInnerFileInfo;
import com.talnenia.directly.core.model.msginner.MusicalModel;
import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.msginner.StickerModel;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.ui.widget.dialog.sendto.SendGiphyToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendHashTagToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendImageToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendMusicalToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendProfileToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendSongToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendStickerToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendTextToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendToDialog;
import com.talnenia.directly.ui.widget.dialog.sendto.SendVideoToDialog;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.ActivityUtils;
import app.media.ChatMediaCache;
import app.media.ChatSessionManager;
import app.media.ChatToastHelper;
import app.media.ConversationListener;
import app.media.AppGlobals;
import app.media.MessageFormatter;
import app.media.MessageTextHelper;
import app.media.ScreenUtils;
import app.media.SendCallback;
import app.media.SimpleSubscriber;
import app.media.StickerPackageStore;
import app.media.StringCallback;
import app.media.ToastUtils;
import app.media.CollectionUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForwardFragment extends SelectUserGroupFragment implements StringCallback {

    /**
     * Either a Long user id or a String conversation id. Every branch tests instanceof Long and
     * treats anything else as a String.
     */
    private Object target;
    /**
     * Note typed in the dialog. Reset to "" whenever the dialog is refreshed for a target, set in
     * onResult and read by sendTextMessage.
     */
    private String pendingText;
    private Message message;
    private SendToDialog sendToDialog;
    /**
     * Set in onResult just before a conversation is requested and cleared on the first sent
     * conversation change. Sent changes that arrive while it is false are ignored.
     */
    private boolean awaitingConversation;
    private final String subscriberKey = "ForwardFragment" + System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the argument is absent, message is null. setupSendToDialog then builds no dialog, and
        // confirming a selection does nothing.
        message = (Message) getArguments().getSerializable("MESSAGE");
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().putRequestCallback(subscriberKey, taskListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.side_bar).setVisibility(View.INVISIBLE);
        loadSections();
        String customTitle = getArguments().getString("EXTRA_CUSTOM_TITLE");
        if (TextUtils.isEmpty(customTitle)) {
            setTitleRes(R.string.chat_im_forward);
        } else {
            setTitleText(customTitle);
        }
        setCreateTextRes(R.string.chat_im_send_bottom_btn);
        setCreateVisibility(View.GONE);
        // The dialog is built once per view. Later confirmations reuse it, and updateDialogContent
        // only swaps in the recipient details.
        setupSendToDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeRequestCallback(subscriberKey);
    }

    @Override
    protected void onSelectionConfirmed(ArrayList selectedIds) {
        // Only the first selected id is used, so the list must be non-empty here.
        target = selectedIds.get(0);
        showSendToDialog();
    }

    @Override
    protected int getSelectMode() {
        return 1;
    }

    private void loadSections() {
        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<Object, Map<SectionData, List>>() {
            @Override
            public Map<SectionData, List> call(Object o) {
                // LinkedHashMap keeps insertion order, so recent conversations, when any, come
                // before followed users in the map given to setSectionData.
                Map<SectionData, List> data = new LinkedHashMap<>();
                SectionData recentConversationData = null;

                // Copied so that the removals below do not change the list returned by the
                // manager.
                List<Long> followIds = new ArrayList<>(ChatSessionManager.getInstance().getFollowingIds());
                List<String> conIds = ChatSessionManager.getInstance().getAllConversationIds();

                List<String> recentConIds = new ArrayList<>();
                // Ids that no longer resolve to a conversation are skipped. Example: conversation
                // A (type 1, member 5), conversation B (type 2) and followings [5, 6] give recent
                // [A, B] and followed [6].
                if (conIds != null && conIds.size() > 0) {
                    for (String conId : conIds) {
                        Conversation conversation = ChatSessionManager.getInstance().getConversation(conId);
                        if (conversation != null) {
                            recentConIds.add(conId);
                            // a single chat partner is already listed under the recent conversations
                            if (conversation.getSessionType() == 1 &&
                                    CollectionUtils.isNotEmpty(conversation.getMemberIds())) {
                                Long memberOId = conversation.getMemberIds().get(0);
                                // memberOId is a Long, so remove(Object) removes by value, not by
                                // index.
                                if (followIds.contains(memberOId)) {
                                    followIds.remove(memberOId);
                                }
                            }
                        }
                    }
                }

                if (recentConIds.size() > 0) {
                    recentConversationData = new SectionData();
                    recentConversationData.type = 2;
                    recentConversationData.header = getString(R.string.chat_im_recent_conversation);
                    recentConversationData.mode = 1;
                    data.put(recentConversationData, recentConIds);
                }

                // The followed-users section is always added, even when its list is empty.
                SectionData closeFriendsData = new SectionData();
                closeFriendsData.type = 1;
                closeFriendsData.header = getString(R.string.chat_im_close_friends);
                closeFriendsData.mode = 1;
                data.put(closeFriendsData, followIds);

                // Sections are registered inside the background map, before the data reaches
                // setSectionData on the main thread.
                addSection(closeFriendsData);
                if (recentConversationData != null) {
                    addSection(recentConversationData);
                }
                // Recent conversations become the current section when any exist; otherwise
                // followed users do.
                setCurrentSection(recentConversationData == null ? closeFriendsData : recentConversationData);
                return data;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                Map<SectionData, List> result = (Map<SectionData, List>) o;
                setSectionData(result);
            }
        });
        subscriptions.add(subscription);
    }

    private ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onUnreadCountChanged(int messageType) {
        }

        @Override
        public void onConversationChanged(Conversation conversation, boolean isSend) {
            // Changes that are not sends only hide the loading view.
            if (isSend) {
                if (!awaitingConversation) {
                    return;
                }
                // Cleared before sending, so a second sent change for the same request does not
                // forward the message twice.
                awaitingConversation = false;
                // Same steps as the direct path in onResult: save the forwarded copy, send the
                // note kept in pendingText, show the popup and finish.
                ChatSessionManager.getInstance().saveMessage(Message.forwardNew(message, conversation), "");
                sendTextMessage(pendingText, conversation);
                showResultPopup();
                if (ActivityUtils.isActivityAlive(getActivity()))
                    getActivity().finish();
            } else {
                hideLoading();
            }
        }

        @Override
        public void onUserChanged(String socketMsg) {
        }

        @Override
        public void onCallStatusChanged(CallStatusModel callStatusModel) {

        }

        @Override
        public void onTokenUpdated(TokenModel newToken) {

        }
    };

    /**
     * Same role as in group creation, but views are touched only while the activity is alive.
     */
    private SendCallback taskListener = new SendCallback() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onComplete() {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }

        @Override
        public void onError(final ChatBaseException e) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.showToast(AppGlobals.getContext(), e.getErrorMsg());
                    }
                });
            }
        }
    };

    /**
     * Picks the dialog by message type, with types 3 and 8 sharing the musical dialog. Any type
     * not listed leaves sendToDialog null, so showSendToDialog does nothing. A built dialog
     * reports typed text back to onResult.
     */
    private void setupSendToDialog() {
        if (message == null) {
            return;
        }
        switch (message.getMsgType()) {
            case 1:
                sendToDialog = createTextDialog();
                break;
            case 2:
                sendToDialog = createImageDialog();
                break;
            case 3:
            case 8:
                sendToDialog = createMusicalDialog();
                break;
            case 4:
                sendToDialog = createVideoDialog();
                break;
            case 5:
                sendToDialog = createStickerDialog();
                break;
            case 9:
                sendToDialog = createProfileDialog();
                break;
            case 10:
                sendToDialog = createSongDialog();
                break;
            case 11:
                sendToDialog = createHashTagDialog();
                break;
            case 12:
                sendToDialog = createGiphyDialog();
                break;
            default:
                break;
        }
        if (sendToDialog != null)
            sendToDialog.setSendListener(this);
    }

    private SendToDialog createTextDialog() {
        SendTextToDialog dialog = new SendTextToDialog(getActivity());
        dialog.setContent(message.getContent());
        return dialog;
    }

    private SendToDialog createImageDialog() {
        SendImageToDialog dialog = new SendImageToDialog(getActivity());
        BaseFileModel fileModel = message.getDisplayFileModel("image");
        // The preview URI comes from ChatMediaCache, keyed by remote URL, conversation id, message
        // uuid and md5. The file model must be non-null.
        Uri uri = ChatMediaCache.getFileUri(fileModel.getRemoteURL(), message.getConversationId(),
                message.getUuid(), "image", fileModel.getMd5());

        MessageInnerFileInfo inner = (MessageInnerFileInfo) message.getMsgInner();
        // Without inner info, computeSize receives 0 by 0.
        float[] sizes = MessageFormatter.computeSize(inner != null ? inner.getWidth() : 0.0F,
                inner != null ? inner.getHeight() : 0.0F);
        dialog.setImage(uri.toString(), (int) sizes[0], (int) sizes[1]);
        return dialog;
    }

    private SendToDialog createVideoDialog() {
        SendVideoToDialog dialog = new SendVideoToDialog(getActivity());
        BaseFileModel fileModel = message.getDisplayFileModel("thumbnail");
        // The video preview uses the thumbnail file, requested under the "image" kind.
        Uri uri = ChatMediaCache.getFileUri(fileModel.getRemoteURL(), message.getConversationId(),
                message.getUuid(), "image", fileModel.getMd5());

        MessageInnerFileInfo inner = (MessageInnerFileInfo) message.getMsgInner();
        float[] sizes = MessageFormatter.computeSize(inner != null ? inner.getWidth() : 0.0F,
                inner != null ? inner.getHeight() : 0.0F);
        dialog.setVideoCover(uri.toString(), (int) sizes[0], (int) sizes[1]);
        dialog.setDuration(MessageFormatter.formatDuration(message));
        return dialog;
    }

    private SendToDialog createMusicalDialog() {
        SendMusicalToDialog dialog = new SendMusicalToDialog(getActivity());
        MusicalModel inner = (MusicalModel) message.getMsgInner();
        if (inner != null) {
            User user = ChatSessionManager.getInstance().getUser(inner.getAuthId());
            if (user != null) {
                dialog.setUserIcon(user.getIcon());
                dialog.setUserName(user.getNickName());
            } else {
                // If the author is not known to the manager, the name and avatar carried in the
                // message are used instead, and a null avatar becomes "".
                dialog.setUserIcon(inner.getAuthAvatar() != null ? inner.getAuthAvatar() : "");
                dialog.setUserName(inner.getAuthHandle());
            }
            dialog.setFrameImage(inner.getFirstFrameURL());
        }
        return dialog;
    }

    private SendToDialog createProfileDialog() {
        SendProfileToDialog dialog = new SendProfileToDialog(getActivity());
        UserProfileModel inner = (UserProfileModel) message.getMsgInner();
        if (inner != null) {
            // If the profile's user is not known to the manager, the dialog is returned without
            // name, handle or icon.
            User user = ChatSessionManager.getInstance().getUser(inner.getUserID());
            if (user != null) {
                dialog.setName(user.getNickName());
                dialog.setHandleWithAtSign(user.getHandle());
                dialog.setIcon(user.getIcon());
            }
        }
        return dialog;
    }

    private SendToDialog createSongDialog() {
        SendSongToDialog dialog = new SendSongToDialog(getActivity());
        SongModel inner = (SongModel) message.getMsgInner();
        if (inner != null) {
            dialog.setArtist(inner.getArtist());
            dialog.setIcon(inner.getAlbumCover());
            dialog.setTitle(inner.getTitle());
        }
        return dialog;
    }

    private SendToDialog createHashTagDialog() {
        SendHashTagToDialog dialog = new SendHashTagToDialog(getActivity());
        HashTagModel inner = (HashTagModel) message.getMsgInner();
        if (inner != null) {
            dialog.setHashTag(inner.getTagName(), inner.getThumbNails());
        }
        return dialog;
    }

    private SendToDialog createStickerDialog() {
        SendStickerToDialog dialog = new SendStickerToDialog(getActivity());
        StickerModel inner = (StickerModel) message.getMsgInner();
        // The sticker's icon supplies its dimensions; without it no sticker is set.
        if (inner != null && inner.icon != null) {
            float[] sizes = MessageFormatter.computeSize(inner.icon.getWidth(), inner.icon.getHeight());
            dialog.setSticker(StickerPackageStore.toUri(inner), (int) sizes[0], (int) sizes[1]);
        }
        return dialog;
    }

    private SendToDialog createGiphyDialog() {
        SendGiphyToDialog dialog = new SendGiphyToDialog(getActivity());
        Giphy inner = (Giphy) message.getMsgInner();
        if (inner != null) {
            float[] sizes = MessageFormatter.computeSize(inner.getRealDisplaySize()[0], inner.getRealDisplaySize()[1]);
            dialog.showGif(inner.getRealDisplayUrl(), (int) sizes[0], (int) sizes[1]);
            dialog.setName(inner.getVendor());
        }
        return dialog;
    }

    /**
     * Runs on every confirmation. If the target cannot be resolved, the previous recipient details
     * stay, but the typed note is always cleared.
     */
    private void updateDialogContent() {
        if (target == null || sendToDialog == null) {
            return;
        }

        if (target instanceof Long) {
            User user = ChatSessionManager.getInstance().getUser((Long) target);
            if (user != null) {
                sendToDialog.setIcons(false, user.getIcon());
                sendToDialog.setNickname(user.getNickName());
                // User targets get an "@" prefix here; the one-to-one conversation branch below
                // sets the handle as returned by the user.
                sendToDialog.setHandle("@" + user.getHandle());
            } else {
                sendToDialog.setIcons(false, "");
                sendToDialog.setNickname("");
                sendToDialog.setHandle("");
            }
        } else {
            Conversation conversation = ChatSessionManager.getInstance().getConversation((String) target);
            if (conversation != null) {
                // With no session icon, member avatars are used instead. The first argument is
                // true only for session type 2, which also shows joined member handles.
                if (TextUtils.isEmpty(conversation.getSessionIcon())) {
                    sendToDialog.setIcons(conversation.getSessionType() == 2, MessageTextHelper.getAvatarUrls(conversation.getMemberIds()));
                } else {
                    sendToDialog.setIcons(conversation.getSessionType() == 2, conversation.getSessionIcon());
                }
                sendToDialog.setNickname(conversation.getSessionTitle());
                List<Long> memberIds = conversation.getMemberIds();
                if (conversation.getSessionType() == 2) {
                    sendToDialog.setHandle(MessageTextHelper.joinHandles(memberIds));
                } else if (memberIds != null && memberIds.size() > 0) {
                    User user = ChatSessionManager.getInstance().getUser(memberIds.get(0));
                    sendToDialog.setHandle(user != null ? user.getHandle() : "");
                } else {
                    sendToDialog.setHandle("");
                }
            }
        }
        sendToDialog.clearMessage();
        pendingText = "";
    }

    private void showSendToDialog() {
        if (sendToDialog == null) {
            return;
        }
        updateDialogContent();
        if (!sendToDialog.isShowing()) {
            sendToDialog.show();
        }
    }

    @Override
    public void onResult(String text) {
        // Text over 2048 bytes in the platform default charset is dropped here: nothing is sent
        // and nothing else happens in this method.
        if (text.getBytes().length > 2048) {
            return;
        }

        pendingText = text;
        Conversation conversation;
        // A user target is resolved to its existing conversation with that user; a String target
        // is looked up by conversation id.
        if (target instanceof Long) {
            conversation = ChatSessionManager.getInstance().getConversationWith((Long) target);
        } else {
            conversation = ChatSessionManager.getInstance().getConversation((String) target);
        }
        if (conversation != null) {
            ChatSessionManager.getInstance().saveMessage(Message.forwardNew(message, conversation), "");
            sendTextMessage(text, conversation);
            showResultPopup();
            if (ActivityUtils.isActivityAlive(getActivity()))
                getActivity().finish();
        } else {
            // Reaching here with a String target means the conversation id did not resolve. The
            // Long cast then throws, the catch runs and the activity finishes without sending.
            try {
                List<Long> targetIds = new ArrayList<>();
                targetIds.add((Long) target);
                // Set before the request so that a sent change arriving in response is handled by
                // conversationListener.
                awaitingConversation = true;
                ChatSessionManager.getInstance().addConversationMembers(targetIds, subscriberKey);
            } catch (Exception e) {
                if (ActivityUtils.isActivityAlive(getActivity()))
                    getActivity().finish();
            }
        }
    }

    private void sendTextMessage(String text, Conversation conversation) {
        // Tests pendingText but sends text. Both callers pass the value held in pendingText, so
        // they match; blank notes send nothing.
        if (!TextUtils.isEmpty(pendingText) && !TextUtils.isEmpty(pendingText.trim())) {
            Message msg = Message.newBuilder().setContent(text)
                    .setConversationInfo(conversation)
                    .setType(1).build();
            ChatSessionManager.getInstance().saveMessage(msg, "");
        }
    }

    private void showResultPopup() {
        if (getActivity() != null) {
            // Square popup sized to 31.3% of screen width, for example 1080 px gives 338 px.
            int size = (int) (ScreenUtils.getScreenWidth() * 0.313f);
            View contentView = LayoutInflater.from(getActivity()).
                    inflate(R.layout.chat_im_dialog_send_to_result, null);

            ChatToastHelper.showToast((Application) AppGlobals.getContext(), contentView, Gravity.CENTER,
                    size, size);
        }
    }


}
