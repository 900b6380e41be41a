/*
 * Extends ChatDetailActivity for group conversations: it shows a group-info icon on the profile
 * button and a notification indicator, opens a group mention list, and tags mentions on outgoing
 * messages. For outgoing type-1 messages, the presenter resolves the mentioned names to user ids,
 * and those ids are stored as JSON in the message ext before the message is sent. A user returned
 * under request code 10086 is appended to the input as a mention.
 */
package com.talnenia.musically.chat.chatgroup.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.conversation.ChatBaseConversation;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.dto.ChatNormalMentionDTO;
import com.talnenia.chatsdk.chat.manager.ChatConversationManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.chat.chatnormal.view.ChatDetailActivity;
import com.talnenia.musically.chat.payload.MutableTypedPayload;
import app.media.GsonProvider;
import com.talnenia.musically.utils.ActivityLauncher;

import java.util.LinkedList;
import java.util.List;

public class GroupChatDetailActivity extends ChatDetailActivity {
	/**
	 * Looked up in hideLoading and null until that has run; showNotificationIcon passes it to
	 * ViewUtils.
	 */
	private View notificationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void hideLoading() {
		super.hideLoading();
		profileButton.setImageResource(R.drawable.chat_im_groupinfo);
		notificationView = findViewById(R.id.img_notification);
	}

	@Override
	public void showProfileButton(boolean hasMore) {
		super.showProfileButton(hasMore);
		ViewUtils.setVisibility(hasMore ? 1 : 0, profileButton);
	}

	@Override
	public void refreshView() {
		super.refreshView();
	}

	@Override
	public void showNotificationIcon(boolean isNotificationOn) {
		super.showNotificationIcon(isNotificationOn);
		ViewUtils.setVisibility(isNotificationOn ? 1 : 3, notificationView);
	}

	@Override
	public void openMentionList() {
		super.openMentionList();
		// Opens the group mention list for the current conversation after the base handling.
		ActivityLauncher.openGroupMentionList(this,presenter.getConversationId());
	}

	@Override
	public void onClick(View v) {
		// Does not call super.onClick, so only the ids below are handled on this screen.
		switch (v.getId()) {
			case R.id.btn_back:
				// The presenter is stopped before the activity finishes.
				presenter.stop();
				finish();
				break;
			case R.id.tv_unread_up:
				presenter.resetUnread();
				break;
			case R.id.tv_unread_down:
				// Hides the unread-down label and jumps to position 0.
				unreadDownView.setVisibility(View.INVISIBLE);
				recyclerView.scrollToPosition(0);
				break;
			case R.id.btn_profile:
				String conversationId = presenter.getConversationId();
				// Group info only opens when the conversation id is non-blank and the stored
				// conversation exists with a non-blank token; otherwise the tap does nothing.
				if (!MentionUtils.isBlank(conversationId)) {
					ChatBaseConversation conversation = ChatConversationManager.getInstance()
							.getConversation(conversationId);
					if (conversation != null && !MentionUtils.isBlank(conversation.getToken())) {
						ActivityLauncher.openGroupChatInfo(this, presenter.getConversationId());
					}

				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onMessageSent(MutableTypedPayload msg) {
		// Nothing is sent unless both the presenter and the message sender exist.
		if (presenter != null && messageSender != null) {
			ChatBaseMessage message = (ChatBaseMessage) msg.getPayload();
			// Messages not of type 1 are forwarded unchanged.
			if (message.getMsgType() != 1) {
				presenter.onEventSendChatMsg(msg);
			} else {
				List<Long> tempUserIdList = new LinkedList<>();
				List<String> mentionList = MentionUtils.extractMentions(message.getContent());
				tempUserIdList.addAll(presenter.findMentionedUserIds(mentionList));
				// Ext is only written when at least one mention resolved to a user id; the message
				// is sent either way.
				if (CollectionUtils.isNotEmpty(tempUserIdList)) {
					ChatNormalMentionDTO dto = new ChatNormalMentionDTO();
					dto.setMention(tempUserIdList);
					message.setExt(GsonProvider.getGson().toJson(dto));
					msg.setPayload(message);
				}
				presenter.onEventSendChatMsg(msg);
			}
		}
	}

	@Override
	public void onUserMentioned(String nickName) {
		super.onUserMentioned(nickName);
		messageSender.requestInputFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 10086, the returned user's nickname is appended as a mention; a missing
		// intent, missing extra or null user is ignored.
		if (requestCode == 10086) {
			ChatBaseUser chatBaseUser = null;
			if (data != null && data.hasExtra("intent_chat_user")) {
				chatBaseUser = (ChatBaseUser) data.getSerializableExtra("intent_chat_user");
			}
			if (chatBaseUser != null) {
				messageSender.appendMention(chatBaseUser.getNickName());
			}
		}
	}
}
