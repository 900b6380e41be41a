/*
 * Previews songs from a list and hands a chosen song on to the editor. startPreview runs the
 * artist check through ArtistBlacklist, and a track that passes is either detected and opened
 * (local mode) or downloaded when it has no local file and then opened; openTrackInEditor ends
 * both paths and clears the loading state. playTrack, playUri and downloadAndPlay share one
 * MediaPlayer. Playback, pauseAt and the download callbacks all read and write trackStates, one
 * state per list position, to decide whether a late result should still play. listener is told
 * after each state change, and pauseAt reports how long a downloaded preview played.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.MusicDetectResult;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.license.LicenseException;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The type Song preview player.
 */
public class SongPreviewPlayer implements MediaPlayer.OnCompletionListener
{
  /**
   * Created on the first startPreview and then reused; each later call gives it a new listener and
   * track.
   */
  private ArtistBlacklist         previewDialog;
  private MediaPlayer             mediaPlayer;
  private MusFullScreenLoadingView loadingView;
  private PreviewListener         listener;
  /**
   * Chosen at construction: true sends tracks that pass the check to detection, false checks the
   * banned flag first and downloads tracks that have no local file.
   */
  private boolean                 isLocalMode           = false;
  /**
   * Set while a download or local preparation runs; cleared when a download completes or fails to
   * queue, and when openTrackInEditor finishes. Read through isLoading().
   */
  private boolean                 isLoading             = false;
  /**
   * Position of the last track passed to playTrack, or -1 when there is none; playTrack sets that
   * position back to state 1 before starting a new one.
   */
  private int                     currentIndex          = -1;
  /**
   * Created on the first downloadAndPlay and reset on each call; it holds the track whose playing
   * time pauseAt reports.
   */
  private NetworkTrace          playbackTracker;
  private String songCategoryId;
  /**
   * A non-blank value makes openTrackInEditor build a tagged musical instead of a plain track
   * musical.
   */
  private String                  sourceTag;

  /**
   * The Track states, one per position: 1 = not playing, 0 = loading, 3 = playing.
   */
  public List<Integer>            trackStates           = new LinkedList<>();

  /**
   * Instantiates a new Song preview player.
   */
  public SongPreviewPlayer()
  {
  }

  /**
   * Instantiates a new Song preview player.
   *
   * @param sourceTag the source tag
   */
  public SongPreviewPlayer(String sourceTag)
  {
    this.sourceTag = sourceTag;
  }

  /**
   * Instantiates a new Song preview player.
   *
   * @param local     the local
   * @param sourceTag the source tag
   */
  public SongPreviewPlayer(String sourceTag, boolean local)
  {
    this.isLocalMode = local;
    this.sourceTag = sourceTag;
  }

  /**
   * Sets loading view.
   *
   * @param loadingView the loading view
   */
  public void setLoadingView(MusFullScreenLoadingView loadingView)
  {
    this.loadingView = loadingView;
  }

