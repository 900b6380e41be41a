/*
 * Reads a launch intent, opens a chat with one user or a group of users, then finishes its host
 * activity. start registers a conversation listener and a request callback, then dispatches on
 * EXTRA_MODE. A missing intent, a bad mode or bad ids finish at once with no result. An existing
 * one-to-one conversation opens right away with RESULT_OK. Otherwise addConversationMembers is
 * requested, and the chat opens when onConversationChanged reports an update. Request errors show
 * a toast and finish without a result. stop unregisters both callbacks and cancels pending
 * main-thread work held in subscriptions.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class IntentHandlerPresenter implements IntentHandlerContract.Presenter {
    /**
     * The creation time in milliseconds is appended so instances register request callbacks under
     * distinct keys.
     */
    private final String TAG = IntentHandlerPresenter.class.getSimpleName() + System.currentTimeMillis();

    private IntentHandlerContract.View2 view;
    private Intent intent;
    private int mode;
    private int sourcePage;
    /**
     * Holds the main-thread hops so stop can cancel them. In RxJava 1, a subscription added after
     * unsubscribe is unsubscribed immediately.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public IntentHandlerPresenter(IntentHandlerContract.View2 view, Intent intent) {
        this.view = view;
        this.intent = intent;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Listeners are added before dispatch because addConversationMembers reports back through
        // them. The chat opens from onConversationChanged.
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().putRequestCallback(TAG, callback);

        if (null != intent) {
            // A missing extra gives -1, which falls to the default branch and finishes.
            mode = intent.getIntExtra("EXTRA_MODE", -1);
            // When the caller gives no source page, the default comes from EventIdBase and is used
            // in the click reports.
            sourcePage = intent.getIntExtra("EXTRA_SOURCE_PAGE", EventIdBase.getEventIdBase());

            switch (mode) {
                case 1:
                    openConversation();
                    break;

                case 2:
                    openConversations();
                    break;

                default:
                    finishWithoutResult();
                    break;
            }
        } else {
            finishWithoutResult();
        }
    }

    @Override
    public void stop() {
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeRequestCallback(TAG);
        subscriptions.unsubscribe();
    }

    /**
     * Request callback registered under TAG. onStart shows loading, and the other two hand off to
     * the presenter's main-thread helpers.
     */
    private SendCallback callback = new SendCallback() {
        @Override
        public void onStart() {
            view.setLoading(true);
        }

        @Override
        public void onError(final ChatBaseException e) {
            showError(e);
        }

        @Override
        public void onSuccess() {
            IntentHandlerPresenter.this.onSuccess();
        }
    };

    private void finishWithResult() {
        // RESULT_OK is sent with no data Intent.
        view.getHostActivity().setResult(Activity.RESULT_OK, null);
        view.getHostActivity().finish();
    }

    private void finishWithoutResult() {
        view.getHostActivity().finish();
    }

    private void openConversation() {
        // A missing extra gives -1, and any id of 0 or less finishes without a result.
        long userId = intent.getLongExtra("EXTRA_USERID", -1);
        if (userId <= 0) {
            finishWithoutResult();
            return;
        }
        Conversation conversation = ChatSessionManager.getInstance().getConversationWith(userId);
        // An existing conversation opens right away. Otherwise the members are added, and the chat
        // opens later from onConversationChanged.
        if (null != conversation) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("conversation_id", conversation.getSessionId());
            UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", sourcePage, params);
            ChatNavigator.openMessageList(view.getHostActivity(), conversation.getSessionId());
            finishWithResult();
        } else {
            // A one-element list, so the member request carries only this user.
            List<Long> userIds = Collections.singletonList(userId);
            ChatSessionManager.getInstance().addConversationMembers(userIds, TAG);
        }
    }

    private void openConversations() {
        // Never opens a chat directly. A non-empty array only triggers the member request, and a
        // null or empty array finishes without a result.
        long[] userIds = intent.getLongArrayExtra("EXTRA_USERID_ARRAY");
        if (null != userIds && userIds.length > 0) {
            List<Long> userList = new ArrayList<>();
            for (long id : userIds) {
                userList.add(id);
            }
            ChatSessionManager.getInstance().addConversationMembers(userList, TAG);
        } else {
            finishWithoutResult();
        }
    }

    /**
     * Only clears the loading state; opening the chat is left to conversationListener.
     */
    private void onSuccess() {
        Subscription subscription = Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String ret) {
                super.onNext(ret);
                view.setLoading(false);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Runs on the main thread: hides loading, toasts the server message, then finishes without a
     * result, so a failed request always closes the screen.
     */
    private void showError(final ChatBaseException e) {
        Subscription subscription = Observable.just(e).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ChatBaseException>() {
            @Override
            public void onNext(ChatBaseException e) {
                super.onNext(e);
                view.setLoading(false);
                ToastUtils.showToast(AppGlobals.getContext(),
                        e.getErrorMsg());
                finishWithoutResult();
            }
        });
        subscriptions.add(subscription);
    }

    private ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onConversationChanged(Conversation conversation, boolean isUpdate) {
            // Only updates trigger navigation, and isUpdate false is ignored. The listener reacts
            // to any updated conversation reported while it is registered, then opens it and
            // finishes with RESULT_OK.
            if (isUpdate) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("conversation_id", conversation.getSessionId());
                UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", sourcePage, params);
                ChatNavigator.openMessageList(view.getHostActivity(), conversation.getSessionId());

                finishWithResult();
            }
        }

        // The remaining callbacks are not needed for dispatch and are left empty.
        @Override
        public void onUnreadCountChanged(int total) {
        }

        @Override
        public void onUserChanged(String sessionId) {
        }

        @Override
        public void onTokenUpdated(TokenModel token) {
        }

        @Override
        public void onCallStatusChanged(CallStatusModel call) {
        }
    };
}
