/*
 * Keeps the logged-in user in memory and reads and writes user rows, linked third-party accounts,
 * mention candidates and BlockUser records through ORMLite DAOs taken from the DatabaseHelper
 * singleton. The current user is loaded from the stored login id when the store is built, or later
 * on the first getCurrentUser call, and updateUser keeps that cached object in step with the saved
 * row. Mention candidates carry a weight: saveMentionUser can refuse an overwrite that would move
 * the weight the wrong way, and the best-fan hooks set or reset that weight. Query methods return
 * empty lists on SQLException, while the raw deletes rethrow failures as RuntimeException.
 */
package com.talnenia.musically.musservice.service;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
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

/**
 * User store manager.
 */
public class UserStore {

    /**
     * Cached logged-in user; null until loaded or after clearCurrentUser, and only replaced by a
     * non-null value through setCurrentUser.
     */
    private User currentUser;

    public UserStore() {
        // Eager load: with a login id, the user row is read now, so getCurrentUser can usually
        // skip the database later.
        Long loginUserId = ContextUtils.getLoginUserId();

        if (loginUserId != null) {
            User u = loadUser(loginUserId);
            setCurrentUser(u);
        }
    }

    private void setCrashUser(User user) {
        // Reporting failures are printed and swallowed so they can never stop setCurrentUser from
        // finishing.
        try {
            Crashlytics.setUserIdentifier(String.valueOf(user.getUserId()));
            Crashlytics.setUserName(user.getHandle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by primary key; returns null when no row has this id.
     */
    public User loadUser(Long userId) {
        User user = getUserDao().queryForId(userId);
        return user;
    }

    /**
     * use sns name to find user profile
     *
     * @return null if no user match
     */
    public User getUserByHandle(String snsName) {
        // If several rows share the handle, the first element of the result is returned, and this
        // query sets no order among them.
        List<User> matchedUsers = getUserDao().queryForEq("HANDLE", snsName);
        return matchedUsers != null && !matchedUsers.isEmpty() ? matchedUsers.get(0) : null;
    }

    public User getUserByBid(String userId) {
        List<User> matchedUsers = getUserDao().queryForEq("USER_BID", userId);
        return matchedUsers != null && !matchedUsers.isEmpty() ? matchedUsers.get(0) : null;
    }

    /**
     * Returns every linked third-party row whose USER_ID equals the given id, or an empty,
     * immutable list if the query throws SQLException.
     */
    public List<ThirdUser> getThirdUsers(long userId) {
        RuntimeExceptionDao<ThirdUser, Long> thirdUserDao = getThirdUserDao();
        try {
            QueryBuilder<ThirdUser, Long> thirdUserBuilder = thirdUserDao.queryBuilder();
            thirdUserBuilder.where().eq("USER_ID", userId);
            PreparedQuery<ThirdUser> thirdUserPreparedQuery = thirdUserBuilder.prepare();
            List<ThirdUser> thirdUsers = thirdUserDao.query(thirdUserPreparedQuery);
            return thirdUsers;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * 用户登出，清除
     */
    public void clearCurrentUser() {
        // Clears the stored profile as well as the cache, so neither isLoggedIn nor getCurrentUser
        // can bring the user back afterwards.
        ContextUtils.clearProfile();
        currentUser = null;
    }

    public void updateUser(User userToUpdate) {
        if (userToUpdate == null) {
            return;
        }

        RuntimeExceptionDao<User, Long> userDao = getUserDao();
        userDao.createOrUpdate(userToUpdate);

        // StringUtils.equals counts two null bids as equal, so a cached user with no bid is also
        // replaced by an update with no bid.
        if (currentUser != null && StringUtils.equals(currentUser.getUserBid(), userToUpdate.getUserBid())) {
            currentUser = userToUpdate;
        }
    }

    /**
     * 统一保存用户资料（存在则覆盖，不存在则加入）
     */
    public synchronized void saveUsers(Collection<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        RuntimeExceptionDao<User, Long> userDao = getUserDao();
        // Each user is written on its own; a row that exists is overwritten and a new one is
        // inserted.
        for (User user : users) {
            userDao.createOrUpdate(user);
        }
    }

    public void saveThirdUsers(final List<ThirdUser> thirdUsers) {
        if (CollectionUtils.isNotEmpty(thirdUsers)) {
            RuntimeExceptionDao<ThirdUser, Long> thirdUserDao = getThirdUserDao();
            for (ThirdUser thirdUser : thirdUsers) {
                thirdUserDao.createOrUpdate(thirdUser);
            }
        }
    }

    public void deleteThirdUsers(long selfUserId) {
        RuntimeExceptionDao<ThirdUser, Long> thirdUserDao = getThirdUserDao();

        try {
            // The count of deleted rows is discarded; RuntimeExceptions pass through unchanged and
            // any other Throwable is wrapped.
            int thirdUsers = thirdUserDao.executeRaw("DELETE FROM T_THIRD_USER WHERE USER_ID==" + selfUserId);
            return;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }
            throw new RuntimeException("delete thirdUser error", throwable);
        }
    }

    /**
     * 按关键字查询@用户，按用户名排序
     */
    public List<MentionUser> searchMentionUsersByHandle(String keyword) {
        RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();
        try {
            QueryBuilder<MentionUser, Long> mentionUserBuilder = mentionUserDao.queryBuilder();
            //按照用户名排序
            mentionUserBuilder.orderBy("HANDLE", true);
            Where<MentionUser, Long> where = mentionUserBuilder.where();
            where.like("HANDLE", "%" + keyword + "%");
            PreparedQuery<MentionUser> mentionUserPreparedQuery = mentionUserBuilder.prepare();
            List<MentionUser> mentionUsers = mentionUserDao.query(mentionUserPreparedQuery);
            return mentionUsers;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 按关键字查询@用户，按用户权重排序
     */
    public List<MentionUser> searchMentionUsersByWeight(String keyword) {
        RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();
        try {
            QueryBuilder<MentionUser, Long> mentionUserBuilder = mentionUserDao.queryBuilder();
            //按照权重降序排序
            mentionUserBuilder.orderBy("WEIGHT", false);
            Where<MentionUser, Long> where = mentionUserBuilder.where();
            where.like("HANDLE", "%" + keyword + "%");
            PreparedQuery<MentionUser> mentionUserPreparedQuery = mentionUserBuilder.prepare();
            List<MentionUser> mentionUsers = mentionUserDao.query(mentionUserPreparedQuery);
            return mentionUsers;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public void addMentionUser(User newUser) {
        if (newUser != null) {
            // Stored with whatever weight MentionUser.fromUser gives, overwriting any existing
            // row, since the weight is not checked here.
            MentionUser mentionUser = MentionUser.fromUser(newUser);
            RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();

            mentionUserDao.createOrUpdate(mentionUser);
        }
    }

    /**
     * Rows without a user id are ignored. With shouldCheckWeigth and an existing row, weigthUp
     * refuses a lower weight and !weigthUp refuses a higher one; for example, stored 5 and new 3
     * with weigthUp skips the write, while new 7 is saved.
     */
    public void saveMentionUser(MentionUser user, boolean shouldCheckWeigth, boolean weigthUp) {
        if (user == null || user.getUserId() == null) {
            return;
        }

        RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();
        if (shouldCheckWeigth) {
            MentionUser mentionUser = findMentionUser(user.getUserId());
            if (mentionUser != null) {
                // An equal weight passes both tests, so the row is still rewritten.
                if (((weigthUp && user.getWeight().compareTo(mentionUser.getWeight()) < 0)) || (!weigthUp && (user.getWeight().compareTo(mentionUser.getWeight()) > 0))) {
                    // 权重发生变化了，不更新数据库了
                    return;
                }
            }

        }
        mentionUserDao.createOrUpdate(user);
    }

    private MentionUser findMentionUser(Long userId) {
        try {
            RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();
            QueryBuilder<MentionUser, Long> mentionUserBuilder = mentionUserDao.queryBuilder();
            Where<MentionUser, Long> where = mentionUserBuilder.where();
            where.eq("USER_ID", userId);
            PreparedQuery<MentionUser> mentionUserPreparedQuery = mentionUserBuilder.prepare();
            // Returns the first row for this user id, or null when there is none.
            MentionUser mentionUser = mentionUserDao.queryForFirst(mentionUserPreparedQuery);
            return mentionUser;
        } catch (Throwable throwable) {
            if (throwable instanceof RuntimeException) {
                throw (RuntimeException) throwable;
            }

            throw new RuntimeException("findByMentionUserId error!", throwable);
        }
    }

    public void saveMentionUsers(final List<MentionUser> mentionUsers) {

        final RuntimeExceptionDao<MentionUser, Long> dao = getMentionUserDao();

        // callBatchTasks runs the Callable as one batch; each row goes through create, not
        // createOrUpdate as in the other save methods.
        dao.callBatchTasks(new Callable<Void>() {
            public Void createAll() throws Exception {
                for (MentionUser mentionUser1 : mentionUsers) {
                    dao.create(mentionUser1);
                }

                return null;
            }

            @Override
            public Void call() throws Exception {
                return createAll();
            }
        });

    }

    /**
     * 保存当前用户
     *
     * @return false if the user is null
     */
    public boolean setCurrentUser(User currentUser) {
        // A null argument leaves the cached user unchanged.
        if (currentUser == null) {
            return false;
        }
        this.currentUser = currentUser;

        setCrashUser(currentUser);

        return true;
    }

    public boolean isLoggedIn() {
        // Needs both a stored login id and a cached user; unlike getCurrentUser it does not load
        // the user, so it returns false until something has loaded it.
        return ContextUtils.getLoginUserId() != null && currentUser != null;
    }

    /**
     * 删除其他用户
     */
    public int deleteOtherMentionUsers(Long selfUserId) {

        // A null id deletes nothing and returns 0. Otherwise this returns the number of rows
        // removed whose USER_ID differs from the given id.
        if (null != selfUserId) {
            RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();

            try {
                int tag = mentionUserDao.executeRaw("DELETE FROM T_MENTION_USER WHERE USER_ID!=" + selfUserId);
                return tag;
            } catch (Throwable throwable) {
                if (throwable instanceof RuntimeException) {
                    throw (RuntimeException) throwable;
                }

                throw new RuntimeException("delete deleteOtherUser error", throwable);
            }
        }
        return 0;
    }

    public User findUserById(Long id) {
        return loadUser(id);
    }

    public User getCurrentUser() {
        // Lazy load: only when nothing is cached and a login id exists; if the row is missing,
        // setCurrentUser rejects the null and this still returns null.
        if (currentUser == null) {
            Long loginUserId = ContextUtils.getLoginUserId();

            if (loginUserId != null) {
                User u = loadUser(loginUserId);

                setCurrentUser(u);
            }
        }

        return currentUser;
    }

    public void clearMentionUsers() {
        RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();
        try {
            // Removes every mention candidate, including the user's own row, unlike
            // deleteOtherMentionUsers; SQLException is printed and ignored.
            TableUtils.clearTable(mentionUserDao.getConnectionSource(), MentionUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new best fan forever is kept as a mention candidate with the best-fan weight, unless a
     * higher weight is stored already.
     */
    public void onBestFanAdded(User user) {
        if (user == null || user.getUserId() == null) {
            return;
        }
        // With weigthUp set, the best-fan weight is written only when the stored weight is not
        // above it.
        MentionUser mentionUser = MentionUser.fromUser(user);
        mentionUser.setWeight(MentionUser.WEIGHT_BBF);
        saveMentionUser(mentionUser, true, true);
    }

    /**
     * A mention candidate that was weighted only as best fan goes back to the default weight.
     */
    public void onBestFanRemoved(User user) {
        if (user == null || user.getUserId() == null) {
            return;
        }
        RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();
        MentionUser stored = mentionUserDao.queryForId(user.getUserId());
        // Only a row still holding exactly the best-fan weight is reset, so a weight changed since
        // then is left alone.
        if (stored != null && stored.getWeight() != null && stored.getWeight() == MentionUser.WEIGHT_BBF) {
            stored.setWeight(MentionUser.WEIGHT_DEFAULT);
            mentionUserDao.update(stored);
        }
    }

    public void removeMentionUser(User user) {
        if (user != null) {
            // The row to delete is found by the id of the MentionUser built from the user.
            MentionUser mentionUser = MentionUser.fromUser(user);
            RuntimeExceptionDao<MentionUser, Long> mentionUserDao = getMentionUserDao();
            mentionUserDao.delete(mentionUser);
        }
    }

    protected RuntimeExceptionDao<User, Long> getUserDao() {
        // Each call fetches the DAO from the helper singleton; no DAO is kept in a field.
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(User.class);
    }

    public void deleteUserExtra(Long userId) {
        // BlockUser rows are keyed by user id, so deleting by that id removes this user's record.
        RuntimeExceptionDao<BlockUser, Long> dao = getUserExtraDao();
        dao.deleteById(userId);
    }

    public boolean hasUserExtra(Long userId) {
        return getUserExtraDao().idExists(userId);
    }

    public void ensureUserExtra(Long userId) {
        RuntimeExceptionDao<BlockUser, Long> dao = getUserExtraDao();

        // The idExists check skips building a new object when the record is already there;
        // createIfNotExists checks the same thing again at insert time.
        if (!dao.idExists(userId)) {
            BlockUser userExtra = new BlockUser();
            userExtra.setUserId(userId);

            dao.createIfNotExists(userExtra);
        }
    }

    protected RuntimeExceptionDao<BlockUser, Long> getUserExtraDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(BlockUser.class);
    }

    protected RuntimeExceptionDao<MentionUser, Long> getMentionUserDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(MentionUser.class);

    }

    protected RuntimeExceptionDao<ThirdUser, Long> getThirdUserDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(ThirdUser.class);
    }
}
