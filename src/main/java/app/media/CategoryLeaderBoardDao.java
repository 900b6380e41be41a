/*
 * Stores CategoryLeaderBoard rows through ORMLite and mirrors each saved board into a static map
 * keyed by category id. deleteAll removes every row and then empties the map; findAll reads
 * straight from the database.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.CategoryLeaderBoard;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryLeaderBoardDao {

	/**
	 * Static, so it is shared by all instances; a later board with the same category id replaces
	 * the earlier one.
	 */
	private static Map<Integer, CategoryLeaderBoard> boardCache = new HashMap<Integer,CategoryLeaderBoard>();
	

	public boolean deleteAll() {
		boolean success = false;
		try{
			RuntimeExceptionDao<CategoryLeaderBoard, Long> dao = getDao();
			// Loads every row and deletes them as one collection; any failure returns false and
			// leaves the map as it was.
			dao.delete(dao.queryForAll());
			clearCache();
			success = true;
		}catch(Exception e){
		}
		return success;
	}

	public void saveAll(List<CategoryLeaderBoard> categories){
		// Exceptions from createOrUpdate propagate, and boards saved before the failure stay saved
		// and cached.
		RuntimeExceptionDao<CategoryLeaderBoard, Long> dao = getDao();
		for(CategoryLeaderBoard category : categories){
			dao.createOrUpdate(category);
			putCache(category.getCategoryId(), category);
		}
	}
	public List<CategoryLeaderBoard> findAll(){
		List<CategoryLeaderBoard> list ;
		try{
			list = getDao().queryForAll();
		}catch(Exception e){
			e.printStackTrace();
			// Errors are printed and an immutable empty list is returned.
			list = Collections.emptyList();
		}
		return list;
	}
	
	protected RuntimeExceptionDao<CategoryLeaderBoard, Long> getDao(){
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(CategoryLeaderBoard.class);
	}
	
	private static synchronized void putCache(int categoryId , CategoryLeaderBoard ad){
		boardCache.put(categoryId, ad);
	}
	
	private static synchronized void clearCache(){
		boardCache.clear();
	}
	
}
