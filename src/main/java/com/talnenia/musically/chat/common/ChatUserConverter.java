/*
 * Copies the profile fields of an app user or a mention user into a chat user and saves it through
 * the user manager. convertUser works on the calling thread and returns the saved user.
 * saveMentionUserAsync does the same work on an io thread and only hands the result to a base
 * subscriber.
 */
package com.talnenia.musically.chat.common;

import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.User;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Converts app users into chat users and saves them
 */
public class ChatUserConverter {
    public static ChatBaseUser convertUser(User user) {
        ChatBaseUser chatBaseUser = new ChatBaseUser();
        chatBaseUser.setUserId(user.getUserId());
        chatBaseUser.setBid(user.getUserBid());
        chatBaseUser.setHandle(user.getHandle());
        chatBaseUser.setNickName(user.getNickName());
        chatBaseUser.setIcon(user.getIconURL());
        chatBaseUser.setVerified(user.isVerified());
        // The user is saved before return, so callers receive a record already stored.
        UserManager.getInstance().saveUser(chatBaseUser);
        return chatBaseUser;
    }

    public static void saveMentionUserAsync(MentionUser mentionUser) {
        // No observeOn is set, so the subscriber callbacks also run on the io thread.
        Observable.just(mentionUser).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return toChatUser((MentionUser) o);
            }

            public ChatBaseUser toChatUser(MentionUser mentionUser) {
                ChatBaseUser chatBaseUser = new ChatBaseUser();
                chatBaseUser.setUserId(mentionUser.getUserId());
                chatBaseUser.setBid(mentionUser.getUserBid());
                chatBaseUser.setHandle(mentionUser.getHandle());
                chatBaseUser.setNickName(mentionUser.getNickName());
                chatBaseUser.setIcon(mentionUser.getIconURL());
                chatBaseUser.setVerified(mentionUser.isVerified());
                // Mention users are stored with mutual status 1, a field convertUser leaves
                // untouched.
                chatBaseUser.setMutualStatus(1);
                UserManager.getInstance().saveUser(chatBaseUser);
                return chatBaseUser;
            }
        }).subscribe(new BaseSubscriber() {
            @Override
            public void onNext(Object o) {
                handleUser((ChatBaseUser) o);
            }

            public void handleUser(ChatBaseUser chatBaseUser) {
                super.onNext(chatBaseUser);
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown by saveUser inside the map step arrives here and is passed
                // to the base subscriber.
                super.onError(e);
            }
        });
    }
}
