/*
 * Reads and writes MusicalTag rows, and the cached id lists kept in BusinessData rows, through
 * ORMLite runtime DAOs fetched from the DatabaseHelper singleton on every call. findCachedTopTags
 * first resolves an ordered id list with findCachedTopIds, then loads the matching tags and puts
 * them back in that order. saveTags looks up missing ids by name through queryIdsByNames before
 * calling createOrUpdate, so a tag whose name is already stored updates that row instead of adding
 * a second one. Most query failures end in an empty result rather than an exception.
 */
package app.media;

import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.BusinessData;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.service.BusinessDataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MusicalTagDao {

	/**
	 * Matches a BusinessData row on both the enum constant's name and its key. A missing row or an
	 * SQLException gives an empty list; a found row's id collection is returned as it is and may
	 * be null.
	 */
	public Collection<Long> findCachedTopIds(BusinessDataType businessDataType) {
		Collection<Long> result = null;
		RuntimeExceptionDao<BusinessData, Long> dao = businessDataDao();
		QueryBuilder<BusinessData, Long> qb = dao.queryBuilder();
		try {
			PreparedQuery<BusinessData> pq = qb.where()
					.eq("BUSI_TYPE", businessDataType.name())
					.and()
					.eq("BUSI_KEY", businessDataType.getKey())
					.prepare();
			BusinessData data = dao.queryForFirst(pq);
			if (data != null) {
				result = data.getIdCollection();
			} else {
				result = Collections.emptyList();
			}
		} catch (SQLException e) {
			Log.e("musically", "error while handling findCachedTopIds", e);
			result = Collections.emptyList();
		}
		return result;
	}
	
	public Collection<MusicalTag> findCachedTopTags(BusinessDataType businessDataType) {
		Collection<Long> cachedIds = findCachedTopIds(businessDataType);
		Collection<MusicalTag> result = null;
		// The null check covers a stored row whose id collection is null.
		if (cachedIds == null || cachedIds.isEmpty()) {
			result = Collections.emptyList();
		} else {
			RuntimeExceptionDao<MusicalTag, Long> dao = musicalTagDao();
			try {
				QueryBuilder<MusicalTag, Long> qb = dao.queryBuilder();
				qb.where().in("id", cachedIds);
				List<MusicalTag> tagList = dao.query(qb.prepare());
				if (tagList == null || tagList.isEmpty()) {
					result = Collections.emptyList();
				} else {
					// The IN query returns rows in database order, so tags are first indexed by id
					// and then taken out in cached-id order; for cached ids [7, 3, 9] where 9 no
					// longer exists, the result is [tag7, tag3].
					Map<Long, MusicalTag> idsMap = new HashMap<Long, MusicalTag>();
					for (MusicalTag tag : tagList) {
						idsMap.put(tag.getId(), tag);
					}
					result = new ArrayList<MusicalTag>(cachedIds.size());
					for (Long cachedId : cachedIds) {
						// Using remove instead of get means a repeated cached id adds its tag only
						// once.
						MusicalTag tag = idsMap.remove(cachedId);
						if (tag != null) {
							result.add(tag);
						}
					}
				}	
			} catch (SQLException e) {
				Log.e("musically", "findCachedTopTags errors", e);
				result = Collections.emptyList();
			}		
		}		
		return result;
	}

	public MusicalTag findByTagName(String tagName) {
		MusicalTag result = null;
		// A blank name returns null without running a query; when several rows share the name, the
		// first row returned is used.
		if (!StringUtils3.isBlank(tagName)) {
			RuntimeExceptionDao<MusicalTag, Long> dao = musicalTagDao();
			List<MusicalTag> list = dao.queryForEq("TAG_NAME", tagName);
			if (list != null && !list.isEmpty()) {
				result = list.get(0);
			}
		}
		return result;
	}


	/**
	 * 保存musical标签。没有id（id为NULL或不大于0）的标签，先按标签名查出数据库中已存在的标签id并设置，
	 * 然后逐个插入或更新。
	 */
	public synchronized void saveTags(Collection<MusicalTag> tags) {
		if (tags != null && !tags.isEmpty()) {
			Collection<String> tagNames = new LinkedList<String>();			
			for (MusicalTag tag : tags) {
				// Only tags without a positive id are looked up by name. A tag whose name is not
				// found keeps a null id, and createOrUpdate then inserts it.
				if (tag.getId() == null || tag.getId() <= 0) {
					tagNames.add(tag.getTagName());
				}
			}
			if (!tagNames.isEmpty()) {
				Map<String, Long> idsMap = queryIdsByNames(tagNames);
				if (idsMap != null && !idsMap.isEmpty()) {
					for (MusicalTag tag : tags) {
						if (tag.getId() != null && tag.getId() > 0) {
							// ignores
						} else {
							Long id = idsMap.get(tag.getTagName());
							tag.setId(id);
						}
					}
				}
			}
			//insert or update
			RuntimeExceptionDao<MusicalTag, Long> dao = musicalTagDao();
			for (MusicalTag tag : tags) {
				dao.createOrUpdate(tag);
			}
		}
	}


	public Map<String, Long> queryIdsByNames(Collection<String> tagNames) {
		Map<String, Long> result = null;
		if (tagNames == null || tagNames.isEmpty()) {
			result = Collections.emptyMap();
		} else {
			RuntimeExceptionDao<MusicalTag, Long> dao = musicalTagDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(
					"SELECT ID,TAG_NAME FROM T_MUSICAL_TAG WHERE TAG_NAME IN(" + StringUtils3.repeat("?,", tagNames.size()) + "?)",
					tagNames.toArray(new String[0]));
			if (rawResults == null) {
				result = Collections.emptyMap();
			} else {
				result = new HashMap<String, Long>();
				CloseableIterator<String[]> iterator = null;
				try {
					iterator = rawResults.closeableIterator();
					while (iterator.hasNext()) {
						String[] rows = iterator.next();//[ID,TAG_NAME]
						// Each raw row holds ID and then TAG_NAME as strings, so the map is keyed
						// by name; if a name appears twice, the last row's id wins.
						result.put(rows[1], Long.valueOf(rows[0]));
					}
				} finally {
					iterator.closeQuietly();
				}
			}
		}
		return result;
	}
	
	
	protected RuntimeExceptionDao<MusicalTag, Long> musicalTagDao() {
		// Every DAO accessor in this class calls LaunchTimer.logStackTrace before fetching the
		// DAO, so each query method passes through it.
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(MusicalTag.class);
	}

	protected RuntimeExceptionDao<BusinessData, Long> businessDataDao() {
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(BusinessData.class);
	}
}
