/*
 * Reads and writes LiveUser rows by primary key through one ORMLite DAO held in a lazily
 * initialized singleton.
 */
package com.talnenia.lively.service.storage.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

public class LiveUserDao {
	private RuntimeExceptionDao<LiveUser, Long> liveUserDao = null;

	static class LiveUserDaoHolder {
		static LiveUserDao instance = new LiveUserDao();
	}

	public static LiveUserDao getInstance() {
		return LiveUserDaoHolder.instance;
	}

	public LiveUserDao() {
		liveUserDao = LiveDatabaseHelper.getHelper().getRuntimeExceptionDao(LiveUser.class);
	}

	public LiveUser findById(long userId) {
		return liveUserDao.queryForId(userId);
	}

	/**
	 * Inserts when no row has this user's id, otherwise overwrites that row.
	 */
	public void save(LiveUser liveUser) {
		liveUserDao.createOrUpdate(liveUser);
	}
}
