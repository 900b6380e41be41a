/*
 * Lets the user pick one or more chats or people and forwards the message passed in the fragment
 * arguments to them, optionally with a typed note. When the view is created, loadSendTargets
 * builds a groups section and a people section off the main thread and hands them to the base
 * selection UI, and confirming a selection calls sendToConversations. A target that already has a
 * conversation is sent to at once. User ids without one go to addConversationMembers under
 * requestTag, and the send resumes in conversationListener when a new conversation arrives. The
 * awaitingConversation flag and the sendContent field carry state across that asynchronous gap,
 * and both listeners stay registered from onCreate to onDestroy so the result can reach this
 * fragment.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.passcode.CallStatusModel;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.AppGlobals;
import app.media.ActivityUtils;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ChatToastHelper;
import app.media.CollectionUtils;
import app.media.ConversationListener;
import app.media.SendCallback;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;
import app.media.ToastUtils;
import app.media.UserEventReporter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 发送,分享
 *
 */
public class SendToFragment extends SelectUserGroupFragment {

    /**
     * Taken from the MESSAGE argument; every send path forwards a copy of it through
     * Message.forwardNew, and showSendResult reads its type.
     */
    private Message forwardMessage;

    /**
     * Note text captured at confirmation time so it can still be sent after the asynchronous
     * conversation lookup finishes in conversationListener.
     */
    private String sendContent;

    /**
     * Read from the NEED_JUMP_TO_CONVERSATION argument, false when absent; when set, each
     * successful send opens the target conversation's message list.
     */
    private boolean needJumpToConversation;

    /**
     * True only between a call to addConversationMembers and the next new-conversation event, so
     * new conversations this fragment did not ask for do not receive the forwarded message.
     */
    private boolean awaitingConversation;

