/*
 * Stores lists of long ids in BusinessData rows, each addressed by a BusinessDataType name plus a
 * string key, through an ORMLite DAO taken from DatabaseHelper on every call. Before touching the
 * database, each mutating method runs resolveKey, so a blank key falls back to the type's own key,
 * and a key blank in both places raises IllegalArgumentException before any query. Checked
 * failures are wrapped in a RuntimeException that carries the type, key and ids. Runtime
 * exceptions pass through unchanged.
 */
package com.talnenia.musically.musservice.service;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.BusinessData;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Every method that writes or deletes is synchronized on the instance, so the read-modify-write
 * steps in appendIds and removeIds do not interleave with each other when they are called on the
 * same service object.
 */
public class BusinessDataService {

    /**
     * Merges newIds into the row for the type and key, and creates the row if none exists. A null
     * or empty collection returns at once, without validating the key or touching the database.
     */
    public synchronized void appendIds(BusinessDataType businessDataType, String businessDataKey, Collection<Long> newIds) {
        if (newIds == null || newIds.isEmpty()) {
            return;
        }

        // Keeps the caller's key for the lookup, which resolves it again by itself. The resolved
        // value is used for a new row and for the error message.
        String busiDataKey = businessDataKey;
        try {
            businessDataKey = resolveKey(businessDataType, businessDataKey);
            BusinessData targetBusinessData = findByTypeAndKey(businessDataType, busiDataKey);
            RuntimeExceptionDao<BusinessData, Long> dao = getDao();
            if (null != targetBusinessData) {
                // New ids come first, then the stored ones, and nothing is deduplicated here:
                // stored [1,2] plus new [3] gives [3,1,2].
                List<Long> allIds = new LinkedList<Long>();
                allIds.addAll(newIds);
                allIds.addAll(targetBusinessData.getIdCollection());
                targetBusinessData.setIdsFromCollection(allIds);
                targetBusinessData.setUpdateTime(new Date());
                // An existing row keeps its expire date. Only a missing one is filled in from the
                // type.
                if(null==targetBusinessData.getExpireDate()){
                	targetBusinessData.setExpireDate(businessDataType.getExpireDate());
                }
                dao.update(targetBusinessData);
            } else {
                // On the create path, the creation time and update time share the one Date
                // returned by getCreateDate.
                targetBusinessData = new BusinessData();
                targetBusinessData.setBusiKey(businessDataKey);
                targetBusinessData.setCreateDate(new Date());
                targetBusinessData.setBusiType(businessDataType.name());
                targetBusinessData.setIdsFromCollection(newIds);
                targetBusinessData.setUpdateTime(targetBusinessData.getCreateDate());
                dao.create(targetBusinessData);
            }
        } catch (Throwable t) {
            // Runtime exceptions, including the IllegalArgumentException from resolveKey, are
            // rethrown as they are. Anything else, such as a SQLException from building the query,
            // is wrapped with context.
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException("appendOrCreate businessDataType=" + businessDataType + ",businessDataKey=" + businessDataKey + ",ids:"
                        + StringUtils.join(newIds) + " error", t);
            }
        }
    }

    /**
     * Removes the given ids from the stored list. If no row exists, or the removal matches
     * nothing, the database is left untouched.
     */
    public synchronized void removeIds(BusinessDataType businessDataType, String businessDataKey, Collection<Long> removeIds) {
        String busiDataKey = businessDataKey;
        try {
            businessDataKey = resolveKey(businessDataType, businessDataKey);
            BusinessData targetBusinessData = findByTypeAndKey(businessDataType, busiDataKey);
            RuntimeExceptionDao<BusinessData, Long> dao = getDao();
            if (null != targetBusinessData) {
                List<Long> allIds = new LinkedList<Long>(targetBusinessData.getIdCollection());
                // removeAll drops every occurrence of each listed id, so stored [4,4,7] minus [4]
                // leaves [7].
                boolean changed = allIds.removeAll(removeIds);
                if (changed) {
                    // Removing the last ids deletes the whole row by its primary key instead of
                    // storing an empty list: stored [7] minus [7] deletes the row.
                    if (allIds.isEmpty()) {
                        dao.deleteById(targetBusinessData.getId());
                    } else {
                        targetBusinessData.setIdsFromCollection(allIds);
                        targetBusinessData.setUpdateTime(new Date());
                        if(null==targetBusinessData.getExpireDate()){
                        	targetBusinessData.setExpireDate(businessDataType.getExpireDate());
                        }
                        dao.update(targetBusinessData);
                    }
                }
            }
        } catch (Throwable t) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException("removeIds businessDataType=" + businessDataType + ",businessDataKey=" + businessDataKey + ",ids:"
                        + StringUtils.join(removeIds) + " error", t);
            }
        }
    }

    /**
     * Uses the type's own key, so resolveKey throws when that key is blank.
     */
    public synchronized void saveOrUpdateForType(BusinessDataType businessDataType, Collection<Long> ids) {
        saveOrUpdate(businessDataType, businessDataType.getKey(), ids);
    }

    /**
     * Replaces the row's id list wholesale with ids, unlike appendIds, which merges. Creates the
     * row when it is absent.
     */
    public synchronized void saveOrUpdate(BusinessDataType businessDataType, String businessDataKey, Collection<Long> ids) {
        String busiDataKey = businessDataKey;
        try {
            businessDataKey = resolveKey(businessDataType, businessDataKey);
            BusinessData targetBusinessData = findByTypeAndKey(businessDataType, busiDataKey);
            RuntimeExceptionDao<BusinessData, Long> dao = getDao();
            if (null != targetBusinessData) {
                targetBusinessData.setIdsFromCollection(ids);
                targetBusinessData.setUpdateTime(new Date());
                if(null==targetBusinessData.getExpireDate()){
                	targetBusinessData.setExpireDate(businessDataType.getExpireDate());
                }
                dao.update(targetBusinessData);
            } else {
                targetBusinessData = new BusinessData();
                targetBusinessData.setBusiKey(businessDataKey);
                targetBusinessData.setCreateDate(new Date());
                targetBusinessData.setBusiType(businessDataType.name());
                targetBusinessData.setIdsFromCollection(ids);
                targetBusinessData.setUpdateTime(targetBusinessData.getCreateDate());
                dao.create(targetBusinessData);
            }
        } catch (Throwable t) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException("saveOrUpdate businessDataType=" + businessDataType + ",businessDataKey=" + businessDataKey + ",ids:"
                        + StringUtils.join(ids) + " error", t);
            }
        }
    }

    /**
     * Deletes using the type's own key and returns the number of rows removed.
     */
    public synchronized int deleteByType(BusinessDataType businessDataType) {
        return deleteByTypeAndKey(businessDataType, businessDataType.getKey());
    }

    public synchronized int deleteByTypeAndKey(BusinessDataType businessDataType, String businessDataKey) {
        String busiDataKey = businessDataKey;
        try {
            businessDataKey = resolveKey(businessDataType, businessDataKey);
            RuntimeExceptionDao<BusinessData, Long> dao = getDao();
            // Deletes every row that matches both the type name and the key, and returns the
            // count. The cast is needed because Where.prepare() is typed as a PreparedQuery, while
            // delete takes a PreparedDelete.
            return dao
                    .delete((PreparedDelete<BusinessData>) dao.deleteBuilder().where().eq("BUSI_TYPE", businessDataType.name()).and().eq("BUSI_KEY", businessDataKey).prepare());
        } catch (Throwable t) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException("deleteBy businessDataType=" + businessDataType + ",businessDataKey=" + businessDataKey + " error", t);
            }
        }
    }

    public BusinessData findByTypeAndKey(BusinessDataType businessDataType, String businessDataKey) {
    	// resolveKey runs outside the try. A blank key therefore still falls back, and an
    	// IllegalArgumentException reaches the caller. Query failures are rethrown.
    	businessDataKey=resolveKey(businessDataType, businessDataKey);
    	BusinessData targetBusinessData = null;
    	try {
    	    RuntimeExceptionDao<BusinessData, Long> dao = getDao();
    	    // queryForFirst returns null when no row matches, and the write methods treat null as
    	    // an absent row.
    	    targetBusinessData=dao.queryForFirst(dao.queryBuilder().where().eq("BUSI_TYPE", businessDataType.name())
                .and().eq("BUSI_KEY", businessDataKey).prepare());
        } catch (Throwable t) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException("findBy businessDataType=" + businessDataType + ",businessDataKey=" + businessDataKey + " error", t);
            }
        }
        return targetBusinessData;
    }

    /**
     * Returns the key when it is non-blank, otherwise the type's key. For example, a null key with
     * type key "x" yields "x", and if both are blank an IllegalArgumentException is thrown.
     */
    protected String resolveKey(BusinessDataType businessDataType, String businessDataKey) {
        if (StringUtils.isBlank(businessDataKey)) {
            businessDataKey = StringUtils.isBlank(businessDataType.getKey()) ? null : businessDataType.getKey();
        }
        if (StringUtils.isBlank(businessDataKey)) {
            throw new IllegalArgumentException("businessDataKey is required.");
        }
        return businessDataKey;
    }

    /**
     * Fetched fresh from the DatabaseHelper singleton on each call rather than cached in a field.
     */
    protected RuntimeExceptionDao<BusinessData, Long> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(BusinessData.class);
    }
}
