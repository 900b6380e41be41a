/*
 * Looks up and saves LiveCategory rows keyed by CATEGORY_ID, through an ORMLite DAO from the
 * DatabaseHelper singleton. Lookups swallow failures and return null.
 */
package com.talnenia.musically.musservice.service;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.LiveCategory;

public class LiveCategoryService {

	public LiveCategory findLiveCategory(int categoryId) {
		LiveCategory category = null;
		try {
			RuntimeExceptionDao<LiveCategory, Long> dao = getDao();
			QueryBuilder<LiveCategory, Long> qb = dao.queryBuilder();
			qb.where().eq("CATEGORY_ID",
					categoryId);

			category = dao.queryForFirst(qb.prepare());
		} catch (Throwable e) {
			// a failed lookup returns null
		}
		return category;
	}

	public void saveLiveCategory(LiveCategory category) {
		// Null categories and categories with non-positive ids are ignored. Others are inserted or
		// updated by primary key.
		if (category != null && category.getCategoryId() > 0) {
			RuntimeExceptionDao<LiveCategory, Long> dao = getDao();
			dao.createOrUpdate(category);
		}
	}

	protected RuntimeExceptionDao<LiveCategory, Long> getDao() {
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(
				LiveCategory.class);
	}
}