  /**
   * start to preview music
   *
   * @param activity the activity
   * @param track    the track
   * @param position the position
   */
  public void startPreview(final Activity activity, final Track track, final int position)
  {
    if (track != null)
    {
      // For a local copy with a file path, the MD5 hex of the file becomes both the foreign track
      // id and the media MD5.
      if (track.isLocalCopy() && !StringUtils2.isBlank(track.getLocalSongURL()))
      {
        String md5 = MediaFiles.getFileMd5Hex(new File(track.getLocalSongURL()));
        track.setForeignTrackId(md5);
        track.setMediaMD5(md5);
      }

      if (isLocalMode)
      {
        // In local mode the blacklist object is built with the first track; the banned decision
        // arrives in onResult, and tracks that pass go to detection.
        if (previewDialog == null)
        {
          previewDialog = new ArtistBlacklist(track);
        }
        previewDialog.setListener(new ArtistBlacklist.BlacklistListener()
        {
          @Override
          public void onResult(boolean banned)
          {
            if (!banned)
            {
              detectAndPlay(activity, track);
            }
            else
            {
              ArtistBlacklist.showBannedDialog(activity, false);
            }
          }
        });
      }
      else
      {
        if (previewDialog == null)
        {
          previewDialog = new ArtistBlacklist();
        }
        // Outside local mode, a track already flagged as banned shows the dialog at once and skips
        // the check.
        if (track.isBanned())
        {
          ArtistBlacklist.showBannedDialog(activity, false);
          return;
        }
        previewDialog.setListener(new ArtistBlacklist.BlacklistListener()
        {
          @Override
          public void onResult(boolean banned)
          {
            if (!banned)
            {
              // A track without a local path is downloaded first; one that has a path opens
              // directly.
              if (track.getLocalSongURL() == null)
              {
                downloadTrack(track, activity);
              }
              else
              {
                openTrackInEditor(activity, track);
              }
            }
            else
            {
              ArtistBlacklist.showBannedDialog(activity, false);
            }
          }
        });
      }

      // Track and listener are both set on the shared object before filter(false) is called, so
      // the listener in place is the one built for this track.
      previewDialog.setTrack(track);
      previewDialog.filter(false);
    }
  }

  private void detectAndPlay(final Context context, final Track track)
  {
    // The detect callback is registered before prepareLocalTrack runs. A result of 1 with a
    // converted track opens the converted one; any other result opens the original.
    FfmpegRunner.detect(new FfmpegRunner.DetectCallback()
    {
      @Override
      public void onDetected(MusicDetectResult musicDetect)
      {
        if (musicDetect.getResult() == 1 && musicDetect.getConvertTrack() != null)
        {
          Track converted = musicDetect.getConvertTrack();
          // The converted track keeps the original file path and is flagged as changed.
          converted.setTrackChanged(true);
          converted.setLocalSongURL(track.getLocalSongURL());
          openTrackInEditor(context, converted);
        }
        else
        {
          openTrackInEditor(context, track);
        }
      }
    });
    prepareLocalTrack(track);
  }

  private void prepareLocalTrack(Track track)
  {
    // Only tracks whose source is "lc" are prepared; other tracks leave the loading view and
    // isLoading as they are.
    if (track != null && track.getTrackSource() != null && track.getTrackSource().equals("lc"))
    {
      if (loadingView != null)
      {
        loadingView.startLoading();
      }
      isLoading = true;
      FfmpegRunner.prepare(track);
    }
  }

  private void downloadTrack(final Track track, final Context context)
  {
    if (loadingView != null)
    {
      loadingView.startLoading();
    }
    isLoading = true;
    // onStart darkens the loading view, onProgress shows the percent, and onComplete stops loading
    // and then either alerts or opens the file.
    boolean downloading = enqueueDownload(track, new DownloadRequest.Listener()
    {
      @Override
      public void onStart(DownloadRequest request)
      {
        if (loadingView != null)
        {
          loadingView.setNeedBlackBg(true);
          loadingView.setColor(Color.WHITE);
        }
      }

      @Override
      public void onProgress(DownloadRequest download, long totalBytes, long downloadedBytes)
      {
        if (loadingView != null)
        {
          loadingView.setProgress(toPercent(downloadedBytes, totalBytes));
        }
      }

      @Override
      public void onComplete(DownloadResult result)
      {
        if (loadingView != null)
        {
          loadingView.stopLoading();
        }
        isLoading = false;

        if (result.file == null || result.error != null)
        {
          if (result.error != null && result.error instanceof LicenseException)
          {
            MusDialogs.showCopyrightAlert(context);
          }
          else
          {
            ErrorDialogs.showAlert(context, context.getString(R.string.error_loadsongfail));
          }

          return;
        }

        // The base enqueueDownload tags the request with the track, so the tag is the track being
        // downloaded.
        Track target = (Track) result.request.getTag();

        if (target != null)
        {
          // attachCachedFile links the downloaded file to the track. If no file results, or the
          // file does not exist, the method returns without an alert.
          File file = Track.attachCachedFile(result.file, target);
          if (file == null || !MediaFiles.fileExists(file.getAbsolutePath()))
          {
            return;
          }

          target.setLocalSongURL(file.getAbsolutePath());
          openTrackInEditor(context, target);
        }
      }
    });

    // enqueueDownload returned false, so no listener call will come; loading is undone here and
    // the failure is shown.
    if (!downloading)
    {
      isLoading = false;
      if (loadingView != null)
      {
        loadingView.stopLoading();
      }
      ErrorDialogs.showAlert(context, context.getString(R.string.error_loadsongfail));
    }
  }

