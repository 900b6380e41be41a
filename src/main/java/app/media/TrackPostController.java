/*
 * Starts the posting flow for a track: shooting a new video, or importing a video or slide show
 * with the track's sound. setParams must supply the track before onShootNow or the click listeners
 * run. startShooting and chooseSource decide the same way. Library tracks go straight on; tracks
 * with a musical and source lc, os or em get their audio extracted from the musical's video;
 * tracks without a cached file are downloaded; the rest go straight on. Downloads report progress
 * through callback, and cancel makes later download results be ignored.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.license.LicenseException;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * It helps to post video and download video(with fallback).
 */
public class TrackPostController
{
  private PickShootImportDialog dialog;

  private Context context;

  private Track       track;

  private Musical     musical;

  private String      label;

  private boolean     isFromLibrary;

  private PostCallback callback;

  /**
   * Set by cancel and read only in the download callbacks; it does not stop a request, it makes
   * the callbacks drop their result.
   */
  private boolean     isCancelled = false;

  private MusIosDialog.OnItemClickListener dialogListener = new MusIosDialog.OnItemClickListener()
  {
    @Override public void onItemClick(int dialogId, int which, Object tag)
    {
      // Item 23 maps to choice 2 (slide show) and item 25 to choice 1 (video); other items do
      // nothing.
      switch (which)
      {
      case 23:
        chooseSource(2);
        break;
      case 25:
        chooseSource(1);
        break;
      default:
        break;
      }
    }
  };

  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    @Override public void onClick(View v)
    {
      // The popup is dismissed before either action is taken.
      dialog.dismiss();

      switch (v.getId())
      {
      case R.id.pop_shoot_part:
        UserEventTracker.logUserEvent(context, "USER_CLICK",
                                      "SONG_DETAIL_POST_VIDEO_SHOOT_NOW", "track_id",
                                      Track.toUniqueKey(track));
        startShooting();

        break;

      case R.id.pop_import_part:
        UserEventTracker.logUserEvent(context, "USER_CLICK",
                                      "SONG_DETAIL_POST_VIDEO_FROM_LIB", "track_id",
                                      Track.toUniqueKey(track));
        // Import shows the track options with dialogListener, which leads on to chooseSource.
        MusDialogs.showTrackOptions(context, dialogListener, track);

        break;

      default:
        break;

      }
    }
  };

  public interface PostCallback
  {
    void showLoading();

    void setProgress(int progress);

    void hideLoading();
  }

  public TrackPostController(Context context, PostCallback callback)
  {
    this.context = context;
    this.callback = callback;
  }

  public void setParams(boolean isFromLibrary, Musical musical, Track track, String label)
  {
    this.isFromLibrary = isFromLibrary;
    this.track = track;
    this.musical = musical;
    this.label = label;
  }

  public void onShootNow()
  {
    if (track != null)
    {
      // A banned track shows the dialog and stops; any other track is flagged as coming from track
      // detail and then shooting starts.
      if (track.isBanned())
      {
        ArtistBlacklist.showBannedDialog(context, false);
        return;
      }
      track.setFromTrackDetail(true);

      UserEventTracker.logUserEvent(context, "USER_CLICK",
                                    "SONG_DETAIL_POST_VIDEO_SHOOT_NOW", "track_id",
                                    Track.toUniqueKey(track));

      startShooting();
    }
  }

  private void startShooting()
  {
    // This is the choice 0 path. The checks run in this order, so a library track never reaches
    // the cache check.
    if (this.isFromLibrary)
    {
      openMusicalEditor(this.track);
    }
    else if (musical != null && ("lc".equals(this.track.getTrackSource()) ||
                                 "os".equals(track.getTrackSource()) ||
                                 "em".equals(track.getTrackSource())))
    {
      prepareLocalMusical(0);
    }
    else if (!MediaFiles.fileExists(this.track.getLocalSongURL())) // not in cache, download first
    {
      downloadMusical(track, 0);
    }
    else
    {
      openMusicalEditor(this.track);
    }
  }

  private void chooseSource(int choice)
  {
    if (this.isFromLibrary)
    {
      openMediaPicker(choice);
    }
    else if (musical != null && ("lc".equals(this.track.getTrackSource()) ||
                                 "em".equals(track.getTrackSource()) ||
                                 "os".equals(track.getTrackSource())))
    {
      prepareLocalMusical(choice);
    }
    else if (!MediaFiles.fileExists(this.track.getLocalSongURL())) // not in cache, download first
    {
      downloadMusical(track, choice);
    }
    else
    {
      openMediaPicker(choice);
    }
  }

  private void openMusicalEditor(Track track)
  {
    MusicalExifHolder.getInstance().init("song_detail");
    MusicalExifHolder.getInstance().setSource("pick_music");
    Musical m;
    // A non-blank label together with a musical builds an inspired musical that carries the
    // musical's id; otherwise a plain track musical is used.
    if (StringUtils2.isNotBlank(label) && musical != null)
    {
      m = MusicalFactory.createInspiredMusical(track, musical.getMusicalId(), label, context);
      AppNavigator.openRecordPermitted(this.context, m, track);
    }
    else
    {
      m = MusicalFactory.createTrackMusical(track);
      AppNavigator.openRecordPermitted(context, m, track);
    }
  }

  private void openMediaPicker(int choice)
  {
    // Loading is hidden first because this method is also reached from download callbacks.
    callback.hideLoading();

    String importLabel = label;
    if (StringUtils2.isNotBlank(label))
    {
      // The formatted "inspired by" text reaches the importer in place of the label.
      importLabel = context.getString(com.talnenia.lively.R.string.inspired_by, label);
    }

    // Choices other than 1 and 2 do nothing after the loading view is hidden.
    switch (choice)
    {
    case 1:
      MusicalExifHolder.getInstance().init("song_detail");
      MusicalExifHolder.getInstance().setSource("import_video");
      AppNavigator.openVideoImportWithTrack(context, track, importLabel);
      break;

    case 2:
      MusicalExifHolder.getInstance().init("song_detail");
      MusicalExifHolder.getInstance().setSource("import_slide_show");
      AppNavigator.openSlideShowImport(context, track, importLabel);
      break;

    default:
      break;
    }
  }

  private void prepareLocalMusical(final int choice)
  {
    if (musical == null || musical.getMovieUrl() == null)
    {
      MusDialogs.showLoadSongFailAlert(context);
    }
    else
    {
      // A fallback URI from NetworkQuality lets the audio come from a local video straight away;
      // with none, the musical's video is downloaded first.
      Uri localUri = NetworkQuality.getFallbackUri(musical);
      if (localUri != null)
      {
        transcodeAndHandle(new File(localUri.getPath()), track, choice);
      }
      else
      {
        callback.showLoading();
        DownloadRequest.Listener l = new DownloadRequest.Listener()
        {
          @Override public void onStart(DownloadRequest request)
          {
          }

          @Override public void onProgress(DownloadRequest request, long total, long count)
          {

          }

          @Override public void onComplete(DownloadResult result)
          {
            callback.hideLoading();
            // A null result or a cancelled flow is dropped; a missing or absent file leads to no
            // further step.
            if (result == null || isCancelled)
            {
              return;
            }
            if (result.file != null && result.file.exists())
            {
              transcodeAndHandle(result.file, track, choice);
            }
          }
        };

        VideoFileRequester.enqueueAll(musical, null, null, l);
      }
    }
  }

  private void transcodeAndHandle(File video, Track track, int choice)
  {
    // A random file name keeps one extraction from overwriting another. An IOException is
    // logged and the load-failure alert is shown.
    File audio = new File(StorageDirs.getDownloadDir(), UUID.randomUUID() + ".m4a");

    try
    {
      Mp4Splitter.muxAudio(video, audio);
      handleConvertedFile(audio, track, choice);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      MusDialogs.showLoadSongFailAlert(context);
    }
  }

  // choice 0 opens the recorder; 1 imports a video, 2 a slide show
  private void handleConvertedFile(File file, Track track, int choice)
  {
    File f = Track.attachCachedFile(file, track);

    // The converted file is attached to the track; when that yields no existing file, nothing more
    // happens.
    if (f != null && MediaFiles.fileExists(f.getAbsolutePath()))
    {
      if (choice == 0)
      {
        openMusicalEditor(this.track);
      }
      else
      {
        openMediaPicker(choice);
      }
    }
  }

  private void downloadMusical(final Track song, final int choice)
  {
    callback.showLoading();

    DownloadRequest.Listener l = new DownloadRequest.Listener()
    {
      @Override
      public void onStart(DownloadRequest download)
      {
      }

      @Override
      public void onProgress(DownloadRequest download, long totalBytes, long downloadedBytes)
      {
        // For example, 3000 of 12000 bytes gives 300000 / 12000 = 25.0, so 25 percent.
        int percent = (int)Math.round((downloadedBytes * 100d) / totalBytes);
        callback.setProgress(percent);
      }

      @Override
      public void onComplete(DownloadResult result)
      {
        callback.hideLoading();

        if (isCancelled)
        {
          return;
        }

        // A LicenseException that still allows extracting the sound falls through to the file
        // check; any other error ends with an alert.
        if (result.error != null)
        {
          if (!(result.error instanceof LicenseException))
          {
            MusDialogs.showLoadSongFailAlert(context);
            return;
          }

          LicenseException ex = (LicenseException)result.error;

          if (!ex.getCanExtractSound())
          {
            MusDialogs.showSongUnavailableAlert(context);
            return;
          }
        }

        if (result.file == null || !result.file.exists())
        {
          MusDialogs.showLoadSongFailAlert(context);
          return;
        }

        // requestDownload tags the request with the song, so this is the downloaded track.
        Track track = (Track)result.request.getTag();
        handleConvertedFile(result.file, track, choice);
      }
    };

    requestDownload(song, l);
  }

  public void cancel()
  {
    isCancelled = true;
  }

  protected void requestDownload(Track song, DownloadRequest.Listener l)
  {
    // Without a song or song URL nothing is enqueued and the listener is never called, so the
    // loading view is hidden here.
    if (song == null || song.getSongURL() == null)
    {
      callback.hideLoading();
      MusDialogs.showLoadSongFailAlert(context);
      return;
    }
    DownloadRequest request = new DownloadRequest.Builder(StorageDirs.getDownloadDir(),
                                                          Uri.parse(song.getSongURL()))
      .setListener(l).setTag(song).build();
    CachingFileDownloader.enqueue(request);
  }
}
