/*
 * Starts a chat with one or more chosen users from a member picker. When the view is created, it
 * pins the user ids passed in the "userId" argument. It then builds the followed-user sections on
 * an IO thread and sets the title and button labels. On confirm it merges the pinned and chosen
 * ids. A lone id that already has a conversation opens that conversation directly; otherwise the
 * session manager is asked to add the members under this fragment's subscriber key. The callback
 * and listener registered in onCreate and removed in onDestroy drive the loading indicator, the
 * error toast and the jump into the new conversation.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.media.ActivityUtils;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.CollectionUtils;
import app.media.ConversationListener;
import app.media.IdListConverter;
import app.media.AppGlobals;
import app.media.SendCallback;
import app.media.SimpleSubscriber;
import app.media.ToastUtils;
import app.media.UserEventReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateSquadFragment extends SelectUserGroupFragment {

    /**
     * Class name plus creation time in milliseconds. The same key registers taskListener in
     * onCreate, is passed to addConversationMembers and is removed in onDestroy.
     */
    private final String subscriberKey = "CreateSquadFragment" + System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy with the same listener and key, so a change
        // on one side needs the matching change on the other.
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().putRequestCallback(subscriberKey, taskListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before loadSections: the background step there reads getPinnedIds to place
        // pinned users that are not followed ahead of the followings.
        preselectUsers();
        loadSections();
        setTitleRes(R.string.squad_create_squad_title);
        setCreateTextRes(R.string.chat_im_create);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeRequestCallback(subscriberKey);
    }

    @Override
    protected int getPageType() {
        // Page type sent with every event this screen reports through UserEventReporter.
        return 50009;
    }

    @Override
    protected void onSelectionConfirmed(ArrayList selectedIds) {
        // Pinned ids come first, then the newly selected ones. Pinned ids come from a HashSet, so
        // their order among themselves is not fixed. Example: pinned {7}, selected [9] gives [7,
        // 9], which takes the multi-member branch.
        ArrayList memberIds = new ArrayList<>(getPinnedIds());
        if (CollectionUtils.isNotEmpty(selectedIds)) {
            memberIds.addAll(selectedIds);
        }
        // With nothing pinned and nothing selected, no event is reported and no request is made.
        if (memberIds.size() == 0) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("user_ids", memberIds.toString());
        UserEventReporter.reportUserEvent("chat_CLICK_CREATE_CHAT_DONE", getPageType(), data);

        if (memberIds.size() == 1) {
            // The single member id must be a Long, since it is cast directly.
            Long oId = (Long) memberIds.get(0);
            Conversation conversation = ChatSessionManager.getInstance().getConversationWith(oId);
            if (conversation != null) {
                HashMap<String, Object> conversationData = new HashMap<>();
                conversationData.put("conversation_id", conversation.getSessionId());
                UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", getPageType(), conversationData);
                ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                getActivity().finish();
            } else {
                // No existing chat with this user, so it is created the same way as a group.
                // Navigation then happens in conversationListener when a sent conversation change
                // arrives.
                ChatSessionManager.getInstance().addConversationMembers(memberIds, subscriberKey);
            }
        } else {
            ChatSessionManager.getInstance().addConversationMembers(memberIds, subscriberKey);
        }
    }

    @Override
    protected int getSelectMode() {
        return 2;
    }

    @Override
    protected boolean isSectionSelectable() {
        return true;
    }

    private void loadSections() {
        // Observable.just("") only triggers one run of the map on an IO thread. The result is
        // applied on the main thread, and the subscription is kept in the inherited subscriptions
        // collection.
        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new Func1<Object, Map<SectionData, List>>() {
            @Override
            public Map<SectionData, List> call(Object o) {
                List followIds = ChatSessionManager.getInstance().getFollowingIds();
                List<Long> selectedIds = new ArrayList<>();
                // selected users that are not followed are put in front of the followings
                for (Object object : getPinnedIds()) {
                    if (object instanceof Long && !followIds.contains(object)) {
                        selectedIds.add((Long) object);
                    }
                }
                // Only Long pinned ids are considered. Example: followings [5, 6] and pinned {6,
                // 8} give [8, 5, 6], because 6 is already followed.
                followIds.addAll(0, selectedIds);
                return buildSections(followIds, 1, 2);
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

    private void preselectUsers() {
        // Requires arguments to be set. A missing or empty "userId" list leaves the pinned ids as
        // they were. Otherwise the string ids are converted to longs and replace the pinned set.
        ArrayList<String> selectedIds = getArguments().getStringArrayList("userId");
        if (CollectionUtils.isNotEmpty(selectedIds)) {
            setPinnedIds(new HashSet<>(IdListConverter.toLongList(selectedIds)));
        }
    }

    /**
     * Tracks addConversationMembers requests made under subscriberKey. Loading is shown at start
     * and hidden when the request finishes; on failure the error message is also toasted.
     * Completion and error are posted to the UI thread before touching views.
     */
    private SendCallback taskListener = new SendCallback() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onComplete() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }

        @Override
        public void onError(final ChatBaseException e) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    ToastUtils.showToast(AppGlobals.getContext(), e.getErrorMsg());
                }
            });
        }
    };

    /**
     * Reacts only to conversation changes flagged as sent, and only while the activity is alive.
     * It reports the click, opens the conversation and finishes the screen. The other callbacks do
     * nothing.
     */
    private ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onUnreadCountChanged(int messageType) {
        }

        @Override
        public void onConversationChanged(Conversation conversation, boolean isSend) {
            if (isSend && ActivityUtils.isActivityAlive(getActivity())) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("conversation_id", conversation.getSessionId());
                UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", getPageType(), data);
                ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                getActivity().finish();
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
}
