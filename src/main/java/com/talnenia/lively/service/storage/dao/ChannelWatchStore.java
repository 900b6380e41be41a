/*
 * Keeps, for each user and channel, the id of the last cast watched, using an ORMLite DAO from the
 * shared database helper. saveLastWatched looks up the current user's record for the channel
 * through findRecord. It then either creates a new record or changes the cast id on the existing
 * one.
 */
package com.talnenia.lively.service.storage.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.service.live.LiveUserLoader;
import com.talnenia.lively.service.storage.domain.ChannelWatchRecord;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道最新播放记录
 */
public class ChannelWatchStore {

    /**
     * Fetched when the singleton is created, so the database helper must be usable by then.
     */
    private RuntimeExceptionDao<ChannelWatchRecord, Long> dao = LiveDatabaseHelper.getInstance()
            .getRuntimeExceptionDao(ChannelWatchRecord.class);

    public static ChannelWatchStore getInstance() {
        return InstanceHolder.instance;
    }

    public void saveLastWatched(long channelId, long lastWatchedCastId) {
        ChannelWatchRecord record = findRecord(channelId);

        if (record == null) {
            record = new ChannelWatchRecord();
            // New rows are stamped with the current user id so that findRecord matches them later
            // for that user only.
            record.setUserId(LiveUserLoader.getUserId());
            record.setChannelId(channelId);
            record.setLastWatchedCastId(lastWatchedCastId);
            dao.createOrUpdate(record);

        } else {
            record.setLastWatchedCastId(lastWatchedCastId);
            dao.update(record);
        }
    }

    public ChannelWatchRecord findRecord(long channelId) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("CHANNEL_ID", channelId);
        fields.put("USER_ID", LiveUserLoader.getUserId());
        // The map keys are column names. If more than one row matches, the first one returned is
        // used.
        List<ChannelWatchRecord> list = dao.queryForFieldValues(fields);


        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    static class InstanceHolder {

        static ChannelWatchStore instance = new ChannelWatchStore();
    }
}
