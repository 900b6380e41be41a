/*
 * Downloads files by URL into each request's directory, checking for a cached copy first and
 * falling back to HTTP, and reports start, progress and completion to the request's listener on
 * the main thread. enqueue queues a CacheLoadTask on secondaryQueue; on a cache miss,
 * loadFromCache re-submits the same request as a NetworkTask on primaryQueue, while fetch runs a
 * NetworkTask directly. All paths share the static pending map, which holds at most one
 * PendingDownload per URL key and is guarded by synchronizing on the map itself. cancel marks that
 * entry, so a running transfer stops at its next chunk and its completion is not reported.
 * Redirects are followed by hand: the entry is re-keyed, and the first URL is kept as an alias for
 * the cache file name and for the URL reported back.
 */
package app.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.license.LicenseException;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.StatisticFlags;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class CachingFileDownloader {

    static {
        // Replaces the process-wide default HTTPS hostname verifier once, when the class loads. An
        // empty hostname is rejected, and any other hostname is checked by whichever verifier was
        // the default before. Every HttpsURLConnection in the process that relies on the default
        // is affected, not only the ones opened here.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return !"".equals(hostname) && defaultVerifier.verify(hostname, session);
            }
        });
    }

    /**
     * Network downloads are submitted to primaryQueue and cache lookups to secondaryQueue; both
     * are static, so every request in the process shares them.
     */
    private static SerialExecutor primaryQueue = new SerialExecutor(1);
    private static SerialExecutor secondaryQueue = new SerialExecutor(2);

    /**
     * Holds at most one entry per URL key and is read and changed only while holding this map's
     * monitor. An entry whose task is null was either put there by fetch or has been cancelled,
     * since PendingDownload.cancel clears task.
     */
    private static final Map<UrlKey, PendingDownload> pending = new HashMap<UrlKey, PendingDownload>();

    /**
     * Shared toggle for the CDN_MUSICAL event. Each place that could send the event sends it only
     * while this is true and then sets it false; otherwise it sets it back to true. Successive
     * checks therefore alternate: send, skip, send.
     */
    private static boolean sendStats = true;

    /**
     * Queues a cache lookup for the request's URL, or merges the request into an entry already
     * held for that URL. isLast is handed to the queue when a new task is created, or used to
     * promote a task that is still queued.
     */
    public static void enqueue(final DownloadRequest request, boolean isLast) {
        if (request == null) return;

        // Keys compare by URL string only, so two different request objects for the same URL land
        // on the same entry.
        UrlKey key = new UrlKey(request.getUrl());
        synchronized (pending) {
            PendingDownload pendingDownload = pending.get(key);
            if (pendingDownload != null) {
                if (pendingDownload.task != null) {
                    // Pending or Running.
                    if (pendingDownload.task.isStarted()) {
                        // cancel clears this incoming request's listener and marks the existing
                        // entry cancelled, which disconnects its stored connection. enqueueCache
                        // then replaces that entry with a fresh one under the same key.
                        cancel(request); // Unable to cancel.
                        enqueueCache(request, key, isLast);
                    } else {
                        // Still pending.
                        // The listener of pendingDownload.request has been laid.
                        pendingDownload.request = request; // Replace listener.
                        // Reuses the queued task for the new request; the flag is cleared so that
                        // loadFromCache and download treat the entry as live.
                        pendingDownload.cancelled = false;
                        // The task is promoted only when the caller flags this request as the last
                        // one; otherwise it keeps its place in the queue.
                        if (isLast) pendingDownload.task.promote();
                    }
                } else {
                    // Running
                    if (pendingDownload.request == null || isActive(pendingDownload.request)) {
                        enqueueCache(request, key, isLast);
                    } else {
                        pendingDownload.request.setListener(request.getListener());
                        cancel(request); // Unable to cancel.
                    }
                }
            } else {
                enqueueCache(request, key, isLast);
            }
        }
    }

    /**
     * Treats every request as the last one, so a still-queued task for the same URL is always
     * promoted.
     */
    public static void enqueue(DownloadRequest request) {
        enqueue(request, true);
    }

    /**
     * Fetch now.
     */
    public static void fetch(final DownloadRequest request) {
        // Unlike enqueue, no cache lookup is queued first, although download itself still
        // completes from an existing target file without connecting.
        if (request == null) return;

        UrlKey key = new UrlKey(request.getUrl());

        PendingDownload pendingDownload = pending.get(key);
        if (pendingDownload != null) {
            // Assert: the download is running,
            // and it is not the case that pendingDownload.request is null and pendingDownload.task is not null.

            if (pendingDownload.request == null || isActive(pendingDownload.request)) {
                // Running
                // Make the listener of the pending task absent.
                // Keep on downloading file.
            } else {
                pendingDownload.request.setListener(request.getListener());
                cancel(request); // Unable to cancel.
                return;
            }
        }

        // Runs on NetworkConfig's executor, skipping both the cache queue and the serial queues.
        // isTrackKind is passed through as the redirect mode of download.
        NetworkTask task = new NetworkTask(request.getSaveDir(), key, request.isTrackKind());
        // The entry must be in the map before the task runs, because download reads
        // pendingDownload.request from the map to send onStart. The entry has no task, so a later
        // enqueue for the same URL takes the running branch.
        synchronized (pending) {
            PendingDownload newPendingDownload = new PendingDownload();
            newPendingDownload.request = request;
            pending.put(key, newPendingDownload);
        }
        NetworkConfig.getExecutor().execute(task);
    }

    /**
     * @param request The request which is going to cancel.
     */
    public static boolean cancel(DownloadRequest request) {
        // Returns true whenever an entry exists for the URL, whether or not its queued task could
        // be withdrawn; it returns false only when nothing is held for that URL.
        boolean success = false;

        UrlKey key = new UrlKey(request.getUrl());
        // Assert(active): pending.containsKey(key) && !pendingDownload.cancelled && pendingDownload.request ==a request
        // Assert(inactive): !pending.containsKey(key) || pendingDownload.cancelled || pendingDownload.request == OTHER request

        // Here we intend to keep things simple. it is not necessary to differentiate the EXACT request.

        request.setListener(null);

        // The listener is cleared before the lock is taken, so later reads get null. Runnables
        // already posted to the main thread captured the old listener and still run.
        synchronized (pending) {
            PendingDownload pendingDownload = pending.get(key);
            if (pendingDownload != null) {
                success = true;
                // Only a queued task that accepts cancel() is removed from the map. Otherwise the
                // entry stays, marked cancelled, so download stops writing at its next chunk and
                // notifyComplete later removes the entry without a callback.
                if (pendingDownload.task != null) {
                    // Pending
                    if (pendingDownload.task.cancel()) {
                        // Cancelled.
                        pending.remove(key); // Removes the PendingDownload object.
                    }
                }
                // Besides setting the flag, this clears request and task and disconnects any
                // connection that download stored on the entry.
                pendingDownload.cancel(); // It is necessary to mark it as cancelled.
            }
        }

        return success;
    }

    /**
     * @return boolean
     *      true if the request is active, otherwise false.
     *      inactive means that the download is cancelled.
     */
    public static boolean isActive(DownloadRequest request) {
        // A URL with no entry counts as active, so a request whose entry notifyComplete has
        // already removed reports true. The result is false only while the current entry is marked
        // cancelled.
        UrlKey key = new UrlKey(request.getUrl());

        synchronized (pending) {
            PendingDownload pendingDownload = pending.get(key);
            return pendingDownload != null ? !pendingDownload.cancelled : true;
        }
    }

    /**
     * The third argument is forwarded unchanged as the isLast flag of SerialExecutor.enqueue. On a
     * miss, loadFromCache passes the same request on to enqueueNetwork.
     */
    private static void enqueueCache(DownloadRequest request, UrlKey key, boolean actuallyNetwork) {
        CacheLoadTask query = new CacheLoadTask(request.getSaveDir(), key);
        submit(request, key, secondaryQueue, query, actuallyNetwork);
    }

    /**
     * Called by loadFromCache after a cache miss, always with true; the third argument becomes the
     * queue's isLast flag.
     */
    private static void enqueueNetwork(DownloadRequest request, UrlKey key, boolean listener) {
        NetworkTask query = new NetworkTask(request.getSaveDir(), key, request.isTrackKind());
        submit(request, key, primaryQueue, query, listener);
    }

    /**
     * Always stores a fresh entry, replacing whatever was held for the key. The enqueue happens
     * inside the lock, so any thread that later looks the entry up under the lock sees the task
     * handle already set.
     */
    private static void submit(DownloadRequest request, UrlKey key, SerialExecutor queue, Runnable task, boolean isLast) {
        synchronized (pending) {
            PendingDownload actualPending = new PendingDownload();
            actualPending.request = request;
            pending.put(key, actualPending);
            MusLogger.info("FileDownloader", "EnqueueRequest" + request.getUrl());
            actualPending.task = queue.enqueue(task, isLast);
        }
    }

    /**
     * The listener is read now and captured, so the posted callback runs even if the request is
     * cancelled before the main thread reaches it. total is the Content-Length, which
     * HttpURLConnection reports as -1 when it is unknown.
     */
    private static void notifyProgress(final DownloadRequest request, final int total, final int current) {
        final DownloadRequest.Listener listener = request.getListener();
        if (listener != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(request, total, current);
                }
            });
        }
    }

    /**
     * Removes the entry unconditionally and calls back only if it was present and not cancelled.
     * With an alias, the request's url is rewritten to the alias, so after a redirect from A to B
     * the listener sees A.
     */
    private static void notifyComplete(UrlKey key, final Exception error, final File file, final long total, final long duration) {
        PendingDownload pendingDownload = removeEntry(key);
        if (pendingDownload != null && !pendingDownload.cancelled) {
            final DownloadRequest request = pendingDownload.request;

            if (key.alias != null) request.url = key.alias;
            final DownloadRequest.Listener listener = request.getListener();
            if (listener != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadResult result = new DownloadResult(request, error, file, total, duration);
                        listener.onComplete(result);
                    }
                });
            }
        }
    }

    private static void loadFromCache(UrlKey key, File saveDir) {
        // The cache file is named from the alias when there is one, so a redirected URL is looked
        // up under its original address; download writes under the same name.
        File file = new File(saveDir, UriUtils.uniqueFileName(key.alias != null ? key.alias : key.uri));
        if (file.exists()) {
            notifyComplete(key, null, file, 0, 0); // Cache hit.
        } else {
            // Cache miss.
            PendingDownload pendingDownload = removeEntry(key);
            // On a miss the entry is taken out and, unless it was cancelled, the same request is
            // re-submitted under the same key on primaryQueue, which puts a new entry.
            if (pendingDownload != null && !pendingDownload.cancelled) {
                // Moves the pending download to the network queue.
                enqueueNetwork(pendingDownload.request, key, true);
            }
        }
    }

    private static Handler mainHandler;

    /**
     * The handler is created lazily and bound to the main Looper, so every listener callback runs
     * on the main thread. Static synchronization stops two threads from creating separate
     * handlers.
     */
    private synchronized static Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs on a queue or executor thread and blocks until the transfer ends. needNotification only
     * decides how a redirect is followed: true queues a cache lookup for the new URL, false
     * recurses on this thread. The listener is notified once at the end, unless done was cleared
     * by a redirect or by a cancellation seen after connecting.
     */
    private static void download(UrlKey key, File saveDir, boolean needNotification) {
        boolean done = true;
        Exception error = null;
        long duration = 0;
        long totalSize = 0;
        File file = null;

        // A file: URI completes at once with that file itself; nothing is copied, and the entry is
        // not checked.
        if ("file".equals(key.uri.getScheme())) {
            notifyComplete(key, null, new File(key.uri.getPath()), 0, 0);
            return;
        }

        // A copy already saved under the original (alias) name also completes without any network
        // access.
        File output = new File(saveDir, UriUtils.uniqueFileName(key.alias != null ? key.alias : key.uri));
        if (output.exists()) {
            notifyComplete(key, null, output, 0, 0);
            return;
        }

        HttpURLConnection connection = null;
        InputStream input = null;

        try {
            PendingDownload pendingDownload;
            synchronized (pending) {
                pendingDownload = pending.get(key);
            }

            notifyStart(pendingDownload.request);
            // Times are in nanoseconds; the statistics divide differences by 1000000 to get
            // milliseconds, so 2500000000 ns becomes 2500.
            Long startTime = System.nanoTime();
            URL url = new URL(key.uri.toString());
            String host = url.getHost();
            String protocol = url.getProtocol();
            connection = (HttpURLConnection) url.openConnection();
            Map<String, String> httpHeaders = new HashMap<>();
            // The header map starts empty, and whatever NetworkConfig.filterHeaders leaves in it
            // is added to the request.
            NetworkConfig.filterHeaders(httpHeaders);
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            if (pendingDownload != null) {
                // Stored so that PendingDownload.cancel can disconnect this connection from
                // another thread.
                pendingDownload.connection = connection;
            }
            //Important.
            connection.setInstanceFollowRedirects(false);
            // The connect timeout is 5 s, and the read timeout is 30 s for each blocking read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);

            // getResponseCode opens the connection and waits for the status. Because automatic
            // redirects are turned off, 301 and 302 arrive here and are handled below.
            int responseCode = connection.getResponseCode();
            PendingDownload pendingAgain = null;
            switch (responseCode) {
                case 200:
                    // Gets pending again after connecting to the server.
                    // If the download status had changed at this time, we must not save this file.
                    synchronized (pending) {
                        pendingAgain = pending.get(key);
                    }
                    if (pendingAgain != null && !pendingAgain.cancelled) {
                        input = connection.getInputStream();
                    } else {
                        // The task has been cancelled, needn't notify.
                        done = false;
                    }
                    break;
                // Handle Status 302
                case 302:
                case 301:
                    // A redirect never notifies from this call; the queued lookup or the recursive
                    // download does. The entry is removed and re-created under the new URL,
                    // carrying the first URL as alias.
                    done = false;
                    String location = connection.getHeaderField("location");
                    if (StringUtils.isNotEmpty(location)) {
                        Uri newUri = Uri.parse(location);
                        PendingDownload removed = removeEntry(key);
                        if (removed != null) {
                            if (!removed.cancelled) {
                                UrlKey newKey = new UrlKey(newUri);
                                // The alias keeps the very first URL across a chain of redirects:
                                // A to B gives alias A, and B to C still keeps alias A.
                                newKey.alias = key.alias != null ? key.alias : key.uri;
                                // The key is different with the object incoming. Here we don't want to check the PendingDownload object about it.
                                if (needNotification) {
                                    // Queues a new cache lookup, which submit gives a new entry
                                    // and task for the same request under the new key.
                                    enqueueCache(removed.request, newKey, true);
                                } else {
                                    synchronized (pending) {
                                        // The same PendingDownload object moves to the new key
                                        // before recursing, because download looks up its entry by
                                        // key.
                                        pending.put(newKey, removed); // Moves entry to new key.
                                    }
                                    download(newKey, saveDir, needNotification);
                                }
                            }
                        }
                    }
                    break;
                // Handle status 400, 401, 403, 404
                case 403:
                case 400:
                case 401:
                case 404:
                    //Licence Exception
                    input = connection.getErrorStream();
                    InputStreamReader licenceReader = new InputStreamReader(input);
                    IOUtils.closeQuietly(licenceReader);
                    LicenseException licenseException = new LicenseException();
                    // A 403 marks the sound as not extractable; 400, 401 and 404 leave it
                    // extractable. The error body is discarded.
                    licenseException.setCanExtractSound(responseCode != 403);
                    error = licenseException;
                    break;
                default:
                    if(pendingDownload.request.getTag() != null && pendingDownload.request.getTag() instanceof Musical) {
                        Musical musical = (Musical)pendingDownload.request.getTag();
                        Long endTime = System.nanoTime();
                        if(sendStats) {
                            new SSystemEvent("SYS_RESPONSE", "CDN_MUSICAL")
                                    .putData("fail_reason", responseCode)
                                    .putData("is_success", StatisticFlags.DISABLED)
                                    .putData("is_complete", StatisticFlags.DISABLED)
                                    .putData("time_duration", (endTime - startTime) / 1000000)
                                    .putData("musical_id", musical.getMusicalId())
                                    .putData("scm", musical.getScm())
                                    .putData("host", host)
                                    .putData("protocol", protocol)
                                    .putData("track_id", musical.getTrackId())
                                    .putData("source", musical.getTrackSource()).send();
                            sendStats = false;
                        } else {
                            sendStats = true;
                        }
                    } else if(pendingDownload.request.getTag() instanceof Track) {
                        Track track = (Track)pendingDownload.request.getTag();
                        // Track tags are reported on every such failure; sendStats does not gate
                        // them.
                        reportTrack(key, track, StatisticFlags.DISABLED);
                    }
                    // Any other status reads the whole error body, 128 chars at a time, and uses
                    // it as the message of a RuntimeException passed to onComplete.
                    input = connection.getErrorStream();
                    InputStreamReader reader = new InputStreamReader(input);
                    char[] buffer = new char[128];
                    int count;
                    StringBuilder builder = new StringBuilder();
                    while ((count = reader.read(buffer, 0, buffer.length)) > 0) {
                        builder.append(buffer, 0, count);
                    }
                    IOUtils.closeQuietly(reader);
                    error = new RuntimeException(builder.toString());
                    break;
            }

            // Write data to file.
            if (done && responseCode == 200) {
                // Reached only when status 200 arrived and the entry was still live after
                // connecting.
                FileOutputStream output1 = null;
                int wrote = 0;
                File temp = null;

                try {
                    // Data goes to a randomly named temp file and is copied into saveDir only
                    // after the whole body is read, so a cancelled or failed transfer leaves no
                    // partial file under the cache name.
                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    // This is -1 when the server sends no Content-Length; it is passed to
                    // onProgress as is.
                    int total = connection.getContentLength();
                    temp = new File(StorageDirs.getTempDir(), UUID.randomUUID().toString());
                    output1 = new FileOutputStream(temp);
                    while ((len = input.read(buffer)) != -1) {
                        // If canceled, stop saving and delete saved file.
                        if (pendingAgain.cancelled) {
                            //statistics
                            if(pendingAgain.request.getTag() != null && pendingAgain.request.getTag() instanceof Musical) {
                                Musical musical = (Musical)pendingAgain.request.getTag();
                                Long endTime = System.nanoTime();
                                if(sendStats) {
                                    new SSystemEvent("SYS_RESPONSE", "CDN_MUSICAL")
                                            .putData("is_success", StatisticFlags.ENABLED)
                                            .putData("is_complete", StatisticFlags.DISABLED)
                                            .putData("time_duration", (endTime - startTime) / 1000000)
                                            .putData("total_size", total)
                                            .putData("received_size", len + wrote)
                                            .putData("musical_id", musical.getMusicalId())
                                            .putData("scm", musical.getScm())
                                            .putData("host", host)
                                            .putData("protocol", protocol)
                                            .putData("track_id", musical.getTrackId())
                                            .putData("source", musical.getTrackSource()).send();
                                    sendStats = false;
                                } else {
                                    sendStats = true;
                                }
                            }
                            // Caught just below as the error. done stays true, so notifyComplete
                            // still runs, and it skips the callback for a cancelled entry.
                            throw new InterruptedException((key.alias != null ? key.alias : key.uri) + " Canceled.");
                        }
                        // wrote counts the bytes saved so far. received_size above adds the chunk
                        // just read but not yet written: 8192 saved plus 4096 read reports 12288.
                        wrote += len;
                        output1.write(buffer, 0, len);
                        if (pendingAgain.request != null) {
                            notifyProgress(pendingAgain.request, total, wrote);
                        }
                    }

                    // Moves the temp file to TARGET location.
                    File output2 = new File(saveDir, UriUtils.uniqueFileName(key.alias != null ? key.alias : key.uri));
                    // totalSize and duration are set only when the Musical event is actually sent;
                    // on other downloads both reach onComplete as 0.
                    if (pendingAgain.request.getTag() != null) {
                        duration = 0;
                        if (pendingAgain.request.getTag() instanceof Musical) {
                            if(sendStats) {
                                Musical musical = (Musical)pendingAgain.request.getTag();
                                Long endTime = System.nanoTime();
                                new SSystemEvent("SYS_RESPONSE", "CDN_MUSICAL")
                                        .putData("is_success", StatisticFlags.ENABLED)
                                        .putData("is_complete", StatisticFlags.ENABLED)
                                        .putData("time_duration", (endTime - startTime) / 1000000)
                                        .putData("total_size", wrote)
                                        .putData("received_size", wrote)
                                        .putData("host", host)
                                        .putData("protocol", protocol)
                                        .putData("musical_id", musical.getMusicalId())
                                        .putData("scm", musical.getScm())
                                        .putData("track_id", musical.getTrackId())
                                        .putData("source", musical.getTrackSource()).send();
                                totalSize = wrote;
                                duration = (endTime - startTime) / 1000000;
                                sendStats = false;
                            } else {
                                sendStats = true;
                            }
                        } else if (pendingAgain.request.getTag() instanceof Track) {
                            Track track = (Track)pendingAgain.request.getTag();
                            reportTrack(key, track, StatisticFlags.ENABLED);
                        }
                    }
                    // If the target already exists, it is kept and the temp copy is discarded;
                    // file still points at the target.
                    if (!output2.exists()) {
                        FileUtils.copyFile(temp, output2);
                    }
                    file = output2;
                } catch (Exception e) {
                    // Errors here, including the cancellation, leave done true, so completion is
                    // still attempted.
                    error = e;
                } finally {
                    IOUtils.closeQuietly(output1);
                    // Always deletes the temp file.
                    FileUtils.deleteQuietly(temp);
                }
            }
        } catch (Exception e) {
            error = e;
        } finally {
            try {
                IOUtils.closeQuietly(input);
            }catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // IOUtils.close on an HttpURLConnection disconnects it. Both closes are wrapped so
                // that a failure here cannot skip the notification below.
                IOUtils.close(connection);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (done) {
            notifyComplete(key, error, file, totalSize, duration);
        }
    }

    /**
     * Unlike CDN_MUSICAL, this event is not gated by sendStats, and it carries the key's current
     * uri, which after a redirect is the new URL rather than the alias.
     */
    private static void reportTrack(UrlKey key, Track track ,Boolean isSuccess) {
        new SSystemEvent("SYS_RESPONSE", "TRACK_DOWNLOAD")
                .putData("track_id", track.getTrackId())
                .putData("source", track.getTrackSource())
                .putData("url", key.uri.toString())
                .putData("is_success", isSuccess).send();
    }

    /**
     * download posts this after its local-file and cached-file shortcuts, so onStart fires only
     * when a network request is about to be made.
     */
    private static void notifyStart(final DownloadRequest request) {
        final DownloadRequest.Listener listener = request.getListener();
        if (listener != null) {
            getHandler().post(new Runnable() {
                public void run() {
                    listener.onStart(request);
                }
            });
        }
    }

    /**
     * Per-URL state shared between caller threads and the download thread: the request whose
     * listener gets callbacks, the queued task handle, the connection open while downloading, and
     * the cancelled flag that download checks for each chunk.
     */
    static class PendingDownload {
        DownloadRequest request;
        SerialExecutor.SerialTask task;
        HttpURLConnection connection;
        boolean cancelled;

        private PendingDownload() {}

        /**
         * Only the first call has any effect: it logs, clears request and task, and disconnects,
         * ignoring exceptions from disconnect. Clearing request is why enqueue and fetch check for
         * a null request on an existing entry.
         */
        void cancel() {
            if (!cancelled) {
                if (request != null) {
                    MusLogger.infoCaller("FileDownloader", "cancelDownload:" + request.getUrl());
                }

                cancelled = true;
                request = null;
                task = null;
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        // Ignores.
                    }
                    connection = null;
                }
            }
        }
    }

    /**
     * Returns the removed entry, or null, under the map lock. Whichever caller gets the entry
     * decides whether to complete it or re-queue it.
     */
    private static PendingDownload removeEntry(UrlKey key) {
        synchronized (pending) {
            return pending.remove(key);
        }
    }

    /**
     * Map key for pending. Equality compares uri strings and hashing uses UriUtils.uriHash; alias
     * is ignored by both. So alias can be set after the key is put without breaking lookup, and a
     * key with an alias matches a plain key for the same uri.
     */
    static class UrlKey {
        Uri uri;
        Uri alias;

        UrlKey(Uri uri) {
            this.uri = uri;
        }

        @Override
        public int hashCode() {
            return UriUtils.uriHash(uri);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof UrlKey) {
                Uri other = ((UrlKey)obj).uri;
                return StringUtils.equals(other.toString(), uri.toString());
            } else {
                return false;
            }
        }
    }

    /* default */ static class CacheLoadTask implements Runnable {
        private File dir;
        private UrlKey key;

        CacheLoadTask(File dir, UrlKey key) {
            this.dir = dir;
            this.key = key;
        }

        /**
         * Runs on secondaryQueue; on a miss, loadFromCache hands the request to primaryQueue from
         * inside this run.
         */
        public void run() {
            CachingFileDownloader.loadFromCache(key, dir);
        }
    }

    /* default */ static class NetworkTask implements Runnable {
        private File saveDir;
        private UrlKey key;
        private Thread thread;
        private boolean notifyListener;

        /**
         * needNotification only steers how download follows a redirect.
         */
        NetworkTask(File saveDir, UrlKey key, boolean needNotification) {
            this.saveDir = saveDir;
            this.key = key;
            this.notifyListener = needNotification;
        }

        public void run() {
            thread = Thread.currentThread();
            CachingFileDownloader.download(key, saveDir, notifyListener);
        }
    }
}
