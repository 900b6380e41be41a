/*
 * Presenter for a one-to-one conversation's detail screen. It keeps the conversation and the
 * peer's user id, which is the first member id, or -1 when there is none, and redraws the header
 * from ChatSessionManager. start registers a conversation listener, a deleted-users listener and a
 * request callback under a tag unique to this presenter, and stop removes all three. Header
 * actions open the profile, member selection or a report menu. The two switches write the sticky
 * and mute flags through the manager and report user events.
 */
package app.media;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.ui.widget.dialog.IosDialog;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 点对点聊天详情页面UI控制层
 *
 */

public class SingleDetailPresenter implements IosDialog.ItemClickListener, SingleDetailContract.SingleDetailPresenterApi {
    private SingleDetailContract.SingleDetailView view;
    private String conversationId;
    private Conversation conversation;
    private long peerId;
    /**
     * The time suffix gives each presenter its own callback slot, and stop removes that slot.
     */
    private final String requestTag = "SingleDetailPresenter" + System.currentTimeMillis();

    private SendCallback chatCallback = new SendCallback() {
        @Override
        public void onStart() {
            // onStart sets loading on whatever thread calls it, while the error and completion
            // paths below switch to the main thread first.
            view.setLoading(true);
        }

        @Override
        public void onError(final ChatBaseException e) {
            // Sends the exception through an Observable observed on the Android main thread, so
            // the view and the toast are updated from the UI thread.
            Observable.just(e).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleError((ChatBaseException) o);
                        }

                        public void handleError(ChatBaseException e) {
                            super.onNext(e);
                            view.setLoading(false);
                            ToastUtils.showToast(AppGlobals.getContext(), e.getErrorMsg());
                        }
                    });

        }

        @Override
        public void onComplete() {
            // Same main-thread hop as onError, used here only to clear the loading state.
            Observable.just("").observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleComplete((String) o);
                        }

                        public void handleComplete(String string) {
                            super.onNext(string);
                            view.setLoading(false);
                        }
                    });
        }
    };

    private ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onConversationChanged(Conversation conversationModel, boolean hasChanged) {
            // Only updates for this conversation are used, and the peer id is recomputed from the
            // new member list before the header is redrawn.
            if (StringUtils2.isEqual(conversationId, conversationModel.getSessionId())) {
                conversation = conversationModel;
                peerId = conversation.getMemberIds().size() > 0 ? conversation.getMemberIds().get(0) : -1;
                refreshHeader();
            }
        }

        @Override
        public void onUnreadCountChanged(int unreadCount) {
            // The callback carries no conversation, so any unread change reloads it from the
            // manager.
            loadConversation();
            refreshHeader();
        }

        @Override
        public void onUserChanged(String userModel) {
        }

        @Override
        public void onTokenUpdated(TokenModel tokenModel) {

        }

        @Override
        public void onCallStatusChanged(CallStatusModel statusModel) {
        }
    };

    private DeleteListener memberListener = new DeleteListener() {
        @Override
        public void onUsersDeleted(List<Long> users) {
            // Redraws the header only when the peer is among the deleted users and still has a
            // user record.
            if (users.contains(peerId)) {
                User user = ChatSessionManager.getInstance().getUser(peerId);
                if (user != null) {
                    view.setUserInfo(user.getNickName(), user.getIcon());
                }
            }
        }
    };

    public SingleDetailPresenter(SingleDetailContract.SingleDetailView view, String conversationId) {
        this.view = view;
        this.conversationId = conversationId;

        // Run here so peerId and conversation are set before start or any action reads them.
        loadConversation();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().addDeleteListener(memberListener);
        ChatSessionManager.getInstance().putRequestCallback(requestTag, chatCallback);

        refreshHeader();
    }

    private void loadConversation() {
        conversation = ChatSessionManager.getInstance().getConversation(conversationId);
        peerId = (conversation != null && conversation.getMemberIds().size() > 0) ? conversation.getMemberIds().get(0) : -1;
    }

    private void refreshHeader() {
        // A negative peer id means there is no conversation or no members, so nothing is shown.
        if (peerId < 0) {
            return;
        }
        User user = ChatSessionManager.getInstance().getUser(peerId);
        if (user != null) {
            view.setUserInfo(user.getNickName(),user.getIcon());
        }

        if (conversation != null) {
            // Block type is always passed as 0.
            view.setSettings(conversation.isStickyTop(),conversation.isNotificationBanned(),0);
        }
    }

    @Override
    public void onOpenChat() {
        if (peerId < 0) {
            return;
        }
        ChatNavigator.openUserProfile(view.getHostActivity(), peerId);
    }

    @Override
    public void onCreateGroup() {
        // peerId is 0 or more only after a conversation was loaded or received, so conversation is
        // non-null past this check.
        if (peerId < 0) {
            return;
        }

        UserEventReporter.reportUserEvent("chat_CLICK_CREATE_CROSS", 50012);
        ChatNavigator.openSelectMembers(view.getHostActivity(), conversation.getMemberIds());
    }

    @Override
    public void onReport() {
        if (peerId < 0) {
            return;
        }
        // The peer id is sent with the event. The report menu then passes the chosen code back to
        // onItemClick.
        HashMap<String, Object> paramWiths = new HashMap<>();
        paramWiths.put("user_id", peerId);
        UserEventReporter.reportUserEvent("chat_REPORT", 50012, paramWiths);
        ChatDialogs.showReportMenu(view.getHostActivity(), peerId, this);
    }

    @Override
    public void onStickyTopChanged(boolean isChecked) {
        // Skips when there is no conversation or the flag already matches, so setting the switch
        // to its current state writes and reports nothing.
        if (conversation == null || conversation.isStickyTop() == isChecked) {
            return;
        }
        ChatSessionManager.getInstance().setConversationFlag(conversationId, isChecked);
        HashMap<String, Object> paramWiths = new HashMap<>();
        paramWiths.put("conversation_id", conversationId);
        paramWiths.put("status", isChecked ? 1 : 0);
        UserEventReporter.reportUserEvent("chat_PIN_TO_TOP", 50012, paramWiths);
    }

    @Override
    public void onMuteChanged(boolean isChecked) {
        if (conversation == null || conversation.isNotificationBanned() == isChecked) {
            return;
        }
        // The manager receives the negated switch state, while the event reports the switch state
        // itself as 1 or 0.
        ChatSessionManager.getInstance().setConversationMuted(conversationId, !isChecked);
        HashMap<String, Object> paramWiths = new HashMap<>();
        paramWiths.put("conversation_id", conversationId);
        paramWiths.put("status", isChecked ? 1 : 0);
        UserEventReporter.reportUserEvent("chat_MUTE_NOTIFICATION", 50012, paramWiths);
    }

    @Override
    public void stop() {
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeRequestCallback(requestTag);
        ChatSessionManager.getInstance().removeDeleteListener(memberListener);
    }

    /**
     * dialog 事件回调
     */
    @Override
    public void onItemClick(int index, int code, Object data) {
        // Codes 209 to 212 go through CodeMapper to an abuse report for the peer. 242 and 243 open
        // the report screen with the last argument true and false. Any other code is ignored.
        switch (code) {
            case 209:
            case 210:
            case 211:
            case 212:
                ChatNavigator.reportAbuse(view.getHostActivity(), CodeMapper.mapCode(code), String.valueOf(peerId));
                break;
            case 242:
                ChatNavigator.openReport(view.getHostActivity(), 1, String.valueOf(peerId), true);
                break;
            case 243:
                ChatNavigator.openReport(view.getHostActivity(), 1, String.valueOf(peerId), false);
                break;
        }
    }
}