  private void openTrackInEditor(final Context context, final Track track)
  {
    try
    {
      // With the feature on, the track is stored app-wide, event 4005 is posted and the context is
      // finished as an Activity. A context that is not an Activity throws and lands in the catch.
      if (MusicallyApplication.getInstance().isFeatureEnabled())
      {
        MusicallyApplication.getInstance().setCurrentTrack(track);
        EventBus.getInstance().post(new PlaybackEvent(4005, -1));
        ((Activity)context).finish();
      }
      else
      {
        // Otherwise a musical is built from the track, tagged with sourceTag when one is set, and
        // the preview screen opens.
        Musical musical = StringUtils2.isBlank(sourceTag) ? MusicalFactory.createTrackMusical(track) : MusicalFactory.createTaggedMusical(track, sourceTag);
        AppNavigator.openPreview(context, musical, track, true);
      }
    }
    catch (Exception e)
    {
      ErrorDialogs.showAlert(context, context.getString(R.string.error_loadsongfail));
    }

    // Runs after either branch and after a caught exception, so loading ends here in each of those
    // cases.
    if (loadingView != null)
    {
      loadingView.stopLoading();
    }
    isLoading = false;
  }

  /**
   * enqueue a download request to download.
   * Subclasses can override this chosen download request to other item.
   *
   * @param track            the track
   * @param downloadListener the download listener
   * @return boolean
   */
  protected boolean enqueueDownload(Track track, DownloadRequest.Listener downloadListener)
  {
    // Returns false, and makes no request, when the track or its song URL is null. Otherwise it
    // fetches a kind 3 request tagged with the track and returns true.
    if (track == null || track.getSongURL() == null)
    {
      return false;
    }

    DownloadRequest request = new DownloadRequest.Builder(StorageDirs.getDownloadDir(), Uri.parse(track.getSongURL()))
      .setListener(downloadListener)
      .setTag(track)
      .setKind(3)
      .build();

    CachingFileDownloader.fetch(request);

    return true;
  }

  private int toPercent(long current, long total)
  {
    // Rounds to the nearest whole percent in double arithmetic: 512 of 2048 bytes gives 51200 /
    // 2048 = 25.0, so 25.
    return (int)Math.round((current * 100d) / total);
  }

