package com.talnenia.chatsdk.chat.manager;

import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.service.ChatUserSQLiteService;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Singleton over the chat's local user table: lookups, saves, the follow state (EXT_STATUS) and
 * the friend lists the search shows.
 */
public class UserManager {

    private UserManager() {
    }

    private static class Holder {
        public static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null when the user is not stored.
     */
    public ChatBaseUser getUserById(long userId) {
        return ChatUserSQLiteService.getInstance().findByKey(userId);
    }

    public ChatBaseUser getUser(long userId) {
        return getUserById(userId);
    }

    public void saveUser(ChatBaseUser user) {
        if (user == null) {
            return;
        }
        ChatUserSQLiteService.getInstance().save(user);
    }

    /**
     * Marks a stored user as followed (1) or not (0); a user not stored yet is left alone.
     */
    public void setFriendStatus(boolean isFriend, long userId) {
        ChatBaseUser user = getUserById(userId);
        if (user == null) {
            return;
        }
        user.setExtStatus(isFriend ? 1 : 0);
        saveUser(user);
    }

    public Observable<List<ChatBaseUser>> getFollowFriendsObservable(final int limit) {
        return Observable.fromCallable(new Callable<List<ChatBaseUser>>() {
            @Override
            public List<ChatBaseUser> call() {
                return ChatUserSQLiteService.getInstance().getAllFollowFriendList(limit, 0);
            }
        });
    }

    public Observable<List<ChatBaseUser>> getMutualFriendsObservable(final int limit) {
        return Observable.fromCallable(new Callable<List<ChatBaseUser>>() {
            @Override
            public List<ChatBaseUser> call() {
                return ChatUserSQLiteService.getInstance().getMutualFriendList(limit, 0);
            }
        });
    }
}
