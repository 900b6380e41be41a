/*
 * Keeps one record per channel and current user that holds the id of the live last watched on that
 * channel. recordWatch looks the pair up through findRecord and either creates a new record or
 * overwrites the live id on the existing one. Repeated calls for the same channel therefore update
 * one row instead of adding more. The user id is read from LiveUserManager at call time, so
 * records follow whoever is signed in.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.service.storage.domain.ChannelWatchRecord;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * channel watch record.
 */
public class ChannelWatchDao {
    private RuntimeExceptionDao<ChannelWatchRecord, Long> recordDao = LiveDatabaseHelper.getInstance().getRuntimeExceptionDao(ChannelWatchRecord.class);

    static class InstanceHolder {
        static ChannelWatchDao instance = new ChannelWatchDao();
    }

    public static ChannelWatchDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * record channel watch.
     */
    public void recordWatch(long channelId, long liveId) {
        ChannelWatchRecord oldRecord = findRecord(channelId);
        if (null == oldRecord) {
            ChannelWatchRecord record = new ChannelWatchRecord();
            record.setUserId(LiveUserManager.getCurrentUserId());
            record.setChannelId(channelId);
            record.setLiveId(liveId);

            // createOrUpdate inserts the record, or updates it if a row with the same id already
            // exists.
            recordDao.createOrUpdate(record);
        } else {
            oldRecord.setLiveId(liveId);
            // Only the live id changes; the channel and user of the existing record stay as they
            // were.
            recordDao.update(oldRecord);
        }
    }

    /**
     * find channel watch record.
     */
    public ChannelWatchRecord findRecord(long channelId) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("CHANNEL_ID", channelId);
        condition.put("USER_ID", LiveUserManager.getCurrentUserId());
        List<ChannelWatchRecord> records = recordDao.queryForFieldValues(condition);
        // With no match this returns null; with several matches only the first is used.
        return CollectionUtils.isEmpty(records) ? null : records.get(0);
    }
}
