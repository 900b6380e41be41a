package com.talnenia.chatsdk.chat.dao.service;

import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * User Service
 */
public class ChatUserSQLiteService extends ChatBaseSQLiteService<ChatBaseUser, Long> {

    private static class ChatUserSQLiteServiceHolder {
        private static final ChatUserSQLiteService INSTANCE = new ChatUserSQLiteService(ChatBaseUser.class);
    }

    public static ChatUserSQLiteService getInstance() {
        return ChatUserSQLiteServiceHolder.INSTANCE;
    }

    protected ChatUserSQLiteService(Class<ChatBaseUser> clazz) {
        super(clazz);
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails. The same holds
     * for the other finders here.
     */
    public List<ChatBaseUser> getAllFollowList() {
        List<ChatBaseUser> followList = new LinkedList<>();
        try {
            List<ChatBaseUser> list = mDao.queryBuilder().where().eq("EXT_STATUS", 1).query();
            if (CollectionUtils.isNotEmpty(list)) {
                followList.addAll(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return followList;
    }

    public List<ChatBaseUser> getMutualFriendList(long limit, long offset) {
        List<ChatBaseUser> followList = new LinkedList<>();
        try {
            // With no orderBy, pages follow the database's row order. Limit 20 with offset 40
            // returns the 41st to 60th matching rows.
            List<ChatBaseUser> list = mDao.queryBuilder().offset(offset).limit(limit).where().eq("MUTUAL_STATUS", 1).query();
            if (CollectionUtils.isNotEmpty(list)) {
                followList.addAll(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return followList;
    }

    public List<ChatBaseUser> getAllFollowFriendList(long limit, long offset) {
        List<ChatBaseUser> followList = new LinkedList<>();
        try {
            // Same paging as getMutualFriendList, but filtered on EXT_STATUS instead of
            // MUTUAL_STATUS.
            List<ChatBaseUser> list = mDao.queryBuilder().offset(offset).limit(limit).where().eq("EXT_STATUS", 1).query();
            if (CollectionUtils.isNotEmpty(list)) {
                followList.addAll(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return followList;
    }

    public List<ChatBaseUser> findUserByNames(String search) {
        List<ChatBaseUser> followList = new LinkedList<>();
        try {
            // A % or _ inside search still acts as a LIKE wildcard, and a null search becomes the
            // literal text null.
            search = "%" + search + "%";
            List<ChatBaseUser> list = mDao.queryBuilder().where().like("NICK_NAME", search).or().like("HANDLE", search).and().eq("EXT_STATUS", 1).query();
            if (CollectionUtils.isNotEmpty(list)) {
                followList.addAll(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return followList;
    }
}
