package com.talnenia.chatsdk.chat.dao.service;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.dao.helper.ChatDatabaseHelper;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Service Base
 */
public class ChatBaseSQLiteService<T, K> {

    private Class<T> mClass;

    protected RuntimeExceptionDao<T, K> mDao;

    protected ChatBaseSQLiteService(Class<T> clazz) {
        this.mClass = clazz;
        this.mDao = ChatDatabaseHelper.getInstance().getRuntimeExceptionDao(mClass);
    }

    /**
     * mDao is cached at construction. This replaces it with whatever the helper returns now.
     */
    public void resetMDao() {
        this.mDao = ChatDatabaseHelper.getInstance().getRuntimeExceptionDao(mClass);
    }

    public T findByKey(K key) {
        return mDao.queryForId(key);
    }

    public void save(T object) {
        mDao.createOrUpdate(object);
    }

    /**
     * One createOrUpdate per object with no transaction, so a failure partway leaves the earlier
     * objects written.
     */
    public void saveAll(Collection<T> objects) {
        for (T object : objects) {
            save(object);
        }
    }

    public void delete(T object) {
        mDao.delete(object);
    }

    public void deleteByList(Collection<T> objects) {
        mDao.delete(objects);
    }

    /**
     * Any exception yields an immutable empty list, so callers must not add to the result.
     */
    public List<T> getAll() {
        List<T> list = Collections.emptyList();
        try {
            list = mDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<T> searchListsByKey(String key, Object value) {
        List<T> list = Collections.emptyList();
        try {
            list = mDao.queryForEq(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first match or null. With no orderBy, which row comes first among several
     * matches is not fixed.
     */
    public T getValueByKey(String key, Object value) {
        try {
            List<T> list = searchListsByKey(key, value);
            if (CollectionUtils.isNotEmpty(list)) {
                T t = list.get(0);
                return t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearTable() {
        try {
            TableUtils.clearTable(mDao.getConnectionSource(), mClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
