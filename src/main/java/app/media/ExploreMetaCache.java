/*
 * Looks up ExploreMeta rows by musical id through a static in-memory map placed in front of the
 * ORMLite DAO, and writes lists of rows while caching each one.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.ExploreMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreMetaCache {

	/**
	 * Shared across instances and reached only through the static synchronized helpers; no method
	 * here removes entries.
	 */
	private static Map<Long, ExploreMeta> cache = new HashMap<Long, ExploreMeta>();
	
	public ExploreMeta findById(Long musicalId){
		ExploreMeta meta;
		try{
			meta = getCache(musicalId);
			if(meta == null){
				RuntimeExceptionDao<ExploreMeta, Long> dao = getDao();
				QueryBuilder<ExploreMeta,Long> builder = dao.queryBuilder();
				builder.where().eq("MUSICAL_ID", musicalId);
				// A missing row leaves meta null, so getMusicalId() throws and the catch returns
				// null without caching anything; a query failure also yields null.
				meta = dao.queryForFirst(builder.prepare());
				putCache(meta.getMusicalId(), meta);
			}
		}catch(Throwable e){
			meta = null;
		}
		return meta;
	}

	public void saveAll(List<ExploreMeta> metas){
		RuntimeExceptionDao<ExploreMeta, Long> dao = getDao();
		for(ExploreMeta meta : metas){
			// Each row is written on its own, with no batch; an exception stops the loop and
			// propagates to the caller.
			dao.createOrUpdate(meta);
			putCache(meta.getMusicalId(), meta);
		}
	}
	
	protected RuntimeExceptionDao<ExploreMeta, Long> getDao(){
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(ExploreMeta.class);
	}
	
	private static synchronized void putCache(Long musicalId , ExploreMeta ad){
		cache.put(musicalId, ad);
	}
	
	private static synchronized ExploreMeta getCache(Long musicalId){
		return cache.get(musicalId);
	}
	
}
