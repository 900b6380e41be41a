/*
 * Runs the chat screen for the conversation named by the "id" intent extra: a reversed
 * RecyclerView of messages, an input area that sends text, stickers, GIFs, media and audio, and
 * the controls that start or join video calls. onCreate looks the conversation up in
 * ChatSessionManager, builds views through initViews and initFuncLayout, then registers listeners
 * and two tagged request callbacks that onDestroy removes again. Incoming events for loaded or
 * received messages, conversation, token and call-status changes update the shared fields
 * conversation, listReady and jumpToMessage, then call the adapter's refresh or refreshHeader.
 * Input is split among the message sender, an emotion keyboard with audio and emotion panels, and
 * a GIF search layout, which hideInputPanels and the back handlers close in turn. A proximity
 * sensor moves audio playback off the speaker and holds a screen-off wake lock while the phone is
 * held close.
 */
package com.talnenia.directly.wrapper.messagelist;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.common.utils.FastLinearLayoutManager;
import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.logicmodel.VideoConversation;
import com.talnenia.directly.core.model.CallType;
import com.talnenia.directly.core.model.ChatStickerModel;
import com.talnenia.directly.core.model.GroupRequestInfoModel;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.msginner.AudioMessageModel;
import com.talnenia.directly.core.model.msginner.GroupRequestModel;
import com.talnenia.directly.core.model.msginner.HashTagModel;
import com.talnenia.directly.core.model.msginner.MessageInnerFileInfo;
import com.talnenia.directly.core.model.msginner.MusicalModel;
import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.msginner.StickerModel;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.ui.widget.dialog.AppDiversionDialog;
import com.talnenia.directly.ui.widget.dialog.IosDialog;
import com.talnenia.directly.ui.widget.dialog.JoinVideoCallDialog;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.audio.AudioLayoutView;
import com.talnenia.directly.wrapper.messagelist.emojisticker.EmotionSelectorLayout;
import com.talnenia.directly.wrapper.messagelist.funclayout.FuncLayoutView;
import com.talnenia.directly.wrapper.messagelist.giphy.MessageSender;
import com.talnenia.directly.wrapper.messagelist.giphy.widget.GiphyLayoutView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.media.AnalyticsManager;
import app.media.AnchoredPopupWindow;
import app.media.AudioPlayerManager;
import app.media.CallAvailability;
import app.media.ChatDialogs;
import app.media.ChatItemListener;
import app.media.ChatMessageAdapter;
import app.media.ChatMessageLocator;
import app.media.ChatMessageSender;
import app.media.ChatNavigator;
import app.media.ChatPreferences;
import app.media.ChatSessionManager;
import app.media.ConversationListener;
import app.media.ConversationUpdateListener;
import app.media.DataItem;
import app.media.DefaultIconProvider;
import app.media.SettingsHelper;
import app.media.DeleteListener;
import app.media.DialogTheme;
import app.media.EmojiMatch;
import app.media.EmotionCallback;
import app.media.EmotionKeyboard;
import app.media.FfmpegServiceClient;
import app.media.GiphyPreviewAdapter;
import app.media.GiphySearchListener;
import app.media.GroupJoinCallback;
import app.media.IdListConverter;
import app.media.MaskPopup;
import app.media.MediaCallback;
import app.media.MediaChooser;
import app.media.MessageListener;
import app.media.NetworkUtils;
import app.media.PhotoCropper;
import app.media.ScrollListener;
import app.media.SendCallback;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.ToastUtils;
import app.media.UnreadCountListener;
import app.media.UserEventReporter;
import app.media.VideoConversationCallback;
import app.media.WindowResizeFixer;
import app.media.AppHostConfig;
import app.media.AppGlobals;
import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.GsonProvider;
import app.media.MusLogger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 单聊/群聊对话界面
 */
