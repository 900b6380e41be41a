/*
 * Looks up Cast rows through an ORMLite runtime-exception DAO held by a lazily built singleton.
 * Equality lookups build a column-to-value map and go through queryByFields, and single-result
 * finders take the first match. Author filters use the current user id from UserPreferences.
 */
package com.talnenia.lively.service.storage.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.lively.common.util.CollectionUtils;
import com.talnenia.lively.common.util.JsonUtils;
import com.talnenia.lively.common.util.ParamUtils;
import com.talnenia.lively.common.preference.UserPreferences;
import com.talnenia.lively.service.live.LiveUserLoader;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.helper.LiveDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastDao {
	private RuntimeExceptionDao<Cast, Long> castDao = null;

	/**
	 * The JVM initializes this holder on the first getInstance call, so the DAO and its helper
	 * lookup are created once, when first needed.
	 */
	static class CastDaoHolder {
		static CastDao instance = new CastDao();
	}

	private CastDao() {
		castDao = LiveDatabaseHelper.getHelper().getRuntimeExceptionDao(Cast.class);
	}

	public static CastDao getInstance() {
		return CastDaoHolder.instance;
	}

	/**
	 * Map entries become equality conditions combined together; null, not an empty list, comes
	 * back when the utility checks judge the map or result empty, so callers must null-check.
	 */
	private List<Cast> queryByFields(Map<String, Object> fieldValues) {
		List<Cast> result = null;
		if (!ParamUtils.isEmpty(fieldValues)) {
			List<Cast> dbResult = castDao.queryForFieldValues(fieldValues);
			if (!CollectionUtils.isEmpty(dbResult)) {
				result = dbResult;
			}
		}
		return result;
	}

	public Cast findByCastId(long castId) {
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("CAST_ID", castId);
		List<Cast> result = queryByFields(fieldValues);
		return CollectionUtils.isNotEmpty(result)?result.get(0):null;
	}

	/**
	 * A trx judged empty skips the query and yields null.
	 */
	public Cast findByTrx(String trx) {
		Cast result = null;
		if (!JsonUtils.isEmpty(trx)) {
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("TRX", trx);
			List<Cast> dbResult = queryByFields(fieldValues);
			if (CollectionUtils.isNotEmpty(dbResult)) {
				result = dbResult.get(0);
			}
		}
		return result;
	}
	public void delete(Cast cast) {
		castDao.delete(cast);
	}

	public List<Cast> findMyChannelCasts() {
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("AUTHOR_ID", UserPreferences.getInstance().getCurrentUserId());
		fieldValues.put("TO_MY_CHANNEL", true);
		return queryByFields(fieldValues);
	}

	/**
	 * Each cast found gets the in-memory owner from LiveUserLoader; a null result passes through
	 * unchanged.
	 */
	public List<Cast> findByGroupId(long groupId) {
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("AUTHOR_ID", UserPreferences.getInstance().getCurrentUserId());
		fieldValues.put("GROUP_ID", groupId);
		LiveUser currUser = LiveUserLoader.getCurrentUser();
		List<Cast> dbResult = queryByFields(fieldValues);
		if (CollectionUtils.isNotEmpty(dbResult)) {
			for (Cast cast : dbResult) {
				cast.setOwner(currUser);
			}
		}
		return dbResult;
	}

	/**
	 * ORMLite returns null when no row has this primary key.
	 */
	public Cast findById(long id) {
		return castDao.queryForId(id);
	}

}
