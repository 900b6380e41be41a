/*
 * Tracks which users are selected on a member-picking screen and turns that selection into an
 * action: opening a chat or handing the set to the GroupChatActionListener. Selection changes
 * arrive as GroupUserChangeEvents on the EventBus between register and unregister, and each event
 * also refreshes the enabled state of the confirm control. Opening a chat either finds or creates
 * a one-to-one conversation, or requests one built from all selected ids, with the results and
 * errors delivered later through callbacks.
 */
package com.talnenia.musically.chat.chatgroup.presenter;

import android.content.Context;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.chatsdk.chat.manager.ConversationManager;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.chat.chatgroup.view.GroupChatActionListener;
import com.talnenia.musically.chat.common.EventBusHelper;
import com.talnenia.musically.chat.payload.GroupUserChangeEvent;
import app.media.ErrorDialogs;
import com.talnenia.musically.utils.ActivityLauncher;

import java.util.LinkedHashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberSelectPresenter {
    private Context context;
    private GroupChatActionListener view;

    /**
     * Insertion-ordered and duplicate-free: adding an id twice keeps a single entry in its first
     * position. Actions 2 and 3 pass this set itself to the view, not a copy.
     */
    private LinkedHashSet<Long> selectedUserIds = new LinkedHashSet<>();

    public GroupMemberSelectPresenter(GroupChatActionListener view, Context context) {
        this.context = context;
        this.view = view;
    }

    public void register() {
        EventBusHelper.register(this); // register event
    }

    public void unregister() {
        EventBusHelper.unregister(this); // unregister event
    }

    public void addUserId(Long id) {
        this.selectedUserIds.add(id);
    }

    public void removeUserId(Long id) {
        this.selectedUserIds.remove(id);
    }

    /**
     * Action 1 with an empty selection still reaches createGroupConversation, because its size is
     * 0 and not 1; unknown action types do nothing.
     */
    public void handleAction(int actionType) {
        switch (actionType) {
            case 1:
                // a single selected user opens a private chat, several create a group
                if (selectedUserIds.size() == 1) {
                    // The set holds exactly one id here, so this loop runs once and serves only to
                    // take that element out.
                    for (long id : selectedUserIds) {
                        openPrivateChat(id);
                    }
                } else {
                    createGroupConversation();
                }
                break;
            case 2:
                view.onMembersConfirmed(selectedUserIds);
                break;
            case 3:
                view.onMembersDeleted(selectedUserIds);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupChatUserEvent(GroupUserChangeEvent event) {
        // The payload must be a Long. Type 1 adds the id to the selection and type 2 removes it,
        // and each then passes the id on to the view.
        if (event.getPayload() == null) return;

        switch (event.getType()) {
            case 1:
                addUserId((Long) event.getPayload());
                view.onMemberRemoved((Long) event.getPayload());
                break;
            case 2:
                removeUserId((Long) event.getPayload());
                view.onMemberAdded((Long) event.getPayload());
                break;
        }

        // This runs after every event with a payload, including unknown types, so the control is
        // enabled exactly when at least one user is selected.
        view.setConfirmEnabled(!CollectionUtils.isEmpty(selectedUserIds));
    }


    /**
     * On success the view opens the returned conversation and then closes the picker; on error an
     * alert is shown only when an exception object is supplied.
     */
    private void createGroupConversation() {
        ConversationManager.getInstance().loadConversationsByIds(
                selectedUserIds, new ChatIMBaseCallback() {
                    @Override
                    public void updateOrCreate(Object entity) {
                        handleConversation((ChatBaseConversation) entity);
                    }

                    @Override
                    public void error(ChatBaseException e) {
                        if (e != null) {
                            ErrorDialogs.showAlertIfMessage(context, e.getErrorTitle(),
                                    e.getErrorMsg());
                        }
                    }

                    public void handleConversation(ChatBaseConversation conversation) {
                        view.onChatOpened(conversation);
                        view.onCancel();
                    }

                });
    }

    /**
     * The key always puts the smaller id first, so both users derive the same key: current user 42
     * picking 17 gives "17:42", and user 17 picking 42 also gives "17:42". Equal ids take the else
     * branch and give "42:42".
     */
    private void openPrivateChat(long userId) {
        long myUserId = ChatAccountManager.getInstance().getCurrentUserId();
        String myConversationKey;
        if (myUserId > userId) {
            myConversationKey = userId + ":" + myUserId;
        } else {
            myConversationKey = myUserId + ":" + userId;
        }

        ChatBaseConversation conversation = ChatConversationManager.getInstance()
                .findConversation(myConversationKey);
        // An existing conversation opens at once. Otherwise one is created only for a user found
        // in the local cache, so an uncached user leaves the picker open with nothing happening.
        if (conversation != null) {

            ActivityLauncher.openConversationDetail(context, conversation.getConversationId());
            view.onCancel();

        } else {

            ChatBaseUser user = UserManager.getInstance().getUserById(userId);
            if (user != null) {
                ConversationManager.getInstance().createConversationForUser(user,
                        new ChatIMBaseCallback() {
                            @Override
                            public void updateOrCreate(Object entity) {

                                handleConversation((ChatBaseConversation) entity);
                            }

                            @Override
                            public void error(ChatBaseException e) {
                                e.printStackTrace();

                                ErrorDialogs.showAlertIfMessage(context, e.getErrorTitle(),
                                        e.getErrorMsg());
                            }

                            public void handleConversation(ChatBaseConversation conversation) {
                                ActivityLauncher.openConversationDetail(context,
                                        conversation.getConversationId());

                                view.onCancel();
                            }
                        });
            }
        }
    }
}
