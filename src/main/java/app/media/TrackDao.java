/*
 * Reads and writes Track rows through ORMLite, matching tracks by local id, by TRACK_ID, or by
 * foreign track id and source. findById puts a small per-instance LRU cache of weak references in
 * front of the database; the save paths never write to it, and deleteServerTracks empties it. save
 * and saveAll first resolve the local primary key of tracks that lack one, so that createOrUpdate
 * updates an existing row instead of inserting a duplicate. saveAll resolves those keys with two
 * bulk queries, first by TRACK_ID through mapTrackIds and then by foreign id through
 * findByForeignIds, and then writes all tracks in one batch call.
 */
package app.media;

import android.util.LruCache;
import android.text.TextUtils;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.Track;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class TrackDao {
	
	/**
	 * Values are weak references, so a cached track may be collected. A hit then yields null and
	 * falls through to the database. The capacity passed to LruCache is 100.
	 */
	private  LruCache<Long, Reference<Track>> cache = new LruCache<Long, Reference<Track>>(100);
	
	private void putCached(Long trackId , Track track){
		MusLogger.info("DB_CACHE", "add track to cache: "+trackId ,new Object[]{} );
		// A null track from a missed lookup is stored this way too.
		cache.put(trackId, new WeakReference<Track>(track));
	}
	
	
	private Track getCached(Long key){
		Reference<Track> ref = cache.get(key);
		if(ref != null){
			MusLogger.info("DB_CACHE", "read track from cache: "+key ,new Object[]{} );
			// May return null when the referent was collected or was null when cached; callers
			// then query the database.
			return ref.get();
		}
		return null;
		
	}
	

	public Track findByForeignTrackId(String foreignTrackId , String trackSource){
		if(StringUtils3.isBlank(foreignTrackId) 
				|| StringUtils3.isBlank(trackSource)){
			// A blank foreign id or source returns null without a query.
			return null;
		}
		
		RuntimeExceptionDao<Track, Long> dao = getDao();
		try{
			QueryBuilder<Track,Long> builder = dao.queryBuilder();
			builder.where().eq("FOREIGN_TRACK_ID", foreignTrackId)
			.and().eq("TRACK_SOURCE", trackSource);
			// Both the foreign id and the source must match; the first matching row or null is
			// returned.
			return dao.queryForFirst(builder.prepare());
		}catch(Throwable e){
			// Runtime errors propagate as they are; checked ones are wrapped with the ids in the
			// message.
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
			throw new RuntimeException("findByForeignTrackId foreignTrackId="+foreignTrackId+",trackSource="+trackSource+" error",e);
		}
	
	}
	
	
	public Track findById(Long musTrackId) {

		if(musTrackId == null){
			return null;
		}
		
		Track cached = getCached(musTrackId);
		// Only a live cached object counts as a hit; a collected or null referent falls through to
		// the query.
		if(cached != null){
			MusLogger.info("DB_CACHE", "get track from cache: "+musTrackId ,new Object[]{} );
			return cached;
		}
		
		RuntimeExceptionDao<Track, Long> dao = getDao();
		try{
			QueryBuilder<Track,Long> builder = dao.queryBuilder();
			builder.where().eq("TRACK_ID", musTrackId.longValue());
			Track track = dao.queryForFirst(builder.prepare());
			// The result is cached even when no row was found, but as a weak reference to null,
			// which never counts as a hit.
			putCached(musTrackId, track);
			MusLogger.info("DB_CACHE", "get track from sqlite: "+musTrackId ,new Object[]{} );
			return track;
		}catch(Throwable e){
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
			throw new RuntimeException("findByTrackId track="+musTrackId+" error",e);
		}
	}
	
	public synchronized void save(Track track) {
		
		RuntimeExceptionDao<Track, Long> dao = getDao();
		
		// A local id of 0 counts as no local id, the same as null.
		if(track.getId() == null || track.getId().longValue() == 0){
			// A positive TRACK_ID is tried first; the foreign id and source lookup is used only
			// when the track has no positive TRACK_ID.
			if(track.getTrackId() != null && track.getTrackId() > 0){
				List<Track> tracks = dao.queryForEq("TRACK_ID", track.getTrackId());
				if(tracks != null && !tracks.isEmpty()){
					track.setId(tracks.get(0).getId());
				}
			}else if(StringUtils3.isNotBlank(track.getForeignTrackId())){
				Map<String,Object> args = AppGlobals.toObjectMap("FOREIGN_TRACK_ID", track.getForeignTrackId()
						,"TRACK_SOURCE",track.getTrackSource());
				List<Track> tracks = dao.queryForFieldValuesArgs(args);
				if(tracks != null && !tracks.isEmpty()){
					track.setId(tracks.get(0).getId());
					// This branch also copies the stored TRACK_ID onto the track, since the track
					// may not carry one.
					track.setTrackId(tracks.get(0).getTrackId());
				}
			}
		}
		
		try{
			dao.createOrUpdate(track);
		}catch(Exception e){
			// Write failures are printed and swallowed, while update lets its exceptions
			// propagate.
			e.printStackTrace();
		}
	}

	public synchronized void update(Track track) {
		RuntimeExceptionDao<Track, Long> dao = getDao();
		dao.update(track);
	}
	
	/**
	 * Maps each TRACK_ID that has a row to that row's local ID; ids without a row are absent.
	 * Example: input [7, 9] with one row (ID 1, TRACK_ID 7) gives {7=1}.
	 */
	public Map<Long, Long> mapTrackIds(Collection<Long> trackIds) {

		if (trackIds == null || trackIds.isEmpty()) {
			return Collections.emptyMap();
		}

		String[] trackIdStrs = new String[trackIds.size()];
		int tmpIdx = 0;
		for (Long trackId : trackIds) {
			// Ids are bound as strings, because queryRaw takes its arguments as a string array.
			trackIdStrs[tmpIdx++] = trackId.toString();
		}
		RuntimeExceptionDao<Track, Long> dao = getDao();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ID,TRACK_ID FROM T_TRACK WHERE TRACK_ID IN(");
		sql.append(StringUtils3.repeat("?,", trackIds.size()));
		sql.append("?)");

		GenericRawResults<String[]> results = dao.queryRaw(sql.toString(), trackIdStrs);

		if (results == null) {
			return Collections.emptyMap();
		}

		Map<Long, Long> trackMap = new HashMap<Long, Long>();
		CloseableIterator<String[]> iterator = null;
		try {
			iterator = results.closeableIterator();
			while (iterator.hasNext()) {
				String[] columns = iterator.next();
				// Column 0 is ID and column 1 is TRACK_ID, as in the SELECT, so the map is keyed
				// by TRACK_ID.
				trackMap.put(Long.valueOf(columns[1]), Long.valueOf(columns[0]));
			}
		} finally {
			// Closes the raw result cursor even when parsing a column throws.
			iterator.closeQuietly();
		}

		return trackMap;

	}

	public List<Track> findByForeignIds(Set<String> fidStrings) throws SQLException{

		if(fidStrings == null || fidStrings.isEmpty()){
			return Collections.emptyList();
		}
		
		RuntimeExceptionDao<Track, Long> dao = getDao();
		QueryBuilder<Track, Long> qb = dao.queryBuilder();
		// Only these four columns are loaded, so the other fields of the returned tracks stay at
		// their defaults.
		qb.selectColumns("ID","TRACK_ID","FOREIGN_TRACK_ID","TRACK_SOURCE");
		Where<Track, Long> where = qb.where();
		where.in("FOREIGN_TRACK_ID", fidStrings);
		return where.query();
	}

	public synchronized void saveAll(final Collection<Track> tracks) {

		if (tracks == null || tracks.isEmpty()) {
			// Null or empty input writes nothing.
			return;
		}

		List<Long> trackIds = new LinkedList<Long>();
		// 收集还没有本地ID的记录
		Set<Track> trackNotHasIdSet = new HashSet<Track>();
		// Tracks without a local id (null or 0) go into the set, and those with a nonzero TRACK_ID
		// also feed the bulk lookup.
		for (Track t : tracks) {
			if (t.getId() == null || t.getId().longValue() == 0) {
				trackNotHasIdSet.add(t);
				if (t.getTrackId() != null && t.getTrackId().longValue() != 0) {
					trackIds.add(t.getTrackId());
				}
			}
		}

		if (!trackIds.isEmpty()) {
			Map<Long, Long> trackMap = mapTrackIds(trackIds);
			if (trackMap != null && !trackMap.isEmpty()) {
				Iterator<Track> itr = trackNotHasIdSet.iterator();
				while (itr.hasNext()) {
					Track t = itr.next();
					if ((t.getId() == null || t.getId().longValue() == 0) && t.getTrackId() != null
							&& t.getTrackId().longValue() != 0) {
						Long pkId = trackMap.get(t.getTrackId());
						if (pkId != null) {
							// Resolved tracks leave the set, so the foreign-id pass skips them.
							itr.remove();
						}
						// On a miss this sets the id to null, so an id of 0 becomes null before
						// the write.
						t.setId(pkId);
					}
				}
			}
		}

		Set<String> foreignIds = new HashSet<String>();
		for (Track track : trackNotHasIdSet) {
			// Only tracks with both a foreign id and a source take part, even though the query
			// then filters by foreign id only.
			if (!TextUtils.isEmpty(track.getForeignTrackId()) && !TextUtils.isEmpty(track.getTrackSource())) {
				foreignIds.add(track.getForeignTrackId());
			}
		}
		
		if(!foreignIds.isEmpty()){
			try {
				List<Track> list = findByForeignIds(foreignIds);
				
				List<Track> noIdTracks = new ArrayList<Track>(trackNotHasIdSet);
				for(Track track : list){
					// indexOf relies on Track.equals to pair a fetched row with an input track;
					// fetched rows that pair with none are ignored.
					int idx = noIdTracks.indexOf(track);
					if(idx >=0 ){
						noIdTracks.get(idx).setId(track.getId());
					}
				}
				
			} catch (SQLException e) {
				// A failed foreign-id lookup is printed and the batch write still runs, so tracks
				// left without an id are created as new rows.
				e.printStackTrace();
			}
			
		}

		final RuntimeExceptionDao<Track, Long> dao = getDao();
		// Every input track is written inside one callBatchTasks call, including those that
		// already had a local id.
		dao.callBatchTasks(new Callable<Track>() {
			@Override
			public Track call() throws Exception {
				for(Track item : tracks){
					dao.createOrUpdate(item);
				}
				return null;
			}
		});
	}

	public int deleteServerTracks() {
		RuntimeExceptionDao<Track, Long> dao = getDao();
		try{
			// trimToSize(0) evicts every cached entry before the delete, so later findById calls
			// read the database.
			cache.trimToSize(0);
			MusLogger.info("DBCleanTask", "deleteServerTrack" + cache.size(), new Object[]{});
			
			// Deletes tracks with a positive TRACK_ID that no T_MUSICAL row references and returns
			// the count from executeRaw; rows whose TRACK_ID is null or not above 0 are kept.
			return dao.executeRaw("DELETE FROM T_TRACK WHERE TRACK_ID>0 AND NOT EXISTS (SELECT 1 FROM T_MUSICAL WHERE T_TRACK.TRACK_ID=T_MUSICAL.TRACK_ID)");
		}catch(Throwable e){
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
			throw new RuntimeException("delete scerver track error",e);
		}

	}

	protected RuntimeExceptionDao<Track, Long> getDao() {
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Track.class);
	}

}
