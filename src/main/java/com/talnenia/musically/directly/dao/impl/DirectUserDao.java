/*
 * Reads and writes DirectUser rows through an ORMLite RuntimeExceptionDao that it fetches from the
 * DatabaseHelper singleton on every call. The two finders match one column by equality and return
 * the first row or null, and save inserts or updates the user it is given.
 */
package com.talnenia.musically.directly.dao.impl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.directlydomain.DirectUser;

import java.util.List;

public class DirectUserDao {

    /**
     * RuntimeExceptionDao turns SQLExceptions into unchecked exceptions, so callers see no checked
     * errors.
     */
    protected RuntimeExceptionDao<DirectUser, Long> getDao(){
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(DirectUser.class);
    }

    public DirectUser findByUserId(Long userId){
        RuntimeExceptionDao<DirectUser, Long> dao = getDao();
        List<DirectUser> list = dao.queryForEq("USER_ID", userId);
        // No match gives null rather than an exception, and when several rows match, the first one
        // returned is used.
        if(list == null || list.isEmpty()){
            return null;
        }
        return list.get(0);
    }

    public DirectUser findByDirectName(String directName){
        RuntimeExceptionDao<DirectUser, Long> dao = getDao();
        List<DirectUser> list = dao.queryForEq("DIRECT_NAME", directName);
        if(list == null || list.isEmpty()){
            return null;
        }
        return list.get(0);

    }

    public void save(DirectUser directUser){
        // A null user is skipped with no error.
        if(directUser != null){
            RuntimeExceptionDao<DirectUser, Long> dao = getDao();
            dao.createOrUpdate(directUser);
        }
    }
}
