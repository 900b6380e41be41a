/*
 * Stores relationships that run from a sender user to a receiver user, keyed by that id pair.
 * saveRelationship looks up the pair first, then either inserts the new object or copies only its
 * relationship onto the stored row, stamping the current time in both cases. saveAll inserts a
 * whole list as one batch without that lookup, searchByUserName runs a substring search, and
 * clearAll empties the table.
 */
package com.talnenia.musically.directly.dao.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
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
        return DatabaseHelper.getInstance()
                .getRuntimeExceptionDao(DirectUserRelationship.class);
    }

    public DirectUserRelationship findRelationship(long senderUserId, long receiverUserId) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("SENDER_USER_ID", senderUserId);
        fields.put("RECEIVER_USER_ID", receiverUserId);
        // Both equality conditions must hold, so sender 1 to receiver 2 and sender 2 to receiver 1
        // are separate rows.
        List<DirectUserRelationship> result = getDao().queryForFieldValues(fields);
        if (CollectionUtils.isNotEmpty(result)) {
            return result.get(0);
        }
        return null;
    }

    public List<DirectUserRelationship> searchByUserName(String userName) {
        // If building or running the query throws, this immutable empty list is returned instead.
        List<DirectUserRelationship> result = Collections.emptyList();
        RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();

        try {
            QueryBuilder<DirectUserRelationship, Long> queryBuilder = dao.queryBuilder().orderBy("USER_NAME", true);
            // Wrapping the name in % matches it anywhere in the column, so "ann" matches "Joanna",
            // and an empty name matches every row.
            StringBuilder like = new StringBuilder().append("%").append(userName).append("%");
            // bound as an argument so quotes in the name cannot alter the SQL
            result = dao.query(queryBuilder.where().like("USER_NAME", new SelectArg(like.toString())).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void clearAll() {
        RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();
        try {
            // Deletes every row but keeps the table, and any failure is printed and swallowed.
            TableUtils.clearTable(dao.getConnectionSource(), DirectUserRelationship.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveRelationship(DirectUserRelationship userRelationship) {
        DirectUserRelationship one = findRelationship(userRelationship.getSenderUserId(), userRelationship.getReceiverUserId());
        RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();
        if(one == null){
            userRelationship.setLastUpdatedTime(System.currentTimeMillis());
            dao.create(userRelationship);
        }else {
            // Other fields of the argument are not copied onto an existing row.
            one.setRelationship(userRelationship.getRelationship());
            one.setLastUpdatedTime(System.currentTimeMillis());
            dao.update(one);
        }
    }

    public void saveAll(final List<DirectUserRelationship> list){
        final RuntimeExceptionDao<DirectUserRelationship, Long> dao = getDao();
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for(DirectUserRelationship item : list){
                    // Each item is inserted as a new row with no sender and receiver lookup and no
                    // timestamp, unlike in saveRelationship.
                    dao.create(item);
                }
                return null;
            }
        });
    }


}
