/*
 * Looks up and stores TrackLicense rows through ORMLite, fetching a fresh DAO from DatabaseHelper
 * for each call; save and findByMediaMD5 are synchronized on this object.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.dao.DatabaseHelper;

public class TrackLicenseDao {

  /**
   * A null license is ignored; otherwise createOrUpdate inserts or replaces the row by its id.
   */
  public synchronized void save(TrackLicense trackLicense) {
    if (trackLicense != null) {
      this.getDao().createOrUpdate(trackLicense);
    }
  }

  protected RuntimeExceptionDao<TrackLicense, Long> getDao() {
    return DatabaseHelper.getInstance()
        .getRuntimeExceptionDao(TrackLicense.class);
  }

  public synchronized TrackLicense findByMediaMD5(String mediaMD5) {
    if (StringHelper.isBlank(mediaMD5)) {
      return null;
    }

    RuntimeExceptionDao<TrackLicense, Long> dao = getDao();

    return this.queryFirstWhere(dao, "MEDIAMD5", mediaMD5);
  }

  /**
   * A blank md5 or a missing row yields an empty string rather than null.
   */
  public String getAmRequestByMD5(String md5) {
    TrackLicense trackLicense = findByMediaMD5(md5);
    return trackLicense == null ? "" : trackLicense.getAmRequest();
  }

  /**
   * Any Throwable from building or running the query is printed and swallowed, so a query error
   * looks the same as no match.
   */
  protected TrackLicense queryFirstWhere(RuntimeExceptionDao<TrackLicense, Long> dao,
                                         String columnName, String value) {
    TrackLicense first = null;

    try {
      QueryBuilder<TrackLicense, Long> qb = dao.queryBuilder();
      Where<TrackLicense, Long> where = qb.where();

      where.eq(columnName, value);
      first = dao.queryForFirst(qb.prepare());
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return first;
  }
}
