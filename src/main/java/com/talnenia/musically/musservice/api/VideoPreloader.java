/*
 * Preloads the current musical's video and up to two neighbours into the download cache, one
 * download at a time. preload() hands work to a background thread, which replaces any
 * still-waiting task with a new one on a 250 ms timer. That task looks up the neighbour ids in the
 * feed repository and builds an ordered list of DownloadItems. A single static PreloadQueue holds
 * the pending items and the current download under its lock, and each finished download pulls the
 * next item from it.
 */
package com.talnenia.musically.musservice.api;

import android.net.Uri;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.TextUtil;
import app.media.ThreadUtils;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.download.DownloadController;
import com.talnenia.musically.musservice.download.DownloadItem;
import com.talnenia.musically.musservice.download.DownloadItem.DownloadListener;
import com.talnenia.musically.musservice.download.DownloadResult;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.utils.VideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class VideoPreloader {
  /**
   * This one PreloadQueue is shared by every call and by ProxyListener.
   */
  private static PreloadQueue queue = null;

  static {
    queue = new PreloadQueue();
  }

  public static void cancelPreload() {
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        // cancel() stops a waiting timer task and drops pending items; it leaves the download in
        // currentItem running.
        queue.cancel();
      }
    });
  }

  /**
   * 预加载视频
   * 
   * @param musical 当前视频
   * @param index 当前视频的索引
   * @param first 需要预加载的第一个视频id
   * @param firstIndex 第一个视频的索引
   * @param second 需要预加载的第二个视频id
   * @param secondIndex 第二个视频的索引
   * @param videoLoadListener 当前视频的加载监听
   */
  public static void preload(final Musical musical, final int index, final Long first,
      final int firstIndex, final Long second, final int secondIndex,
      final DownloadListener videoLoadListener) {
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        PreloadTask task =
            new PreloadTask(musical, index, first, firstIndex, second, secondIndex,
                videoLoadListener);
        // scheduleLatest cancels any task still waiting and clears pending items. Calls made within 250
        // ms of each other therefore run only the last one.
        queue.scheduleLatest(task);
      }
    });
  }

  /**
   * Holds the arguments of one preload() call until the timer fires it.
   */
  static class PreloadTask extends TimerTask {
    DownloadListener listener;
    Musical musical;
    Long firstId = null;
    Long secondId = null;
    int musicalIndex = 0;
    int firstIndex = 0;
    int secondIndex = 0;

    public PreloadTask(Musical musical, int musicalIndex, Long firstId, int firstIndex,
        Long secondId, int secondIndex, DownloadListener listener) {
      this.listener = listener;
      this.musical = musical;
      this.firstId = firstId;
      this.secondId = secondId;

      this.musicalIndex = musicalIndex;
      this.firstIndex = firstIndex;
      this.secondIndex = secondIndex;
    }

    @Override
    public void run() {
      Musical first = null;
      Musical second = null;
      List<Long> ids = new ArrayList<Long>(2);
      // Null or non-positive ids are skipped, e.g. first 0 and second 17 looks up only 17.
      if (firstId != null && firstId > 0) {
        ids.add(firstId);
      }
      if (secondId != null && secondId > 0) {
        ids.add(secondId);
      }
      // With no valid ids there is no lookup, and only the current musical is queued.
      if (!ids.isEmpty()) {
        List<Musical> musicals = ServiceHub.getFeedService().findByIds(ids);
        // If ids were looked up but none were found, only the current musical is preloaded.
        if (musicals.isEmpty()) {
          startPreload(musical, musicalIndex, null, firstIndex, null, secondIndex, listener);
          return;
        }
        // A neighbour id with no match in the result stays null, and addDownloadItem skips it.
        for (Musical musical : musicals) {
          if (firstId != null && firstId > 0 && musical.getId().longValue() == firstId) {
            first = musical;
          }
          if (secondId != null && secondId > 0 && musical.getId().longValue() == secondId) {
            second = musical;
          }
        }
      }

      startPreload(musical, musicalIndex, first, firstIndex, second, secondIndex, listener);
    }
  }

  private static void startPreload(Musical musical, int index, Musical first, int firstIndex,
      Musical second, int secondIndex, final DownloadListener listener) {
    File cacheDir = ContextUtils.getVideoDownloadDir();
    // One proxy serves all items of the batch, so any item's completion moves the shared queue on.
    DownloadListener proxy = new ProxyListener(listener);
    // Items are added as first, second, current, and playNext takes from the end, so the current
    // musical downloads first, then second, then first.
    LinkedList<DownloadItem> queue = new LinkedList<DownloadItem>();
    addDownloadItem(cacheDir, first, firstIndex, proxy, queue);

    addDownloadItem(cacheDir, second, secondIndex, proxy, queue);

    addDownloadItem(cacheDir, musical, index, proxy, queue);

    // The class name is needed here because the local list named queue hides the static field.
    VideoPreloader.queue.setQueue(queue);
  }

  static class ProxyListener implements DownloadListener {
    DownloadListener listener = null;

    public ProxyListener(DownloadListener listener) {
      this.listener = listener;
    }

    @Override
    public void onStart(DownloadItem item) {
      if (listener != null) {
        listener.onStart(item);
      }
    }

    @Override
    public void onProgress(DownloadItem item, long total, long progress) {
      if (listener != null) {
        listener.onProgress(item, total, progress);
      }
    }

    @Override
    public void onComplete(DownloadResult result) {
      if (listener != null) {
        listener.onComplete(result);
      }
      // After forwarding, every completion starts the next pending item, whatever its
      // DownloadResult says.
      queue.playNext();
    }
  }

  private static void addDownloadItem(File cacheDir, Musical musical, int index, DownloadListener listener,
      List<DownloadItem> queue) {
    // Null musicals, ones that need network play, ones with a blank movie URL and type 7 are not
    // preloaded.
    if (musical == null || musical.needNetworkPlay() || !TextUtil.isNotBlank(musical.getMovieURL())
        || musical.getMusicalType() == 7) {
      return;
    }
    // Each item records its list index and the musical, with priority 2.
    queue.add(new DownloadItem.DownloadItemBuilder(cacheDir,
        Uri.parse(VideoManager.getPlayUrl(musical))).setListener(listener).setIndex(index)
        .setMusical(musical).setPriority(2).build());
  }

  static class PreloadQueue {
    /**
     * pending, timerTask and currentItem are read and changed only inside this object's
     * synchronized methods.
     */
    LinkedList<DownloadItem> pending = new LinkedList<DownloadItem>();
    TimerTask timerTask = null;
    DownloadItem currentItem;

    public synchronized void playNext() {
      // Taking from the end gives the most recently added item first.
      DownloadItem downloadItem = pending.pollLast();
      if (downloadItem == null) {
        return;
      }
      // currentItem is null only before the first download, and it is never reset afterwards.
      if (currentItem == null) {
        // 第一次，启动下载
        currentItem = downloadItem;
        DownloadController.start(currentItem);
        return;
      }

      // If the next item has the same URI and the current download has not failed, that download
      // continues; the popped item is dropped, and the rest wait for the next completion.
      if (StringUtils.equals(currentItem.getUri().toString(), downloadItem.getUri().toString())
          && !DownloadController.isFailed(currentItem)) {
        // 即将运行的downloadItem与currentItem相同，并且没有失败 则中断
        return;
      }

      // A different URI, or a retry of a failed download, cancels the running download before
      // starting the new one.
      if (currentItem != null) {
        DownloadController.cancel(currentItem);
      }
      currentItem = downloadItem;
      DownloadController.start(currentItem);
    }

    public synchronized void setQueue(List<DownloadItem> downloadQueue) {
      // A null or empty list leaves pending and the current download untouched.
      if (downloadQueue == null || downloadQueue.isEmpty()) {
        return;
      }

      // A new batch replaces the old pending items instead of being appended to them.
      pending.clear();
      pending.addAll(downloadQueue);
      playNext();
    }

    public synchronized void scheduleLatest(TimerTask task) {
      if (this.timerTask != null) {
        this.timerTask.cancel();
        this.timerTask = null;
      }

      // Items not yet started from the previous batch are dropped along with the cancelled task.
      if (!pending.isEmpty()) {
        pending.clear();
      }
      this.timerTask = task;
      if (this.timerTask != null) {
        ContextUtils.getTimer().schedule(this.timerTask, 250L);
      }
    }

    public synchronized void cancel() {
      if (this.timerTask != null) {
        this.timerTask.cancel();
        this.timerTask = null;
      }

      if (!pending.isEmpty()) {
        pending.clear();
      }
    }

  }
}