public class MessageListActivity extends BaseActivity implements
        SensorEventListener, RecyclerView.OnItemTouchListener,
        View.OnClickListener,
        AudioLayoutView.MaskVisibilityListener, EmotionSelectorLayout.OnEmojiSelectorListener,
        MessageSender.OnSenderItemClickListener, GiphyLayoutView.OnGiphyLayoutListener,
        ChatItemListener, EmotionKeyboard.KeyboardListener, PhotoCropper.ResultListener,
        ChatMessageAdapter.MessageBindListener {

    /**
     * Set once in onCreate from the "id" intent extra; every listener compares incoming session
     * ids against it, so events for other conversations are ignored.
     */
    private String conversationId;
    /**
     * Replaced whenever a listener delivers a newer copy; refreshHeader, the call code and every
     * message builder read this field, and onCreate finishes before initViews when the first
     * lookup returns null.
     */
    private Conversation conversation;
    /**
     * Snapshot taken in onCreate; initViews reads it once to decide whether the up divider shows,
     * and it is not updated afterwards.
     */
    private int unreadCount;
    /**
     * Target of the up divider: tapping the divider selects and jumps to this message, and
     * onMessageBound hides the divider once the adapter binds a message with the same id.
     */
    private Message firstUnreadMessage;
    /**
     * True while a jump to a specific message uuid is pending; onMessageLoaded scrolls to the
     * target only when this is set and a uuid came with the load.
     */
    private boolean jumpToMessage;
    /**
     * Gates scrollListener: until onMessageLoaded sets it, scroll start and stop do not call
     * loadConversation or subscribeMessages, and jumpToUuid clears it again while a new load runs.
     */
    private boolean listReady;
    /**
     * Kept so an older mask is dismissed before setMaskVisible shows a new one, and so onDestroy
     * can dismiss whatever is still open.
     */
    private MaskPopup maskPopup;

    private AppDiversionDialog diversionDialog;
    private SensorManager sensorManager;
    private FontableTextView titleView;
    private ImageView backButton;

    private View unreadUpDivider;
    private View unreadDownDivider;
    private RecyclerView recyclerView;
    private ChatMessageAdapter messageAdapter;
    private MessageSender messageSender;
    private FontableTextView memberCountView;
    private ImageView videoCallButton;
    private DirectlyLoadingView loadingView;
    private GiphyLayoutView giphyLayout;
    private ViewGroup menuContainer;
    private GiphyPreviewAdapter giphyPreviewAdapter;
    private View topMenuGroup;
    private View videoCallStatusBar;
    private View audioStatusBar;
    private ImageView audioCallIcon;
    private FontableTextView joinVideoCallView;
    private FontableTextView audioCallStatusText;
    private TextView unreadOtherView;
    private View infoView;
    private View contentGroup;
    private View topWarningGroup;
    private FuncLayoutView funcLayout;
    private AudioLayoutView audioLayout;
    private EmotionSelectorLayout emotionLayout;
    private EmotionKeyboard emotionKeyboard;
    private LinearLayoutManager layoutManager;
    private PhotoCropper photoCropper;

    /**
     * Keys under which sendCallback and loadingCallback are registered with ChatSessionManager;
     * passing requestTag to saveMessage or loadingTag to fetchMessagesAfter routes that request's
     * start, error and completion to the matching callback. The class name plus creation time
     * keeps the keys of separate instances apart unless two are built in the same millisecond.
     */
    private final String requestTag = MessageListActivity.class.getSimpleName() + System.currentTimeMillis();
    private final String loadingTag = MessageListActivity.class.getSimpleName() + "_loading" + System.currentTimeMillis();
    /**
     * Placeholder saved when walkie-talkie recording starts; onAudioSaved reuses its uuid for the
     * real audio message, while an abort or hiding the mask discards it, and each of these paths
     * sets the field back to null.
     */
    private Message pendingVirtualMessage;
    /**
     * Maps a mentioned user's id to the display name inserted into the input; collectMentionIds
     * keeps only the ids whose name is still in the text, and a text send clears the map.
     */
    private LongSparseArray<String> mentionedUsers = new LongSparseArray<>();

    private PowerManager powerManager = null;
    /**
     * Created on the first near proximity reading while audio plays and reused afterwards;
     * onDestroy releases it if it was ever created.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Callback for requests tagged with requestTag, used by every saveMessage and updateMessage
     * call here; only failures reach the user, as a toast of the exception's message.
     */
    private SendCallback sendCallback = new SendCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(final ChatBaseException e) {
            // runOnUiThread makes the toast run on the UI thread whichever thread reports the
            // error.
            MessageListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(AppGlobals.getContext(), e.getErrorMsg());
                }
            });
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Callback for requests tagged with loadingTag, such as the group card lookup in onItemClick;
     * it shows the loading view at start and hides it on error or completion, toasting the message
     * on failure.
     */
    private SendCallback loadingCallback = new SendCallback() {
        @Override
        public void onStart() {
            // Unlike onError and onComplete, this touches the view without runOnUiThread, so the
            // request must report its start on the UI thread.
            loadingView.show();
        }

        @Override
        public void onError(final ChatBaseException e) {
            MessageListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hide();
                    ToastUtils.showToast(AppGlobals.getContext(), e.getErrorMsg());
                }
            });

        }

        @Override
        public void onComplete() {
            MessageListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hide();
                }
            });
        }
    };

    /**
     * Conversation-level events from ChatSessionManager, registered in onCreate and removed in
     * onDestroy.
     */
    private ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onUnreadCountChanged(int count) {
            // Re-reads the conversation so refreshHeader draws its current state rather than the
            // cached copy.
            conversation = ChatSessionManager.getInstance().getConversation(conversationId);
            refreshHeader();
        }

        @Override
        public void onTokenUpdated(TokenModel tokenModel) {
            // The relation warning is shown only when the config is not standalone, the token
            // belongs to this conversation, the conversation has session type 1 and the token asks
            // for it; nothing here hides it again.
            boolean sync = !ChatSessionManager.getInstance().getConfig().isStandalone();
            if (sync && StringUtils2.isEqual(tokenModel.getSessionId(), conversationId)) {
                if (conversation != null && conversation.getSessionType() == 1
                        && tokenModel.needShowRelationWarning()) {
                    // post runs the visibility change on the view's UI thread, whichever thread
                    // delivered the token.
                    topWarningGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            topWarningGroup.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        @Override
        public void onConversationChanged(final Conversation conversation, boolean realTime) {
            // The parameter shadows the field, so the field is reached through
            // MessageListActivity.this; events for other sessions are dropped.
            if (conversation != null
                    && StringUtils2.isEqual(conversationId, conversation.getSessionId())) {
                // An equal copy of the current conversation is skipped, so the header is not
                // redrawn when nothing changed.
                if (MessageListActivity.this.conversation != null
                        && conversation.equals(MessageListActivity.this.conversation)) {
                    return;
                }
                MessageListActivity.this.conversation = conversation;
                refreshHeader();
            }
        }

        @Override
        public void onUserChanged(String sessionId) {
            // Finishes the screen for any user change; the sessionId argument is not checked.
            finish();
        }

        @Override
        public void onCallStatusChanged(CallStatusModel statusModel) {
            // Only call-status changes for this conversation redraw the video-call bar.
            if (StringUtils2.isEqual(conversationId, statusModel.getSessionId())) {
                updateVideoCallBar();
            }
        }
    };

    /**
     * Message loads and arrivals; this listener decides when the scroll hooks come back and how
     * much the adapter is told to refresh.
     */
    private MessageListener messageListener = new MessageListener() {

        @Override
        public void onMessageLoaded(String id, String toUuid) {
            if (conversationId.equals(id)) {
                // clearOnScrollListeners removes every scroll listener on the list, so the refresh
                // and the jump scroll below cannot trigger loadConversation or subscribeMessages;
                // scrollListener is added back in both branches.
                recyclerView.clearOnScrollListeners();
                listReady = true;
                messageAdapter.refresh(0);
                if (jumpToMessage && !TextUtils.isEmpty(toUuid)) {
                    // The 50 ms delay lets the refreshed list settle before indexOfMessage is
                    // looked up; a uuid the adapter does not hold (index -1) skips the scroll but
                    // still reattaches the listener.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int index = messageAdapter.indexOfMessage(toUuid);
                            if (index >= 0) {
                                recyclerView.smoothScrollToPosition(index);
                            }
                            recyclerView.addOnScrollListener(scrollListener);
                        }
                    }, 50L);
                } else {
                    recyclerView.addOnScrollListener(scrollListener);
                }
            }
        }

        @Override
        public void onMessagesReceived(List<Message> list, boolean realTime) {
            // With the reversed layout position 0 is the bottom item, so a first fully visible
            // position below 1 means the bottom item is fully in view, or that no item is fully
            // visible (-1).
            boolean firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition() < 1;
            // Only the first message belonging to this conversation matters: it triggers one
            // refresh for the whole batch and the loop breaks, and a batch with no such message
            // changes nothing.
            for (Message m : list) {
                if (!conversationId.equals(m.getConversationId())) {
                    continue;
                }
                if (realTime) {
                    // A real-time message from someone else while the bottom item is not fully
                    // visible shows the down divider, whose tap scrolls back to the bottom.
                    if (m.getSender() != ChatSessionManager.getInstance().getLoginUserId()
                            && layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        unreadDownDivider.setVisibility(View.VISIBLE);
                    }
                }
                // Example: 3 real-time messages arrive while the user is scrolled up, giving
                // refresh(3); the same batch at the bottom, or any batch that is not real-time,
                // gives refresh(0).
                int countFromEnd = realTime && !firstVisible ? list.size() : 0;
                messageAdapter.refresh(countFromEnd);
                break;
            }
        }

        @Override
        public void onMessageRemoved(String messageUuid) {
            // removePendingSong is given the removed uuid before the list is refreshed.
            messageAdapter.removePendingSong(messageUuid);
            messageAdapter.refresh(0);
        }
    };

    private UnreadCountListener unreadListener = new UnreadCountListener() {
        @Override
        public void onUnreadCountChanged() {
            refreshUnreadCount();
        }
    };

    private DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void onUsersDeleted(List<Long> ids) {
            // Refreshes once if any deleted user id is among the adapter's seen users; the break
            // stops at the first match, so a batch of ids costs at most one refresh.
            for (Long id : ids) {
                if (messageAdapter.containsSeenUser(id)) {
                    messageAdapter.refresh(0);
                    break;
                }
            }
        }
    };

    private ConversationUpdateListener conversationUpdateListener = new ConversationUpdateListener() {
        @Override
        public void onConversationUpdated(Conversation conversation) {
            // An update for this session replaces the field and refreshes both the list and the
            // header; updates for other sessions are ignored.
            if (StringUtils2.isEqual(conversation.getSessionId(), conversationId)) {
                MessageListActivity.this.conversation = conversation;
                messageAdapter.refresh(0);
                refreshHeader();
            }
        }
    };

    /**
     * Added in initViews and reattached by onMessageLoaded; the load and subscribe calls wait for
     * listReady.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollStarted() {
            super.onScrollStarted();
            if (listReady) {
                messageAdapter.loadConversation();
            }
        }

        @Override
        public void onScrollStopped() {
            super.onScrollStopped();
            if (listReady) {
                messageAdapter.subscribeMessages();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Clears each unread divider when its target comes into view: in the reversed list the
            // last adapter position is at the top, so seeing it hides the up divider, and seeing
            // position 0 hides the down divider. Example: with 40 items, a last visible position
            // of 39 hides the up divider.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = linearLayoutManager.findLastVisibleItemPosition();
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                if (last == messageAdapter.getItemCount() - 1) {
                    unreadUpDivider.setVisibility(View.GONE);
                }
                if (first == 0) {
                    unreadDownDivider.setVisibility(View.GONE);
                }
            }
        }
    };

    public GiphySearchListener giphySearchListener = new GiphySearchListener() {
        @Override
        public void onTrendingLoaded(List<Giphy> giphys) {
            // Results are dropped while the preview adapter is null; trending results show the
            // trending divider and scroll the grid to the top.
            if (giphyPreviewAdapter != null) {
                giphyLayout.hideNoResult();
                giphyPreviewAdapter.addItems(giphys, 1);
                giphyPreviewAdapter.notifyDataSetChanged();
                giphyLayout.scrollToTop();
                giphyLayout.showTrendingDivider();
            }
        }

        @Override
        public void onSearchResult(String keyword, List<Giphy> giphys, String language) {
            // Results are used only when the adapter exists and giphyLayout.matchesSearch accepts
            // their keyword; otherwise nothing is shown or reported.
            if (giphyPreviewAdapter != null && giphyLayout.matchesSearch(keyword)) {
                // An empty list shows the no-result view but is still reported and handed to the
                // adapter.
                if (CollectionUtils.isEmpty(giphys)) {
                    giphyLayout.showNoResult();
                } else {
                    giphyLayout.hideNoResult();
                }

                // Each accepted search sends two events: a user event with the keyword and a typed
                // event that also carries the result language.
                Map<String, Object> map = new HashMap<>();
                map.put("keyword", keyword);
                UserEventReporter.reportUserEvent("SEARCH_GIF", getPageType(), map);

                Map<String, Object> typedParam = new HashMap<>();
                typedParam.put("language", language);
                typedParam.put("keyword", keyword);
                UserEventReporter.reportTypedEvent("chat_SEARCH_GIF", getPageType(), typedParam);
                giphyPreviewAdapter.addItems(giphys, 1);
                giphyPreviewAdapter.notifyDataSetChanged();
                giphyLayout.scrollToTop();
                giphyLayout.hideTrendingDivider();
            }
        }

        @Override
        public void onSearchMore(String keyword, List<Giphy> giphys, String language) {
            // showGiphyPanel(false) keeps the message sender visible, unlike the GIF button, which
            // opens the panel in search mode with the sender hidden.
            showGiphyPanel(false);

            giphyPreviewAdapter.addItems(giphys, 1);
            giphyPreviewAdapter.notifyDataSetChanged();
            giphyLayout.scrollToTop();
            giphyLayout.hideTrendingDivider();

            Map<String, Object> typedParam = new HashMap<>();
            typedParam.put("language", language);
            typedParam.put("keyword", keyword);
            UserEventReporter.reportTypedEvent("chat_SEARCH_GIF", getPageType(), typedParam);
        }

        @Override
        public void onPanelClosed() {
            hideGiphyPanel();
        }
    };

    private EmotionCallback emotionCallback = new EmotionCallback() {
        @Override
        public void onStickersChanged() {
            // Redraws the sticker grid of the emotion panel whenever ChatSessionManager reports a
            // sticker change, once that panel exists.
            if (emotionLayout != null) {
                emotionLayout.refreshStickers();
            }
        }
    };

    // result of starting a video call
    private VideoConversationCallback videoCallCallback = new VideoConversationCallback() {
        // Both outcomes re-enable the call button and hide the loading view that startCall or the
        // member-selection result turned on before the request.
        @Override
        public void onSuccess(VideoConversation vc) {
            videoCallButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            // Only session type 1 reports the start event, with status 1; session type 1 then goes
            // to ChatNavigator.startVideoCall and every other type to startGroupCall.
            if (conversation.getSessionType() == 1) {
                Map<String, Object> startCallSuccess = new HashMap<String, Object>();
                startCallSuccess.put("conversation_id", conversation.getSessionId());
                startCallSuccess.put("status", 1);
                UserEventReporter.reportSystemEvent("VIDEOCALL_START", startCallSuccess);
                UserEventReporter.reportSystemEvent("chat_VIDEOCALL_START", startCallSuccess);

                //跳转到视频界面
                ChatNavigator.startVideoCall(MessageListActivity.this, vc, false);
            } else {
                //跳转到群视频界面
                ChatNavigator.startGroupCall(MessageListActivity.this, vc, false);
            }
        }

        @Override
        public void onError(Throwable error) {
            videoCallButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            // The failure is reported only for session type 1 and only when the error is a
            // ChatBaseException with a non-empty message, using its error code as status; the
            // error dialog shows for every error.
            if (error != null && error instanceof ChatBaseException) {
                String errorMsg = ((ChatBaseException) error).getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    if (conversation.getSessionType() == 1) {
                        Map<String, Object> startCallFailed = new HashMap<String, Object>();
                        startCallFailed.put("conversation_id", conversation.getSessionId());
                        startCallFailed.put("status", ((ChatBaseException) error).getErrorCode());
                        UserEventReporter.reportSystemEvent("VIDEOCALL_START", startCallFailed);
                        UserEventReporter.reportSystemEvent("chat_VIDEOCALL_START", startCallFailed);
                    }
                }
            }
            ChatDialogs.showErrorDialog(MessageListActivity.this, error);
        }
    };

    /**
     * Result of joining a running group call from the join dialog; success opens the group call
     * screen and reports with status 1.
     */
    private VideoConversationCallback joinGroupVideoCallback = new VideoConversationCallback() {
        @Override
        public void onSuccess(VideoConversation vc) {
            videoCallButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            ChatNavigator.startGroupCall(MessageListActivity.this, vc, false);
            Map<String, Object> joinCallSuccess = new HashMap<String, Object>();
            joinCallSuccess.put("conversation_id", conversationId);
            joinCallSuccess.put("status", 1);
            UserEventReporter.reportSystemEvent("JOIN_GROUP_VIDEOCALL_SUCCESS", joinCallSuccess);
            UserEventReporter.reportSystemEvent("chat_JOIN_GROUP_VIDEOCALL_SUCCESS", joinCallSuccess);
        }

        @Override
        public void onError(Throwable error) {
            videoCallButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            // A ChatBaseException with a non-empty message is reported under the same event names
            // with its error code as status; every error then shows the error dialog.
            if (error != null && error instanceof ChatBaseException) {
                String errorMsg = ((ChatBaseException) error).getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    Map<String, Object> joinCallFailed = new HashMap<String, Object>();
                    joinCallFailed.put("conversation_id", conversationId);
                    joinCallFailed.put("status", ((ChatBaseException) error).getErrorCode());
                    UserEventReporter.reportSystemEvent("JOIN_GROUP_VIDEOCALL_SUCCESS", joinCallFailed);
                    UserEventReporter.reportSystemEvent("chat_JOIN_GROUP_VIDEOCALL_SUCCESS", joinCallFailed);
                }
            }
            ChatDialogs.showErrorDialog(MessageListActivity.this, error);
        }
    };

    /**
     * Result of the group card lookup started by tapping an invitation item (item type 30): a
     * successful join opens the message list for the group id, otherwise the group request screen
     * opens for the card.
     */
    private GroupJoinCallback groupJoinCallback = new GroupJoinCallback() {
        @Override
        public void onResult(GroupRequestInfoModel infoModel) {
            if (infoModel.isJoinSuccess()) {
                //打开群聊界面
                ChatNavigator.openMessageList(MessageListActivity.this, String.valueOf(infoModel.getGroupId()));
                Map<String, Object> joinGroupSuccess = new HashMap<String, Object>();
                joinGroupSuccess.put("conversation_id", conversationId);
                joinGroupSuccess.put("card_id", infoModel.getGroupId());
                UserEventReporter.reportSystemEvent("JOIN_GROUP", joinGroupSuccess);
            } else {
                ChatNavigator.openGroupRequest(MessageListActivity.this, conversationId, infoModel.getCardId(), false);
            }
        }
    };

    /**
     * Handles the long-press menu: the child index picks the action, each action reports its own
     * event, and all then share one summary event whose action_name the branch sets, left out for
     * an unknown index.
     */
    private IosDialog.ItemClickListener itemClickListener = new IosDialog.ItemClickListener() {
        @Override
        public void onItemClick(int index, int childIndex, Object tag) {
            // Only a Message tag is handled; any other tag ignores the click, reporting included.
            if (tag != null && tag instanceof Message) {
                Message msg = (Message) tag;
                Map<String, Object> params = new HashMap<>();
                params.put("conversation_id", msg.getConversationId());
                params.put("message_id", msg.getMessageId());
                params.put("type", msg.getMsgType());
                switch (childIndex) {
                    // Index 225 is the forward action: forwardable messages are resent through
                    // ChatMessageSender, others get the forward-disabled alert.
                    case 225:
                        Map<String, Object> forward = new HashMap<>();
                        forward.put("conversation_id", msg.getConversationId());
                        forward.put("message_id", msg.getMessageId());
                        forward.put("type", msg.getMsgType());
                        UserEventReporter.reportUserEvent(
                                "LONG_PRESS_CHAT_MESSAGE_FORWARD",
                                getPageType(),
                                forward);
                        if (msg.canForward()) {
                            ChatMessageSender.resendMessage(MessageListActivity.this, msg);
                        } else {
                            showForwardDisabled();
                        }
                        params.put("action_name", "Forward");
                        break;
                    // Index 223 copies the text content to the clipboard under the label "chat"; a
                    // message with empty content copies nothing but is still reported.
                    case 223:
                        Map<String, Object> copy = new HashMap<>();
                        copy.put("conversation_id", msg.getConversationId());
                        copy.put("message_id", msg.getMessageId());
                        copy.put("type", msg.getMsgType());
                        UserEventReporter.reportUserEvent(
                                "LONG_PRESS_CHAT_MESSAGE_COPY",
                                getPageType(),
                                copy);
                        if (!TextUtils.isEmpty(msg.getContent())) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("chat", msg.getContent());
                            clipboard.setPrimaryClip(clip);
                        }
                        params.put("action_name", "Copy");
                        break;
                    // Index 224 is the delete action, carried out by updateMessageContent with the
                    // message uuid, the same call that discards a pending walkie-talkie
                    // placeholder.
                    case 224:
                        Map<String, Object> delete = new HashMap<>();
                        delete.put("conversation_id", msg.getConversationId());
                        delete.put("message_id", msg.getMessageId());
                        delete.put("type", msg.getMsgType());
                        UserEventReporter.reportUserEvent(
                                "LONG_PRESS_CHAT_MESSAGE_DELETE",
                                getPageType(),
                                delete);
                        ChatSessionManager.getInstance().updateMessageContent(msg.getUuid(), msg.getConversationId());
                        params.put("action_name", "Delete");
                        break;
                    // Indexes 240 and 241 switch the speaker preference on and off; preference,
                    // routing, status text and icon change only when the stored value differs, but
                    // the status bar flashes for 2 seconds in either case.
                    case 240:
                        if (!ChatPreferences.getInstance().isAudioMediaPlayType()) {
                            ChatPreferences.getInstance().setAudioMediaPlayType(true);
                            AudioPlayerManager.enableSpeaker();
                            audioCallStatusText.setText(getString(R.string.chat_im_audio_speaker_status_on));
                            audioCallIcon.setImageResource(R.drawable.directly_ic_audio_call_bar_speaker);
                        }
                        audioStatusBar.setVisibility(View.VISIBLE);
                        audioStatusBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audioStatusBar.setVisibility(View.GONE);
                            }
                        }, 2000L);
                        params.put("action_name", "Turn_On_Speaker");
                        break;
                    case 241:
                        if (ChatPreferences.getInstance().isAudioMediaPlayType()) {
                            ChatPreferences.getInstance().setAudioMediaPlayType(false);
                            AudioPlayerManager.disableSpeaker();
                            audioCallStatusText.setText(getString(R.string.chat_im_audio_speaker_status_off));
                            audioCallIcon.setImageResource(R.drawable.directly_ic_audio_call_bar);
                        }
                        audioStatusBar.setVisibility(View.VISIBLE);
                        audioStatusBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audioStatusBar.setVisibility(View.GONE);
                            }
                        }, 2000L);
                        params.put("action_name", "Turn_Off_Speaker");
                        break;
                    default:
                        break;
                }
                UserEventReporter.reportUserEvent("chat_LONG_PRESS_CHAT_MESSAGE_ACTION", getPageType(), params);
            }
        }
    };

    /**
     * Page type sent with every user event here; the value depends on AnalyticsManager.chatMode.
     */
    @Override
    protected int getPageType() {
        return AnalyticsManager.chatMode ? 50008 : 84;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FfmpegServiceClient.bind(this);
        setContentView(R.layout.chat_im_activity_message_list);
        conversationId = getIntent().getStringExtra("id");
        conversation = ChatSessionManager.getInstance().getConversation(conversationId);
        // Without a stored conversation the activity finishes before initViews, so the views,
        // adapter, cropper and sensor manager stay null; onDestroy null-checks them for this case.
        if (conversation == null) {
            finish();
            return;
        }
        MusLogger.debugCaller("conversation = %s", conversation.toString());
        // Captured before initViews because initViews reads unreadCount to set up the up divider.
        unreadCount = (int) conversation.getUnReadMsgCount();
        firstUnreadMessage = conversation.getFirstUnreadMessage();
        initViews();
        WindowResizeFixer.attach(this);

        // Session type 2 conversations are activated before any listener is registered.
        if (conversation.getSessionType() == 2) {
            ChatSessionManager.getInstance().activateConversation(conversationId);
        }

        // Each listener and tagged callback registered here is removed again in onDestroy.
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().addMessageListener(messageListener);
        ChatSessionManager.getInstance().addDeleteListener(deleteListener);
        ChatSessionManager.getInstance().addGiphyListener(giphySearchListener);
        ChatSessionManager.getInstance().putRequestCallback(requestTag, sendCallback);
        ChatSessionManager.getInstance().putRequestCallback(loadingTag, loadingCallback);
        ChatSessionManager.getInstance().pinConversation(conversationId);
        ChatSessionManager.getInstance().removeConversation(conversationId);
        ChatSessionManager.getInstance().addLifecycleListener(emotionCallback);
        ChatSessionManager.getInstance().addConversationListener(conversationUpdateListener);
        ChatSessionManager.getInstance().addSyncListener(unreadListener);

        // Sticker downloads are stopped and cleared while the screen is open; onDestroy calls
        // resumeStickers.
        ChatSessionManager.getInstance().stopStickerDownloads();
        ChatSessionManager.getInstance().clearStickerDownloads();

        // With a jump target the first load goes through jumpToUuid, and onMessageLoaded scrolls
        // to the message when it finishes; otherwise the adapter is refreshed at once with 0.
        String jumpToUuid = getIntent().getStringExtra("EXTRA_JUMP_TO_MSG_UUID");
        jumpToMessage = !TextUtils.isEmpty(jumpToUuid);
        if (jumpToMessage) {
            jumpToUuid(jumpToUuid);
        } else {
            messageAdapter.refresh(0);
        }
        // The proximity listener feeds onSensorChanged, which moves audio off the speaker while
        // the phone is held close; onDestroy unregisters it.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Only stored here; the wake lock itself is created on the first near reading during
        // playback.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (messageAdapter != null) {
            messageAdapter.resume();
        }
        // Marks this conversation as selected while the screen is in front; onPause resets it to
        // an empty string. deleteMessage(conversationId) runs on both resume and pause.
        ChatSessionManager.getInstance().setSelectedSessionId(conversationId);
        ChatSessionManager.getInstance().deleteMessage(conversationId);
        // Header and unread badge are redrawn on each resume, with refreshUnreadCount re-reading
        // the totals from ChatSessionManager.
        refreshHeader();
        refreshUnreadCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (messageAdapter != null) {
            messageAdapter.pause();
        }
        // The audio layout state is reset and playback paused whenever the screen leaves the
        // foreground.
        if (audioLayout != null) {
            audioLayout.resetFuncState();
        }
        AudioPlayerManager.getInstance().pause();
        ChatSessionManager.getInstance().setSelectedSessionId("");
        ChatSessionManager.getInstance().deleteMessage(conversationId);
        ChatSessionManager.getInstance().clearMessageSendQueue();

        if (messageSender != null) {
            // The input text goes to setConversationName when it is empty or has non-blank
            // content; text made only of whitespace is not passed. Example: "" and " hi " are
            // passed, "   " is not.
            if (TextUtils.isEmpty(messageSender.getContent()) || !TextUtils.isEmpty(messageSender.getContent().trim())) {
                ChatSessionManager.getInstance().setConversationName(conversationId, messageSender.getContent());
            }

            // Both the message field and the GIF search field drop the soft keyboard.
            ClickGuard.hideSoftInput(messageSender.getEditText());
            ClickGuard.hideSoftInput(giphyLayout.getSearchView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These null checks cover an onCreate that finished before initViews and the sensor setup.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // release is called once here; the near branch of onSensorChanged acquires only when the
        // lock is not held.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        if (photoCropper != null) {
            photoCropper.release();
        }
        if (maskPopup != null) {
            maskPopup.dismiss();
        }
        // Removes every listener and tagged callback added in onCreate, resumes the sticker work
        // stopped there and detaches the locator attached in initViews.
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeMessageListener(messageListener);
        ChatSessionManager.getInstance().removeDeleteListener(deleteListener);
        ChatSessionManager.getInstance().removeRequestCallback(requestTag);
        ChatSessionManager.getInstance().removeRequestCallback(loadingTag);
        ChatSessionManager.getInstance().removeGiphyListener(giphySearchListener);
        ChatSessionManager.getInstance().removeLifecycleListener(emotionCallback);
        ChatSessionManager.getInstance().removeConversationListener(conversationUpdateListener);
        ChatSessionManager.getInstance().removeSyncListener(unreadListener);
        ChatSessionManager.getInstance().resumeStickers();
        ChatMessageLocator.getInstance().detach();
        AudioPlayerManager.getInstance().releasePlayer();
    }

    private void initViews() {
        titleView = (FontableTextView) findViewById(R.id.tv_title);
        infoView = findViewById(R.id.iv_info);
        loadingView = (DirectlyLoadingView) findViewById(R.id.loading_view_video_call);
        backButton = (ImageView) findViewById(R.id.btn_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        messageSender = (MessageSender) findViewById(R.id.msg_sender);
        contentGroup = findViewById(R.id.rl_content_group);
        funcLayout = (FuncLayoutView) findViewById(R.id.layout_func);
        FontableTextView unreadUpTextView = (FontableTextView) findViewById(R.id.tv_unread_up);
        unreadUpDivider = findViewById(R.id.div_unread_up);
        memberCountView = (FontableTextView) findViewById(R.id.tv_member_count);
        unreadDownDivider = findViewById(R.id.div_unread_down);
        videoCallButton = (ImageView) findViewById(R.id.iv_video_call);
        giphyLayout = (GiphyLayoutView) findViewById(R.id.view_giphylayout);
        menuContainer = (ViewGroup) findViewById(R.id.viewgroup_menus);
        topMenuGroup = findViewById(R.id.ll_top_menu_group);
        videoCallStatusBar = findViewById(R.id.prl_video_call_status_bar);
        audioStatusBar = findViewById(R.id.prl_audio_status_bar);
        audioCallIcon = (ImageView) findViewById(R.id.iv_audio_call_icon);
        joinVideoCallView = (FontableTextView) findViewById(R.id.atv_video_call_join);
        audioCallStatusText = (FontableTextView) findViewById(R.id.atv_audio_call_status_text);
        unreadOtherView = (TextView) findViewById(R.id.tv_unread_other);
        topWarningGroup = findViewById(R.id.fl_top_warning_group);
        // The reversed layout puts adapter position 0 at the bottom; scrollToBottom, the divider
        // checks and the visibility test in onMessagesReceived all depend on this.
        layoutManager = new FastLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        messageSender.bindButtons(menuContainer);
        messageSender.setHint(R.string.chat_im_send_a_chat);

        // The adapter is told whether this conversation has session type 2.
        messageAdapter = new ChatMessageAdapter(conversationId, conversation.getSessionType() == 2);
        recyclerView.setAdapter(messageAdapter);
        // Registering the activity as item touch listener makes each touch on the list close the
        // input panels.
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        backButton.setOnClickListener(this);
        messageSender.setOnSenderItemClickListener(this);
        unreadUpDivider.setOnClickListener(this);
        messageAdapter.setActionHandler(this);
        messageAdapter.setListener(this);
        unreadDownDivider.setOnClickListener(this);
        videoCallButton.setOnClickListener(this);
        joinVideoCallView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        contentGroup.setOnClickListener(this);
        // initFuncLayout creates emotionKeyboard, so it must run before
        // emotionKeyboard.setListener below, which would otherwise hit a null field.
        initFuncLayout();

        photoCropper = new PhotoCropper();
        photoCropper.startCrop(MessageListActivity.this, 1);
        photoCropper.setResultListener(this);
        emotionKeyboard.setListener(this);

        // The up divider with the count shows only for 20 to 500 unread messages inclusive; for
        // example 19 or 501 hide it and 120 shows it.
        if (unreadCount < 20 || unreadCount > 500) {
            unreadUpDivider.setVisibility(View.GONE);
        } else {
            unreadUpTextView.setText(AppGlobals.getResources2().getString(R.string.chat_im_conversation_msg_unread_new, unreadCount));
            unreadUpDivider.setVisibility(View.VISIBLE);
        }
        // The saved draft is put back into the input before the sender starts observing its input.
        messageSender.setContent(conversation.getDraft());
        messageSender.observeSearchInput();

        recyclerView.setItemAnimator(null);

        giphyPreviewAdapter = new GiphyPreviewAdapter();
        giphyLayout.setAdapter(giphyPreviewAdapter);
        giphyLayout.setOnGiphyLayoutListener(this);
        messageAdapter.bindActivity(this);
        // The locator receives the layout manager and adapter here and is detached in onDestroy.
        ChatMessageLocator.getInstance().attach(layoutManager, messageAdapter);
    }

    private void initFuncLayout() {
        funcLayout.setOnFuncLayoutStateListener(new FuncLayoutView.OnFuncLayoutStateListener() {
            @Override
            public void onLayoutStateChanged(final int preIdx, final int nextIdx) {
                // Icons follow the panel switch: the previous index's icon is turned off and the
                // next one's on.
                messageSender.updateFunctionIcon(MessageSender.KEYBOARD_FUNCTION_TYPE.fromIndex(preIdx), false);
                messageSender.updateFunctionIcon(MessageSender.KEYBOARD_FUNCTION_TYPE.fromIndex(nextIdx), true);
            }
        });
        // The audio panel is added only when the config is standalone; the emotion panel is always
        // added.
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            audioLayout = new AudioLayoutView(this);
            audioLayout.setConversationid(conversationId);
            audioLayout.setOnShowMaskListener(this);
            funcLayout.addFuncLayout(MessageSender.KEYBOARD_FUNCTION_TYPE.AUDIO.index, audioLayout);
        }
        emotionLayout = new EmotionSelectorLayout(this);
        emotionLayout.setOnEmojiSelectorListener(this);
        funcLayout.addFuncLayout(MessageSender.KEYBOARD_FUNCTION_TYPE.EMOTION.index, emotionLayout);
        // EmotionKeyboard.create binds the content view, the panel and the edit text; the input
        // handlers below go through it to toggle panels, hide them and lock the content height.
        emotionKeyboard = EmotionKeyboard.create(this)
                .bindContentView(contentGroup)
                .bindPanel(funcLayout)
                .bindEditText(messageSender.getEditText())
                .initSoftInputMode();
    }

    private void refreshHeader() {
        // Redraws title, member count, top menu, call button and call bar from the conversation
        // field; a null conversation leaves everything as it is.
        if (conversation != null) {
            titleView.setText(conversation.getSessionTitle());
            if (conversation.getSessionType() == 2) {
                // A null id list counts as 0 members. With DefaultIconProvider enabled, 0 or 1
                // uses the singular string and larger counts the plural one; otherwise a single
                // format is used.
                int memberCount = conversation.getMemberIds() == null ? 0 : conversation.getMemberIds().size();
                if (DefaultIconProvider.isEnabled()) {
                    if (memberCount <= 1) {
                        memberCountView.setText(getString(R.string.chat_im_member_num, String.valueOf(memberCount)));
                    } else {
                        memberCountView.setText(getString(R.string.chat_im_member_nums, String.valueOf(memberCount)));
                    }
                } else {
                    memberCountView.setText(getString(R.string.directly_message_list_title_group_member_count, String.valueOf(memberCount)));
                }

                memberCountView.setVisibility(View.VISIBLE);
                // Top menu and info button are enabled only when the logged-in user is among the
                // members, else the menu turns INVISIBLE and keeps its space. For other session
                // types this block is skipped and the menu keeps its current visibility.
                if (conversation.getMemberIds() != null && conversation.getMemberIds().contains(ChatSessionManager.getInstance().getLoginUserId())) {
                    topMenuGroup.setVisibility(View.VISIBLE);
                    infoView.setEnabled(true);
                } else {
                    topMenuGroup.setVisibility(View.INVISIBLE);
                    infoView.setEnabled(false);
                }
            }

            // The call button needs a visible top menu, video calls enabled and a standalone
            // config, plus either session type 1 with single calls allowed and a single owner
            // other than the logged-in user, or session type 2 with group calls allowed.
            if (topMenuGroup.getVisibility() == View.VISIBLE) {
                if (CallAvailability.isVideoCallEnabled() && ChatSessionManager.getInstance().getConfig().isStandalone()) {
                    videoCallButton.setVisibility(
                            (conversation.getSessionType() == 1
                                && ChatSessionManager.getInstance().getConfig().canSingleVideoCall()
                                && conversation.getSingleOwnerId() != ChatSessionManager.getInstance().getLoginUserId()
                            ) || (conversation.getSessionType() == 2 && ChatSessionManager.getInstance().getConfig().canGroupVideoCall())
                    ? View.VISIBLE : View.GONE
                    );
                } else {
                    videoCallButton.setVisibility(View.GONE);
                }
            } else {
                videoCallButton.setVisibility(View.GONE);
            }

            // Runs last because updateVideoCallBar reads the top menu visibility set above.
            updateVideoCallBar();
        }
    }

    private void scrollToBottom() {
        // Posting lets pending adapter changes lay out before the jump to position 0, the bottom
        // of the reversed list; View.post also makes this callable from the io thread in
        // sendMediaList.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void showVideoCallPopTips() {
        // The conditions mirror the call button rules in refreshHeader, plus a visible button and
        // an unset tip preference; setting the preference after showing means the tip appears at
        // most once.
        if (ChatSessionManager.getInstance().getConfig().isStandalone() &&
                (conversation.getSessionType() != 1 ||
                         ChatSessionManager.getInstance().getConfig().canSingleVideoCall())
                && (conversation.getSessionType() != 2 ||
                            ChatSessionManager.getInstance().getConfig().canGroupVideoCall())
                && (conversation.getSessionType() != 1
                            || conversation.getSingleOwnerId() != ChatSessionManager.getInstance().getLoginUserId())
                && videoCallButton.getVisibility() == View.VISIBLE && !ChatPreferences.getInstance().isVideoCallPopTips()
                && CallAvailability.isVideoCallEnabled()) {
            final AnchoredPopupWindow popup = new AnchoredPopupWindow();
            View tipView = LayoutInflater.from(this).inflate(R.layout.chat_im_widget_video_call_pop_tips, null);
            popup.setGravity(Gravity.END);
            popup.attachContent(tipView, this);
            popup.showAsDropDown(videoCallButton, 0, 0);

            // The popup is dismissed after 5 seconds: the delay runs on an io scheduler and the
            // dismiss is delivered on the main thread, with the subscription handed to
            // addSubscription.
            addSubscription(Observable.just(popup)
                    .subscribeOn(Schedulers.io())
                    .delay(5000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<AnchoredPopupWindow>() {
                        @Override
                        public void onNext(AnchoredPopupWindow popupWindow) {
                            super.onNext(popupWindow);
                            popupWindow.dismiss();
                        }
                    }));
            ChatPreferences.getInstance().setVideoCallPopTips(true);
        }
    }

    private void showDiversionDialog() {
        // Opens the other app when DefaultIconProvider reports it available; otherwise one dialog
        // is created on first use and reused, and either button reports its own event and calls
        // updateSquadGuideProp.
        if (DefaultIconProvider.isAppAvailable()) {
            DefaultIconProvider.openApp(this);
        } else {
            if (diversionDialog == null) {
                diversionDialog = new AppDiversionDialog(this);
                diversionDialog.setResultListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            UserEventReporter.reportUserEvent("CLICK_SQUAD_THANKS", getPageType());
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            UserEventReporter.reportUserEvent("CLICK_SQUAD_OK", getPageType());
                        }
                        SettingsHelper.updateSquadGuideProp();
                    }
                });
            }
            if (!diversionDialog.isShowing()) {
                diversionDialog.show();
            }
        }
    }

    private void refreshUnreadCount() {
        // Standalone config only: shows unread messages in other conversations, the total minus
        // this conversation's count, capped at 99. Example: 130 in total and 20 here shows "99";
        // 20 and 20 gives 0 and hides the badge with INVISIBLE, keeping its space.
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            int otherUnread = (int) (ChatSessionManager.getInstance().getConversationCount(true)
                    - (conversation != null ? conversation.getUnReadMsgCount() : 0L));
            unreadOtherView.setText(String.valueOf(Math.min(otherUnread, 99)));
            unreadOtherView.setVisibility(otherUnread > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Returning false lets the touch reach the list items; hiding the panels happens as a side
        // effect of each touch the list sees.
        hideInputPanels();
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        hideInputPanels();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tip check runs each time the window gains focus; the preference flag keeps it from
        // showing twice.
        if (hasFocus) {
            try {
                showVideoCallPopTips();
            } catch (Exception e) {
                // the tip is optional, failures are ignored
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            ClickGuard.hideSoftInput(messageSender);
            finish();
        } else if (view == unreadUpDivider) {
            // With no first unread message the selection is -1 and jumpToUuid receives null, which
            // it ignores, so the divider only hides.
            messageAdapter.setSelectedMessageId(firstUnreadMessage == null ? -1L : firstUnreadMessage.getMessageId());
            unreadUpDivider.setVisibility(View.GONE);
            jumpToUuid(firstUnreadMessage == null ? null : firstUnreadMessage.getUuid());
        } else if (view == unreadDownDivider) {
            scrollToBottom();
            unreadDownDivider.setVisibility(View.GONE);
        } else if (view == videoCallButton) {
            Map<String, Object> startCall = new HashMap<String, Object>();
            startCall.put("conversion_id", conversationId);
            UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_START", getPageType(), startCall);
            UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_START", getPageType(), startCall);
            // The click is reported before onVideoCallClick runs its network and busy checks; the
            // join link takes the same path without the report.
            onVideoCallClick();
        } else if (view == joinVideoCallView) {
            onVideoCallClick();
        } else if (view == infoView) {
            ClickGuard.hideSoftInput(messageSender);
            // Session type 1 opens the detail screen only with exactly one member id, other types
            // only while the top menu is visible; the info click event is reported in every case.
            if (conversation.getSessionType() == 1) {
                if (conversation.getMemberIds() != null && conversation.getMemberIds().size() == 1) {
                    ChatNavigator.openSingleDetail(this, conversationId);
                }
            } else {
                if (topMenuGroup.getVisibility() == View.VISIBLE) {
                    UserEventReporter.reportUserEvent(
                            "CLICK_GROUP_INFO", getPageType());
                    ChatNavigator.openGroupDetail(this, conversationId);
                }
            }
            Map<String, Object> clickConversationInfo = new HashMap<String, Object>();
            clickConversationInfo.put("conversation_id", conversationId);
            UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION_INFO", getPageType(), clickConversationInfo);
        } else if (view == contentGroup) {
            hideInputPanels();
        }
    }

    private void jumpToUuid(String uuid) {
        // Starts a load that ends at the given message: scroll hooks are removed and listReady
        // cleared until onMessageLoaded sees the load finish and scrolls to the uuid. An empty or
        // null uuid does nothing.
        if (!TextUtils.isEmpty(uuid)) {
            listReady = false;
            jumpToMessage = true;
            recyclerView.clearOnScrollListeners();
            ChatSessionManager.getInstance().updateConversationField(conversationId, uuid);
        }
    }

    @Override
    public void onSendClick() {
        Map<String, Object> clickSend = new HashMap<String, Object>();
        clickSend.put("conversation_id", conversationId);
        clickSend.put("type", 2);
        UserEventReporter.reportUserEvent("chat_SEND_MESSAGE", getPageType(), clickSend);

        UserEventReporter.reportUserEvent("CLICK_DIRECT_SEND", getPageType());
        String msg = messageSender.getContent();
        String trimMsg = msg.trim();
        // Text is sent only when it is not blank and takes at most 2048 bytes in the default
        // charset, UTF-8 on Android; 700 three-byte characters make 2100 bytes and are silently
        // not sent. The message keeps the untrimmed text.
        if (!TextUtils.isEmpty(msg)
                && !TextUtils.isEmpty(trimMsg)
                && msg.getBytes().length <= 2048) {
            Message message = Message.newBuilder()
                    .setContent(messageSender.getContent())
                    .setType(1)
                    .setConversationInfo(conversation)
                    .setMentionIds(collectMentionIds())
                    .build();
            // Saved under requestTag so a failure toasts through sendCallback; the input and the
            // recorded mentions are cleared only after a send.
            ChatSessionManager.getInstance().saveMessage(message, requestTag);

            messageSender.clearContent();
            mentionedUsers.clear();
            scrollToBottom();
        }
    }

    @Override
    public void onPictureClick() {
        UserEventReporter.reportUserEvent("chat_CLICK_ALBUM", getPageType());

        UserEventReporter.reportUserEvent("CLICK_ALBUM", getPageType());
        // At most 9 items can be picked; the choice goes through sendMediaList.
        MediaChooser.getInstance().pickMediaLimited(this, new MediaCallback() {
            @Override
            public void onMediaSelected(List<MediaInfo> mediaInfos) {
                super.onMediaSelected(mediaInfos);
                sendMediaList(mediaInfos);
            }
        }, 9);
    }

    @Override
    public void onAudioClick() {
        // An open GIF search is closed first and the rest is posted so it runs after that change;
        // the record listener is set anew on each audio click.
        if (giphyLayout.isSearching()) {
            messageSender.clickGiphyButton();
        }
        UserEventReporter.reportUserEvent("chat_CLICK_VOICE", getPageType());
        giphyLayout.post(new Runnable() {
            @Override
            public void run() {
                audioLayout.setOnAudioRecordListener(new AudioLayoutView.AudioRecordListener() {
                    @Override
                    public void onRecordStarted(final AudioLayoutView.AUDIO_TYPE type) {
                        if (messageAdapter != null) {
                            messageAdapter.reset();
                        }
                        // Walkie-talkie recording saves a virtual type 15 placeholder at once,
                        // with an empty tag so no request callback applies to it.
                        if (type == AudioLayoutView.AUDIO_TYPE.WalkieTalkie) {
                            pendingVirtualMessage = Message.newBuilder()
                                    .setType(15)
                                    .setConversationInfo(conversation)
                                    .buildVirtual();
                            ChatSessionManager.getInstance().saveMessage(pendingVirtualMessage, "");
                        }
                    }

                    @Override
                    public void onRecordAborted() {
                        // An aborted recording removes the placeholder through
                        // updateMessageContent and forgets it.
                        if (pendingVirtualMessage != null) {
                            ChatSessionManager.getInstance().updateMessageContent(
                                    pendingVirtualMessage.getUuid(), conversationId);
                            pendingVirtualMessage = null;
                        }
                    }

                    @Override
                    public void onAudioSaved(int type, MediaInfo mediaInfo) {
                        Map<String, Object> clickSend = new HashMap<String, Object>();
                        clickSend.put("conversation_id", conversationId);
                        clickSend.put("type", 15);
                        UserEventReporter.reportUserEvent("chat_SEND_MESSAGE", getPageType(), clickSend);
                        AudioMessageModel model = new AudioMessageModel();
                        model.setDuration(mediaInfo.duration);
                        model.setFilter(mediaInfo.getAudioFilter());
                        // With a placeholder pending, build takes its uuid so the recorded audio
                        // message takes the placeholder's place; otherwise a new message is built.
                        // Both carry the duration and filter in AudioMessageModel with type 15.
                        Message message = pendingVirtualMessage == null ? Message.newBuilder()
                                .appendAudio(mediaInfo.path)
                                .setAudioFileInfo(model)
                                .setType(15)
                                .setConversationInfo(conversation)
                                .build()
                                : Message.newBuilder()
                                .appendAudio(mediaInfo.path)
                                .setAudioFileInfo(model)
                                .setType(15)
                                .setConversationInfo(conversation)
                                .build(pendingVirtualMessage.getUuid());
                        pendingVirtualMessage = null;
                        ChatSessionManager.getInstance().saveMessage(message, requestTag);
                    }
                });
                emotionKeyboard.toggleEmotion(0);
                messageSender.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onEmojiClick() {
        // Same order as onAudioClick: close the GIF search, then post the panel toggle, here with
        // index 1.
        if (giphyLayout.isSearching()) {
            messageSender.clickGiphyButton();
        }
        giphyLayout.post(new Runnable() {
            @Override
            public void run() {
                UserEventReporter.reportUserEvent("chat_CLICK_STICKER", getPageType());
                UserEventReporter.reportUserEvent("CLICK_EMOJI", getPageType());
                emotionKeyboard.toggleEmotion(1);
                messageSender.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCameraClick() {
        UserEventReporter.reportUserEvent("chat_CLICK_CAMERA", getPageType());
        UserEventReporter.reportUserEvent("CLICK_CAMERA", getPageType());
        // Standalone config takes the camera through MediaChooser and sendMediaList; otherwise
        // PhotoCropper captures, tagged with this activity, which onCropResult checks.
        if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
            MediaChooser.getInstance().openCamera(this, new MediaCallback() {
                @Override
                public void onMediaSelected(List<MediaInfo> mediaInfos) {
                    super.onMediaSelected(mediaInfos);
                    sendMediaList(mediaInfos);
                }
            });
        } else {
            photoCropper.setCallbackTag(this);
            photoCropper.checkPermissionAndCapture(this);
        }
    }

    @Override
    public void onSearchTrigger() {
        // Only session type 2 opens member selection. The logged-in user is removed from a copy of
        // the member list, and Long.valueOf makes this remove(Object), removing by value rather
        // than by index.
        if (conversation.getSessionType() == 2) {
            List<Long> members = new ArrayList<>(conversation.getMemberIds());
            members.remove(Long.valueOf(ChatSessionManager.getInstance().getLoginUserId()));
            ChatNavigator.openSelectMembersForGroup(this, members, conversationId);
        }
    }

    @Override
    public void onGiphyClick() {
        // The GIF button toggles: an open search closes, otherwise the panel opens in search mode.
        if (giphyLayout.isSearching()) {
            hideGiphyPanel();
        } else {
            showGiphyPanel(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // On back key release an open GIF layout is toggled closed and an open audio panel has its
        // player released and voice changer cancelled; the event still goes to super, whose back
        // handling leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
            if (giphyLayout.isShown()) {
                messageSender.clickGiphyButton();
            }
            if (funcLayout.isShown() && audioLayout != null && audioLayout.isShown()) {
                AudioPlayerManager.getInstance().releasePlayer();
                audioLayout.cancelVoiceChanger();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void hideInputPanels() {
        // Closes every input surface in turn: soft keyboard, GIF search and emotion panel.
        ClickGuard.hideSoftInput(messageSender.getEditText());
        if (giphyLayout.isSearching()) {
            messageSender.clickGiphyButton();
        }
        emotionKeyboard.hidePanelIfShown();
    }

    private void showGiphyPanel(final boolean showImmediately) {
        // The layout work waits for the EmotionKeyboard completion callback. showImmediately true
        // hides the sender and any emotion panel and marks the GIF button selected; false keeps
        // the sender visible.
        emotionKeyboard.setCompleteCallback(new EmotionKeyboard.OnCompleteCallback() {
            @Override
            public void onComplete() {
                if (showImmediately) {
                    messageSender.setVisibility(View.GONE);
                    emotionKeyboard.hidePanelIfShown();
                    messageSender.setGiphyResId(R.drawable.directly_ic_menu_giphy_selected);
                } else {
                    messageSender.setVisibility(View.VISIBLE);
                }
                giphyLayout.setSearchMode(showImmediately);
                // Posted so giphyLayout has its measured height; the list's bottom margin then
                // equals that height, so the GIF layout does not cover the last messages.
                giphyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = giphyLayout.getHeight();
                    }
                });
                scrollToBottom();
                UserEventReporter.reportUserEvent(
                        "CLICK_GIF", getPageType());
                UserEventReporter.reportUserEvent("chat_CLICK_GIF", getPageType());
            }
        });
        // With neither panel nor keyboard showing, the soft keyboard opens; otherwise the panel
        // hides while the content height is locked, so the list does not jump during the switch.
        if (!funcLayout.isShown() && !emotionKeyboard.isKeyboardShowing()) {
            ClickGuard.showSoftInput(messageSender.getEditText());
        } else {
            emotionKeyboard.hidePanel(false);
            emotionKeyboard.lockContentHeight();
        }
        emotionKeyboard.restoreContentWeight();

        giphyLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }

    private void hideGiphyPanel() {
        // Undoes showGiphyPanel: sender visible with the normal GIF icon, list margin back to 0
        // and focus returned to the edit text.
        giphyLayout.inflateLayout();
        messageSender.setVisibility(View.VISIBLE);
        messageSender.setGiphyResId(R.drawable.directly_ic_menu_giphy);
        ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = 0;
        messageSender.getEditText().requestFocus();
    }

    @Override
    public void onSongClick() {
        UserEventReporter.reportUserEvent(
                "CLICK_REQUEST_SONG", getPageType());
        ChatNavigator.openTrackTags(this);
    }

    @Override
    public void onPanelStateChanged(boolean isShowing) {
        // Marks the selected panel's icon as on or off to match whether the panel is showing.
        messageSender.updateFunctionIcon(
                MessageSender.KEYBOARD_FUNCTION_TYPE.fromIndex(funcLayout.getSelectedIndex()), isShowing);
    }

    @Override
    public void onKeyboardContentChanged() {
        // Any change in keyboard or panel height keeps the list scrolled to the bottom.
        scrollToBottom();
    }

    @Override
    public void onEmojiSelected(EmojiMatch match) {
        messageSender.insertEmoji(match.getText());
    }

    @Override
    public void onStickerSelected(ChatStickerModel sticker) {
        Map<String, Object> clickSend = new HashMap<String, Object>();
        clickSend.put("conversation_id", conversationId);
        clickSend.put("type", 2);
        UserEventReporter.reportUserEvent("chat_SEND_MESSAGE", getPageType(), clickSend);
        // The sticker is converted to a StickerModel and sent as its Gson JSON with type 5,
        // together with the current mention ids.
        StickerModel model = new StickerModel();
        model.convert(sticker);
        Message sticker_message = Message.newBuilder()
                .setContent(GsonProvider.getGson().toJson(model))
                .setType(5)
                .setConversationInfo(conversation)
                .setMentionIds(collectMentionIds())
                .build();
        ChatSessionManager.getInstance().saveMessage(sticker_message, requestTag);
    }

    @Override
    public void onDeleteClick() {
        messageSender.sendBackspace();
    }

    private void sendMediaList(List<MediaInfo> info) {
        // Maps picked media to messages on an io thread and saves each one; observeOn(io) keeps
        // saving off the main thread, which scrollToBottom tolerates because it posts to the view.
        Observable.from(info)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MediaInfo, Message>() {
                    @Override
                    public Message call(MediaInfo mediaInfo) {
                        MessageInnerFileInfo fileInfo = new MessageInnerFileInfo();
                        fileInfo.setWidth(mediaInfo.width);
                        fileInfo.setHeight(mediaInfo.height);
                        // Integer division by 1000 drops the remainder; for example 12345 becomes
                        // 12.
                        fileInfo.setDuration(mediaInfo.duration / 1000L);
                        // media type 1 is an image, 0 a video
                        if (mediaInfo.mediaType == 1) {
                            // Images send the scaled path and thumbnail as type 2; videos below
                            // send the original path and thumbnail as type 4.
                            return Message.newBuilder()
                                    .appendImageList(mediaInfo.scaledPath, mediaInfo.thumbPath)
                                    .setFileInfo(fileInfo)
                                    .setType(2)
                                    .setConversationInfo(conversation)
                                    .build();
                        }
                        if (mediaInfo.mediaType == 0) {
                            return Message.newBuilder()
                                    .appendVideoList(mediaInfo.path, mediaInfo.thumbPath)
                                    .setFileInfo(fileInfo)
                                    .setType(4)
                                    .setConversationInfo(conversation)
                                    .build();
                        }
                        // Any other media type maps to null, which onNext skips, so it is neither
                        // reported nor sent.
                        return null;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<Message>() {
                    @Override
                    public void onNext(Message message) {
                        super.onNext(message);
                        if (message != null) {
                            Map<String, Object> clickSend = new HashMap<String, Object>();
                            clickSend.put("conversation_id", conversationId);
                            clickSend.put("type", 2);
                            UserEventReporter.reportUserEvent("chat_SEND_MESSAGE", getPageType(), clickSend);
                            ChatSessionManager.getInstance().saveMessage(message, requestTag);
                            scrollToBottom();
                        }
                    }
                });
    }

    @Override
    public void onItemLongClick(int position, int itemType) {
        // Item type 1 inserts a mention of the sender in session type 2 conversations; item type 2
        // opens the message menu and reports the press under two event names.
        Message msg = messageAdapter.getMessageAt(position);
        switch (itemType) {
            case 1:
                if (conversation.getSessionType() == 2) {
                    User user = ChatSessionManager.getInstance().getUser(msg.getSender());
                    if (user != null) {
                        String nickNameInGroup = user.getNickNameInGroup(conversationId);
                        // The group nickname is preferred, with the handle as fallback; the name
                        // is stored under the sender id so collectMentionIds can match it when
                        // sending.
                        String name = TextUtils.isEmpty(nickNameInGroup) ? user.getHandle() : nickNameInGroup;
                        mentionedUsers.put(msg.getSender(), name);
                        messageSender.insertMention("@" + name);
                        messageSender.getEditText().requestFocus();
                    }
                }
                break;
            case 2:
                ChatDialogs.showMessageMenu(this, msg, itemClickListener);
                Map<String, Object> longPressChatMessage = new HashMap<String, Object>();
                longPressChatMessage.put("conversation_id", msg.getConversationId());
                longPressChatMessage.put("message_id", msg.getMessageId());
                longPressChatMessage.put("type", msg.getMsgType());
                UserEventReporter.reportUserEvent("LONG_PRESS_CHAT_MESSAGE", getPageType(), longPressChatMessage);
                UserEventReporter.reportUserEvent("chat_LONG_PRESS_CHAT_MESSAGE", getPageType(), longPressChatMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, int itemType) {
        Message msg = messageAdapter.getMessageAt(position);
        switch (itemType) {
            // Item type 4 opens a friend request for the conversation's single owner only when
            // that user lacks relation 17.
            case 4:
                if (conversation != null) {
                    User user = ChatSessionManager.getInstance().getUser(conversation.getSingleOwnerId());
                    if (user != null && !user.hasRelation(17)) {
                        ChatNavigator.openFriendRequest(this, user.getUserId());
                    }
                }
                break;
            case 1:
                ChatNavigator.openUserProfile(this, msg.getSender());
                break;
            case 2:
                openMessageDetail(msg);
                break;
            // Item types 20 and 21 act only on messages of type 10 or 15: 20 plays the message, 21
            // resets the adapter.
            case 20: {
                switch (msg.getMsgType()) {
                    case 10:
                    case 15:
                        messageAdapter.playMessage(msg);
                }
            }
            break;
            case 21: {
                switch (msg.getMsgType()) {
                    case 10:
                    case 15:
                        messageAdapter.reset();
                }
            }
            break;
            case 3:
                // Item type 3 hands the message to updateMessage under requestTag, so a failure
                // toasts.
                ChatSessionManager.getInstance().updateMessage(msg, requestTag);
                break;
            case 30:
                // Item type 30 looks the group card up under loadingTag, so loadingCallback shows
                // the spinner while groupJoinCallback handles the result.
                GroupRequestModel model = (GroupRequestModel) msg.getMsgInner();
                if (model != null) {
                    ChatSessionManager.getInstance().fetchMessagesAfter(model.getCardId(), groupJoinCallback, loadingTag);
                    Map<String, Object> groupInvitationJoin = new HashMap<>();
                    groupInvitationJoin.put("conversation_id", conversationId);
                    groupInvitationJoin.put("card_id", model.getCardId());
                    UserEventReporter.reportUserEvent("CLICK_GROUP_INVITATION_JOIN", getPageType(), groupInvitationJoin);
                }
                break;
            case 50:
                UserEventReporter.reportUserEvent("CLICK_SQUAD_GUIDE", getPageType());
                showDiversionDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open GIF search; otherwise it closes an open emotion panel, and
        // only when hidePanelIfShown reports nothing hidden does normal back navigation run, with
        // any exception from it ignored.
        if (giphyLayout.isSearching()) {
            messageSender.clickGiphyButton();
        } else {
            if (emotionKeyboard != null && !emotionKeyboard.hidePanelIfShown()) {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    // back navigation failures are ignored
                }
            }
        }
    }

    private void openMessageDetail(Message msg) {
        // Opens what a tapped message points to, chosen by its message type; unlisted types do
        // nothing.
        switch (msg.getMsgType()) {
            case 2:
            case 4: {
                // Types 2 and 4 open a message list positioned at this message's uuid.
                ChatNavigator.openMessageListAtMessage(this, msg.getConversationId(), msg.getUuid());
            }
            break;
            case 3:
            case 8: {
                MusicalModel musicalModel = (MusicalModel) msg.getMsgInner();
                // The native play page is tried first for a positive musical id; the break inside
                // try skips the web fallback, while an exception falls through to it. With a bid
                // of "abc" the fallback is the web host followed by "/v/abc.html".
                if (musicalModel != null && musicalModel.getMusicalId() != null && musicalModel.getMusicalId() > 0L) {
                    try {
                        ChatNavigator.openMusicallyPlayPage(this, musicalModel.getMusicalId().longValue());
                        break;
                    } catch (Exception e) {
                        // falls back to the web page below
                    }
                }
                if (musicalModel != null && !TextUtils.isEmpty(musicalModel.getMusicalBid())) {
                    ChatNavigator.openUrl(MessageListActivity.this, AppHostConfig.getWebUrl() + "/v/" + musicalModel.getMusicalBid() + ".html");
                }
            }
            break;
            case 11: {
                HashTagModel model = (HashTagModel) msg.getMsgInner();
                if (model != null) {
                    ChatNavigator.openTagDetail(this, model.getTagName());
                }
            }
            break;
            case 9: {
                UserProfileModel model = (UserProfileModel) msg.getMsgInner();
                if (model != null) {
                    ChatNavigator.openUserProfile(this, model.getUserID());
                }
            }
            break;
            case 10:
                UserEventReporter.reportUserEvent("CHAT_SONG_DETAIL", getPageType());
                SongModel model = (SongModel) msg.getMsgInner();
                if (model != null) {
                    ChatNavigator.openTrackDetail(this,
                            model.getSource(), model.getForeignID());
                }
                break;
            case 14:
                GroupRequestModel infoModel = (GroupRequestModel) msg.getMsgInner();
                if (infoModel != null) {
                    // Type 14 opens the group request screen and passes whether the message was
                    // sent by this user.
                    ChatNavigator.openGroupRequest(this, conversationId, infoModel.getCardId(), msg.isSelf());
                    Map<String, Object> groupInvitationDetail = new HashMap<>();
                    groupInvitationDetail.put("conversation_id", conversationId);
                    groupInvitationDetail.put("card_id", infoModel.getCardId());
                    UserEventReporter.reportUserEvent("CLICK_GROUP_INVITATION", getPageType(), groupInvitationDetail);
                }
                break;
            case 17: {
                //打开视频聊天
                Map<String, Object> clickVideocallMessage = new HashMap<String, Object>();
                clickVideocallMessage.put("conversation_id", msg.getConversationId());
                clickVideocallMessage.put("message_id", msg.getMessageId());
                UserEventReporter.reportUserEvent("CLICK_VIDEOCALL_MESSAGE", getPageType(), clickVideocallMessage);
                UserEventReporter.reportUserEvent("chat_CLICK_VIDEOCALL_MESSAGE", getPageType(), clickVideocallMessage);
                // After reporting, type 17 runs the same checks and call start as the video call
                // button.
                onVideoCallClick();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCropResult(PhotoCropper.CropResult original, PhotoCropper.CropResult cropResult, Object callbackTag) {
        // Handles only results tagged with this activity in onCameraClick; the cropped file is
        // sent as the image and the original file as the second path, with the cropped size, as
        // type 2.
        if (callbackTag != null && callbackTag.equals(this)) {
            Map<String, Object> clickSend = new HashMap<String, Object>();
            clickSend.put("conversation_id", conversationId);
            clickSend.put("type", 2);
            UserEventReporter.reportUserEvent("chat_SEND_MESSAGE", getPageType(), clickSend);
            MessageInnerFileInfo fileInfo = new MessageInnerFileInfo();
            fileInfo.setWidth(cropResult.width);
            fileInfo.setHeight(cropResult.height);
            Message message = Message.newBuilder()
                    .appendImageList(cropResult.uri.getPath(), original.uri.getPath())
                    .setFileInfo(fileInfo)
                    .setType(2)
                    .setConversationInfo(conversation)
                    .build();
            ChatSessionManager.getInstance().saveMessage(message, requestTag);
            scrollToBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a picked user id for a mention; -1 means none was returned.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK && data != null) {
            Long userId = data.getLongExtra("userId", -1L);
            if (userId != -1L) {
                User user = ChatSessionManager.getInstance().getUser(userId);
                if (user != null) {
                    // The name comes from the conversation's group nickname lookup with the real
                    // nickname as fallback, then the handle if that is empty.
                    String nickNameInGroup = conversation.getUserNicknameInGroup(userId, user.getRealNickName());
                    String name = TextUtils.isEmpty(nickNameInGroup) ? user.getHandle() : nickNameInGroup;
                    mentionedUsers.put(userId, name);
                    messageSender.insertMention(name);
                }
            }
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK && data != null) {
            // Request 2 returns selected user ids as strings; a non-empty list starts a group
            // video call through videoCallCallback, with the button disabled and loading shown
            // until it answers.
            List<Long> members = IdListConverter.toLongList(data.getStringArrayListExtra("userId"));
            if (CollectionUtils.isNotEmpty(members)) {
                Map<String, Object> clickVideocallMessage = new HashMap<String, Object>();
                clickVideocallMessage.put("conversation_id", conversationId);
                clickVideocallMessage.put("user_ids", members.toArray());
                UserEventReporter.reportUserEvent("CLICK_GROUP_VIDEOCALL_START", getPageType(), clickVideocallMessage);
                UserEventReporter.reportUserEvent("chat_CLICK_GROUP_VIDEOCALL_START", getPageType(), clickVideocallMessage);
                videoCallButton.setEnabled(false);
                loadingView.setVisibility(View.VISIBLE);
                addSubscription(ChatSessionManager
                        .getInstance()
                        .startVideoCall(conversation.getSessionId(),
                                conversation.getToken(),
                                CallType.GROUP_VIDEO_CALL.getValue(),
                                members,
                                videoCallCallback));
            }
        } else if (requestCode == 99
                && resultCode == Activity.RESULT_OK) {
            // Request 99 sends the returned EXTRA_MSG_CONTENT as a type 10 message.
            if (data != null) {
                Map<String, Object> clickSend = new HashMap<String, Object>();
                clickSend.put("conversation_id", conversationId);
                clickSend.put("type", 2);
                UserEventReporter.reportUserEvent("chat_SEND_MESSAGE", getPageType(), clickSend);
                String content = data.getStringExtra("EXTRA_MSG_CONTENT");
                Message message = Message.newBuilder()
                        .setContent(content)
                        .setType(10)
                        .setConversationInfo(conversation)
                        .build();
                ChatSessionManager.getInstance().saveMessage(message, requestTag);
                scrollToBottom();
            }
        } else {
            // Every other result, including non-OK results for the codes above, goes to the photo
            // cropper.
            photoCropper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<Long> collectMentionIds() {
        // Returns the ids of recorded mentions whose name is still among the sender's mention
        // names, so mentions deleted from the text are not sent. Example: recorded {7: "ann", 9:
        // "bob"} with only "bob" left gives [9].
        List<String> names = messageSender.getMentionNames();
        List<Long> deleted = new ArrayList<>();
        for (int i = 0; i < mentionedUsers.size(); i++) {
            if (names.contains(mentionedUsers.valueAt(i))) {
                deleted.add(mentionedUsers.keyAt(i));
            }
        }
        return deleted;
    }

    private void showForwardDisabled() {
        ChatDialogs.showAlertDialog(this, getString(R.string.chat_im_forward_disable_dialog_title),
                getString(R.string.chat_im_forward_disable_dialog_message),
                getString(R.string.directly_ok));
    }

    private void onVideoCallClick() {
        // An empty or null member list returns silently; no network or a busy line shows an alert;
        // otherwise startCall runs.
        if (conversation.getMemberIds() == null || conversation.getMemberIds().size() <= 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
            ChatDialogs.showAlertDialog(this,
                    getString(R.string.chat_im_check_network_title),
                    getString(R.string.chat_im_check_network_message),
                    getString(R.string.directly_got_it));
        } else if (CallAvailability.isLineBusy()) {
            ChatDialogs.showAlertDialog(this,
                    null,
                    getString(R.string.chat_im_video_call_line_busy),
                    getString(R.string.directly_ok));
        } else {
            startCall();
        }
    }

    private void startCall() {
        List<Long> members;
        // Session type 1 calls the first member id; that user needs relation 17, otherwise an
        // alert names them, and an unknown user does nothing.
        if (conversation.getSessionType() == 1) {
            User user = ChatSessionManager.getInstance().getUser(conversation.getMemberIds().get(0));
            if (user != null) {
                if (!user.hasRelation(17)) {
                    ChatDialogs.showAlertDialog(this,
                            null,
                            String.format(getString(R.string.chat_im_video_call_not_close_friends_tip), user.getNickName()),
                            getString(R.string.directly_ok));
                } else {
                    // Disabling the button and showing loading blocks a second start until
                    // videoCallCallback re-enables them.
                    videoCallButton.setEnabled(false);
                    loadingView.setVisibility(View.VISIBLE);
                    addSubscription(ChatSessionManager
                            .getInstance()
                            .startVideoCall(conversation.getSessionId(),
                                    conversation.getToken(),
                                    CallType.SINGLE_VIDEO_CALL.getValue(),
                                    conversation.getMemberIds(),
                                    videoCallCallback));
                }
            }
        } else if (conversation.getSessionType() == 2) {
            // Session type 2 joins when a call is running, otherwise opens member selection with
            // the logged-in user passed in the disabled list.
            if (ChatSessionManager.getInstance().isInCall(conversationId)) {
                Map<String, Object> clickJoinVideocall = new HashMap<String, Object>();
                clickJoinVideocall.put("conversation_id", conversationId);
                UserEventReporter.reportUserEvent("CLICK_JOIN_GROUP_VIDEOCALL", getPageType(), clickJoinVideocall);
                UserEventReporter.reportUserEvent("chat_CLICK_JOIN_GROUP_VIDEOCALL", getPageType(), clickJoinVideocall);
                joinGroupCall();
            } else {
                members = new ArrayList<>();
                members.add(ChatSessionManager.getInstance().getLoginUserId());
                ChatNavigator.openSelectMembersWithDisabled(this,
                        conversation.getMemberIds(), members, conversationId);
            }
        }
    }

    private void updateVideoCallBar() {
        // The bar shows only for session type 2 in a running call, with group calls allowed, video
        // calls enabled and the top menu visible.
        boolean show = conversation.getSessionType() == 2
                && ChatSessionManager.getInstance().isInCall(conversationId)
                && ChatSessionManager.getInstance().getConfig().canGroupVideoCall()
                && CallAvailability.isVideoCallEnabled()
                && topMenuGroup.getVisibility() == View.VISIBLE;
        videoCallStatusBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void joinGroupCall() {
        // Picks the join path by participant count: exactly 6 shows the limit alert, 0 first joins
        // through joinGroupCall and then shows the join dialog whatever the result, any other
        // count shows the dialog at once; no status falls back to startCall.
        CallStatusModel callStatus = ChatSessionManager.getInstance().getCallStatus(conversationId);
        if (callStatus == null) {
            startCall();
        } else {
            int size = callStatus.getAllList().size();
            if (size == 6) {
                ChatDialogs.showAlertDialog(this,
                        null,
                        getString(R.string.chat_im_video_call_up_to_max_members, String.valueOf(6)),
                        getString(android.R.string.ok));
            } else if (size == 0) {
                loadingView.show();
                addSubscription(ChatSessionManager.getInstance().joinGroupCall(
                        callStatus.getVsId(), callStatus.getSessionId(),
                        new VideoConversationCallback() {
                            @Override
                            public void onSuccess(VideoConversation videoConversation) {
                                loadingView.setVisibility(View.GONE);
                                showJoinCallDialog();
                            }

                            @Override
                            public void onError(Throwable error) {
                                loadingView.setVisibility(View.GONE);
                                showJoinCallDialog();
                            }
                        }));
            } else {
                showJoinCallDialog();
            }
        }
    }

    private void showJoinCallDialog() {
        // Reads the call status again when the dialog is built; no status falls back to startCall,
        // and the dialog shows the participants' avatars.
        CallStatusModel callStatus = ChatSessionManager.getInstance().getCallStatus(conversationId);
        if (callStatus == null) {
            startCall();
        } else {
            JoinVideoCallDialog dialog = new JoinVideoCallDialog(this);
            if (DefaultIconProvider.isEnabled()) {
                dialog.setJoinBackground(new DialogTheme(4));
            }
            dialog.setMemberIcons(IdListConverter.toAvatarUrls(callStatus.getAllList()));
            dialog.setResultListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 1 means the user chose to join
                    if (which == 1) {
                        Map<String, Object> clickGroupVideocallJoin = new HashMap<String, Object>();
                        clickGroupVideocallJoin.put("conversation_id", conversationId);
                        UserEventReporter.reportUserEvent("CLICK_GROUP_VIDEOCALL_JOIN", getPageType(), clickGroupVideocallJoin);
                        UserEventReporter.reportUserEvent("chat_CLICK_GROUP_VIDEOCALL_JOIN", getPageType(), clickGroupVideocallJoin);
                        // The status is read once more at click time, since the dialog can stay
                        // open while the call changes; with no status the join is skipped.
                        CallStatusModel callStatus = ChatSessionManager.getInstance().getCallStatus(conversationId);
                        if (callStatus != null) {
                            addSubscription(ChatSessionManager.getInstance()
                                    .joinVideoCall(callStatus.getVsId(), conversationId, joinGroupVideoCallback));
                        }
                    } else {
                        Map<String, Object> clickGroupVideocallCancel = new HashMap<String, Object>();
                        clickGroupVideocallCancel.put("conversation_id", conversationId);
                        UserEventReporter.reportUserEvent("CLICK_GROUP_VIDEOCALL_CANCEL", getPageType(), clickGroupVideocallCancel);
                        UserEventReporter.reportUserEvent("chat_CLICK_GROUP_VIDEOCALL_CANCEL", getPageType(), clickGroupVideocallCancel);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onGiphyItemClick(int position) {
        // Sends the tapped GIF as type 12 with its Gson JSON and the mention ids, after reporting
        // the choice and recording it with addSticker under "SENT".
        DataItem item = giphyPreviewAdapter.getItem(position);
        if (item != null) {
            Map<String, Object> clickSend = new HashMap<String, Object>();
            clickSend.put("conversation_id", conversationId);
            clickSend.put("type", 2);
            UserEventReporter.reportUserEvent("chat_SEND_MESSAGE", getPageType(), clickSend);
            Giphy giphy = (Giphy) item.getValue();

            Map<String, Object> giphySelected = new HashMap<String, Object>();
            giphySelected.put("giphy_id", giphy.getVendorInternalID());
            giphySelected.put("keyword", giphyLayout.getSearchView().getText().toString());
            UserEventReporter.reportUserEvent("CHOOSE_GIF", getPageType(), giphySelected);

            ChatSessionManager.getInstance().addSticker("SENT", giphy.getVendorInternalID());

            Map<String, Object> typedParam = new HashMap<>();
            typedParam.put("language", giphy.getSearchLanguage());
            typedParam.put("vendor", giphy.getVendor());
            typedParam.put("giphy_id", giphy.getVendorInternalID());
            typedParam.put("fromSearch", giphy.getFromSearch());
            typedParam.put("keyword", giphy.getSearchBy());
            UserEventReporter.reportUserEvent("chat_CHOOSE_GIF", getPageType(), typedParam);

            Message message = Message.newBuilder()
                    .setContent(GsonProvider.getGson().toJson(giphy))
                    .setType(12)
                    .setConversationInfo(conversation)
                    .setMentionIds(collectMentionIds())
                    .build();
            // When giphyLayout reports itself hidden, the panel closes and the input text is
            // cleared before the message is saved.
            if (giphyLayout.isHidden()) {
                hideGiphyPanel();
                messageSender.clearContent();
            }
            ChatSessionManager.getInstance().saveMessage(message, requestTag);
        }
    }

    @Override
    public void onCancelClick() {
        // Cancel closes the GIF search only when it is open.
        if (giphyLayout.isSearching()) {
            messageSender.clickGiphyButton();
        }
    }

    @Override
    public void onMessageBound(Message message) {
        // Hides the up divider once the adapter binds the first unread message, matched by message
        // id.
        if (firstUnreadMessage != null && firstUnreadMessage.getMessageId() == message.getMessageId()) {
            unreadUpDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMaskVisible(boolean visible) {
        // The mask starts at the bottom edge of the menu container in screen coordinates, top y
        // plus height; a container at y 1500 that is 120 high gives 1620. Any older mask is
        // dismissed first so only one stays open.
        if (visible) {
            int[] loc = new int[2];
            menuContainer.getLocationOnScreen(loc);
            int topBound = loc[1] + menuContainer.getHeight();
            if (maskPopup != null) {
                maskPopup.dismiss();
            }
            maskPopup = new MaskPopup(this);
            maskPopup.showWithHeight(topBound);
        } else {
            if (maskPopup != null) {
                maskPopup.dismiss();
            }
            // Hiding the mask also discards a pending walkie-talkie placeholder.
            if (pendingVirtualMessage != null) {
                ChatSessionManager.getInstance().updateMessageContent(
                        pendingVirtualMessage.getUuid(), conversationId);
                pendingVirtualMessage = null;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Null events and other sensor types are ignored; only an exact 0 proximity reading takes
        // the near branch, and any other value is treated as far.
        if (event == null || event.values == null) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (event.values[0] == 0.0) {
            // With a wired headset the near reading changes nothing.
            if (audioManager.isWiredHeadsetOn()) {
                // 插耳机的情况下不作处理
                return;
            }
            // Near during playback moves output off the speaker and holds a screen-off proximity
            // wake lock, created once and acquired only when not already held; near while nothing
            // plays does nothing.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.disableSpeaker();
            } else {
                return;
            }
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "LocalWakeLock");
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            // Far re-enables the speaker only if audio plays and the speaker preference is set.
            // Turning reference counting off before release makes one release drop the lock and
            // keeps a release of a lock that is not held from throwing.
            if (AudioPlayerManager.getInstance().isPlaying()
                    && ChatPreferences.getInstance().isAudioMediaPlayType()) {
                AudioPlayerManager.enableSpeaker();
            }
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
