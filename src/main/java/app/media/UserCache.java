/*
 * Keeps the signed-in user in step with the session id held by AppGlobals, and answers user
 * lookups from a weak-reference cache before going to the database. findById reads the cache, then
 * the users table, and stores what it loads. update writes the row, refreshes the cache entry and
 * swaps currentUser when the bid matches. The mention-user and third-user methods work directly on
 * their tables without caching. Errors are handled per method: some are reported through
 * EventReporter, some only printed, and the raw deletes rethrow them as RuntimeException.
 */
package app.media;

import com.crashlytics.android.Crashlytics;
import android.util.LruCache;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.User;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the logged-in user plus an id-keyed cache of users, and wraps the ORMLite DAOs for users,
 * mention users and third users. The cache is a LruCache created with 100.
 */
public class UserCache {
    private User currentUser;

    private LruCache<Long, Reference<User>> cache = new LruCache<Long, Reference<User>>(100);

    public UserCache() {
        super();
        // The constructor restores the session user when AppGlobals already holds an id.
        Long userId = AppGlobals.getCurrentUserId();
        if(userId != null) {
            setCurrentUser(findById(userId));
        }
    }

    private void putCache(Long key, User value) {
        MusLogger.info("DB_CACHE", "add track to cache: " + key);

        // A WeakReference lets the collector free a user that nothing else holds, while the
        // LruCache limits how many entries are kept.
        cache.put(key, new WeakReference<User>(value));
    }

    private User readCache(Long key) {
        User cacheDto = null;
        Reference<User> ref = cache.get(key);
        if (ref != null) {
            MusLogger.info("DB_CACHE", "read track from cache: " + key);
            // ref.get() is null once the user has been collected, and findById then treats the
            // lookup as a cache miss.
            cacheDto = ref.get();
        }
        return cacheDto;
    }

    public User getCurrentUser() {
        if (currentUser == null) {
            // Reloads the user lazily when a session id exists but no user is held; a failed
            // lookup leaves currentUser null.
            Long userId = AppGlobals.getCurrentUserId();
            if (userId != null) {
                setCurrentUser(findById(userId));
            }
        }
        return currentUser;
    }

    public boolean setCurrentUser(User user) {
        // A null user is rejected, and the previous currentUser stays.
        if (user == null) {
            return false;
        }

        this.currentUser = user;
        // Also tags crash reports with the user's id and handle.
        persistSession(user);
        return true;
    }

