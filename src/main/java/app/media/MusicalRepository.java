/*
 * Stores and looks up Musical rows and cached feed id lists through ORMLite DAOs, fetched on each
 * call from the DatabaseHelper singleton. Lookups by server musical id go through a small LRU
 * cache of weak references, and the other finders query the database directly. Saves find an
 * existing row by server id and reuse its local id, so createOrUpdate overwrites that row rather
 * than adding a second one, and certain stored flags are carried forward. Author-scoped queries
 * read the current user id from AppGlobals and keep only musicals that pass isMusicalAvailable,
 * which checks the video and cover files on disk. Both bulk deletes empty the cache before
 * removing rows, and the feed-id finders read BusinessData rows keyed by a BusinessDataType name,
 * returning empty lists on error.
 */
package app.media;

import android.util.LruCache;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.BusinessData;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.service.BusinessDataType;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class MusicalRepository {

    /**
     * Keyed by the server MUSICAL_ID, not the local row id, and holds up to 100 entries. Values
     * are weak references, so the garbage collector can reclaim a musical that no caller still
     * holds, and its entry then reads as a miss. A hit returns the same instance earlier callers
     * received, so changes made to that object are seen by later hits.
     */
    private LruCache<Long, Reference<Musical>> cache = new LruCache<>(100);

    /**
     * Replaces any earlier entry for the same id. A null musical is wrapped as well, and
     * getCachedMusical reads it back as a miss.
     */
    private void cacheMusical(Long musicalId, Musical musical) {
        cache.put(musicalId, new WeakReference<>(musical));
    }

    /**
     * Returns null in two cases: the id was never cached or was evicted, or the musical was
     * reclaimed.
     */
    private Musical getCachedMusical(Long musicalId) {
        Reference<Musical> musicalRef = cache.get(musicalId);
        return musicalRef != null ? musicalRef.get() : null;
    }

    /**
     * Drops only the in-memory entries; database rows are untouched.
     */
    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Tries the cache first and falls back to one query on MUSICAL_ID, caching whatever that query
     * returns. When no row matches, a reference to null is cached, so the next call queries the
     * database again rather than returning a stale miss. A null id returns null without touching
     * the cache or the database.
     */
    public Musical findByMusicalId(Long musicalId) {
        if (musicalId == null) {
            return null;
        }

        Musical musical = getCachedMusical(musicalId);
        if (musical != null) {
            MusLogger.info("DB_CACHE", "get musical from sqlite: " + musicalId);
            return musical;
        }

        try {
            RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            queryBuilder.where().eq("MUSICAL_ID", musicalId);
            musical = musicalDao.queryForFirst(queryBuilder.prepare());
            cacheMusical(musicalId, musical);
            MusLogger.info("DB_CACHE", "get musical from sqlite: " + musicalId);
            return musical;
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException("findByMusicalId musicalId=" + musicalId + " error", ex);
            }
        }
    }

    /**
     * The stored musical with the given bid; null when there is none.
     */
    public Musical getMusicalByBid(String musicalBid) {
        // Goes straight to the database; lookups by bid are never cached.
        try {
            RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            queryBuilder.where().eq("MUSICAL_BID", musicalBid);
            return musicalDao.queryForFirst(queryBuilder.prepare());
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException("getMusicalByBid musicalBid=" + musicalBid + " error", ex);
            }
        }
    }

    /**
     * The first stored musical of the given track; null when there is none.
     */
    public Musical findByTrackId(Long trackId) {
        // When several rows share the track id, which one comes first is left to the database,
        // since no ordering is set.
        try {
            RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            queryBuilder.where().eq("TRACK_ID", trackId);
            return musicalDao.queryForFirst(queryBuilder.prepare());
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException("findByTrackId trackId=" + trackId + " error", ex);
            }
        }
    }

    /**
     * Returns every row with the given foreign track id, possibly an empty list, with no cache
     * involved.
     */
    public List<Musical> findByForeignTrackId(String foreignTrackId) {
        try {
            RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            queryBuilder.where().eq("FOREIGN_TRACK_ID", foreignTrackId);
            List<Musical> musicals = musicalDao.query(queryBuilder.prepare());
            return musicals;
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException("findByForeignTrackId foreignTrackId=" + foreignTrackId + " error", ex);
            }
        }
    }

    /**
     * Looks up by the local primary key. Any exception is reported as a database error together
     * with AppGlobals.getDatabaseInfo(), and the method then returns null, so callers cannot tell
     * a missing row from a failed query.
     */
    public Musical findById(Long musicalId) {
        Musical musical = null;
        try {
            musical = getMusicalDao().queryForId(musicalId);
        } catch (Exception e) {
            EventReporter.reportDatabaseError("err_loss_filed", "dataBaseInfo:"
                    + AppGlobals.getDatabaseInfo() + ",findById Exception:" + e.getMessage());
        }
        return musical;
    }

    /**
     * Matches on the local "id" column, while findByMusicalIds matches on the server MUSICAL_ID. A
     * null or empty array returns an empty list without querying, and a failed query prints its
     * stack trace and also returns an empty list.
     */
    public List<Musical> findByIds(Object[] ids) {
        List<Musical> musicals = null;
        if (ids == null || ids.length == 0) {
            musicals = Collections.emptyList();
        } else {
            try {
                RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
                musicals = musicalDao.query(musicalDao.queryBuilder().where().in("id", ids).prepare());
            } catch (Exception e) {
                e.printStackTrace();
                musicals = Collections.emptyList();
            }
        }
        return musicals;
    }

    /**
     * Same contract as findByIds(Object[]), but matches on MUSICAL_ID.
     */
    public List<Musical> findByMusicalIds(Object[] musicalIds) {
        List<Musical> musicals = null;
        if (musicalIds == null || musicalIds.length == 0) {
            musicals = Collections.emptyList();
        } else {
            try {
                RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
                musicals = musicalDao.query(musicalDao.queryBuilder().where().in("MUSICAL_ID", musicalIds).prepare());
            } catch (Exception e) {
                e.printStackTrace();
                musicals = Collections.emptyList();
            }
        }
        return musicals;
    }

    /**
     * Converts the collection to an array and delegates. The null and empty check here keeps
     * toArray from being called on null.
     */
    public List<Musical> findByIds(Collection<Long> ids) {
        return ids == null || ids.size() == 0 ? Collections.<Musical>emptyList() : findByIds(ids.toArray());
    }

    public List<Musical> findByMusicalIds(Collection<Long> musicalIds) {
        return musicalIds == null || musicalIds.size() == 0 ? Collections.<Musical>emptyList() : findByMusicalIds(musicalIds.toArray());
    }

    /**
     * Builds a new, unsaved musical; nothing here writes it to the database, so callers must call
     * save themselves. Create and update times start equal, and createdLocally is true.
     */
    public Musical createMusical(Track track) {
        Musical musical = new Musical();
        musical.setCreateDate(new Date());
        musical.setUpdateTime(musical.getCreateDate());
        musical.setCreatedLocally(true);

        if (track != null) {
            copyTrackInfo(musical, track);
        }

        // One random UUID gives all three files the same base name inside the musical directory:
        // movie uuid.mp4, cover uuid.jpg and first frame uuid.webp. findLocalFileNames later
        // recovers this base name from the movie path.
        String uuid = UUID.randomUUID().toString();

        File moviePath = new File(StorageDirs.getMusicalDir(), uuid + ".mp4");
        // Creates the musical directory on first use so later writes to these paths can succeed.
        // Only the paths are set here; no files are created.
        if (!moviePath.getParentFile().exists()) {
            moviePath.getParentFile().mkdirs();
        }
        musical.setLocalMovieUrl(moviePath.getAbsolutePath());

        File coverPath = new File(moviePath.getParentFile(), uuid + ".jpg");
        musical.setLocalFrameUrl(coverPath.getAbsolutePath());

        File firstFramePath = new File(moviePath.getParentFile(), uuid + ".webp");
        musical.setLocalWebPFrameUrl(firstFramePath.getAbsolutePath());

        // With no current user, the author fields stay unset, and the author-scoped finders, which
        // filter on AUTH_ID, will not return this musical.
        User user = DaoFactory.getResourceDao().getCurrentUser();
        if (user != null) {
            musical.setAuthId(user.getUserId());
            musical.setAuthBid(user.getUserBid());
            musical.setAuthHandle(user.getHandle());
        }

        return musical;
    }

    /**
     * The track must be non-null, because every getter is called on it directly. The track's
     * artist name goes into the song author field.
     */
    public void copyTrackInfo(Musical musical, Track track) {
        musical.setTrackId(track.getTrackId());
        musical.setForeignTrackId(track.getForeignTrackId());
        musical.setTrackSource(track.getTrackSource());
        musical.setTrackStartTime(Integer.valueOf(track.getAudioStartMs()));
        musical.setSongTitle(track.getSongTitle());
        musical.setSongAuthor(track.getArtistName());
    }

    /**
     * 根据musicalId的集合获得对应的localId的集合
     */
    public Map<Long, Long> findIdMapByMusicalIds(Collection<Long> musicalIds) {
        Map<Long, Long> map;
        if (musicalIds == null || musicalIds.isEmpty()) {
            map = Collections.emptyMap();
        } else {
            // Ids are bound as string parameters, one per placeholder. Every element must be
            // non-null, or toString throws.
            String[] ids = new String[musicalIds.size()];
            int i = 0;
            for (Long id : musicalIds) {
                ids[i++] = id.toString();
            }
            // Builds one placeholder per id. For example, 3 ids give "?,?," from the repeat plus a
            // final "?", which makes "?,?,?".
            String idStr = StringUtils3.repeat("?,", musicalIds.size() - 1) + "?";
            GenericRawResults<String[]> results = getMusicalDao()
                    .queryRaw("SELECT ID,MUSICAL_ID FROM T_MUSICAL WHERE MUSICAL_ID IN(" + idStr + ")", ids);

            if (results == null) {
                map = Collections.emptyMap();
            } else {
                map = new HashMap<>();
                CloseableIterator<String[]> iterator = null;
                try {
                    iterator = results.closeableIterator();
                    while (iterator.hasNext()) {
                        String[] id = iterator.next();
                        // Each row comes back as [ID, MUSICAL_ID], so the map is keyed by server
                        // id (column 1) with the local id (column 0) as the value. If two rows
                        // share a MUSICAL_ID, the later one wins.
                        map.put(Long.valueOf(id[1]), Long.valueOf(id[0]));
                    }
                } finally {
                    iterator.closeQuietly();
                }
            }
        }
        return map;
    }

    /**
     * A null musical is ignored. The update time is always reset to now, and a missing create date
     * is set equal to it.
     */
    public void save(Musical musical) {
        if (musical != null) {
            RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();

            musical.setUpdateTime(new Date());

            if (musical.getCreateDate() == null) {
                musical.setCreateDate(musical.getUpdateTime());
            }

            // Reusing the stored row's local id makes createOrUpdate overwrite that row instead of
            // inserting a second one for the same server id. A stored own-private-online flag is kept even
            // when the incoming musical lacks it.
            if (musical.getMusicalId() != null && musical.getMusicalId() > 0) {
                Musical oldMusical = findByMusicalId(musical.getMusicalId());
                if (oldMusical != null) {
                    musical.setId(oldMusical.getId());
                    if (oldMusical.isOwnPrivateOnline()) {
                        musical.setOwnPrivateOnline(oldMusical.isOwnPrivateOnline());
                    }
                }
            }
            musicalDao.createOrUpdate(musical);
        }
    }

    /**
     * Synchronized so that two batches resolving the same server ids do not run at once on this
     * repository. The other methods take no lock of their own.
     */
    public synchronized void saveAll(Collection<Musical> musicalList) {
        if (musicalList == null || musicalList.isEmpty()) {
            return;
        }

        // Collects server ids only for musicals that have no local id (null or 0) but do have a
        // positive server id. These are the ones createOrUpdate would otherwise insert as new
        // rows.
        List<Long> ids = new LinkedList<Long>();
        for (Musical musical : musicalList) {
            if ((musical.getId() == null || musical.getId() == 0) && (musical.getMusicalId() != null && musical.getMusicalId() > 0)) {
                ids.add(musical.getMusicalId());
            }
        }
        if (!ids.isEmpty()) {
            // One batch query resolves every collected id. Musicals whose server id has no stored
            // row keep no local id and are inserted as new rows.
            Map<Long, Long> idsMap = findIdMapByMusicalIds(ids);
            if (idsMap != null && !idsMap.isEmpty()) {
                for (Musical musical : musicalList) {
                    if ((musical.getId() == null || musical.getId() <= 0) && (musical.getMusicalId() != null && musical.getMusicalId() != 0)) {
                        Long id = idsMap.get(musical.getMusicalId());
                        if (id != null) {
                            musical.setId(id);
                        }
                    }
                }
            }
        }

        // Each musical is written with its own createOrUpdate call, and no transaction wraps the
        // loop here. A failure partway through stops the loop and leaves the remaining musicals
        // unwritten.
        try {
            RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
            for (Musical musical : musicalList) {
                if (musical.getUpdateTime() == null) {
                    musical.setUpdateTime(new Date());
                }
                if (musical.getCreateDate() == null) {
                    musical.setCreateDate(musical.getUpdateTime());
                }

                // The own-private-online and createdLocally flags only ever move from false to true here. A
                // stored true value survives an incoming false, while an incoming true is written
                // as is.
                Musical oldMusical = findByMusicalId(musical.getMusicalId());
                if (oldMusical != null) {
                    if (oldMusical.isOwnPrivateOnline()) {
                        musical.setOwnPrivateOnline(oldMusical.isOwnPrivateOnline());
                    }
                    if (oldMusical.isCreatedLocally()) {
                        musical.setCreatedLocally(true);
                    }
                }

                musicalDao.createOrUpdate(musical);
            }
        } catch (SQLiteFullException e) {
            throw e;
        }

    }

    /**
     * Deletes every row whose STATUS is not 0 and returns the number of rows removed. The cache is
     * emptied first so that later findByMusicalId calls cannot return musicals whose rows are
     * gone.
     */
    public int deleteServerMusical() {
        RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
        try {
            cache.trimToSize(0);
            DeleteBuilder<Musical, Long> deleteBuilder = musicalDao.deleteBuilder();
            deleteBuilder.where().ne("STATUS", 0);
            MusLogger.info("DBCleanTask", "deleteServerMusical" + cache.size());
            return musicalDao.delete(deleteBuilder.prepare());
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException("delete server musical error", ex);
            }
        }
    }

    /**
     * Returns local ids (getId), not server ids. Only musicals that pass isMusicalAvailable are
     * included, and a missing current user or a SQLException gives an empty list.
     */
    public List<Long> findAuthMusicalIds(boolean privateMusical) {
        Long author = AppGlobals.getCurrentUserId();
        if (author == null) {
            return Collections.emptyList();
        }

        RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
        try {
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            Where<Musical, Long> where = queryBuilder.where();

            // True selects MLLocal rows by this author with STATUS 0. False adds, through an OR,
            // MLServer rows by this author whose PRIVATE_ONLINE_STATUS is 2. AUTH_ID is compared
            // as a string.
            if (privateMusical) {
                where.eq("MUSICAL_SOURCE",
                        "MLLocal"
                        ).and().eq("AUTH_ID", String.valueOf(author)).and().eq("STATUS", 0);
            } else {
                where.or(
                        where.eq("MUSICAL_SOURCE",
                                "MLServer").and().eq("AUTH_ID", String.valueOf(author)).and().eq("PRIVATE_ONLINE_STATUS", Integer.valueOf(2)),
                        where.eq("MUSICAL_SOURCE",
                                "MLLocal"
                        ).and().eq("AUTH_ID", String.valueOf(author)).and().eq("STATUS", Integer.valueOf(0))
                );
            }
            List<Musical> musicals = queryBuilder.query();
            List<Long> musicalIds = new ArrayList<Long>();
            if (CollectionUtils.isNotEmpty(musicals)) {
                for (Musical musical : musicals) {
                    if (isMusicalAvailable(musical)) {
                        musicalIds.add(musical.getId());
                    }
                }
            }
            return musicalIds;
        } catch (SQLException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Runs the same query as the private branch of findAuthMusicalIds, but returns file base names
     * in place of ids.
     */
    public List<String> findLocalFileNames() {
        Long author = AppGlobals.getCurrentUserId();
        if (author == null) {
            return Collections.emptyList();
        }

        RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
        try {
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            queryBuilder.where().eq("MUSICAL_SOURCE",
                    "MLLocal"
            ).and().eq("AUTH_ID", String.valueOf(author)).and().eq("STATUS", 0);

            List<Musical> musicals = queryBuilder.query();
            List<String> musicalIds = new ArrayList<String>();
            if (CollectionUtils.isNotEmpty(musicals)) {
                for (Musical musical : musicals) {
                    if (isMusicalAvailable(musical)) {
                        // Takes the last path segment and keeps the text before its first dot. For
                        // example, "/dir/abc-12.mp4" splits into [..., "abc-12.mp4"], which yields
                        // "abc-12". That matches the UUID base name createMusical gives a movie
                        // file.
                        String[] paths = musical.getLocalMovieUrl().split("/");
                        if (paths != null && paths.length > 0 && paths[paths.length - 1] != null) {
                            String fileName = paths[paths.length - 1];
                            musicalIds.add(fileName.split("\\.")[0]);
                        }
                    }
                }
            }
            return musicalIds;
        } catch (SQLException e) {
            return Collections.emptyList();
        }
    }

    /**
     * The current user id only gates the query. Rows are not filtered by author, so every
     * MLDISABLE row is returned.
     */
    public List<Musical> findDisabledMusicals() {
        Long author = AppGlobals.getCurrentUserId();
        if (author == null) {
            return Collections.emptyList();
        }

        RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
        try {
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            queryBuilder.where().eq("MUSICAL_SOURCE",
                    "MLDISABLE"
            );
            return queryBuilder.query();
        } catch (SQLException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Decides whether a musical can be shown from the local files it points to, logging the reason
     * whenever it returns false.
     */
    private boolean isMusicalAvailable(Musical musicalInfo) {
        if (musicalInfo == null) {
            MusLogger.errorCaller("MusicalService", "musical is error.");
            return false;
        }

        // A private-online musical passes at once, without any of the file checks below.
        if (musicalInfo.isPrivateOnline()) {
            return true;
        }

        if (StringUtils3.isBlank(musicalInfo.getMovieUrl())) {
            MusLogger.errorCaller("MusicalService", "movie url is error.");
            return false;
        }
        File localFile = null;
        String localMusicalUrl = musicalInfo.getMovieUrl();
        if (!StringUtils3.isBlank(localMusicalUrl)) {
            File file = new File(Uri.parse(localMusicalUrl).getPath());
            if (file.exists()) {
                localFile = file;
            }
        }
        if (localFile == null) {
            String privateLocalUrl = musicalInfo.getLocalMovieUrl();
            if (!StringUtils3.isBlank(privateLocalUrl)) {
                localFile = new File(Uri.parse(privateLocalUrl).getPath());
            }
        }
        if (localFile == null || !localFile.exists()) {
            MusLogger.errorCaller("MusicalService", "video file is not exist.");
            return false;
        }

        // Local-only musicals are checked against their local cover, and all others against the
        // first-frame url. The chosen url must be non-blank and point to an existing file.
        String frameUrl = null;
        if (musicalInfo.isLocalOnly()) {
            frameUrl = musicalInfo.getLocalFrameUrl();
        } else {
            frameUrl = musicalInfo.getFirstFrameUrl();
        }
        if (StringUtils3.isBlank(frameUrl)) {
            MusLogger.errorCaller("MusicalService", "first frame url is not exist.");
            return false;
        }
        Uri coverUri = Uri.parse(frameUrl);
        File file = new File(coverUri.getPath());
        if (!file.exists()) {
            MusLogger.errorCaller("MusicalService", "cover file is not exist.");
            return false;
        }

        return true;
    }

    /**
     * Unlike findAuthMusicalIds, this query has no STATUS filter. It matches MLLocal rows, or rows
     * whose PRIVATE_ONLINE_STATUS is 2, in both cases by the given author.
     */
    public Musical findPrivateMusical(long author) {
        RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
        try {
            QueryBuilder<Musical, Long> queryBuilder = musicalDao.queryBuilder();
            Where<Musical, Long> where = queryBuilder.where();
            where.or(
                    where.and(where.eq("MUSICAL_SOURCE", "MLLocal"),
                            where.eq("AUTH_ID", String.valueOf(author))),
                    where.and(where.eq("PRIVATE_ONLINE_STATUS", Integer.valueOf(2)),
                            where.eq("AUTH_ID", String.valueOf(author))));
            // Newest first, so the loop returns the most recently created musical that passes
            // isMusicalAvailable. If none pass, or any exception occurs, the method returns null.
            queryBuilder.orderBy("CREATE_DATE", false);
            List<Musical> musicalList = queryBuilder.query();
            if (musicalList != null) {
                for (Musical musical : musicalList) {
                    if (isMusicalAvailable(musical)) {
                        return musical;
                    }
                }
            }
            MusLogger.errorCaller("MusicalService", "No private musical");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the musical's files and then its row. The musical must be non-null, and
     * FileUtils.deleteQuietly never throws, so a file that cannot be deleted is simply left in
     * place.
     */
    public void deleteMusicalFiles(Musical m) {
        if (StringUtils3.isNotBlank(m.getLocalMovieUrl())) {
            FileUtils.deleteQuietly(new File(m.getLocalMovieUrl()));
        }

        if (StringUtils3.isNotBlank(m.getLocalFrameUrl())) {
            FileUtils.deleteQuietly(new File(m.getLocalFrameUrl()));
        }

        // A file: first-frame url is deleted from disk directly. Any other scheme is treated as
        // remote, and its cached copy, located through FrescoImageHelper.getCacheFileForUri, is
        // deleted.
        if (StringUtils3.isNotBlank(m.getFirstFrameUrl())) {
            Uri uri = Uri.parse(m.getFirstFrameUrl());
            if (StringUtils3.startsWith(m.getFirstFrameUrl(), "file:")) {
                if (new File(uri.getPath()).exists()) {
                    String url = uri.toString();
                    if (url.length() > 10) {//安全保护
                        FileUtils.deleteQuietly(new File(uri.getPath()));
                    }
                }
            } else {
                FileUtils.deleteQuietly(FrescoImageHelper.getCacheFileForUri(uri));
            }
        }

        // A remote movie url maps to a cache file named by UriUtils.uniqueFileName inside the
        // movie cache directory. Only a file: url is deleted at its own path.
        if (StringUtils3.isNotBlank(m.getMovieUrl())) {
            Uri uri = Uri.parse(m.getMovieUrl());
            if (StringUtils3.startsWith(m.getMovieUrl(), "file:")) {
                FileUtils.deleteQuietly(new File(uri.getPath()));
            } else {
                FileUtils.deleteQuietly(new File(StorageDirs.getMovieCacheDir(), UriUtils.uniqueFileName(uri)));
            }
        }

        // The row is deleted even if some file deletions failed.
        deleteMusical(m);
    }

    /**
     * Picks one key, in order: local id if non-zero, else MUSICAL_ID if non-zero, else a non-blank
     * MUSICAL_BID. A musical with none of these deletes nothing.
     */
    public int deleteMusical(Musical musical) {
        try {
            RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
            if (musical.getId() != null && musical.getId() != 0L) {
                musicalDao.deleteById(musical.getId());
            } else if (musical.getMusicalId() != null && musical.getMusicalId() != 0L) {
                DeleteBuilder<Musical, Long> deleteBuilder = musicalDao.deleteBuilder();
                deleteBuilder.where().eq("MUSICAL_ID", musical.getMusicalId());
                return musicalDao.delete(deleteBuilder.prepare());
            } else if (musical.getMusicalBid() != null && StringUtils3.isNotBlank(musical.getMusicalBid())) {
                DeleteBuilder<Musical, Long> deleteBuilder = musicalDao.deleteBuilder();
                deleteBuilder.where().eq("MUSICAL_BID", musical.getMusicalBid());
                return musicalDao.delete(deleteBuilder.prepare());
            }
            return 0;
        } catch (Throwable ex) {
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException("delete musicalId=" + musical + " error", ex);
            }
        }
    }

    /**
     * Reads the FOLLOW_FEEDS record, whose type and key are both the enum name. If the record is
     * absent, or any exception occurs, the result is an empty list.
     */
    public Collection<Long> findCachedMixedFeedsTopIds() {
        RuntimeExceptionDao<BusinessData, Long> musicalDao = getBusinessDataDao();
        try {
            Collection<Long> cachedFeeds;
            BusinessData businessData = musicalDao.queryForFirst(musicalDao.queryBuilder().where()
                    .eq("BUSI_TYPE", BusinessDataType.FOLLOW_FEEDS.name())
                    .and().eq("BUSI_KEY", BusinessDataType.FOLLOW_FEEDS.name())
                    .prepare());
            if (businessData == null) {
                cachedFeeds = Collections.emptyList();
            } else {
                cachedFeeds = businessData.getIdCollection();
            }
            return cachedFeeds;
        } catch (Exception ex) {
            Log.e("musically", "error while handling findCachedMixedFeedsTopIds", ex);
            return Collections.emptyList();
        }
    }

    /**
     * Same lookup as findCachedMixedFeedsTopIds, but for the POPULAR_FEEDS record.
     */
    public Collection<Long> findCachedPopularFeedsIds() {
        RuntimeExceptionDao<BusinessData, Long> musicalDao = getBusinessDataDao();
        try {
            Collection<Long> cachedFeeds;
            BusinessData businessData = musicalDao.queryForFirst(musicalDao.queryBuilder().where()
                    .eq("BUSI_TYPE", BusinessDataType.POPULAR_FEEDS.name())
                    .and().eq("BUSI_KEY", BusinessDataType.POPULAR_FEEDS.name())
                    .prepare());
            if (businessData == null) {
                cachedFeeds = Collections.emptyList();
            } else {
                cachedFeeds = businessData.getIdCollection();
            }
            return cachedFeeds;
        } catch (Exception ex) {
            Log.e("musically", "error while handling findCachedMixedFeedsTopIds", ex);
            return Collections.emptyList();
        }
    }

    public Collection<Long> findCachedTopFeedsIds() {
        // A one-shot read gated by a preference. The first call that finds a non-empty id list
        // returns it and turns the preference off, so later calls return empty until something
        // turns it back on. An empty stored list leaves the preference on.
        if (!AppPrefs.getInstance().isReadHotFeedsEnabled()) {
            return Collections.emptyList();
        }

        RuntimeExceptionDao<BusinessData, Long> musicalDao = getBusinessDataDao();
        try {
            BusinessData businessData = musicalDao.queryForFirst(musicalDao.queryBuilder().where()
                    .eq("BUSI_TYPE", BusinessDataType.TOP_POPULAR_FEEDS.name())
                    .and().eq("BUSI_KEY", BusinessDataType.TOP_POPULAR_FEEDS.name())
                    .prepare());
            if (businessData == null) {
                return Collections.emptyList();
            }
            Collection<Long> data = businessData.getIdCollection();
            if (CollectionUtils.isEmpty(data)) {
                return data;
            }
            AppPrefs.getInstance().disableReadHotFeeds();
            return data;
        } catch (Exception ex) {
            Log.e("musically", "error while handling findCachedTopFeedsIds", ex);
            return Collections.emptyList();
        }
    }

    /**
     * Reads the EXPLORE_FEEDS record the same way as the other feed finders.
     */
    public Collection<Long> findCachedExploreFeedsIds() {
        RuntimeExceptionDao<BusinessData, Long> musicalDao = getBusinessDataDao();
        try {
            BusinessData businessData = musicalDao.queryForFirst(musicalDao.queryBuilder().where()
                    .eq("BUSI_TYPE", BusinessDataType.EXPLORE_FEEDS.name())
                    .and().eq("BUSI_KEY", BusinessDataType.EXPLORE_FEEDS.name())
                    .prepare());
            if (businessData == null) {
                return Collections.emptyList();
            }
            return businessData.getIdCollection();
        } catch (Exception ex) {
            Log.e("musically", "error while handling findCachedExploreFeedsIds", ex);
            return Collections.emptyList();
        }
    }

    /**
     * Appends a single id to the NEARBY_WATCHED_FEEDS record under the same type and key that
     * findCachedWatchedNearbyIds reads.
     */
    public void addNearbyWatchedFeed(Long feedId) {
        DaoFactory.getConfigDao().appendIds(BusinessDataType.NEARBY_WATCHED_FEEDS,
                BusinessDataType.NEARBY_WATCHED_FEEDS.name(), new ArrayList<Long>(Arrays.asList(feedId)));
    }

    /**
     * Returns the ids appended by addNearbyWatchedFeed, or an empty list if the record is absent
     * or the read fails.
     */
    public Collection<Long> findCachedWatchedNearbyIds() {
        RuntimeExceptionDao<BusinessData, Long> musicalDao = getBusinessDataDao();
        try {
            Collection<Long> cachedFeeds;
            BusinessData businessData = musicalDao.queryForFirst(musicalDao.queryBuilder().where()
                    .eq("BUSI_TYPE", BusinessDataType.NEARBY_WATCHED_FEEDS.name())
                    .and().eq("BUSI_KEY", BusinessDataType.NEARBY_WATCHED_FEEDS.name())
                    .prepare());
            if (businessData == null) {
                cachedFeeds = Collections.emptyList();
            } else {
                cachedFeeds = businessData.getIdCollection();
            }
            return cachedFeeds;
        } catch (Exception ex) {
            Log.e("musically", "error while handling findCachedWatchedNearbyIds", ex);
            return Collections.emptyList();
        }
    }

    /**
     * Reads the NEARBY_FEEDS record the same way as the other feed finders.
     */
    public Collection<Long> findCachedNearbyFeedsIds() {
        RuntimeExceptionDao<BusinessData, Long> musicalDao = getBusinessDataDao();
        try {
            Collection<Long> cachedFeeds;
            BusinessData businessData = musicalDao.queryForFirst(musicalDao.queryBuilder().where()
                    .eq("BUSI_TYPE", BusinessDataType.NEARBY_FEEDS.name())
                    .and().eq("BUSI_KEY", BusinessDataType.NEARBY_FEEDS.name())
                    .prepare());
            if (businessData == null) {
                cachedFeeds = Collections.emptyList();
            } else {
                cachedFeeds = businessData.getIdCollection();
            }
            return cachedFeeds;
        } catch (Exception ex) {
            Log.e("musically", "error while handling findCachedMixedFeedsTopIds", ex);
            return Collections.emptyList();
        }
    }


    /**
     * Called by nearly every method. Each call runs LaunchTimer.logStackTrace and then asks the
     * DatabaseHelper singleton for the DAO, and no DAO is kept in a field.
     */
    protected RuntimeExceptionDao<Musical, Long> getMusicalDao() {
        LaunchTimer.logStackTrace("");
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Musical.class);
    }

    protected RuntimeExceptionDao<BusinessData, Long> getBusinessDataDao() {
        LaunchTimer.logStackTrace("");
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(BusinessData.class);
    }

    /**
     * Deletes every row whose PRIVATE_ONLINE_STATUS is 2 and returns the count, after emptying the
     * cache. A SQLException is printed and gives 0.
     */
    public int deletePrivateMusicals() {
        int result =0;
        RuntimeExceptionDao<Musical, Long> musicalDao = getMusicalDao();
        try {
            cache.trimToSize(0);
            DeleteBuilder<Musical, Long> deleteBuilder = musicalDao.deleteBuilder();
            deleteBuilder.where().eq("PRIVATE_ONLINE_STATUS", 2).prepare();
            result = musicalDao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Counts every Musical row, regardless of author, source or status.
     */
    public long countMusicals() {

        return getMusicalDao().countOf();
    }
}
