/*
 * Keeps relation records keyed by a from and to user pair, using an ORMLite DAO from the shared
 * database helper. save looks up the stored row for the pair and either inserts the given object
 * or merges it into that row. Either way the pair is looked up before anything is written.
 */
package com.talnenia.lively.service.storage.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户关系存储
 */
public class LiveUserRelationStore {

    private RuntimeExceptionDao<LiveUserRelation, Long> dao = LiveDatabaseHelper.getInstance()
            .getRuntimeExceptionDao(LiveUserRelation.class);

    public static LiveUserRelationStore getInstance() {
        return InstanceHolder.instance;
    }

    public void save(final LiveUserRelation relation) {
        LiveUserRelation existing = findRelation(relation.getFrom(), relation.getTo());
        if (existing == null) {
            dao.create(relation);
        } else {
            // Merges the given relation into the stored row through its update method, then writes
            // the stored row back. The argument object is not itself persisted in this case.
            existing.update(relation);
            dao.update(existing);
        }
    }

    public LiveUserRelation findRelation(long from, long to) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("FROM", from);
        fields.put("TO", to);
        List<LiveUserRelation> list = dao.queryForFieldValues(fields);

        // If duplicate rows exist for the pair, only the first one returned is used.
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    static class InstanceHolder {

        static LiveUserRelationStore instance = new LiveUserRelationStore();
    }
}
