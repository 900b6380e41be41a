/*
 * Stores sender-to-receiver relationship rows through ORMLite. It covers name search, lookup by
 * sender or by sender-receiver pair, clearing the table, a single-row upsert and a batch insert.
 * saveRelationship uses findRelationship to keep one row per pair, but saveAll inserts without
 * that check. SQLExceptions in search and clearAll are printed and swallowed, while other DAO
 * calls raise the runtime exceptions of RuntimeExceptionDao.
 */
package com.talnenia.musically.directly.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import app.media.CollectionUtils;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DirectUserRelationshipDao {

    private RuntimeExceptionDao<DirectUserRelationship, Long> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DirectUserRelationship.class);
    }

    public List<DirectUserRelationship> searchByUserName(String likeName) {
        RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();
        try {
            // The text is wrapped in % on both sides, so "an" matches "Daniel"; any % or _ inside
            // it also acts as a wildcard, and a null becomes the literal "%null%".
            Where<DirectUserRelationship, Long> where = dao.queryBuilder()
                    .orderBy("USER_NAME", true).where().
                    like("USER_NAME", "%" + likeName + "%");
            PreparedQuery<DirectUserRelationship> preparedQuery = where.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Every stored relationship of the given sender, in no set order.
     */
    public List<DirectUserRelationship> findBySenderUserId(long senderUserId) {
        return getDao().queryForEq("SENDER_USER_ID", senderUserId);
    }

    public void clearAll() {
        RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();
        try {
            // Deletes every row but keeps the table itself.
            TableUtils.clearTable(dao.getConnectionSource(), DirectUserRelationship.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveRelationship(DirectUserRelationship directUserRelationship) {
        DirectUserRelationship localRelationship = findRelationship(directUserRelationship.getSenderUserId(), directUserRelationship.getReceiverUserId());
        RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();
        // A new pair gets a timestamp and is inserted. For an existing pair, only the relationship
        // value and timestamp are copied onto the stored row, and the incoming object's other
        // fields are dropped.
        if (localRelationship == null) {
            directUserRelationship.setLastUpdatedTime(System.currentTimeMillis());
            dao.create(directUserRelationship);
        } else {
            localRelationship.setRelationship(directUserRelationship.getRelationship());
            localRelationship.setLastUpdatedTime(System.currentTimeMillis());
            dao.update(localRelationship);
        }
    }

    public void saveAll(final List<DirectUserRelationship> relationships) {
        final RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();
        // Rows are created inside one callBatchTasks call. A pair that is already stored gets
        // another row unless the schema rejects it.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (DirectUserRelationship relationship : relationships) {
                    dao.create(relationship);
                }
                return null;
            }
        });
    }


    public DirectUserRelationship findRelationship(long senderUserId, long receiverUserId) {
        // Both columns must match; the first hit is returned, or null when there is none.
        Map<String, Object> equaledObjects = new HashMap<String, Object>();
        equaledObjects.put("SENDER_USER_ID", senderUserId);
        equaledObjects.put("RECEIVER_USER_ID", receiverUserId);
        List<DirectUserRelationship> possibles = getDao().queryForFieldValues(equaledObjects);
        return CollectionUtils.isNotEmpty(possibles) ? possibles.get(0) : null;
    }
}
