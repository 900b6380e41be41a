/*
 * Stores one relation row per ordered pair of users in the FROM and TO columns, using a singleton
 * ORMLite DAO. save looks the pair up through findRelation and either creates a row or merges into
 * the stored one.
 */
package com.talnenia.lively.service.storage.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveUserRelationDao {

    private RuntimeExceptionDao<LiveUserRelation, Long> liveUserRelationDao = null;

    static class LiveUserRelationDaoHolder {
        static LiveUserRelationDao instance = new LiveUserRelationDao();
    }

    public static LiveUserRelationDao getInstance() {
        return LiveUserRelationDaoHolder.instance;
    }

    public LiveUserRelationDao() {
        liveUserRelationDao = LiveDatabaseHelper.getHelper().getRuntimeExceptionDao(LiveUserRelation.class);
    }

    /**
     * Direction matters: (5, 9) and (9, 5) are separate lookups.
     */
    public LiveUserRelation findRelation(long userId, long otherUserId) {

        Map<String, Object> fieldValues = new HashMap<String, Object>();

        fieldValues.put("FROM", userId);
        fieldValues.put("TO",otherUserId);

        List<LiveUserRelation> dbResult = liveUserRelationDao.queryForFieldValues(fieldValues);
        return   CollectionUtils.isEmpty(dbResult)? null : dbResult.get(0);

    }

    /**
     * The stored relation takes values from the argument through its update method and is then
     * written back, keeping its row id; saving 5 to 9 twice leaves one row.
     */
    public void save(LiveUserRelation liveUserRelation) {

        LiveUserRelation dbRelation = findRelation(liveUserRelation.getFrom(), liveUserRelation.getTo());
        if (dbRelation == null) {
            liveUserRelationDao.create(liveUserRelation);
        } else {
            dbRelation.update(liveUserRelation);
            liveUserRelationDao.update(dbRelation);
        }
    }
}
