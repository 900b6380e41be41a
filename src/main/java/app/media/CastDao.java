/*
 * Reads and deletes Cast rows in the local ORMLite database through one shared instance. Each
 * lookup builds a map from column name to value and hands it to query, which matches rows where
 * every listed column equals its value. query returns null rather than an empty list when nothing
 * matches. Single-row finders keep the first match, and the list methods limit results to rows
 * whose author is the current user id from UserPrefs.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;
import com.talnenia.lively.common.util.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * database access for cast.
 */
public class CastDao {
    /**
     * RuntimeExceptionDao rethrows ORMLite's SQL errors as runtime exceptions, so no method here
     * declares a checked exception.
     */
    private RuntimeExceptionDao<Cast, Long> castDao = LiveDatabaseHelper.getInstance().getRuntimeExceptionDao(Cast.class);

    /**
     * The holder class defers building the singleton until getInstance first runs, and JVM class
     * initialization runs that construction once.
     */
    static class InstanceHolder {
        static CastDao instance = new CastDao();
    }

    public static CastDao getInstance() {
        return InstanceHolder.instance;
    }

    private CastDao() {
    }


    /**
     * find cast  by castId.
     */
    public Cast findByCastId(long castId) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("CAST_ID", castId);
        List<Cast> casts = query(condition);
        // If several rows carry the same CAST_ID, only the first row returned is used.
        return CollectionUtils.isNotEmpty(casts) ? casts.get(0) : null;
    }

    /**
     * find cast by trx.
     */
    public Cast findByTrx(String trx) {
        // A blank trx skips the database entirely and yields null.
        if (!StringUtils2.isBlank(trx)) {
            Map<String, Object> condition = new HashMap<>();
            condition.put("TRX", trx);
            List<Cast> casts = query(condition);

            return CollectionUtils.isNotEmpty(casts) ? casts.get(0) : null;
        } else {
            return null;
        }
    }

    /**
     * query my channel's cast.
     */
    public List<Cast> listMyCasts() {
        Map<String, Object> condition = new HashMap<>();
        condition.put("AUTHOR_ID", UserPrefs.getInstance().getCurrentUserId());
        condition.put("TO_MY_CHANNEL", true);
        return query(condition);
    }

    /**
     * query given group's cast.
     *
     * @param groupId group id
     * @return casts
     */
    public List<Cast> listByGroup(long groupId) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("AUTHOR_ID", UserPrefs.getInstance().getCurrentUserId());
        condition.put("GROUP_ID", groupId);
        LiveUser user = LiveUserManager.getCurrentUser();
        List<Cast> casts = query(condition);
        if (CollectionUtils.isNotEmpty(casts)) {
            for (Cast cast : casts) {
                // The author is set only on the objects returned here; nothing is written back to
                // the database.
                cast.setAuthor(user);
            }
        }
        return casts;
    }

    /**
     * An empty condition map returns null before querying, so an empty map never loads the whole
     * table.
     */
    private List<Cast> query(Map<String, Object> conditon) {
        if (!MapUtils.isEmpty(conditon)) {
            List<Cast> casts = castDao.queryForFieldValues(conditon);
            return (CollectionUtils.isEmpty(casts)) ? null : casts;
        } else {
            return null;
        }
    }

    public Cast getById(long id) {
        return castDao.queryForId(id);
    }

    /**
     * delete cast record.
     */
    public void delete(Cast cast) {
        castDao.delete(cast);
    }
}
