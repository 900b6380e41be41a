/*
 * Finds and saves DirectUser rows through the ORMLite runtime DAO, which is fetched from
 * DatabaseHelper on each call.
 */
package com.talnenia.musically.directly.db.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.directlydomain.DirectUser;

import java.util.List;

public class DirectUserDao
{
  public DirectUser findByUserId(Long userId)
  {
    List<DirectUser> possibles = getDao().queryForEq("USER_ID", userId);
    // No match returns null. If several rows match, the first returned by the database is used.
    if (possibles == null || possibles.isEmpty()) {
      return null;
    }

    return possibles.get(0);
  }

  public DirectUser findByDirectName(String directName)
  {
    List<DirectUser> possibles = getDao().queryForEq("DIRECT_NAME", directName);
    if (possibles == null || possibles.isEmpty()) {
      return null;
    }

    return possibles.get(0);
  }

  public void save(DirectUser directUser)
  {
    // A null user is ignored; otherwise createOrUpdate inserts the row or updates the existing row
    // with the same id.
    if (null != directUser)
    {
      getDao().createOrUpdate(directUser);
    }
  }

  protected RuntimeExceptionDao<DirectUser, Long> getDao()
  {
    return DatabaseHelper.getInstance().getRuntimeExceptionDao(DirectUser.class);
  }
}