  /**
   * Play track.
   *
   * @param context  the context
   * @param track    the track
   * @param position the position
   */
  public void playTrack(final Context context, final Track track, final int position)
  {
    // The player is created once and set to loop. Later calls pause and reset it so it can take a
    // new data source, and any failure is logged.
    if(mediaPlayer == null)
    {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setLooping(true);
    }
    else
    {
      try
      {
        mediaPlayer.pause();
        mediaPlayer.reset();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    mediaPlayer.setOnCompletionListener(this);

    // The previous position goes back to 1, so a download still running for it will not start
    // playing when it completes. The new position becomes 0 (loading).
    if(currentIndex >= 0 && currentIndex < trackStates.size())
      setState(currentIndex, 1);

    setState(position, 0);

    if(listener != null)
      listener.onPreviewChanged();

    // Tracks with source "lc" play straight from their local file; if that path is empty nothing
    // starts and the position stays at 0. All other tracks are downloaded first.
    if(track.getTrackSource().equals("lc"))
    {
      String localSongURL = track.getLocalSongURL();
      if(!TextUtils.isEmpty(localSongURL))
      {
        Uri localUri = Uri.fromFile(new File(localSongURL));
        playUri(context, track, position, localUri);
      }
    }
    else
    {
      downloadAndPlay(context, track, position);
    }
    // Set after playback starts or the download is queued, so the next call knows which position
    // to reset.
    currentIndex = position;
  }

  private void playUri(final Context context, final Track track, int position, Uri uri)
  {
    try
    {
      // A position outside the list does nothing. A position already back at 1 has been paused or
      // replaced, so it is not played.
      if(position >= 0 && position < trackStates.size())
      {
        if(getState(position) == 1)
        {
          return;
        }
        setState(position, 3);
        mediaPlayer.reset();
        mediaPlayer.setDataSource(context, uri);
        mediaPlayer.prepare();
        mediaPlayer.start();

        // The try-sound event, with track, category and position, is sent only for tracks that are
        // not local copies.
        if (!track.isLocalCopy())
        {
          MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "PICK_MUSIC_TRY_SOUND")
              .putData("track_id", track.getTrackId())
              .putData("song_category_id", songCategoryId)
              .putData("position", position)
              .send();
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private  void downloadAndPlay(final Context context, final Track track, int play_position)
  {
    if (track == null)
      return;
    final int currentPos = play_position;
    // The tracker is reused across calls and reset each time. Its network state records whether
    // the track's local file already existed.
    if(playbackTracker == null)
    {
      playbackTracker = new NetworkTrace();
    }
    playbackTracker.reset();
    playbackTracker.updateNetworkState(context, MediaFiles.fileExists(track.getLocalSongURL()));

    boolean enqueued = enqueueDownload(track, new DownloadRequest.Listener()
    {
      @Override
      public void onStart(DownloadRequest download)
      {
      }

      @Override
      public void onProgress(DownloadRequest download, long totalBytes, long downloadedBytes)
      {
      }

      @Override
      public void onComplete(DownloadResult result)
      {
        // Nothing runs when no context was given.
        if(context != null)
        {
          // With no file, the position returns to 1 and the listener is told before the alert, so
          // the list stops showing it as loading.
          if(result.file == null)
          {
            if(currentPos >= 0 && currentPos < trackStates.size())
            {
              setState(currentPos, 1);
            }

            if(listener != null)
              listener.onPreviewChanged();

            if (result.error != null && result.error instanceof LicenseException)
            {
              MusDialogs.showCopyrightAlert(context);
            }
            else
            {
              ErrorDialogs.showAlert(context, context.getString(R.string.error_loadsongfail));
            }

            return;
          }

          try
          {
            // A result for a position that has been paused or replaced (state 1) is dropped.
            if(currentPos < 0 || currentPos >= trackStates.size() || getState(currentPos) == 1)
            {
              return;
            }
            setState(currentPos, 3);

            if(listener != null)
              listener.onPreviewChanged();

            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.fromFile(result.file.getAbsoluteFile()));
            mediaPlayer.prepare();
            mediaPlayer.start();
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }

          // Once the raw file has started, it is attached to the tagged track. State is 3 here, so
          // playUri passes its check and resets the player onto the attached file, and the tracker
          // starts timing that track for pauseAt.
          Track target = (Track) result.request.getTag();

          if (target != null)
          {
            File file = Track.attachCachedFile(result.file, target);
            if (file != null && MediaFiles.fileExists(file.getAbsolutePath()))
            {
              Uri fileUri = Uri.fromFile(file.getAbsoluteFile());
              playUri(context, target, currentPos, fileUri);
              playbackTracker.setPayload(target);
              playbackTracker.recordTimestamp();
              playbackTracker.markStart();
            }
          }
        }
      }
    });

    // When nothing was queued no listener call will come, so state, listener and alert are handled
    // here.
    if (!enqueued)
    {
      if(currentPos >= 0 && currentPos < trackStates.size())
        setState(currentPos, 1);
      if(listener != null)
        listener.onPreviewChanged();
      if(context != null)
        ErrorDialogs.showAlert(context, context.getString(R.string.error_loadsongfail));
    }
  }

  /**
   * Release.
   */
  public void release()
  {
    // The field becomes null only when pause and release both succeed.
    if(mediaPlayer != null)
    {
      try
      {
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer = null;
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reset.
   */
  public void reset()
  {
    // Clearing trackStates drops the state of every position; the next getState or setState pads
    // the list again with 1.
    currentIndex = -1;
    trackStates.clear();
    release();
  }

  /**
   * Stop and release.
   */
  public void stopAndRelease()
  {
    // Any failure here, including a missing player, is ignored, and the field is still cleared.
    try
    {
      mediaPlayer.stop();
      mediaPlayer.release();
    }
    catch(Exception e)
    {
    }
    mediaPlayer = null;
  }

  /**
   * Pause at.
   *
   * @param position the position
   */
  public void pauseAt(int position)
  {
    if(mediaPlayer != null)
    {
      // The position is set to 1 even when the player is not playing, which makes a pending
      // download for it stop before playing.
      setState(position, 1);

      if(mediaPlayer.isPlaying())
      {

        mediaPlayer.pause();
      }
      if(listener != null)
      {
        listener.onPreviewChanged();
      }
      // The completion event needs a payload, which downloadAndPlay sets once a downloaded track
      // starts, and it is sent only outside local mode.
      if (playbackTracker == null)
      {
        return;
      }
      if (playbackTracker.getPayload() == null)
      {
        return;
      }

      // computeDuration runs before getDuration is read for the event.
      playbackTracker.computeDuration();
      if (!isLocalMode)
      {
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "TRY_SOUND_COMPLETE")
                .putData("total_time_played", playbackTracker.getDuration())
                .putData("track_id", ((Track)playbackTracker.getPayload()).getTrackId())
                .putData("playmode", playbackTracker.getNetworkState())
                .send();
      }
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp)
  {
    onPlaybackFinished();
  }

  /**
   * called in {@link #onCompletion(MediaPlayer)}; pauses the current position
   */
  public void onPlaybackFinished()
  {
    try
    {
      // Exceptions from pausing are logged, so the completion callback does not throw.
      pauseAt(currentIndex);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Gets current index.
   *
   * @return the current index
   */
  public int getCurrentIndex()
  {
    return currentIndex;
  }

  /**
   * sets the song category for analytics
   *
   * @param songCategoryId category id
   */
  public void setSongCategoryId(String songCategoryId) { this.songCategoryId = songCategoryId; }

  /**
   * Sets listener.
   *
   * @param listener the listener
   */
  public void setListener(PreviewListener listener)
  {
    this.listener = listener;
  }

  /**
   * Gets state.
   *
   * @param position the position
   * @return the state
   */
  public int getState(int position)
  {
    // Reading a position beyond the list grows the list first, so an unseen position reads as 1.
    ensureCapacity(position + 1);
    return trackStates.get(position);
  }

  private void ensureCapacity(int size)
  {
    if(trackStates.size() < size)
    {
      // Pads with 1 up to size. With 2 entries, getState(4) calls ensureCapacity(5) and appends 3
      // ones.
      trackStates.addAll(new ArrayList<>(Collections.nCopies(size - trackStates.size(), 1)));
    }
  }

  private void setState(int position, int state)
  {
    ensureCapacity(position + 1);
    trackStates.set(position, state);
  }

  /**
   * Whether a track is being loaded
   *
   * @return a boolean
   */
  public boolean isLoading()
  {
    return isLoading;
  }

  /**
   * The interface Preview listener.
   */
  public interface PreviewListener
  {
    /**
     * On preview changed.
     */
    void onPreviewChanged();
  }
}