    /**
     * Key under which sendCallback is registered and passed to addConversationMembers; the
     * timestamp suffix gives fragments created at different milliseconds separate keys.
     */
    private final String requestTag = "SendToFragment" + System.currentTimeMillis();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment requires arguments; a fragment created without them fails here.
        forwardMessage = (Message) getArguments().getSerializable("MESSAGE");
        needJumpToConversation = getArguments().getBoolean("NEED_JUMP_TO_CONVERSATION", false);
        // Registered here and removed in onDestroy, so conversation creation results and request
        // progress reach this fragment while a send is pending.
        ChatSessionManager.getInstance().addChatListener(conversationListener);
        ChatSessionManager.getInstance().putRequestCallback(requestTag, sendCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Targets load asynchronously, and the base class's sections are filled when the result
        // arrives on the main thread.
        loadSendTargets();
        setTitleRes(R.string.chat_im_send_to);
        setCreateTextRes(R.string.chat_im_send_bottom_btn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatSessionManager.getInstance().removeChatListener(conversationListener);
        ChatSessionManager.getInstance().removeRequestCallback(requestTag);
    }

    @Override
    protected void onSelectionConfirmed(ArrayList sourceList) {
        sendToConversations(sourceList);
    }

    @Override
    protected int getSelectMode() {
        return 2;
    }

    @Override
    protected boolean isSectionSelectable() {
        return true;
    }

    @Override
    protected boolean showsLeaveMsg() {
        return true;
    }

    @Override
    protected boolean isButtonVisibleAllowed() {
        return true;
    }

    @Override
    protected int getPageType() {
        // Also sent as the page type of the share report in showSendResult.
        return 39;
    }

    /**
     * Builds the section-to-items map with group session ids as Strings and people as Long user
     * ids, which is how sendToConversations later tells the two kinds of target apart.
     */
    private void loadSendTargets() {
        Subscription subscription = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Map<SectionData, List>>() {
                    @Override
                    public Map<SectionData, List> call(Object o) {
                        // LinkedHashMap keeps insertion order, so the groups section, when
                        // present, precedes the people section in the map.
                        Map<SectionData, List> sourceMap = new LinkedHashMap<>();
                        // 准备group数据
                        List groupDataList = new ArrayList();
                        // 准备people数据
                        List followingIds = new ArrayList(ChatSessionManager.getInstance().getFollowingIds());
                        List peopleDataList = new ArrayList();
                        List<String> conversationIds = ChatSessionManager.getInstance().getAllConversationIds();
                        if (conversationIds != null && conversationIds.size() > 0) {
                            String sessionId;
                            Conversation conversation;
                            for (int i = 0; i < conversationIds.size(); i++) {
                                sessionId = conversationIds.get(i);
                                conversation = ChatSessionManager.getInstance().getConversation(sessionId);
                                if (conversation == null) {
                                    continue;
                                }
                                // Session type 2 is treated as a group and type 1 as a single
                                // chat; conversations of any other type are skipped.
                                if (conversation.getSessionType() == 2) {
                                    // group conversation
                                    groupDataList.add(sessionId);
                                } else if (conversation.getSessionType() == 1) {
                                    // single conversation
                                    if (!CollectionUtils.isNotEmpty(conversation.getMemberIds())) {
                                        continue;
                                    }
                                    // The first member id is taken as the other party of the
                                    // single chat; null or non-positive ids are ignored.
                                    Long toUserId = conversation.getMemberIds().get(0);
                                    if (toUserId != null && toUserId > 0) {
                                        peopleDataList.add(toUserId);
                                        // 如果已经存在于Following Ids
                                        // 则先清出来, 加至头部
                                        if (followingIds.contains(toUserId)) {
                                            followingIds.remove(toUserId);
                                        }
                                    }
                                }
                            }
                        }
                        // Recent single-chat partners go in front of the remaining followed users,
                        // in conversation order; e.g. following [5, 7, 9] and single chats with 7
                        // then 3 give peopleDataList [7, 3], following becomes [5, 9], and the
                        // final list is [7, 3, 5, 9].
                        followingIds.addAll(0, peopleDataList);
                        // make group data list ready
                        SectionData groupSectionData = null;
                        if (groupDataList.size() > 0) {
                            groupSectionData = new SectionData();
                            groupSectionData.type = 2;
                            groupSectionData.header = getString(R.string.chat_im_groups);
                            groupSectionData.mode = 1;
                            // With more than three groups, three are shown and the rest go behind
                            // a popup; e.g. 5 groups give needPopup true and showCount 3, while 2
                            // groups give false and -1.
                            groupSectionData.needPopup = groupDataList.size() > 3;
                            groupSectionData.showCount = groupDataList.size() > 3 ? 3 : -1;
                            groupSectionData.needHighlight = true;
                            sourceMap.put(groupSectionData, groupDataList);
                        }
                        // make people data list ready
                        SectionData peopleSectionData = new SectionData();
                        peopleSectionData.type = 1;
                        peopleSectionData.header = getString(R.string.chat_im_people);
                        peopleSectionData.mode = 2;
                        peopleSectionData.needHighlight = true;

                        // The people section is always added, even when both the conversation list
                        // and the following list are empty.
                        sourceMap.put(peopleSectionData, followingIds);

                        // Sections are registered people first and people is made the current
                        // section, although the map lists groups first.
                        addSection(peopleSectionData);
                        if (groupSectionData != null) {
                            addSection(groupSectionData);
                        }
                        setCurrentSection(peopleSectionData);
                        return sourceMap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Map<SectionData, List>>() {
                    @Override
                    public void onNext(Map<SectionData, List> map) {
                        super.onNext(map);
                        setSectionData(map);
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Dispatches the confirmed selection, whose items are Long user ids or String session ids as
     * produced by loadSendTargets.
     */
    private void sendToConversations(List sourceList) {
        String sendMessageContent = getInputText();
        // A note longer than 2048 bytes in the platform default encoding ends the call with
        // nothing sent.
        if (sendMessageContent.getBytes().length > 2048) {
            return;
        }
        sendContent = sendMessageContent;
        if (sourceList.size() == 1) {
            Object sessionIdOrUserId = sourceList.get(0);
            Conversation conversation = null;
            if (sessionIdOrUserId instanceof Long) {
                Long toUserId = (Long) sessionIdOrUserId;
                conversation = ChatSessionManager.getInstance().getConversationWith(toUserId);
            } else {
                String sessionId = (String) sessionIdOrUserId;
                conversation = ChatSessionManager.getInstance().getConversation(sessionId);
            }
            // With an existing conversation the forward and the note are saved at once, then the
            // screen closes after the result toast.
            if (conversation != null) {
                ChatSessionManager.getInstance().saveMessage(Message.forwardNew(forwardMessage, conversation), "");
                sendTextMessage(sendMessageContent, conversation);
                if (needJumpToConversation) {
                    ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                }
                showSendResult(conversation.getSessionId());
                getActivity().finish();
            } else {
                // A user with no conversation yet is resolved through addConversationMembers, and
                // the send finishes in conversationListener; an unknown session id leads to no
                // action.
                if (sessionIdOrUserId instanceof Long) {
                    awaitingConversation = true;
                    ChatSessionManager.getInstance().addConversationMembers(sourceList, requestTag);
                }
            }
        } else {
            // Several targets are reduced to user ids: Long items as they are, single-chat session
            // ids to their first member, and group session ids are dropped; e.g. [12L, a single
            // chat with member 34, a group] gives [12, 34].
            List toUserIds = new ArrayList();
            Object sessionIdOrUserId;
            Conversation conversation;
            for (int i = 0; i < sourceList.size(); i++) {
                sessionIdOrUserId = sourceList.get(i);
                if (sessionIdOrUserId instanceof Long) {
                    toUserIds.add((Long) sessionIdOrUserId);
                } else {
                    String sessionId = (String) sessionIdOrUserId;
                    conversation = ChatSessionManager.getInstance().getConversation(sessionId);
                    if (conversation != null && conversation.getSessionType() == 1
                            && conversation.getMemberIds() != null && conversation.getMemberIds().size() > 0) {
                        toUserIds.add(conversation.getMemberIds().get(0));
                    }
                }
            }
            // If no user id remains, e.g. only groups were picked, no request is made and the
            // screen stays open.
            if (toUserIds.size() > 0) {
                awaitingConversation = true;
                ChatSessionManager.getInstance().addConversationMembers(toUserIds, requestTag);
            }
        }
    }

    /**
     * Checks the sendContent field, which is set to the same text before either caller runs, so a
     * blank or whitespace-only note means only the forwarded message is saved.
     */
    private void sendTextMessage(String sendMessageContent, Conversation conversation) {
        if (TextUtils.isEmpty(sendContent) || TextUtils.isEmpty(sendContent.trim())) {
            return;
        }
        Message message = Message.newBuilder()
                .setContent(sendMessageContent)
                .setConversationInfo(conversation)
                .setType(1)
                .build();

        ChatSessionManager.getInstance().saveMessage(message, "");

    }

    /**
     * Registered under requestTag; onStart shows the spinner directly, while onError and
     * onComplete post their work to the UI thread.
     */
    private SendCallback sendCallback = new SendCallback() {
        @Override
        public void onStart() {
            showLoading();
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

        @Override
        public void onComplete() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    };

    private ConversationListener conversationListener = new ConversationListener() {

        @Override
        public void onUnreadCountChanged(int operateType) {
            // do nothing
        }

        @Override
        public void onTokenUpdated(TokenModel tokenModel) {
            // do nothing
        }

        // Only a new conversation arriving while a request is pending gets the forward and the
        // note.
        @Override
        public void onConversationChanged(Conversation conversation, boolean isNew) {
            if (isNew) {
                if (!awaitingConversation) {
                    return;
                }
                // Cleared before sending so a later new conversation does not receive a second
                // copy.
                awaitingConversation = false;
                ChatSessionManager.getInstance().saveMessage(Message.forwardNew(forwardMessage, conversation), "");
                sendTextMessage(sendContent, conversation);
                if (needJumpToConversation) {
                    ChatNavigator.openMessageList(getActivity(), conversation.getSessionId());
                }
                // The activity may be gone by the time the conversation is created, so the toast
                // and finish run only while it is still alive.
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    showSendResult(conversation.getSessionId());
                    getActivity().finish();
                }
            } else {
                // ERROR: Created Failed
                hideLoading();
            }
        }

        @Override
        public void onUserChanged(String data) {
            // do nothing
        }

        @Override
        public void onCallStatusChanged(CallStatusModel callStatusModel) {
            // do nothing
        }
    };

    /**
     * Reports a share event when the forwarded message type is 8, sending the session id under
     * user_id, then shows a square success toast.
     */
    private void showSendResult(String sessionId) {
        if (forwardMessage.getMsgType() == 8) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", sessionId);
            UserEventReporter.reportUserEvent("SHARE_WITH_FRIENDS_SEND", getPageType(), map);
        }
        // The toast side is 31.3% of the screen width; e.g. a 1080 px wide screen gives 338 px.
        int sendSuccessSize = (int) (ScreenUtils.getScreenWidth() * 0.313f);
        android.view.View sendResultView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_im_dialog_send_to_result, null);
        ChatToastHelper.showToast((Application)AppGlobals.getContext(), sendResultView, Gravity.CENTER, sendSuccessSize, sendSuccessSize);
    }

}
