/*
 * Holds one shared DirectUserDao in a public static field and returns it from getUserDao.
 */
package com.talnenia.musically.directly.dao;

import com.talnenia.musically.directly.dao.impl.DirectUserDao;

public class DirectDaoHolder {

    public static DirectUserDao userDao = new DirectUserDao();

    public static DirectUserDao getUserDao(){
        return userDao;
    }
}
