/*
 * Singleton store for LiveGiftRes rows using an ORMLite DAO. save inserts or updates by id, delete
 * removes a batch, loadAll returns every row and clear empties the table.
 */
package com.talnenia.lively.service.storage.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.lively.service.storage.domain.LiveGiftRes;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class LiveGiftStore {

    private RuntimeExceptionDao<LiveGiftRes, Long> dao = LiveDatabaseHelper.getInstance().getRuntimeExceptionDao(LiveGiftRes.class);

    public static LiveGiftStore getInstance() {
        return InstanceHolder.instance;
    }

    public void save(final LiveGiftRes giftRes) {
        dao.createOrUpdate(giftRes);
    }

    public void delete(List<LiveGiftRes> resList) {
        dao.delete(resList);
    }

    public List<LiveGiftRes> loadAll() {
        return dao.queryForAll();
    }

    public void clear() {
        // TableUtils throws a checked SQLException, unlike the DAO calls. Here it is only printed,
        // so clear returns normally whether or not the table was emptied.
        try {
            TableUtils.clearTable(dao.getConnectionSource(), LiveGiftRes.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    static class InstanceHolder {

        static LiveGiftStore instance = new LiveGiftStore();
    }
}
