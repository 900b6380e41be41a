package com.talnenia.musically.chat.chatnormal.relation;

import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.chat.common.ChatUserConverter;
import com.talnenia.musically.musservice.domain.User;

/**
 * Keeps the chat side's copy of a user in step with the follow state the app knows.
 */
public class FollowingSync {

    /**
     * Stores the user as a chat user, marked followed (1) or not (0), and returns it.
     */
    public static ChatBaseUser toChatBaseUser(User user, boolean followed) {
        ChatBaseUser chatUser = ChatUserConverter.convertUser(user);
        chatUser.setExtStatus(followed ? 1 : 0);
        UserManager.getInstance().saveUser(chatUser);
        return chatUser;
    }
}
