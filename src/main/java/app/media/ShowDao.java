/*
 * Stores and reads Show rows through an ORMLite runtime DAO taken from the DatabaseHelper
 * singleton. saveAll inserts or updates each show, findAll returns every row, and clear empties
 * the table through TableUtils.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.Show;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ShowDao {
	
	public synchronized void saveAll(Collection<Show> shows) {
		if (shows != null && !shows.isEmpty()) {
			RuntimeExceptionDao<Show, Long> dao = showDao();
			for (Show show : shows) {
				dao.createOrUpdate(show);
			}
		}
	}

	public List<Show> findAll() {
		List<Show> result = null;
		try {			
			RuntimeExceptionDao<Show, Long> dao = showDao();
			result = dao.queryForAll();			
		} catch (Exception e) {
			// Any exception during the query is printed and replaced by an empty list.
			e.printStackTrace();
			result = Collections.emptyList();
		}
		return result;
	}	
	
	public void clear() {
		RuntimeExceptionDao<Show, Long> dao = showDao();
		try {
			// Clears the rows without dropping the table; errors are only printed.
			TableUtils.clearTable(dao.getConnectionSource(), Show.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	protected RuntimeExceptionDao<Show, Long> showDao() {
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Show.class);
	}

}
