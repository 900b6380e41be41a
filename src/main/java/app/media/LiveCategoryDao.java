/*
 * Reads LiveCategory rows by category id and writes lists of them inside one ORMLite batch call.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.LiveCategory;

import java.util.List;
import java.util.concurrent.Callable;

public class LiveCategoryDao {

	public LiveCategory findByCategoryId(int categoryId) {
		LiveCategory category = null;
		try{
			RuntimeExceptionDao<LiveCategory, Long> dao = getDao();
			QueryBuilder<LiveCategory, Long> builder = dao.queryBuilder();
			builder.where().eq("CATEGORY_ID", categoryId);
			// Returns null both when no row matches and when the query fails.
			category =  dao.queryForFirst(builder.prepare());
		}catch(Throwable e){
		}
		return category;
	}
	public void saveAll(final List<LiveCategory> list) {
		final RuntimeExceptionDao<LiveCategory, Long> dao = getDao();
		// All createOrUpdate calls run inside one callBatchTasks call; an exception inside stops
		// the loop and propagates from the DAO as a runtime exception.
		dao.callBatchTasks(new Callable<LiveCategory>() {

			@Override
			public LiveCategory call() throws Exception {
				for(LiveCategory item : list){
					dao.createOrUpdate(item);
				}
				return null;
			}
		});

	}
	protected RuntimeExceptionDao<LiveCategory, Long> getDao(){
		// Asks the DatabaseHelper singleton for the DAO on each call.
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(LiveCategory.class);
	}
	
}
