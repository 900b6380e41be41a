/*
 * Turns server models into logic objects: TokenModel into Conversation, MessageModel into Message,
 * and UserModel into User. Both message overloads first look up the uuid in the user data store. A
 * stored message is reused through ConvertUtils; otherwise a new one is built from the model and
 * given local status 2 or 1. Send time is always taken from the server model.
 */
package com.talnenia.directly.core.logicmodel;

import com.talnenia.directly.core.db.bean.MessageBean;
import com.talnenia.directly.core.model.MessageModel;
import com.talnenia.directly.core.model.MessageModelInner;
import com.talnenia.directly.core.model.TokenModel;
import com.talnenia.directly.core.model.UserModel;

import app.media.ChatSessionManager;

public class ParseUtils
{
	/**
	 * Copies only the session id, session type, friend flag and token.
	 */
	public static Conversation parseFromModel(TokenModel model)
	{
		Conversation conversation = new Conversation();
		conversation.setSessionId(model.getSessionId());
		conversation.setSessionType(model.getSessionType());
		conversation.setIsFriend(model.getIsFriend());
		conversation.setToken(model.getToken());
		return conversation;
	}

	/**
	 * A stored copy keeps its stored fields, including its file list and net status; only the send
	 * time is replaced from the model.
	 */
	public static Message parseFromModel(MessageModel model, long oldMessageId)
	{
		MessageModelInner messageModel = model.getMessage();
		MessageBean messageBean = ChatSessionManager.getInstance().getUserDataStore().getMessage(messageModel.getUuid());
		Message message = null;
		if (messageBean == null)
		{
			message = new Message();
			message.setMsgType(messageModel.getType());
			message.setContent(messageModel.getContent());
			message.setUuid(messageModel.getUuid());
			message.setExt(messageModel.getExt());
			message.setFileList(messageModel.getFiles());
			// The int flag counts as a friend only when it equals exactly 1.
			message.setIsFriend(model.getIsFriend() == 1);
			message.setConversationId(model.getSessionId());
			message.setSender(model.getSender());
			message.setConversationType(model.getSessionType());
			message.setNetStatus(2);

			message.setMessageId(model.getMessageId());
			// Status 2 is set when the logged-in user is the sender, when the session is the
			// selected one, or when the id is older than oldMessageId. Example: with oldMessageId
			// 100, id 90 from someone else in an unselected session gets 2, while id 120 gets 1.
			// getSessionId must be non-null because equals is called on it.
			if (model.getSender() == ChatSessionManager.getInstance().getLoginUserId() ||
					model.getSessionId().equals(ChatSessionManager.getInstance().getSelectedSessionId()) ||
					model.getMessageId() < oldMessageId)
			{
				message.setLocalStatus(2);
			}
			else
			{
				message.setLocalStatus(1);
			}
		}
		else
		{
			message = ConvertUtils.convertFromBean(messageBean);
		}
		// Runs on both paths, so a stored message still receives the server's send time.
		message.setSendTime(model.getSendTime());
		return message;
	}

	/**
	 * Unlike the other overload, this one has no oldMessageId test and overwrites the file list
	 * and net status even on stored messages.
	 */
	public static Message parseFromModel(MessageModel model)
	{
		MessageModelInner messageModel = model.getMessage();
		MessageBean messageBean = ChatSessionManager.getInstance().getUserDataStore().getMessage(messageModel.getUuid());

		Message message = null;
		if (messageBean == null)
		{
			message = new Message();
			message.setMsgType(messageModel.getType());
			message.setContent(messageModel.getContent());
			message.setUuid(messageModel.getUuid());
			message.setExt(messageModel.getExt());
			message.setIsFriend(model.getIsFriend() == 1);
			message.setConversationId(model.getSessionId());
			message.setSender(model.getSender());
			message.setConversationType(model.getSessionType());

			message.setMessageId(model.getMessageId());
			if (model.getSender() == ChatSessionManager.getInstance().getLoginUserId() ||
					model.getSessionId().equals(ChatSessionManager.getInstance().getSelectedSessionId()))
			{
				message.setLocalStatus(2);
			}
			else
			{
				message.setLocalStatus(1);
			}
		}
		else
		{
			message = ConvertUtils.convertFromBean(messageBean);
		}
		message.setFileList(messageModel.getFiles());
		message.setNetStatus(2);
		message.setSendTime(model.getSendTime());
		return message;
	}

	/**
	 * remarkName maps to tagName. blocked stays false and relation stays RELATION_UNKNOWN, because
	 * neither is set here.
	 */
	public static User parseFromModel(UserModel userModel)
	{
		User user = new User();

		user.setUserId(userModel.getUserId());
		user.setIcon(userModel.getIcon());
		user.setNickName(userModel.getNickName());
		user.setHandle(userModel.getHandle());
		user.setTagName(userModel.getRemarkName());
		user.setAddFriendWithoutConfirm(userModel.isAddFriendWithoutConfirm());
		return user;
	}

}
