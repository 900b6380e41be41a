/*
 * Singleton access to LiveUser rows through an ORMLite DAO that turns SQLExceptions into runtime
 * exceptions.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

public class LiveUserDao {
    static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created once, then.
         */
        static LiveUserDao instance = new LiveUserDao();
    }

    public static LiveUserDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The DAO is fetched when the singleton is built, so LiveDatabaseHelper must be usable by
     * then.
     */
    private RuntimeExceptionDao<LiveUser, Long> dao = LiveDatabaseHelper.getInstance().getRuntimeExceptionDao(LiveUser.class);

    public void save(LiveUser user) {
        // createOrUpdate inserts the user, or updates the row with the same id if it exists.
        dao.createOrUpdate(user);
    }

    public LiveUser getById(long id){
        return dao.queryForId(id);
    }


}
