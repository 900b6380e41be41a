/*
 * Callback contract between group-member selection logic and its screen: open a chat, confirm or
 * delete a set of user ids, mark or unmark one member, cancel, and enable the confirm button.
 */
package com.talnenia.musically.chat.chatgroup.view;

import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;

import java.util.Collection;

public interface GroupChatActionListener {
	void onChatOpened(ChatBaseConversation conv);

	void onMembersConfirmed(Collection<Long> userIds);

	void onMembersDeleted(Collection<Long> userIds);

	void onMemberAdded(Long id);

	void onMemberRemoved(Long id);

	void onCancel();

	void setConfirmEnabled(boolean isEnabled);
}
