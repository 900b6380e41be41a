/*
 * Keeps pending preload tasks keyed by file name in insertion order and runs them one after
 * another on a single dedicated handler thread. Every method that touches the map is synchronized.
 * A task removes its own entry when it finds enough cache already present.
 */
package app.media;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PreloadManager {

    private Map<String, PreloadTask> tasks;
    /**
     * Created eagerly, so the preload thread starts when the class is first loaded.
     */
    private static PreloadManager instance = new PreloadManager();
    private Handler handler;
    private HandlerThread preloadThread;

    private PreloadManager() {
        tasks = new LinkedHashMap<String, PreloadTask>();
        preloadThread = new HandlerThread("preload");
        preloadThread.start();
        handler = new Handler(preloadThread.getLooper());
    }

    public static PreloadManager getInstance() {
        return instance;
    }

    /**
     * 添加任务后，若总数量超过设置的最大值，移除最早添加的一个
     *
     * @param task
     */
    public synchronized void addTask(PreloadTask task) {
        // A task whose cache file could not be created reports a null name and is dropped here.
        if (task == null || task.getFileName() == null) {
            CacheLog.debug("addTask null");
            return;
        }
        PreloadTask otherTask = tasks.get(task.getFileName());
        if (otherTask != null) {
            CacheLog.debug("already has task");
            return;
        }
        tasks.put(task.getFileName(), task);
        CacheLog.debug("add Task id === " + task.getFileName() + "  " + tasks.size());
        // Queued behind earlier posts, since the looper runs one Runnable at a time.
        handler.post(task);
        // Example: with getMaxTasks() at 6, adding a seventh task cancels the entry inserted
        // earliest.
        if (tasks.size() > ProxyCacheManager.getInstance().getMaxTasks()) {
            String key = tasks.keySet().iterator().next();
            CacheLog.debug("remove first key === " + key);
            PreloadTask first = tasks.remove(key);
            first.cancel();
        }
    }

    public synchronized void removeAllTasks() {
        if (!tasks.isEmpty()) {
            Set<Entry<String, PreloadTask>> entrys = tasks.entrySet();
            Iterator<Entry<String, PreloadTask>> iterator = entrys.iterator();
            while (iterator.hasNext()) {
                Entry<String, PreloadTask> next = iterator.next();
                PreloadTask value = next.getValue();
                CacheLog.debug("stop task === " + value.getFileName());
                if (value != null) {
                    value.cancel();
                    // Cancels tasks already running and drops queued ones that have not started.
                    handler.removeCallbacks(value);
                }
            }
            tasks.clear();
        }
    }

    public synchronized void removeTask(String id) {
        // Removing an id that is not present leaves the map unchanged.
        tasks.remove(id);
    }
}
