/*
 * Persists lists of long ids as BusinessData rows, one row per type name and business key, through
 * an ORMLite DAO, and forwards simple config reads and writes to a key-value store. Each write
 * path normalizes the key first, then looks up the single row matching the type name and key, then
 * updates that row or creates a new one. appendIds, removeIds, saveIds, saveOrUpdate and
 * deleteByType are synchronized on the instance, so their lookup-then-write steps do not
 * interleave with each other on one instance. Checked failures inside the try blocks are wrapped
 * in a RuntimeException whose message carries the type, key and ids.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.BusinessData;
import com.talnenia.musically.musservice.service.BusinessDataType;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BusinessDataDao{

	/**
	 * 更新业务数据，追加到ids集合上
	 * 
	 * @param businessDataType
	 * @param businessDataKey
	 * @param ids
	 */
	public synchronized void appendIds(BusinessDataType businessDataType,String businessDataKey, Collection<Long> ids) {

		// Null or empty input writes nothing: no new row and no new update time.
		if (ids == null || ids.isEmpty()) {
			return;
		}

		// Runs before the try, so a blank key on a type with no default key throws
		// IllegalArgumentException unwrapped.
		String bizKey = normalizeKey(businessDataType, businessDataKey);

		try {
			// A failed lookup throws here instead of taking the create path.
			BusinessData bizData = queryData(businessDataType,bizKey);
			RuntimeExceptionDao<BusinessData, Long> dao = getDao();
			if (bizData != null) {
				// New ids go first, then the stored ones, and duplicates are kept. Example: stored
				// [4, 7] with appended [7, 9] gives [7, 9, 4, 7].
				List<Long> newIds = new LinkedList<Long>();
				newIds.addAll(ids);
				newIds.addAll(bizData.getIdCollection());
				bizData.setIdsFromCollection(newIds);
				bizData.setUpdateTime(new Date());
				// The expiry is filled in only when missing, so later appends never push an
				// existing expiry forward.
				if (bizData.getExpireDate() == null) {
					bizData.setExpireDate(businessDataType.getExpireDate());
				}
				dao.update(bizData);
			} else {
				// The create path sets no expire date; an update through appendIds, removeIds or
				// saveOrUpdate fills it in later.
				bizData = new BusinessData();
				bizData.setBusiKey(bizKey);
				bizData.setCreateDate(new Date());
				bizData.setBusiType(businessDataType.name());
				bizData.setIdsFromCollection(ids);
				bizData.setUpdateTime(bizData.getCreateDate());
				dao.create(bizData);
			}

		} catch (Throwable e) {
			// Runtime exceptions, including those from the DAO, pass through as they are; anything
			// else, such as a SQLException, is wrapped with context.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException("appendOrCreate businessDataType=" + businessDataType + ",businessDataKey="
					+ bizKey + ",ids:" + StringUtils3.join(ids) + " error", e);
		}
	
	}

	/**
	 * 更新业务数据，移除指定的ids
	 * 
	 * @param businessDataType
	 * @param businessDataKey
	 * @param ids
	 */
	public synchronized void removeIds(BusinessDataType businessDataType, String businessDataKey,  Collection<Long> ids) {

		// Used only in the error message; the lookup below passes the raw key to findData, which
		// normalizes it the same way.
		String bizKey = normalizeKey(businessDataType, businessDataKey);

		try {
			// findData swallows query failures and returns null, so a failed lookup makes this
			// call do nothing instead of throwing.
			BusinessData bizData = findData(businessDataType,businessDataKey);
			RuntimeExceptionDao<BusinessData, Long> dao = getDao();
			if (bizData != null) {
				List<Long> coll = new LinkedList<Long>(bizData.getIdCollection());
				// removeAll drops every occurrence, and when nothing matched no write happens.
				// Example: stored [3, 5, 3] minus {3} leaves [5], which is then updated.
				if (coll.removeAll(ids)) {
					if (coll.isEmpty()) {
						// Removing the last id deletes the whole row instead of storing an empty
						// list.
						dao.deleteById(bizData.getId());
					} else {
						bizData.setIdsFromCollection(coll);
						bizData.setUpdateTime(new Date());
						if (bizData.getExpireDate() == null) {
							bizData.setExpireDate(businessDataType.getExpireDate());
						}
						dao.update(bizData);
					}
				}
			}

		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException("removeIds businessDataType=" + businessDataType + ",businessDataKey="
					+ bizKey + ",ids:" + StringUtils3.join(ids) + " error", e);
		}

	}


	public synchronized void saveIds(BusinessDataType businessDataType,  Collection<Long> ids) {
		// Uses the type's own default key as the business key.
		saveOrUpdate(businessDataType,businessDataType.getKey(), ids);
	}

	/**
	 * 更新业务数据，更新最后更新时间
	 * 
	 * @param businessDataType
	 * @param businessDataKey
	 * @param ids
	 */
	public synchronized void saveOrUpdate(BusinessDataType businessDataType,String businessDataKey, Collection<Long> ids) {

		String bizKey = normalizeKey(businessDataType, businessDataKey);

		try {
			BusinessData bizData = queryData(businessDataType,bizKey);
			RuntimeExceptionDao<BusinessData, Long> dao = getDao();
			if (bizData != null) {
				// Replaces the stored list outright instead of merging; unlike appendIds, an empty
				// collection is written rather than skipped.
				bizData.setIdsFromCollection(ids);
				bizData.setUpdateTime(new Date());
				if (bizData.getExpireDate() == null) {
					bizData.setExpireDate(businessDataType.getExpireDate());
				}
				dao.update(bizData);
			} else {
				bizData = new BusinessData();
				bizData.setBusiKey(bizKey);
				bizData.setCreateDate(new Date());
				bizData.setBusiType(businessDataType.name());
				bizData.setIdsFromCollection(ids);
				bizData.setUpdateTime(bizData.getCreateDate());
				dao.create(bizData);
			}

		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException("saveOrUpdate businessDataType=" + businessDataType + ",businessDataKey="
					+ bizKey + ",ids:" + StringUtils3.join(ids) + " error", e);
		}

	}
	
	public synchronized int deleteByType(BusinessDataType businesDataType) {
		// Deletes the row stored under the type's default key, holding the instance lock.
		return deleteBy(businesDataType, businesDataType.getKey());
	}

	/**
	 * Returns the number of rows deleted, which is 0 when none match the type name and key; unlike
	 * deleteByType it is not synchronized.
	 */
	public int deleteBy(BusinessDataType businesDataType, String bizDataKey) {

		String bizKey = normalizeKey(businesDataType, bizDataKey);

		try {
			RuntimeExceptionDao<BusinessData, Long> dao = getDao();
			DeleteBuilder<BusinessData, Long> builder = dao.deleteBuilder();
			builder.where().eq("BUSI_TYPE", businesDataType.name()).and().eq("BUSI_KEY", bizKey);
			return dao.delete(builder.prepare());
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException("deleteBy businessDataType=" + businesDataType + ",businessDataKey="
					+ bizKey + " error", e);
		}
	}


	
	/**
	 * A blank key still throws from normalizeKey before the try, but any query failure is
	 * swallowed, so null means either no row or a failed read.
	 */
	public BusinessData findData(BusinessDataType businesDataType, String bizDataKey) {

		String bizKey = normalizeKey(businesDataType, bizDataKey);
		BusinessData busiDate = null;

		try {
			busiDate = queryData(businesDataType, bizKey);

		} catch (Throwable e) {
		}

		return busiDate;
	}

	/**
	 * Takes the normalized key. Unlike findData, a failed query throws.
	 */
	private BusinessData queryData(BusinessDataType businesDataType, String bizKey) throws SQLException {
		RuntimeExceptionDao<BusinessData, Long> dao = getDao();
		QueryBuilder<BusinessData, Long> builder = dao.queryBuilder();
		builder.where().eq("BUSI_TYPE", businesDataType.name()).and().eq("BUSI_KEY", bizKey);
		// Returns the first matching row or null; the write paths touch only this first row.
		return dao.queryForFirst(builder.prepare());
	}

	/**
	 * Example: a blank key with a type whose getKey() is "feed" yields "feed"; when both are
	 * blank, IllegalArgumentException is thrown.
	 */
	protected String normalizeKey(BusinessDataType businesDataType, String bizKey) {

		if (StringUtils3.isBlank(bizKey)) {
			bizKey = StringUtils3.isBlank(businesDataType.getKey()) ? null : businesDataType.getKey();
		}

		if (StringUtils3.isBlank(bizKey)) {
			throw new IllegalArgumentException("businessDataKey is required.");
		}

		return bizKey;
	}
	
	protected RuntimeExceptionDao<BusinessData, Long> getDao(){
		LaunchTimer.logStackTrace("");
		// Fetches the DAO from the DatabaseHelper singleton on every call rather than holding it
		// in a field.
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(BusinessData.class);
	}

	// Config items (DiscoverApi saves the server's switches here) live in the same key-value store
	// that DaoFactory.getBeautyDao() reads.
	public String getContent(String itemKey, String defaultValue) {
		return DaoFactory.getBeautyDao().getString(itemKey, defaultValue);
	}

	public void save(ConfigItem2 item) {
		DaoFactory.getBeautyDao().putEntry(item);
	}

	public int remove(String itemKey) {
		return DaoFactory.getBeautyDao().remove(itemKey);
	}

}
