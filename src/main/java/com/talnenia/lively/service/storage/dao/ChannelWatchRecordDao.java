/*
 * Keeps, per channel and current user, which cast was watched last. saveLastWatched first looks
 * the record up through findByChannelId, then inserts a new row or updates the found one. Repeated
 * saves for the same channel therefore overwrite the cast id instead of adding rows.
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

public class ChannelWatchRecordDao {

	private RuntimeExceptionDao<ChannelWatchRecord, Long> channelWatchRecordDao = null;

	static class ChannelWatchRecordDaoHolder {
		static ChannelWatchRecordDao instance = new ChannelWatchRecordDao();
	}

	public static ChannelWatchRecordDao getInstance() {
		return ChannelWatchRecordDaoHolder.instance;
	}

	/**
	 * Public, so instances beyond the shared one can be built; each fetches its own DAO from the
	 * database helper.
	 */
	public ChannelWatchRecordDao() {
		channelWatchRecordDao = LiveDatabaseHelper.getHelper().getRuntimeExceptionDao(
				ChannelWatchRecord.class);
	}

	/**
	 * Matches both CHANNEL_ID and the current user's USER_ID; if several rows match, the first
	 * returned is used.
	 */
	public ChannelWatchRecord findByChannelId(long channelId) {

		Map<String, Object> fieldValues = new HashMap<String, Object>();

		fieldValues.put("CHANNEL_ID", channelId);
		fieldValues.put("USER_ID", LiveUserLoader.getCurrentUserId());

		List<ChannelWatchRecord> dbResult = channelWatchRecordDao.queryForFieldValues(fieldValues);
		return   CollectionUtils.isEmpty(dbResult)? null : dbResult.get(0);

	}

	/**
	 * Saving channel 3 with cast 10, then cast 12, leaves one record whose last watched cast is
	 * 12.
	 */
	public void saveLastWatched(long channelId, long castId)
	{
		ChannelWatchRecord channelWatchRecord = this.findByChannelId(channelId);
		if (channelWatchRecord == null) {
			ChannelWatchRecord record = new ChannelWatchRecord();
			record.setUserId(LiveUserLoader.getCurrentUserId());
			record.setChannelId(channelId);
			record.setLastWatchedCastId(castId);
			channelWatchRecordDao.createOrUpdate(record);
		} else {
			channelWatchRecord.setLastWatchedCastId(castId);
			channelWatchRecordDao.update(channelWatchRecord);
		}
	}
}
