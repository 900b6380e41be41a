/*
 * Stores and looks up Track rows through an ORMLite DAO taken from the DatabaseHelper singleton on
 * every call. A track is matched either by its server TRACK_ID or by the pair FOREIGN_TRACK_ID and
 * TRACK_SOURCE. saveTrack and saveTracks use these lookups to fill in the database ID of tracks
 * whose ID is null or 0 before createOrUpdate, so a matching row is updated rather than a second
 * one created. The save and update methods are synchronized on the service instance.
 */
package com.talnenia.musically.musservice.service;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.Track;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class TrackService {

	public Track randomEmbeddedTrack(){
		return Track.randomEmbeddedMusic();
	}
	
	public Track embeddedTrack(int index){
		return Track.embeddedMusic(index);
	}
	
	public Track findByTrackId(Long id) {
		if (id == null) {
			return null;
		}
		final RuntimeExceptionDao<Track, Long> dao = getDao();
		try {
			QueryBuilder<Track, Long> qb = dao.queryBuilder();
			Where<Track, Long> where = qb.where();
			where.eq("TRACK_ID", id.longValue());
			Track result = dao.queryForFirst(qb.prepare());
			return result;
		} catch (Throwable e) {
			// RuntimeExceptions pass through unchanged; anything else, such as a SQLException from
			// prepare, is wrapped with the id in the message.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException("findByTrackId track=" + id + " error", e);
		}
	}

	public Track findByForeignTrackId(String foreignTrackId, String trackSource) {
		if (StringUtils.isBlank(foreignTrackId) || StringUtils.isBlank(trackSource))
			return null;
		
		final String prefix="MLPredefined_";
		// Predefined foreign IDs skip the database and ignore trackSource: the number after the
		// last underscore minus 11 picks an embedded track, so "MLPredefined_12" gives index 1. A
		// blank suffix falls through to the query, and a non-numeric one makes parseInt throw
		// NumberFormatException.
		if(StringUtils.startsWith(foreignTrackId, prefix)){
			String s=StringUtils.substringAfterLast(foreignTrackId, "_");
			if(StringUtils.isNotBlank(s)){
				int nn = Integer.parseInt(s)-11;
				return embeddedTrack(nn);				
			}
		}
		final RuntimeExceptionDao<Track, Long> dao = getDao();
		try {
			QueryBuilder<Track, Long> qb = dao.queryBuilder();
			Where<Track, Long> where = qb.where();
			where.eq("FOREIGN_TRACK_ID", foreignTrackId).and().eq("TRACK_SOURCE", trackSource);
			Track result = dao.queryForFirst(qb.prepare());
			return result;
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException("findByForeignTrackId foreignTrackId=" + foreignTrackId + ",trackSource=" + trackSource + " error", e);
		}
	}

	public Map<Long, Long> findIdMapByTrackIds(Collection<Long> ids) {
		Map<Long,Long> result;
		if(ids==null || ids.isEmpty()){
			result=Collections.emptyMap();
		}else{
			String[] params=new String[ids.size()];
			int i=0;
			for(Long id:ids){
				params[i++]=id.toString();
			}
			final RuntimeExceptionDao<Track, Long> dao = getDao();
			GenericRawResults<String[]> gr=dao.queryRaw("SELECT ID,TRACK_ID FROM T_TRACK WHERE TRACK_ID IN("+StringUtils.repeat("?,", ids.size())+"?)", params);
			if(gr==null){
				result=Collections.emptyMap();
			}else{
				result=new HashMap<Long,Long>();
				CloseableIterator<String[]> it=null;
				try{
					it=gr.closeableIterator();
					while(it.hasNext()){
						String[] id=it.next();
						// Column 0 is ID and column 1 is TRACK_ID, so the map goes from TRACK_ID
						// to database ID; if two rows share a TRACK_ID, the later row wins.
						result.put(Long.valueOf(id[1]), Long.valueOf(id[0]));
					}
				}finally{
					// Releases the result cursor even when reading a row or parsing a value
					// throws.
					it.closeQuietly();
				}
			}
		}
		return result;
	}

	// 键格式为 foreignTrackId + "$" + trackSource
	public Map<String,Long> findIdMapByForeignKeys(Set<String> foreignKeys){
		Map<String,Long> result;
		if(foreignKeys==null || foreignKeys.isEmpty()){
			result=Collections.emptyMap();
		}else{
			result=new HashMap<String,Long>();
			
			// Runs one findByForeignTrackId query per key, so cost grows with the set size; keys
			// with no matching track are left out of the result.
			for(String fk:foreignKeys){
				Track t=findByForeignTrackId(StringUtils.substringBefore(fk, "$"), StringUtils.substringAfter(fk, "$"));
				if(t!=null){
					result.put(fk, t.getId());
				}
			}
		}
		return result;
	}
	
	public synchronized void saveTrack(Track track) {
		final RuntimeExceptionDao<Track, Long> dao = getDao();
		// A null or 0 ID marks an unsaved track; a positive TRACK_ID is tried first, and the
		// foreign ID with its source only otherwise.
		if (track.getId() == null || track.getId() == 0) {
			if (track.getTrackId() != null && track.getTrackId() > 0) {
				List<Track> result = dao.queryForEq("TRACK_ID", track.getTrackId());
				if (result != null && !result.isEmpty()) {
					track.setId(result.get(0).getId());
				}
			} else if (StringUtils.isNotBlank(track.getForeignTrackId())) {
				List<Track> result = dao.queryForFieldValuesArgs(ContextUtils.toMap((Object) "FOREIGN_TRACK_ID", track.getForeignTrackId(),
						"TRACK_SOURCE", track.getTrackSource()));
				if (result != null && !result.isEmpty()) {
					track.setId(result.get(0).getId());
					// The stored TRACK_ID is copied back so the update does not lose the server id
					// already in the row.
					track.setTrackId(result.get(0).getTrackId());
				}
			}
		}
		dao.createOrUpdate(track);
	}

	public int deleteOrphanTracks(){
		// Deletes server tracks (TRACK_ID > 0) that no T_MUSICAL row references and returns the
		// count; tracks with TRACK_ID 0, negative or NULL are kept.
		String SQL_DELETE_CLIENT_TRACKS="DELETE FROM T_TRACK WHERE TRACK_ID>0 AND NOT EXISTS (SELECT 1 FROM T_MUSICAL WHERE T_TRACK.TRACK_ID=T_MUSICAL.TRACK_ID)";
		final RuntimeExceptionDao<Track, Long> dao = getDao();
		try {
			return dao.executeRaw(SQL_DELETE_CLIENT_TRACKS);
		} catch (Throwable e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException("delete scerver track error", e);
		}
	}
	
	public Track findById(Long id) {
		return getDao().queryForId(id);
	}

	public synchronized void updateTrack(Track track) {
		RuntimeExceptionDao<Track, Long> dao = getDao();
		dao.update(track);
	}

	/**
	 * Batch form of saveTrack: it resolves IDs with one IN query for TRACK_IDs and then per-key
	 * queries for foreign IDs, then writes every track.
	 */
	public synchronized void saveTracks(Collection<Track> tracks) {
		if(tracks==null || tracks.isEmpty())
			return;
		List<Long> trackIds = new LinkedList<Long>();
		Set<Track> nullIdTracks = new HashSet<Track>();
		// Collects tracks without a database ID, and their non-zero TRACK_IDs, for the batch
		// lookup.
		for (Track t : tracks) {
			Long id = t.getId();
			if (id == null || id == 0) {
				nullIdTracks.add(t);
				Long trackId = t.getTrackId();
				if(trackId != null && trackId != 0) {
					trackIds.add(trackId);
				}
			}
		}

		// 优化步骤1，先按trackId查找数据库中已存在的对象，取其数据库ID
		if (!trackIds.isEmpty()) {
			Map<Long, Long> map = findIdMapByTrackIds(trackIds);
			if(map!=null && !map.isEmpty()){
				Iterator<Track> it = nullIdTracks.iterator();
				while (it.hasNext()) {
					Track track = it.next();
					Long id = track.getId();
					if (id == null || id == 0) {
						Long trackId=track.getTrackId();
						if (trackId != null && trackId != 0) {							
							Long dbId=map.get(trackId);
							if(dbId!=null){
								// Resolved tracks leave nullIdTracks so step 2 only looks at the
								// rest; an unmatched track gets setId(null), which turns an ID of
								// 0 into null.
								it.remove();
							}
							track.setId(dbId);
						}
					}
				}				
			}
		}
		
		// 优化步骤2，再按foreignTrackId和trackSource查找已存在的对象
		Set<String> foreignIdArray = new HashSet<String>();
		// Only tracks with both a foreign ID and a source take part, keyed as
		// foreignTrackId$trackSource; tracks sharing a key produce one lookup.
		for (Track t : nullIdTracks) {
			Long id = t.getId();
			if (id == null || id == 0) {
				if (StringUtils.isNotBlank(t.getForeignTrackId()) && StringUtils.isNotBlank(t.getTrackSource())) {
					foreignIdArray.add(t.getForeignTrackId() + "$" + t.getTrackSource());
				}
			}
		}
		if(!foreignIdArray.isEmpty()){
			Map<String,Long> trackIdMap=findIdMapByForeignKeys(foreignIdArray);
			if(trackIdMap!=null && !trackIdMap.isEmpty()){
				Iterator<Track> it = nullIdTracks.iterator();
				while (it.hasNext()) {
					Track track = it.next();
					Long id = track.getId();
					if (id == null || id == 0) {
						if (StringUtils.isNotBlank(track.getForeignTrackId()) && StringUtils.isNotBlank(track.getTrackSource())) {
							Long dbId=trackIdMap.get(track.getForeignTrackId() + "$" + track.getTrackSource());
							if(dbId!=null){
								it.remove();
							}
							track.setId(dbId);
						}
					}
				}
			}
		}

		final RuntimeExceptionDao<Track, Long> dao = getDao();

		// Writes every input track, including ones that already had an ID; those still without an
		// ID are created as new rows.
		for (Track t : tracks) {
			dao.createOrUpdate(t);
		}
			
	}

	/**
	 * The DAO is fetched from the singleton helper on each call instead of being cached in a
	 * field.
	 */
	protected RuntimeExceptionDao<Track, Long> getDao() {
		DatabaseHelper helper = DatabaseHelper.getInstance();
		RuntimeExceptionDao<Track, Long> dao = helper.getRuntimeExceptionDao(Track.class);
		return dao;
	}
}
