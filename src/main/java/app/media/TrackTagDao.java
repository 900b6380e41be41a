/*
 * Keeps the TrackTag list in T_TRACK_TAG. findByRegion reads one region in ascending ORDER_SEQ
 * order, and replaceAll swaps the whole table for a new list.
 */
package app.media;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.TrackTag;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class TrackTagDao {

	public List<TrackTag> findByRegion(int region) {
		List<TrackTag> result = null;
		RuntimeExceptionDao<TrackTag, Long> dao = trackTagDao();
		QueryBuilder<TrackTag, Long> qb = dao.queryBuilder();
		try {
			qb.where().eq("REGION", region);
			qb.orderBy("ORDER_SEQ", true);
			result = dao.query(qb.prepare());
		} catch (SQLException e) {
			// An SQLException is logged together with the region and produces an empty list.
			Log.e("musically", "Query track tag error by region:" + region, e);
			result = Collections.emptyList();
		}
		return result;
	}

	/**
	 * 将数据库中现有TAG全部删除，重置自增序列，并插入传入的TAG列表
	 */
	public synchronized void replaceAll(List<TrackTag> tags) {
		// A null or empty list leaves the table untouched, so the table is never emptied without
		// new rows to replace it.
		if (tags != null && !tags.isEmpty()) {
			RuntimeExceptionDao<TrackTag, Long> dao = trackTagDao();			
			dao.executeRaw("DELETE FROM T_TRACK_TAG");
			dao.executeRaw("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='T_TRACK_TAG'");
			for (TrackTag tag : tags) {
				// Clearing the id lets create assign a fresh one, so after the sequence reset the
				// new rows are numbered from 1 in list order.
				tag.setId(null);
				dao.create(tag);
			}			
		}
	}	
	
	
	
	protected RuntimeExceptionDao<TrackTag, Long> trackTagDao() {
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(TrackTag.class);
	}

}