    private void persistSession(User user) {
        try {
            // Crashlytics errors are printed and ignored, so a failed tag never stops the user
            // from being set.
            Crashlytics.setUserIdentifier(String.valueOf(user.getUserId()));
            Crashlytics.setUserName(user.getHandle());
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void clear() {
        // Only the session and currentUser are reset; cached users and stored rows stay.
        AppGlobals.clearUserSession();
        currentUser = null;
    }

    public boolean isLoggedIn() {
        // Both a session id and a loaded user are needed, so right after clear this is false.
        return AppGlobals.getCurrentUserId() != null && currentUser != null;
    }

    public User findById(Long userId) {
        User user = null;

        // A null id skips the cache and goes straight to the database.
        if (userId != null) {
            // try cache
            user = readCache(userId);
            if (user != null) {
                return user;
            }
        }

        // try db
        RuntimeExceptionDao<User, Long> dao = userDao();
        try {
            // queryForId returns null when no row matches; any exception in this block, including
            // one from putCache, is reported through EventReporter and gives null.
            user = dao.queryForId(userId);
            putCache(userId, user);
        }catch (Exception e){
            EventReporter.reportDatabaseError("err_user_loss_failed", "dataBaseInfo:" + AppGlobals.getDatabaseInfo() + ",findById Exception:" + e.getMessage());
            user = null;
        }
        return user;
    }

    public User getUser(Long userId) {
        return findById(userId);
    }

    public User findByHandle(String handle) {
        // Handles are matched exactly, and when several rows share a handle only the first one is
        // returned.
        List<User> users = userDao().queryForEq("HANDLE", handle);
        if (users == null || users.isEmpty()) {
            return null;
        }
        return users.get(0);
    }

    /**
     * Synchronized on this instance; rows are written one by one with createOrUpdate, and unlike
     * update this leaves cached entries as they were.
     */
    public synchronized void saveAll(Collection<User> users) {
        if(users == null || users.isEmpty()) return;

        RuntimeExceptionDao<User, Long> dao = userDao();
        for (User user : users) {
            dao.createOrUpdate(user);
        }
    }
    /**
     * Empties the cache and deletes every stored user except the current one.
     */
    public void clearOtherUsers(){
        // Without a current user id nothing is deleted, so this method never removes every row.
        if(currentUser == null || currentUser.getUserId() == null){
            return;
        }
        RuntimeExceptionDao<User, Long> dao = userDao();
        try {
            // trimToSize(0) evicts every cached entry before the rows are deleted.
            cache.trimToSize(0);
            DeleteBuilder<User, Long> deleteBuilder = dao.deleteBuilder();
            // Deletes every row whose USER_ID differs from the current user's, which keeps only
            // that user's row.
            deleteBuilder.where().ne("USER_ID", currentUser.getUserId());
            dao.delete(deleteBuilder.prepare());
        } catch (Exception e){
            EventReporter.reportDatabaseError("err_loss_filed", "dataBaseInfo:" + AppGlobals.getDatabaseInfo() + ",findById Exception:" + e.getMessage());
        }
    }

    public void update(User user) {
        if (user == null) {
            return;
        }
        userDao().createOrUpdate(user);
        // findById answers from the cache first, so the cached copy is the row just written
        if (user.getUserId() != null) {
            putCache(user.getUserId(), user);
        }

        // update current user session
        if (currentUser != null && StringUtils3.equals(currentUser.getUserBid(), user.getUserBid())) {
            // The bid, not the id, decided the match; the new object replaces currentUser without
            // going through setCurrentUser, so the crash tags are not refreshed.
            currentUser = user;
        }
    }

    /**
     * Tells every screen showing this user that it changed: a UserHolder goes out on the event bus.
     */
    public void notifyUserUpdated(User user) {
        EventBus.getInstance().post(new UserHolder(user));
    }

    public void clearMentionUsers() {
        RuntimeExceptionDao<MentionUser, Long> dao = mentionDao();
        try {
            // clearTable removes all mention rows but keeps the table; an SQLException is only
            // printed.
            TableUtils.clearTable(dao.getConnectionSource(), MentionUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveMentionUsers(final List<MentionUser> mentionUsers) {
        final RuntimeExceptionDao<MentionUser, Long> dao = mentionDao();
        // callBatchTasks runs all the creates as one batch, and create inserts new rows instead of
        // updating existing ones the way createOrUpdate does.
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

    public void addMentionUser(User user) {
        if (user == null) {
            return;
        }
        RuntimeExceptionDao<MentionUser, Long> dao = mentionDao();
        // fromUser copies the user into a mention row, and createOrUpdate inserts it or replaces
        // the row with the same id.
        MentionUser mentionUser = MentionUser.fromUser(user);
        dao.createOrUpdate(mentionUser);
    }

    public void saveMention(MentionUser mentionUser, boolean compareWeight, boolean keepHigher) {
        if (mentionUser == null || mentionUser.getUserId() == null) {
            return;
        }

        RuntimeExceptionDao<MentionUser, Long> dao = mentionDao();

        // Example: with keepHigher true, an incoming weight of 3 against a stored 5 gives
        // compareTo < 0, so the stored row stays; with keepHigher false the same pair is written.
        // Equal weights are always written.
        if (compareWeight) {
            MentionUser mentionInDb = findMentionById(mentionUser.getUserId());
            if (mentionInDb != null) {
                int compareResult = mentionUser.getWeight().compareTo(mentionInDb.getWeight());
                if (keepHigher && compareResult < 0) {
                    // stored weight is higher, keep it
                    return;
                } else if (!keepHigher && compareResult > 0) {
                    // stored weight is lower, keep it
                    return;
                }
            }
        }
        dao.createOrUpdate(mentionUser);
    }

    public MentionUser findMentionById(final Long userId) {
        try {
            RuntimeExceptionDao<MentionUser, Long> dao = mentionDao();
            QueryBuilder<MentionUser, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("USER_ID", userId);
            // queryForFirst returns null when no row has this USER_ID.
            return dao.queryForFirst(queryBuilder.prepare());

        } catch (Throwable e) {
            // RuntimeExceptions pass through unchanged, and checked ones, such as an SQLException
            // from prepare, are wrapped.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException("findByMentionUserId error!", e);
            }
        }
    }

    public void removeMentionUser(User user) {
        if (user == null) {
            return;
        }
        MentionUser mentionUser = MentionUser.fromUser(user);
        // delete matches on the id field of the converted row, so only this user's mention entry
        // is removed.
        mentionDao().delete(mentionUser);
    }

    /**
     * Deletes the rows whose USER_ID differs from the given id and returns their count. A null id
     * deletes nothing and returns 0.
     */
    public int deleteOtherMentionUsers(Long userId) {
        int rowCount = 0;
        if (userId != null) {
            RuntimeExceptionDao<MentionUser, Long> dao = mentionDao();
            try {
                rowCount = dao.executeRaw("DELETE FROM T_MENTION_USER WHERE USER_ID!=" + userId);
            } catch (Throwable e) {
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else {
                    throw new RuntimeException("delete deleteOtherUser error", e);
                }
            }
        }
        return rowCount;
    }

    public List<MentionUser> searchMentionUsers(String search) {
        List<MentionUser> mentionUsers = Collections.emptyList();
        RuntimeExceptionDao<MentionUser, Long> dao = mentionDao();
        try {
            QueryBuilder<MentionUser, Long> queryBuilder = dao.queryBuilder();

            // false sorts WEIGHT in descending order, so the heaviest matches come first.
            queryBuilder.orderBy("WEIGHT", false);
            // Matches handles that contain search anywhere; for example "an" finds "ann" and
            // "dan".
            queryBuilder.where().like("HANDLE", "%" + search + "%");
            PreparedQuery<MentionUser> preparedQuery = queryBuilder.prepare();
            mentionUsers = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If building the query threw, this is still the empty list set at the start.
        return mentionUsers;
    }

    protected RuntimeExceptionDao<User, Long> userDao() {
        // Each DAO getter calls LaunchTimer.logStackTrace first and then asks the DatabaseHelper
        // singleton for the DAO.
        LaunchTimer.logStackTrace("");
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(User.class);
    }

    protected RuntimeExceptionDao<MentionUser, Long> mentionDao() {
        LaunchTimer.logStackTrace("");
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(MentionUser.class);
    }

    protected RuntimeExceptionDao<ThirdUser, Long> thirdUserDao() {
        LaunchTimer.logStackTrace("");
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(ThirdUser.class);
    }

    public void saveThirdUsers(List<ThirdUser> thirdUsers) {
        // Nothing is written unless CollectionUtils.isNotEmpty passes, and each row goes through
        // createOrUpdate.
        if (CollectionUtils.isNotEmpty(thirdUsers)) {
            RuntimeExceptionDao<ThirdUser, Long> dao = thirdUserDao();
            for (ThirdUser thirdUser : thirdUsers) {
                dao.createOrUpdate(thirdUser);
            }
        }
    }

    public void deleteThirdUser(long userId) {
        RuntimeExceptionDao<ThirdUser, Long> dao = thirdUserDao();
        try {
            // Deletes every third-user row for this user id; in SQLite, == means the same as =.
            dao.executeRaw("DELETE FROM T_THIRD_USER WHERE USER_ID==" + userId);
        }
        catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            else {
                throw new RuntimeException("delete thirdUser error", e);
            }
        }
    }

    public List<ThirdUser> findThirdUsers(long userId) {
        List<ThirdUser> thirdUsers = Collections.emptyList();
        RuntimeExceptionDao<ThirdUser, Long> dao = thirdUserDao();
        try {
            QueryBuilder<ThirdUser, Long> queryBuilder = dao.queryBuilder();

            // Returns every third-user row for this id, or the empty list if building the query
            // fails.
            queryBuilder.where().eq("USER_ID", userId);
            PreparedQuery<ThirdUser> preparedQuery = queryBuilder.prepare();
            thirdUsers = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return thirdUsers;
    }

}
