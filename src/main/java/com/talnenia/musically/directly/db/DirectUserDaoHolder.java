/*
 * Holds one shared DirectUserDao in a public static field created at class load.
 */
package com.talnenia.musically.directly.db;

import com.talnenia.musically.directly.db.dao.DirectUserDao;

public class DirectUserDaoHolder
{
  public static DirectUserDao instance = new DirectUserDao();

  public static DirectUserDao getInstance()
  {
    return instance;
  }
}
