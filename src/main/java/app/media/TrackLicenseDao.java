/*
 * Reads and writes TrackLicense rows, looked up by the MEDIAMD5 column, through a
 * RuntimeExceptionDao from DatabaseHelper.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.TrackLicense;

public class TrackLicenseDao {
    /**
     * A null track is ignored; otherwise the row is inserted or, if its id exists, updated.
     */
    public synchronized void save(TrackLicense track) {
        if (track != null) {
            getDao().createOrUpdate(track);
        }
    }

    protected RuntimeExceptionDao<TrackLicense, Long> getDao() {
        LaunchTimer.logStackTrace("");
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(TrackLicense.class);
    }

    public synchronized TrackLicense findByMd5(String md5) {
        return StringUtils2.isBlank(md5) ? null : queryFirst(getDao(), "MEDIAMD5", md5);
    }

    /**
     * Returns an empty string when md5 is blank, no row matches or the query fails, and otherwise
     * the license's amRequest.
     */
    public String getLicenseField(String mapKey) {
        TrackLicense license = findByMd5(mapKey);
        return license == null ? "" : license.getAmRequest();
    }

    protected TrackLicense queryFirst(RuntimeExceptionDao<TrackLicense, Long> dao, String field, String value) {
        TrackLicense retTrack = null;
        try {
            QueryBuilder<TrackLicense, Long> builder = dao.queryBuilder();
            builder.where().eq(field, value);
            retTrack = dao.queryForFirst(builder.prepare());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return retTrack;
    }

}
