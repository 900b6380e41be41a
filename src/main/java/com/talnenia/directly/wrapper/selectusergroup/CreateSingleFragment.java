/*
 * Picks one user to chat with, with the create button hidden. Sections load on an io thread: a
 * close-friends section from following ids, plus an all-friends section when not standalone. On
 * confirmation one id opens an existing conversation or requests one, several report a group event
 * and request a group; conversationListener then opens the message list, and the inherited
 * loadingCallback is registered under requestTag for the request.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.ActivityUtils;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ConversationListener;
import app.media.SimpleSubscriber;
import app.media.UserEventReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateSingleFragment extends SelectUserGroupFragment {

    /**
     * Creation-time suffix keeps this instance's callback key distinct.
     */
    private final String requestTag = "CreateSingleFragment" + System.currentTimeMillis();

    private ConversationListener conversationListener = new ConversationListener() {
        @Override public void onConversationChanged(Conversation conversation, boolean changed) {
            // Navigates only for an actual change while the activity is alive, then closes this
            // screen.
            if (changed && ActivityUtils.isActivityAlive(getActivity())) {
                ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                getActivity().finish();
            }
        }

        // Other listener callbacks are left empty.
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
        // Removed again in onDestroy.
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        // loadingCallback comes from the superclass. It is registered under this instance's tag and
        // removed in onDestroy.
        ChatSessionManager.getInstance().putRequestCallback(requestTag, loadingCallback);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSections();
        setTitleRes(R.string.chat_im_create_chat);
        setCreateVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeRequestCallback(requestTag);
    }

    @Override protected void onSelectionConfirmed(ArrayList members) {
        // Null or empty selections do nothing.
        if (members != null && members.size() != 0) {
            if (members.size() == 1) {
                // Assumes the selection holds Long ids; for [7] an existing conversation with 7 is
                // opened, otherwise one is requested and conversationListener navigates after it
                // appears.
                Long memberId = (Long) members.get(0);
                Conversation conversation = ChatSessionManager.getInstance().getConversationWith
                        (memberId);
                if (conversation != null) {
                    ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                    getActivity().finish();
                } else {
                    ChatSessionManager.getInstance().addConversationMembers(members, requestTag);
                }
            } else {
                // Unlike the group screen, this event is reported without a page type.
                UserEventReporter.reportUserEvent("CREATE_A_GROUP");
                ChatSessionManager.getInstance().addConversationMembers(members, requestTag);
            }
        }
    }

    @Override protected int getSelectMode() {
        return 1;
    }

    @Override
    protected boolean isSectionSelectable() {
        // Sections are always selectable here, regardless of standalone mode.
        return true;
    }

    private void loadSections() {
        Subscription subscription = Observable.just("").subscribeOn(Schedulers.io()).map(new
                Func1<String, Map<SectionData, List>>() {
            @Override public Map<SectionData, List> call(String s) {
                Map<SectionData, List> sectionMap = new LinkedHashMap<>();
                List<Long> friendIds = ChatSessionManager.getInstance().getFollowingIds();

                SectionData closeFriendsData = new SectionData();
                closeFriendsData.type = 1;
                closeFriendsData.header = getString(R.string.chat_im_close_friends);
                // Both sections use mode 1, matching getSelectMode.
                closeFriendsData.mode = 1;
                sectionMap.put(closeFriendsData, friendIds);

                // Outside standalone mode a second section lists getAllUserIds; the map keeps both
                // in insertion order, close friends first.
                if (!ChatSessionManager.getInstance().getConfig().isStandalone()) {
                    List<Long> allFriendIds = ChatSessionManager.getInstance().getAllUserIds();

                    SectionData allFriendsData = new SectionData();
                    allFriendsData.type = 1;
                    allFriendsData.header = getString(R.string.chat_im_all_friends);
                    allFriendsData.mode = 1;
                    sectionMap.put(allFriendsData, allFriendIds);

                    // Only one section is added: all friends when it holds at least one id, else
                    // close friends, so an empty getAllUserIds result adds the close-friends
                    // section. No current section is set here, unlike the other two selection
                    // fragments.
                    addSection(allFriendIds.size() > 0 ? allFriendsData : closeFriendsData);
                } else {
                    addSection(closeFriendsData);
                }
                return sectionMap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @SuppressWarnings("unchecked")
            @Override public void onNext(Object objects) {
                super.onNext(objects);
                setSectionData((Map<SectionData, List>) objects);
            }
        });
        // Kept in the inherited subscriptions collection.
        subscriptions.add(subscription);
    }
}
