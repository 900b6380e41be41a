/*
 * Clears the app's disk caches, image caches and most database tables, then reports how much space
 * was freed. run() first collects file names to spare: the secondary ad's video and first frame,
 * and the current user's avatar. It then deletes everything else in the cache and media cache
 * folders, empties the Fresco caches, deletes old notifications, clears every table outside
 * protectedTables, resets the page stack and deletes the watermark export folder. When an activity
 * is given, a loading view is shown during the work and a toast reports the freed megabytes. The
 * optional listener is told how the work ended.
 */
package app.media;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class CacheCleanTask implements Runnable {

    /**
     * Tables that run() leaves intact; every other table name returned by DatabaseHelper is
     * cleared.
     */
    private static Set<String> protectedTables;

    /**
     * May be null; then no loading view, toast or string lookup happens, so the task can run
     * without any UI.
     */
    private Activity activity;
    private MusFullScreenLoadingView loadingView;
    private CacheCleanListener listener;

    static {
        protectedTables = new HashSet<String>();
        protectedTables.add("T_USER");
        protectedTables.add("T_NOTIFICATION");
        protectedTables.add("T_MUSICAL");
        protectedTables.add("T_TRACK");
        protectedTables.add("T_CONFIG_ITEM");
        protectedTables.add("T_DIRECT_USER");
        protectedTables.add("T_DIRECT_USER_RELATIONSHIP");
        protectedTables.add("T_CATEGORY");
        protectedTables.add("T_MUSICAL_TAG");
    }

    public CacheCleanTask(Activity activity, MusFullScreenLoadingView loadingView) {
        this.activity = activity;
        this.loadingView = loadingView;
    }

    public void setListener(CacheCleanListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Shown first and dismissed in the finally block, whether the steps complete or throw.
            showLoading();

            Set<String> protectedCacheFiles = new HashSet<String>();

            // The value is looked up as a musical id; when it is null or no musical matches, no
            // file is spared for it.
            Long secondaryTime = MusicallyApplication.getInstance().getSecondaryTime();

            if (secondaryTime != null) {
                Musical secondaryAd = DaoFactory.getFilterDao().findByMusicalId(secondaryTime);
                if (secondaryAd != null) {
                    Uri mediaUri = StringUtils3.isNotBlank(secondaryAd.getMovieUrl()) ? Uri.parse(secondaryAd.getMovieUrl())
                            : null;
                    Uri mediaFrameUri = StringUtils3.isNotBlank(secondaryAd.getFirstFrameUrl()) ? Uri.parse(secondaryAd.getFirstFrameUrl())
                            : null;

                    // A file URI already names the cached file, so its last path segment is used;
                    // a remote URI is mapped to the name its downloaded copy gets in the cache.
                    String mediaFileName = mediaUri == null ? null : ("file".equals(mediaUri.getScheme()) ? mediaUri.getLastPathSegment() : UriUtils.uniqueFileName(mediaUri));
                    String mediaFrameFileName = mediaFrameUri == null ? null : ("file".equals(mediaFrameUri.getScheme()) ? mediaFrameUri.getLastPathSegment() : FrescoImageHelper.getCacheFile(mediaFrameUri).getName());

                    if (mediaFileName != null) {
                        protectedCacheFiles.add(mediaFileName);
                    }

                    if (mediaFrameFileName != null) {
                        protectedCacheFiles.add(mediaFrameFileName);
                    }

                }
            }

            String iconUrl = DaoFactory.getResourceDao().getCurrentUser().getIconURL();
            Uri iconUri = iconUrl == null ? null : Uri.parse(iconUrl);
            // Uses the same naming rule as above, so the avatar's cached image survives the
            // directory wipe.
            String avatarFileName = iconUri == null ? null : ("file".equals(iconUri.getScheme()) ? iconUri.getLastPathSegment() : FrescoImageHelper.getCacheFile(iconUri).getName());

            if (avatarFileName != null) {
                protectedCacheFiles.add(avatarFileName);
            }

            long freeImageCacheSize = 0L;
            long cacheCleanSize = 0L;


            // Both calls skip any file whose name is in protectedCacheFiles, and their results are
            // added up as bytes removed.
            cacheCleanSize += MediaFiles.deleteDirectoryExcept(StorageDirs.getCacheDir(), protectedCacheFiles);
            cacheCleanSize += MediaFiles.deleteDirectoryExcept(StorageDirs.getMediaCacheDir(), protectedCacheFiles);

            // Fresco sizes are read before clearCaches, so the total counts what clearing frees
            // rather than the emptied caches.
            freeImageCacheSize += Fresco.getImagePipelineFactory()
                    .getMainFileCache()
                    .getSize();
            freeImageCacheSize += Fresco.getImagePipelineFactory()
                    .getSmallImageFileCache()
                    .getSize();
            Fresco.getImagePipeline().clearCaches();
            freeImageCacheSize += cacheCleanSize;
            // Integer division rounds down: 5,500,000 bytes gives 5,371 KB and then 5 MB.
            long freeCacheMBSize = freeImageCacheSize / 1024 / 1024;

            if (activity != null) {
                String results = String.format(activity.getString(R.string.cleard_warning), freeCacheMBSize + "");

                this.showWarning(results);
            }


            User currentUser = DaoFactory.getResourceDao().getCurrentUser();
            // Deletes the current user's read notifications older than three days, where 3 * 24 * 60 * 60 *
            // 1000 = 259,200,000 ms still fits in an int.
            DaoFactory.getModelDao().deleteBy(currentUser.getUserId(), Boolean.TRUE, null, new Date(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000));

            // delete tables
            Set<String> allTableNames = DatabaseHelper.getInstance().getTableNames();
            // The set from getTableNames is changed in place, so the protected names are removed
            // before each remaining table is cleared.
            if (CollectionUtils.isNotEmpty(allTableNames)) {
                allTableNames.removeAll(protectedTables);

                if (activity == null) {
                    allTableNames.remove("T_USER");
                }
            }

            for (String tableName : allTableNames) {
                DatabaseHelper.getInstance().clearTable(tableName);
            }

            MusicallyApplication.getInstance().getPageStackTracker().clearPageStack();

            // del watermark files
            FileUtils.deleteDirectory(StorageDirs.getDir("exportwatermark"));
            // Reached only when every step above completed; the listener then receives onStart.
            if (listener != null) listener.onStart();

        } catch (Throwable e) {
            // Any Throwable stops the remaining steps, and the listener receives onFinish instead
            // of onStart. The finally block still hides the loading view.
            Log.e("musically", "Clear cache error", e);
            if (listener != null) listener.onFinish();
            return;
        } finally {
            hideLoading();
        }
    }

    /**
     * runOnUiThread lets run() execute off the main thread while the view change still happens on
     * it; nothing is shown without an activity.
     */
    private void showLoading() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.show();
                }
            });
        }
    }

    private void hideLoading() {
        if (activity != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.dismiss();
                }
            });
        }
    }


    /**
     * Posts the toast to the UI thread; skipped when no activity is set.
     */
    private void showWarning(final String message) {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NetworkToastHelper.showToast(activity, message);
                }
            });
        }
    }

    /**
     * Notified by run(): onStart after a complete clean, onFinish after an exception.
     */
    public interface CacheCleanListener {
        void onStart();

        void onFinish();
    }
}
