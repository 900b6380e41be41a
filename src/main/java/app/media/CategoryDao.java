/*
 * Reads and writes Category rows through ORMLite, with a static map from category id to Category
 * shared by every instance. findById checks the map first, falls back to the database and caches
 * what it finds. saveAll writes rows and caches each one, deleteAll clears both the table and the
 * map, and findAll reads the database without using the map.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.Category;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDao{

	/**
	 * Accessed only through the static synchronized helpers below; entries are removed only by
	 * deleteAll.
	 */
	private static Map<Integer, Category> categoryCache = new HashMap<Integer,Category>();
	
	public Category findById(int categoryId){
		Category category;
		try{
			category = getCache(categoryId);
			if(category == null){
				RuntimeExceptionDao<Category, Long> dao = getDao();
				QueryBuilder<Category,Long> builder = dao.queryBuilder();
				builder.where().eq("CATEGORY_ID", categoryId);
				// When no row matches, queryForFirst returns null and the getCategoryId() call
				// below throws, so the catch turns a miss into null and nothing is cached; the
				// next call queries again.
				category = dao.queryForFirst(builder.prepare());
				putCache(category.getCategoryId(), category);
			}
		}catch(Throwable e){
			category = null;
		}
		return category;
	}

	public boolean deleteAll() {
		boolean success = false;
		try{
			RuntimeExceptionDao<Category, Long> dao = getDao();
			dao.delete(dao.queryForAll());
			// Runs only after the delete succeeds, so a failed delete leaves the cache untouched
			// and returns false.
			clearCache();
			success = true;
		}catch(Exception e){
		}
		return success;
	}

	public void saveAll(List<Category> categories){
		RuntimeExceptionDao<Category, Long> dao = getDao();
		// Not wrapped in try: a failure propagates and leaves the rows before it written and
		// cached.
		for(Category category : categories){
			dao.createOrUpdate(category);
			putCache(category.getCategoryId(), category);
		}
	}
	public List<Category> findAll(){
		List<Category> list ;
		try{
			list = getDao().queryForAll();
		}catch(Exception e){
			e.printStackTrace();
			// A failed read yields an immutable empty list.
			list = Collections.emptyList();
		}
		return list;
	}
	
	protected RuntimeExceptionDao<Category, Long> getDao(){
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Category.class);
	}
	
	private static synchronized void putCache(int categoryId , Category category){
		categoryCache.put(categoryId, category);
	}
	
	private static synchronized Category getCache(int categoryId){
		return categoryCache.get(categoryId);
	}
	
	private static synchronized void clearCache(){
		categoryCache.clear();
	}
	
}
