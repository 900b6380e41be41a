/*
 * Lets the user put 2 to 4 private clips, given as Musical ids in the "list" extra, into a chosen
 * order in a drag grid, then builds one story video from them. The right title action runs
 * isTooFewPrivates and isCountInvalid, then transcodeMissingClips, which downloads any clip with
 * no resolvable URI and then calls exportVideo. exportVideo merges the clip files on an io thread
 * into a new mp4, and publishStory opens the preview with a Musical that points at it. The
 * adapter's id list is the shared order that every step reads, and setControlsEnabled locks
 * editing while work runs.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.ReorderPrivatesAdapter;
import com.talnenia.musically.customview.gridview.ControlScrollView;
import com.talnenia.musically.customview.gridview.DragGridView;
import com.talnenia.musically.customview.slideshow.SlideShowBottomButton;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.FfmpegEditor;
import app.media.MacroBlock;
import app.media.ClickPosition;
import app.media.MusDialogs;
import app.media.MusicPreloader;
import app.media.DownloadRequest;
import app.media.DownloadResult;
import app.media.MusicalExifHolder;
import app.media.NetworkQuality;
import app.media.AppNavigator;
import app.media.VideoSizeCalculator;
import app.media.MusicalFactory;
import app.media.SimpleSubscriber;
import app.media.StorageDirs;
import app.media.StringUtils2;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReorderPrivatesActivity extends BaseTitlebarFragmentActivity implements
    MusIosDialog.OnItemClickListener {

  /**
   * Filled in by ReorderPrivatesActivity_ViewBinding and cleared on unbind, which is why
   * setControlsEnabled null-checks two of them.
   */
  @BindView(R.id.draggable_gv) DragGridView mReorderGridView;
  @BindView(R.id.add_more_button) SlideShowBottomButton mAddMoreButton;
  @BindView(R.id.scroller) ControlScrollView mScroller;

  /**
   * Reset to null when each export starts and set only when a merged file arrives, so publishStory
   * can tell whether the export produced anything.
   */
  private File outputFile;
  private ReorderPrivatesAdapter adapter;
  /**
   * Counts download callbacks in transcodeMissingClips; it is compared with the number of missing
   * clips to know when every download has reported back.
   */
  private int processedCount;
  private Subscription subscription;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_reorder_privates;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    loadPrivateList();
    setTitleBarButtons(R.string.reorder_title, R.string.select_photo_next);
    setPage(SPage.PAGE_STORY_REORDER_PRIVATES);
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that loadPrivateList reads the "list" extra of this new
    // intent, not the one that started the activity.
    setIntent(intent);
    mLoadingView.show();
    loadPrivateList();
  }

  private void initViews() {
    mAddMoreButton.setButtonText(getString(R.string.reorder_add_more_privats));
    mLoadingView.setColor(Color.WHITE);
    mLoadingView.setNeedBlackBg(true);
    mLoadingView.show();

    adapter = new ReorderPrivatesAdapter(this);
    mReorderGridView.setAdapter(adapter);
    mReorderGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
      // Moves the id at `from` to `to` by swapping it one place at a time. For example, [a,b,c,d]
      // with from 0 and to 2 becomes [b,a,c,d], then [b,c,a,d].
      @Override public void onChange(int from, int to) {
        Long temp = adapter.getItems().get(from);

        if (from < to) {
          for (int i = from; i < to; i++) {
            Collections.swap(adapter.getItems(), i, i + 1);
          }
        } else if (from > to) {
          for (int i = from; i > to; i--) {
            Collections.swap(adapter.getItems(), i, i - 1);
          }
        }
        // After the swaps the moved id already sits at `to`, and this writes the saved id into
        // that slot.
        adapter.getItems().set(to, temp);

        adapter.notifyDataSetChanged();
      }
    });

    // Drag permission follows the scroll view's control state, and lifting the finger cancels any
    // drag in progress.
    mScroller.setScrollState(new ControlScrollView.ScrollControlListener() {
      @Override public void onTouchRelease() {
        mReorderGridView.cancelDrag();
      }

      @Override public void onScrollControlChanged(boolean canScroll) {
        mReorderGridView.setCanDrag(canScroll);
      }
    });

    mReorderGridView.setOnDragStartListener(new DragGridView.OnDragStartListener() {
      @Override public void onDragStart() {
        // While an item is dragged, the scroll view must not take the gesture, otherwise it would
        // scroll the page instead of letting the grid move the item.
        mScroller.requestDisallowInterceptTouchEvent(true);
        mScroller.setInControl(false);
      }
    });

    mReorderGridView.setOnDragEndListener(new DragGridView.OnDragEndListener() {
      @Override public void onDragEnd() {
        mScroller.requestDisallowInterceptTouchEvent(false);
        mScroller.setInControl(true);
        mReorderGridView.postInvalidate();
      }
    });
  }

  @SuppressWarnings("unchecked")
  private void loadPrivateList() {
    // Ids already in the adapter stay first and the new extra is appended after them. For example,
    // current [1,2] with an extra of [3] gives [1,2,3].
    List<Long> list = new ArrayList<Long>();
    list.addAll(adapter.getItems());
    ArrayList<Long> privatesList =
        (ArrayList<Long>) getIntent().getSerializableExtra("list");
    if (!CollectionUtils.isEmpty(privatesList)) {
      list.addAll(privatesList);
    }
    // If the combined list is empty, the adapter is left as it is.
    if (!CollectionUtils.isEmpty(list)) {
      adapter.setItems(list);
    }
    mLoadingView.dismiss();
    usesCustomTitleBar();
  }

  @Override public void onRightClicked() {
    // Stops with an alert when there are fewer than 2 clips or more than 4.
    if (isTooFewPrivates() || isCountInvalid(false)) {
      return;
    }
    // 检查转码的。
    transcodeMissingClips();
  }

  private void exportVideo() {
    outputFile = null;
    mLoadingView.show();
    setControlsEnabled(false);
    // The merge runs on the io scheduler and its results come back on the main thread. An empty
    // adapter completes without a file, so publishStory only sends the failure event.
    subscription = Observable.create(new Observable.OnSubscribe() {

      @Override public final void call(Object o) {
        final Subscriber<? super File> subscriber = (Subscriber<? super File>) o;
        if (adapter.getCount() == 0) {
          subscriber.onCompleted();
          return;
        }

        ArrayList<File> videos = new ArrayList<>();
        final List<Long> items = adapter.getItems();
        for (int i = 0, size = items.size(); i < size; ++i) {
          final Long id = items.get(i);
          final Musical m = DaoFactory.getFilterDao().findById(id);
          // Long content resolves through the movie URI with fallback, and other content through
          // its local URI. Ids with no URI or a blank path are skipped, so the merge can receive
          // fewer files than there are ids.
          final Uri uri = m.isLongContent() ? Musical.resolveMovieUriWithFallback(m) :
              NetworkQuality.getLocalUri(m);
          if (uri != null) {
            String uriPath = uri.getPath();
            if (!StringUtils2.isBlank(uriPath)) {
              File f = new File(uriPath);
              videos.add(f);
            }
          }
        }
        if (!CollectionUtils.isEmpty(videos)) {
          try {
            // A random UUID name means each export writes a new file in the media directory.
            File file = new File(StorageDirs.getMediaDir(), UUID.randomUUID() + ".mp4");
            int[] size = VideoSizeCalculator.getBestSize();
            // Index 1 of getBestSize is passed first and index 0 second, and each is aligned with
            // MacroBlock.alignToMacroBlock.
            FfmpegEditor.mergeScaled(file, videos, MacroBlock.alignToMacroBlock(size[1]),
                MacroBlock.alignToMacroBlock(size[0]));
            subscriber.onNext(file);
          } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
          }
        }
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
        new SimpleSubscriber() {

          @Override public void onNext(Object o) {
            onFileReady((File) o);
          }

          public void onFileReady(File file) {
            super.onNext(file);
            outputFile = file;
          }

          // Runs both after a successful merge and after the no-file path; publishStory decides
          // which happened by checking outputFile. onError never reaches publishStory.
          @Override public void onCompleted() {
            super.onCompleted();
            mLoadingView.dismiss();
            setControlsEnabled(true);
            publishStory();
          }

          @Override public void onError(Throwable e) {
            new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR").
                putData("media_progress_type", "story")
                .putData("is_success", ClickPosition.FAILURE).putData(
                "error", e.getMessage()).send();
            super.onError(e);
            mLoadingView.dismiss();
            setControlsEnabled(true);
          }
        });
    addSubscription(subscription);
  }

  private void transcodeMissingClips() {
    // 使用下载的方法来转码。
    final List<Musical> missing = new ArrayList<>();
    // Collects every clip that still has no usable URI, checked the same way exportVideo checks
    // it, so that only those clips are downloaded.
    final List<Long> items = adapter.getItems();
    for (int i = 0, size = items.size(); i < size; ++i) {
      final Long id = items.get(i);
      final Musical m = DaoFactory.getFilterDao().findById(id);
      final Uri uri = m.isLongContent() ? Musical.resolveMovieUriWithFallback(m) :
          NetworkQuality.getLocalUri(m);
      if (uri == null) {
        missing.add(m);
      }
    }
    if (CollectionUtils.isEmpty(missing)) {
      exportVideo();
      return;
    }
    // Export waits until processedCount equals this total, that is, until each missing clip has
    // reported onComplete once, whether or not a file came back.
    final int total = missing.size();
    processedCount = 0;
    mLoadingView.show();
    setControlsEnabled(false);
    // Clears earlier queued preloads before these downloads are queued.
    MusicPreloader.clearPreloads();
    MusicPreloader.preload(missing, new DownloadRequest.Listener() {
      @Override public void onComplete(DownloadResult result) {
        ++processedCount;
        final Musical musical = (Musical) result.request.getTag();
        // A local movie path is stored only for private-online long videos that came back with a
        // file. It is saved through the DAO before exportVideo reads each Musical again by id.
        if (musical != null && musical.isPrivateOnline()) {
          if (musical.isLongVideo()) {
            final File file = result.file;
            if (file != null) {
              musical.setLocalMovieUrl(file.getAbsolutePath());
              DaoFactory.getFilterDao().save(musical);
            }
          }
        }
        if (processedCount == total) {
          mLoadingView.dismiss();
          setControlsEnabled(true);
          exportVideo();
        }
      }

      @Override public void onStart(DownloadRequest request) {
        mLoadingView.show();
      }

      @Override public void onProgress(DownloadRequest request, long total, long progress) {
        // Converts the byte counts to a percentage. For example, 512 of 2048 gives round(25.0),
        // which is 25.
        ReorderPrivatesActivity.this.updateProgress(Math.round(progress * 100.0 / total));
      }
    });
  }

  /**
   * The limit is 4 clips. When adding, a count of 4 is already blocked because no slot is free;
   * when exporting, only a count above 4 is blocked. So with 4 clips, export is allowed but adding
   * is not.
   */
  private boolean isCountInvalid(boolean addButton) {
    if ((addButton && adapter.getCount() >= 4) ||
        (!addButton && adapter.getCount() > 4)) {
      MusDialogs.showCompileMaxLimitAlert(this, 4);
      return true;
    } else {
      return false;
    }
  }

  private boolean isTooFewPrivates() {
    if (adapter.getCount() < 2) {
      MusDialogs.showCompileMinLimitAlert(this, 2);
      return true;
    } else {
      return false;
    }
  }

    private void publishStory() {
        // There is no file when the adapter was empty or no clip had a usable path; the file can
        // also have been removed since. Either way a failure event is sent and no preview opens.
        if (outputFile == null || !outputFile.exists()) {
            new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR").
                    putData("media_progress_type", "story")
                    .putData("is_success", ClickPosition.FAILURE).putData("error", "mOutputFile not exits").send();
            return;
        }

        new SSystemEvent("SYS_MONITOR", "MEDIA_PROGRESS_MONITOR").
                putData("media_progress_type", "story")
                .putData("is_success", ClickPosition.SUCCESS).send();

        // Tags the export source, gives a new original-sound Track a random foreign id, and builds
        // a Musical that refers to the merged file, with "#" plus the story string as its
        // description.
        MusicalExifHolder.getInstance().init("privates");
        MusicalExifHolder.getInstance().setSource("compile_story");
        Track track = Track.withOriginalSound((Track) null);
        track.setForeignTrackId(UUID.randomUUID().toString());
        String description = "#" + getString(R.string.story);
        Musical musical =
                MusicalFactory.createReferencedMusical(track, outputFile.getAbsolutePath(), description);
        AppNavigator.openPreviewWithFlags(this, musical, track, false, null, true);
    }

  @OnClick(R.id.add_more_button) public void addMorePrivates() {
    if (isCountInvalid(true)) return;
    // Passes along how many clips are already chosen.
    AppNavigator.openImportPrivatesWithCount(this, false, adapter.getCount());
    overridePendingTransition(R.anim.in_from_bottom, R.anim.noainmal);
  }

  public void updateProgress(long progress) {
    // Progress is ignored once the activity is finished on pause or the loading view is gone.
    if (!isFinishedOnPause()) {
      if (mLoadingView != null) {
        mLoadingView.setProgress((int) progress);
      }
    }
  }

  /**
   * Shows the right action only for 2 to 4 clips, which matches the limits that onRightClicked
   * checks; 0 or any other count shows the left action.
   */
  public void usesCustomTitleBar() {
    if (adapter.getCount() == 0) {
      showLeftAction();
    } else if (adapter.getCount() >= 2 && adapter.getCount() <= 4) {
      showRightAction();
    } else {
      showLeftAction();
    }
  }

  @Override protected void onBackClicked() {
    onBackPressed();
  }

  @Override public void onBackPressed() {
    showExitDialog();
  }

  private void showExitDialog() {
    // The sheet holds the single item id 16, and onItemClick ends the screen only for that id.
    MusIosDialog dialog =
        MusDialogs.createIosDialog(this, null, this, null, -1,
            MusDialogs.listOf(new int[]{16}));
    dialog.show();
  }

  @Override public void onItemClick(int sheetId, int itemId, Object extra) {
    if (itemId == 16) {
      resetState();
      super.finish();
    }
  }

  /**
   * Locks adding, dragging and reordering and swaps the title action while downloads or the merge
   * run; the completion and error paths call it again with true.
   */
  private void setControlsEnabled(boolean enabled) {
    if (enabled) {
      showRightAction();
    } else {
      showLeftAction();
    }
    if (mAddMoreButton != null)
      mAddMoreButton.setEnabled(enabled);
    if (mReorderGridView != null)
      mReorderGridView.setCanDrag(enabled);
    if (adapter != null)
      adapter.setReorderable(enabled);
  }
}
