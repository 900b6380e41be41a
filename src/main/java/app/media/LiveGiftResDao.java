/*
 * Stores, lists and removes gift resource rows in the local database through one shared ORMLite
 * DAO. clearAll empties the whole table in one call, while deleteAll removes only the rows it is
 * given.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.lively.service.storage.domain.LiveGiftRes;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * gift resource access.
 */
public class LiveGiftResDao {
    private RuntimeExceptionDao<LiveGiftRes, Long> giftResDao = LiveDatabaseHelper.getInstance().getRuntimeExceptionDao(LiveGiftRes.class);

    static class InstanceHolder {
        static LiveGiftResDao instance = new LiveGiftResDao();
    }

    public static LiveGiftResDao getInstance() {
        return InstanceHolder.instance;
    }

    public void save(LiveGiftRes giftRes) {
        // Inserts the row, or updates it if a row with its id already exists.
        giftResDao.createOrUpdate(giftRes);
    }

    public void deleteAll(List<LiveGiftRes> giftReses) {
        // Deletes the rows that match the given objects' ids; other rows stay.
        giftResDao.delete(giftReses);
    }

    public List<LiveGiftRes> listAll() {
        return giftResDao.queryForAll();
    }

    public void clearAll() {
        try {
            // An SQLException is printed and swallowed, so callers get no signal that the clear
            // failed.
            TableUtils.clearTable(giftResDao.getConnectionSource(), LiveGiftRes.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
