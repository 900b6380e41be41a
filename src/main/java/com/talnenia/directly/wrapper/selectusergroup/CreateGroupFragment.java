/*
 * Lets the user pick people to start a chat. Users passed in arguments are pinned before sections
 * load, the single section lists getBlockedIds with missing pinned users prepended, and
 * confirmation merges pinned and picked ids: one id opens an existing conversation or requests
 * one, several report a group event and request a group. The request runs under requestTag;
 * requestCallback only toggles loading and shows errors, while conversationListener opens the
 * message list once the conversation changes.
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.ActivityUtils;
import app.media.AppGlobals;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.CollectionUtils;
import app.media.ConversationListener;
import app.media.IdListConverter;
import app.media.SendCallback;
import app.media.SimpleSubscriber;
import app.media.ToastUtils;
import app.media.UserEventReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateGroupFragment extends SelectUserGroupFragment {

    /**
     * Creation-time suffix gives each instance its own callback key.
     */
    private final String requestTag = "CreateGroupFragment" + System.currentTimeMillis();

    private SendCallback requestCallback = new SendCallback() {
        @Override public void onStart() {
            showLoading();
        }

        @Override public void onError(final ChatBaseException exception) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    ToastUtils.showToast(AppGlobals.getContext(),
                            exception.getErrorMsg());
                }
            });
        }

        // Success only hides loading; navigation is left to conversationListener.
        @Override public void onSuccess() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    };

    private ConversationListener conversationListener = new ConversationListener() {
        @Override public void onConversationChanged(Conversation conversation, boolean changed) {
            // Acts only on a real change while the activity is alive, then opens that conversation
            // and closes this screen.
            if (changed && ActivityUtils.isActivityAlive(getActivity())) {
                ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                getActivity().finish();
            }
        }

        // The remaining callbacks are not used here.
        @Override public void onUnreadCountChanged(int count) {

        }

        @Override public void onUserChanged(String inviteCode) {

        }

        @Override public void onTokenUpdated(TokenModel tokenModel) {

        }

        @Override public void onCallStatusChanged(CallStatusModel statusModel) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy.
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().putRequestCallback(requestTag, requestCallback);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadSections, which reads getPinnedIds on the io thread.
        initPreselectedUsers();
        loadSections();
        setTitleRes(R.string.chat_im_create_chat);
        setCreateTextRes(R.string.chat_im_create);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeRequestCallback(requestTag);
    }

    @Override protected void onSelectionConfirmed(ArrayList members) {
        // Pinned ids come first, then picked members; for example pinned {5} and picked [7] give
        // [5, 7], two ids, so a group is requested.
        ArrayList allMembers = new ArrayList<>(getPinnedIds());
        if (CollectionUtils.isNotEmpty(members)) {
            allMembers.addAll(members);
        }

        //we disallow empty group chat
        if (allMembers.size() == 0) {
            return;
        }

        if (allMembers.size() == 1) {
            // Elements are cast to Long, so both sources must hold Long ids; with pinned empty and
            // picked [7] this is the one-to-one path.
            Long memberId = (Long) allMembers.get(0);
            Conversation conversation = ChatSessionManager.getInstance().getConversationWith
                    (memberId);
            // An existing conversation is opened directly; otherwise a request is sent and
            // conversationListener handles navigation.
            if (conversation != null) {
                ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                getActivity().finish();
            } else {
                ChatSessionManager.getInstance().addConversationMembers(allMembers, requestTag);
            }
        } else {
            UserEventReporter.reportUserEvent("CREATE_A_GROUP", getPageType());
            ChatSessionManager.getInstance().addConversationMembers(allMembers, requestTag);
        }
    }

    /**
     * Page type passed with the group event above.
     */
    @Override protected int getPageType() {
        return 88;
    }

    @Override protected int getSelectMode() {
        return 2;
    }

    private void loadSections() {
        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new
                Func1<String, Map<SectionData, List>>() {
            @Override public Map<SectionData, List> call(String s) {
                Map<SectionData, List> sectionMap = new LinkedHashMap<>();
                // The returned list is changed in place by addAll below, so it must be mutable.
                List<Long> friendIds = ChatSessionManager.getInstance().getBlockedIds();
                // pre-selected users missing from the list go first
                List<Long> selectedMembers = new ArrayList<>();
                // Example: pinned {3, 9} and friends [9, 4] leave [3], so the section lists [3, 9,
                // 4]; order among prepended ids follows the set's iteration.
                for (Object item : getPinnedIds()) {
                    if (item instanceof Long && !friendIds.contains(item)) {
                        selectedMembers.add((Long) item);
                    }
                }
                friendIds.addAll(0, selectedMembers);

                SectionData closeFriendsData = new SectionData();
                closeFriendsData.type = 1;
                closeFriendsData.header = getString(R.string.chat_im_close_friends);
                closeFriendsData.mode = 2;
                sectionMap.put(closeFriendsData, friendIds);

                // Registered and made current from the io thread inside map, before setSectionData
                // runs on the main thread.
                addSection(closeFriendsData);
                setCurrentSection(closeFriendsData);
                return sectionMap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @SuppressWarnings("unchecked")
            @Override public void onNext(Object objects) {
                super.onNext(objects);
                setSectionData((Map<SectionData, List>) objects);
            }
        });
        subscriptions.add(subscription);
    }

    private void initPreselectedUsers() {
        ArrayList<String> rawIds = getArguments().getStringArrayList("userId");
        if (CollectionUtils.isNotEmpty(rawIds)) {
            // Non-empty string ids under userId are converted to Long and pinned; with none,
            // nothing is pinned.
            setPinnedIds(new HashSet<Long>(IdListConverter.toLongList(rawIds)));
        }
    }
}
