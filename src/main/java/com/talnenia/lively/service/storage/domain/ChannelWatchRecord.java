package com.talnenia.lively.service.storage.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.lively.service.storage.helper.FieldAnnotation;
import com.talnenia.lively.service.storage.helper.MusDaoImpl;

/**
 * The last cast a user watched in a channel, one row per user and channel.
 */
@DatabaseTable(tableName = "T_CHANNEL_WATCH_RECORD", daoClass = MusDaoImpl.class)
public class ChannelWatchRecord {
    @DatabaseField(generatedId = true)
    private Long id;
    @FieldAnnotation
    @DatabaseField(columnName = "USER_ID")
    private long userId;
    @FieldAnnotation
    @DatabaseField(columnName = "CHANNEL_ID")
    private long channelId;
    @FieldAnnotation
    @DatabaseField(columnName = "LAST_WATCHED_CAST_ID")
    private long lastWatchedCastId;

    public Long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getLastWatchedCastId() {
        return lastWatchedCastId;
    }

    public void setLastWatchedCastId(long lastWatchedCastId) {
        this.lastWatchedCastId = lastWatchedCastId;
    }

    public long getLastCastId() {
        return lastWatchedCastId;
    }

    public void setLiveId(long castId) {
        this.lastWatchedCastId = castId;
    }
}
