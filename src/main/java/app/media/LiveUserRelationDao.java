/*
 * Singleton access to LiveUserRelation rows, keyed by a from-user and to-user pair. save does an
 * upsert by that pair rather than by id: it looks up the existing row with findRelation, then
 * creates a new row or updates the found one.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveUserRelationDao {
    static class InstanceHolder {
        static LiveUserRelationDao instance = new LiveUserRelationDao();
    }

    public static LiveUserRelationDao getInstance() {
        return InstanceHolder.instance;
    }

    private RuntimeExceptionDao<LiveUserRelation, Long> dao = LiveDatabaseHelper.getInstance().getRuntimeExceptionDao(LiveUserRelation.class);

    public void save(LiveUserRelation relation) {
        // Updating the found row after updateFrom keeps its stored id; the incoming object's id is
        // not used.
        LiveUserRelation exist_r = findRelation(relation.getFrom(), relation.getTo());
        if (exist_r == null) {
            dao.create(relation);
        } else {
            exist_r.updateFrom(relation);
            dao.update(exist_r);
        }
    }

    public LiveUserRelation findRelation(long from, long to) {
        Map<String, Object> pairs = new HashMap<>();
        // Keys are the FROM and TO column names passed to queryForFieldValues.
        pairs.put("FROM", from);
        pairs.put("TO", to);

        List<LiveUserRelation> rs = dao.queryForFieldValues(pairs);
        // A null or empty result gives null; if several rows share the pair, the first one
        // returned is used.
        if (CollectionUtils.isEmpty(rs)) {
            return null;
        } else {
            return rs.get(0);
        }
    }
}
