/*
 * Stores ConfigItem rows by their string primary key, with constants for two config keys. Each
 * method fetches the DAO and does a single find, createOrUpdate or delete by id.
 */
package com.talnenia.musically.musservice.service;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.ConfigItem;

public class TopListService {
	
	public static String TOP_USER_KEY = "topUser";
	public static String TOP_SONG_KEY = "topSong";
	
	public ConfigItem findTop(String configKey){
		ConfigItem  configItem=null;
		RuntimeExceptionDao<ConfigItem, String> dao = getDao();
		// Returns null when no item has that key.
		configItem=dao.queryForId(configKey);
		return configItem;
	}
	
	public void saveTop(ConfigItem configItem){
		RuntimeExceptionDao<ConfigItem, String> dao = getDao();
		dao.createOrUpdate(configItem);
	}
	public int deleteTop(String configKey){
		RuntimeExceptionDao<ConfigItem, String> dao = getDao();
		// Returns the number of rows deleted, which is 0 when the key is absent.
		return dao.deleteById(configKey);
	}
	protected RuntimeExceptionDao<ConfigItem, String> getDao() {  
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(ConfigItem.class);  
    }
}
