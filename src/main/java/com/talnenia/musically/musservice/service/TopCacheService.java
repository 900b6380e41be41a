/*
 * Stores, reads and deletes ConfigItem rows keyed by a string name, such as the topSong and
 * topUser keys, through an ORMLite DAO fetched from the DatabaseHelper singleton on each call.
 */
package com.talnenia.musically.musservice.service;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.ConfigItem;

public class TopCacheService {
	public static String TOP_SONG_KEY = "topSong", TOP_USER_KEY = "topUser";
	protected RuntimeExceptionDao<ConfigItem, String> getDao() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		RuntimeExceptionDao<ConfigItem, String> dao = helper
				.getRuntimeExceptionDao(ConfigItem.class);
		return dao;
	}

	public ConfigItem findById(String name) {
		return getDao().queryForId(name);
	}

	public void save(ConfigItem item) {
		getDao().createOrUpdate(item);
	}

	/**
	 * Returns the number of rows removed, so 0 means no item had this id.
	 */
	public int deleteById(String id) {
		return getDao().deleteById(id);
	}

}
