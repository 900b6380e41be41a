/*
 * Keeps the logged-in User in memory and reads and writes local database tables of users, block
 * records, mention candidates and third-party bindings through ORMLite runtime DAOs. The login
 * user is loaded by the stored login id at construction, or lazily in getLoginUser, and each
 * accepted login user is also passed to Crashlytics. updateUser writes to the database and swaps
 * the cached login user when the bids match, so later reads see the new row. DAOs are fetched from
 * the DatabaseHelper singleton on every call rather than held in fields.
 */
package com.talnenia.musically.musservice.service;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.CollectionUtils;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.BlockUser;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.User;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class UserCacheService {
    /**
     * 当前登录用户
     */
    private User loginUser;

    public UserCacheService() {
        Long uid = ContextUtils.getLoginUserId();
        //首先取登录用户信息
        if (uid != null) {
            // If an id is stored but no row matches, queryUserById yields null, updateLoginUser
            // rejects it and loginUser stays null until getLoginUser retries.
            this.updateLoginUser(queryUserById(uid));
        }
    }

    public User getLoginUser() {
        // Lazy reload: while no user is cached, every call queries again, so a missing row costs
        // one query per call.
        if (this.loginUser == null) {
            Long uid = ContextUtils.getLoginUserId();
            if (uid != null) {
                this.updateLoginUser(queryUserById(uid));
            }
        }

        return this.loginUser;
    }

    /**
     * Returns false and leaves the cached user unchanged for null; otherwise it caches the user,
     * reports it to Crashlytics and returns true.
     */
    public boolean updateLoginUser(User loginUser) {
        if (loginUser == null) {
            return false;
        }
        this.loginUser = loginUser;
        reportCrashUser(loginUser);
        return true;
    }

    private void reportCrashUser(User loginUser) {
        try {
            // Errors from the crash reporter are printed and swallowed, so caching the login user
            // does not fail because of reporting.
            Crashlytics.setUserIdentifier(String.valueOf(loginUser.getUserId()));
            Crashlytics.setUserName(loginUser.getHandle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearLoginUser() {
        // Clears the stored profile before dropping the cached user, so both checks in isLoggedIn
        // turn false.
        ContextUtils.clearProfile();
        this.loginUser = null;
    }

    public boolean isLoggedIn() {
        // Both the stored id and the cached user must be present; a stored id whose row was never
        // found still reads as logged out.
        return ContextUtils.getLoginUserId() != null && this.loginUser != null;
    }

    public User queryUserById(Long uid) {
        return getUserDao().queryForId(uid);
    }

    public User findUserById(Long uid) {
        return queryUserById(uid);
    }

    public User queryUserByBid(String bid) {
        // Returns only the first row when several share the bid, or null when none do.
        List<User> list = getUserDao().queryForEq("USER_BID", bid);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public User queryUserByHandle(String handle) {
        // Same first-match-or-null rule as queryUserByBid, on the HANDLE column.
        List<User> list = getUserDao().queryForEq("HANDLE", handle);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Synchronized so concurrent batch saves through this instance do not interleave; null or
     * empty input is a no-op, and each user is inserted or updated by id.
     */
    public synchronized void saveUsers(Collection<User> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        RuntimeExceptionDao<User, Long> dao = getUserDao();
        for (User value : values) {
            dao.createOrUpdate(value);
        }
    }

    public void updateUser(User newUser) {
        if (newUser == null) {
            return;
        }
        getUserDao().createOrUpdate(newUser);
        // StringUtils.equals treats two null bids as equal, so a new user without a bid replaces a
        // cached login user that also lacks one.
        if (this.loginUser != null && StringUtils.equals(loginUser.getUserBid(), newUser.getUserBid())) {
            this.loginUser = newUser;
        }
    }

    /**
     * Checks the BlockUser table through the record DAO, not the User table.
     */
    public boolean hasUser(Long userId) {
        return getRecordDao().idExists(userId);
    }

    /**
     * Removes the BlockUser row with this id; User rows are untouched.
     */
    public void deleteUser(Long userId) {
        getRecordDao().deleteById(userId);
    }

    public void ensureUserRecord(Long userId) {
        //保存本地的用户信息。
        RuntimeExceptionDao<BlockUser, Long> dao = getRecordDao();
        // The idExists check keeps an existing record from being rewritten; createIfNotExists
        // likewise only inserts when the id is absent.
        if (!dao.idExists(userId)) {
            BlockUser blockedUser = new BlockUser();
            blockedUser.setUserId(userId);
            dao.createIfNotExists(blockedUser);
        }
    }

    public void clearMentionUsers() {
        RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();
        try {
            // Empties the whole mention table; an SQLException is printed and ignored.
            TableUtils.clearTable(dao.getConnectionSource(), MentionUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveMentionUsers(final List<MentionUser> mentionUsers) {
        final RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();
        // callBatchTasks runs all inserts as one batch; create inserts each row rather than
        // updating it, unlike saveMentionUser.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (MentionUser mentionUser : mentionUsers) {
                    dao.create(mentionUser);
                }
                return null;
            }
        });
    }

    public void saveMentionUser(User user) {
        if (user == null) {
            return;
        }
        MentionUser mentionUser = MentionUser.fromUser(user);
        getMentionUserDao().createOrUpdate(mentionUser);
    }

    /**
     * @param mentionUser   数据对象
     * @param saveIfExist   如果存在，是否按weight比较后再更新
     * @param compareByMore 当更新数据时，用大的weight还是小的weight, true, 用占比较大的weight
     */
    public void saveMentionUserByWeight(MentionUser mentionUser, boolean saveIfExist,
                                        boolean compareByMore) {
        if (mentionUser == null || mentionUser.getUserId() == null) {
            return;
        }
        RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();
        // With compareByMore true, a stored weight 5 and new weight 3 returns without saving,
        // while new weight 7 or 5 overwrites; with false the smaller or equal weight wins. A user
        // with no stored row, or saveIfExist false, is always written.
        if (saveIfExist) {
            MentionUser existMentionUser = findMentionUserById(mentionUser.getUserId());
            if (existMentionUser != null) {
                if (compareByMore && mentionUser.getWeight().compareTo(existMentionUser
                        .getWeight()) < 0) return;
                if (!compareByMore && mentionUser.getWeight().compareTo(existMentionUser
                        .getWeight()) > 0)
                    return;
            }
        }
        dao.createOrUpdate(mentionUser);
    }

    /**
     * Returns the first mention row with this user id, or null; checked exceptions are wrapped in
     * a RuntimeException and runtime ones are rethrown as they are.
     */
    private MentionUser findMentionUserById(Long userId) {
        try {
            RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();
            QueryBuilder<MentionUser, Long> qb = dao.queryBuilder();
            qb.where().eq("USER_ID", userId);
            PreparedQuery<MentionUser> pq = qb.prepare();
            MentionUser firstUser = dao.queryForFirst(pq);
            return firstUser;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException("findByMentionUserId error!", e);
        }
    }

    public void deleteMentionUser(User user) {
        if (user == null) {
            return;
        }
        // Built from the user so that delete can match the mention row by its id.
        MentionUser mentionUser = MentionUser.fromUser(user);
        getMentionUserDao().delete(mentionUser);
    }

    /**
     * Deletes every mention row except the given user's and returns the deleted row count, or 0
     * without touching the table when userId is null.
     */
    public int deleteOtherMentionUsers(Long userId) {
        int count = 0;
        if (userId != null) {
            RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();
            try {
                count = dao.executeRaw("DELETE FROM T_MENTION_USER WHERE USER_ID" +
                        "!=" + userId);
            } catch (Throwable e) {
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                throw new RuntimeException("delete deleteOtherUser error", e);
            }
        }
        return count;
    }

    public List<MentionUser> searchMentionUsersByHandle(String key) {
        RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();
        List<MentionUser> users;
        try {
            QueryBuilder<MentionUser, Long> mentionUserBuilder = dao.queryBuilder();
            mentionUserBuilder.orderBy("HANDLE", true);
            // The key is bound through SelectArg and wrapped in wildcards, so "ab" matches any
            // handle containing ab; rows come sorted by handle ascending, and an SQLException
            // yields an empty list.
            mentionUserBuilder.where().like("HANDLE", new SelectArg("%" + key + "%"));
            users = dao.query(mentionUserBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            users = Collections.emptyList();
        }
        return users;
    }

    public List<MentionUser> searchMentionUsersByWeight(String key) {
        List<MentionUser> users;
        RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();
        try {
            QueryBuilder<MentionUser, Long> mentionUserBuilder = dao.queryBuilder();
            // Same substring match as searchMentionUsersByHandle, but heaviest weight first.
            mentionUserBuilder.orderBy("WEIGHT", false);
            mentionUserBuilder.where().like("HANDLE", new SelectArg("%" + key + "%"));
            users = dao.query(mentionUserBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            users = Collections.emptyList();
        }
        return users;
    }

    /**
     * Each DAO getter asks the DatabaseHelper singleton for the DAO on every call.
     */
    protected RuntimeExceptionDao<User, Long> getUserDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(User.class);
    }

    protected RuntimeExceptionDao<BlockUser, Long> getRecordDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(BlockUser.class);
    }

    protected RuntimeExceptionDao<MentionUser, Long> getMentionUserDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(MentionUser.class);
    }

    protected RuntimeExceptionDao<ThirdUser, Long> getThirdUserDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(ThirdUser.class);
    }

    public void saveThirdUsers(List<ThirdUser> thirdBindList) {
        // Skips null or empty lists; each binding is inserted or updated by id.
        if (CollectionUtils.isNotEmpty(thirdBindList)) {
            RuntimeExceptionDao<ThirdUser, Long> dao = getThirdUserDao();
            for (ThirdUser thirdUser : thirdBindList) {
                dao.createOrUpdate(thirdUser);
            }
        }
    }

    public void deleteThirdUsers(long userId) {
        RuntimeExceptionDao<ThirdUser, Long> dao = getThirdUserDao();
        try {
            // Removes every binding row for this user id; exceptions are wrapped as in
            // findMentionUserById.
            dao.executeRaw("DELETE FROM T_THIRD_USER WHERE USER_ID==" +
                    userId);
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException("delete thirdUser error", e);
        }

    }

    /**
     * Returns the user's binding rows, or an empty list when the query throws SQLException.
     */
    public List<ThirdUser> findThirdUsersByUserId(long userId) {
        List<ThirdUser> users;
        RuntimeExceptionDao<ThirdUser, Long> dao = getThirdUserDao();
        try {
            QueryBuilder<ThirdUser, Long> builder = dao.queryBuilder();
            builder.where().eq("USER_ID", userId);
            users = dao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            users = Collections.emptyList();
        }
        return users;
    }
}
