/*
 * Presents one group conversation's info and member list to a GroupChatView, keyed by the
 * conversation id given at construction. Cached group data is shown at once, while fresh group and
 * member data are requested from ConversationManager and reach the view through asynchronous
 * callbacks. Between register and unregister the presenter gets member-change events from the
 * EventBus and SDK events from ChatEventManager, so each register call needs a matching unregister
 * to drop both references. A member-change event first updates the cached group and the
 * conversation's member list, and only then updates the view.
 */
package com.talnenia.musically.chat.chatgroup.presenter;

import com.talnenia.chatsdk.chat.common.exception.ChatBaseException;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatConversationGroup;
import com.talnenia.chatsdk.chat.dao.domain.conversation.callbacks.ChatIMBaseCallback;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.listener.ChatEventListener;
import com.talnenia.chatsdk.chat.manager.ChatConversationGroupManager;
import com.talnenia.chatsdk.chat.manager.ConversationManager;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.chatsdk.chat.event.ChatEventManager;
import com.talnenia.chatsdk.chat.event.model.BaseChatEvent;
import com.talnenia.musically.chat.chatgroup.view.GroupChatView;
import com.talnenia.musically.chat.common.EventBusHelper;
import com.talnenia.musically.chat.payload.GroupMemberChangeEvent;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInfoPresenter implements ChatEventListener {
    private GroupChatView view;
    private String conversationId;

    public GroupInfoPresenter(GroupChatView view, String conversationId) {
        this.view = view;
        this.conversationId = conversationId;
    }

    public void register() {
        EventBusHelper.register(this); // register event
        ChatEventManager.getInstance().addListener(this);
    }

    public void unregister() {
        EventBusHelper.unregister(this); // unregister event
        ChatEventManager.getInstance().removeListener(this);
    }


    /**
     * Reads only the local cache; when no group is stored under conversationId the view is not
     * touched.
     */
    public void loadGroup() {
        ChatConversationGroup group =
                ChatConversationGroupManager.getInstance().findGroupByKey(conversationId);

        if (group != null) {
            view.showGroupInfo(group);
        }
    }

    /**
     * The result arrives in updateOrCreate and is cast to ChatConversationGroup; errors are
     * ignored, so the view keeps whatever it showed before.
     */
    public void refreshGroup() {
        ConversationManager.getInstance().loadGroupConversation(conversationId,
                true, new ChatIMBaseCallback() {
                    @Override
                    public void updateOrCreate(Object entity) {

                        handleGroup((ChatConversationGroup) entity);
                    }

                    @Override
                    public void error(ChatBaseException e) {

                    }

                    public void handleGroup(ChatConversationGroup group) {
                        view.showGroupInfo(group);
                    }
                });
    }

    /**
     * The entity is cast unchecked to a member list; on error nothing happens and the displayed
     * members stay as they were.
     */
    public void refreshMembers() {
        ConversationManager.getInstance().loadGroupMembers(conversationId,
                new ChatIMBaseCallback() {
                    @Override
                    public void updateOrCreate(Object entity) {

                        handleMembers((List<ChatBaseUser>) entity);
                    }

                    @Override
                    public void error(ChatBaseException e) {
                    }

                    public void handleMembers(List<ChatBaseUser> members) {
                        view.showMembers(members);
                    }
                });
    }


    /**
     * Only the locally cached group is changed and saved; if it is not cached the path is dropped.
     */
    public void updateGroupIcon(String path) {
        ChatConversationGroup group =
                ChatConversationGroupManager.getInstance().findGroupByKey(conversationId);

        if (group != null) {
            group.setGroupIcon(path);

            ChatConversationGroupManager.getInstance().saveGroup(group);
        }
    }


    /**
     * ThreadMode.MAIN delivers this on the UI thread, so the view calls below run there; the
     * cached state is updated first so the view reflects data that has already been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupInfoChangeEvent(GroupMemberChangeEvent event) {
        if (event == null) return;

        applyMemberChange(event);

        // Types other than 1 and 2 also pass through applyMemberChange, which ignores them too, so
        // such events change nothing.
        switch (event.getType()) {
            case 1:
                view.showMembers(collectChangedUsers(event));
                break;
            case 2:
                view.showAddedMembers(collectChangedUsers(event));
                break;
        }
    }

    /**
     * Ids are copied into a fresh list, so the group and ConversationManager receive that list
     * instead of the event's own collection; null or empty ids give an empty list that is still
     * passed on. Type 1 adds and type 2 removes, both on the cached group and in
     * ConversationManager, and nothing happens when the group is not cached.
     */
    private void applyMemberChange(GroupMemberChangeEvent event) {
        List<Long> userIds = new LinkedList<>();
        if (CollectionUtils.isNotEmpty(event.getUserIds())) {
            userIds.addAll(event.getUserIds());
        }

        ChatConversationGroup group =
                ChatConversationGroupManager.getInstance().findGroupByKey(conversationId);
        if (group != null) {
            switch (event.getType()) {
                case 1:
                    group.addAndSaveUserIds(userIds);
                    ConversationManager.getInstance().addMembers(conversationId, userIds);
                    break;
                case 2:
                    group.removeAndSaveUserIds(userIds);
                    ConversationManager.getInstance().removeMembers(conversationId, userIds);
                    break;
            }
        }
    }

    /**
     * Only events whose payload, cast to String, equals conversationId yield users; a payload of
     * another type throws ClassCastException. Each id is unboxed to long, so the list must not
     * hold null. Ids with no cached user are skipped: ids [5, 7] with only user 5 cached give a
     * one-element list.
     */
    private List<ChatBaseUser> collectChangedUsers(GroupMemberChangeEvent event) {
        List<ChatBaseUser> changedUsers = new LinkedList<>();
        if (event != null) {
            String changedConversationId = (String) event.getPayload();

            if (conversationId.equals(changedConversationId)) {
                List<Long> userIds = new LinkedList<>();
                if (event.getUserIds() != null) {
                    userIds.addAll(event.getUserIds());
                }

                if (!CollectionUtils.isEmpty(userIds)) {
                    for (long userId : userIds) {
                        ChatBaseUser user = UserManager.getInstance().getUserById(userId);
                        if (user != null) {
                            changedUsers.add(user);
                        }
                    }
                }
            }
        }

        return changedUsers;
    }

    /**
     * Only an event of type 1 with value 1 hides the loading indicator; all other events are
     * ignored.
     */
    @Override
    public void onChatEvent(BaseChatEvent event) {
        if (event != null) {

            switch (event.getType()) {
                case 1:
                    if (event.getValue() == 1) {
                        view.hideLoading();
                    }
                    break;
            }
        }
    }
}
