/*
 * Shows one chat message's video in a fragment that reacts to the visible hint, such as a page in
 * a swipeable viewer. onCreate looks for a local copy of the video, first in the chat media cache
 * and then in the chat directory, where the file is accepted only if its MD5 matches.
 * onViewCreated then either prepares that file, downloads it when this page is the initial page,
 * or waits for a tap. The download call is kept in `request`, and the thumbnail listener and the
 * click handler read it to decide whether the loading view stays up. A long press offers to copy
 * the file into the app directory and register it with the media scanner.
 */
package com.talnenia.directly.wrapper.filebrowser;

import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.directly.common.media.MusVideoView;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.ui.widget.dialog.IosDialog;
import com.talnenia.directly.wrapper.R;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.media.ActivityUtils;
import app.media.ChatCacheManager;
import app.media.ChatDialogs;
import app.media.ChatMediaCache;
import app.media.ChatSessionManager;
import app.media.AppGlobals;
import app.media.FileDownloader;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import app.media.MediaFiles;
import app.media.StringUtils2;
import app.media.ToastUtils;
import app.media.UriUtils;

import org.apache.commons.io.FileUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoBrowserFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, IosDialog.ItemClickListener {

  private MusVideoView videoView;
  private SimpleDraweeView frameView;
  private View loadingView;
  private ImageView controllerButton;
  private View unableDownloadGroup;

  /**
   * Both models come from the message's display file models in onCreate and are null when no
   * message was passed.
   */
  private BaseFileModel thumbnailModel;
  private BaseFileModel videoModel;
  /**
   * Local video file. requestDownload sets it before the file exists, so every use checks exists()
   * as well.
   */
  private File videoFile;
  private Message message;

  /**
   * Compared with the message id in onViewCreated; only the page whose id matches starts
   * downloading by itself.
   */
  private long pageIndex;
  /**
   * Download in flight. When it is null or cancelled, no download is running.
   */
  private Call request;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    message = (Message) getArguments().getSerializable("EXTRA_MESSAGE");
    pageIndex = getArguments().getLong("EXTRA_PAGE_INIT_INDEX");
    if (message != null) {
      thumbnailModel = message.getDisplayFileModel("thumbnail");
      videoModel = message.getDisplayFileModel("video");

      // Looks the file up by conversation, message uuid, display type and MD5.
      File localFile = ChatMediaCache.getCachedFile(message.getConversationId(), message.getUuid(), videoModel.getDisplayType(), videoModel.getMd5());
      if (localFile != null && localFile.exists()) {
        videoFile = localFile;
      } else {
        // Fallback uses the same derived name that requestDownload writes to. A file there counts
        // only if its Base64 MD5 equals the model's, and it is then recorded with saveLocalFile.
        localFile = new File(ChatCacheManager.getChatDir(), UriUtils.uniqueFileName(Uri.parse(videoModel.getRemoteURL())));
        if (localFile.exists() && StringUtils2.isEqual(MediaFiles.getFileMd5Base64(localFile), videoModel.getMd5())) {
          ChatSessionManager.getInstance().saveLocalFile(localFile.getAbsolutePath(), videoModel.getRemoteURL(), message.getConversationId(), message.getUuid(), message.getMessageId(), videoModel.getDisplayType());
          videoFile = localFile;
        }
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.chat_im_fragment_video_browser, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews(view);
    bindThumbnail();

    // A local file is prepared at once but only started when the page is visible. Without a file,
    // only the matching page downloads; the others show the play button.
    if (videoFile != null && videoFile.exists()) {
      playVideo(videoFile);
      if (getUserVisibleHint()) {
        startPlayback();
      }
    } else if (pageIndex == message.getMessageId()) {
      requestDownload();
    } else {
      controllerButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // The hint can arrive before onViewCreated has bound the views.
    if (videoView == null) {
      return;
    }

    // Leaving the screen puts the thumbnail back and releases the player, ignoring any error from
    // release.
    if (!isVisibleToUser) {
      bindThumbnail();
      try {
        videoView.release(true);
      } catch (Exception e) {
      }
    } else if (videoFile != null && videoFile.exists()) {
      playVideo(videoFile);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // While the loading view shows, the controls belong to the download or thumbnail load and are
    // left alone.
    if (loadingView.getVisibility() == View.VISIBLE) {
      return;
    }
    controllerButton.setVisibility(View.VISIBLE);
    if (videoFile != null && videoFile.exists()) {
      playVideo(videoFile);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    try {
      // The player is released on every pause, before the loading check.
      videoView.release(true);
    } catch (Exception e) {
    }
    if (loadingView.getVisibility() == View.VISIBLE) {
      return;
    }
    controllerButton.setImageResource(R.drawable.directly_ic_play);
    // INVISIBLE rather than GONE when there is no file, so the button keeps its place in the
    // layout.
    controllerButton.setVisibility(videoFile != null && videoFile.exists() ? View.VISIBLE : View.INVISIBLE);
  }

  protected void initViews(View parentView) {

    View viewRoot = parentView.findViewById(R.id.view_root);
    videoView = (MusVideoView) parentView.findViewById(R.id.chat_im_video_view);
    frameView = (SimpleDraweeView) parentView.findViewById(R.id.img_video_frame);
    loadingView = parentView.findViewById(R.id.loadingview);
    controllerButton = (ImageView) parentView.findViewById(R.id.btn_video_controller);
    unableDownloadGroup = parentView.findViewById(R.id.prl_unable_download_group);

    videoView.setRender(2);

    viewRoot.setOnClickListener(this);
    viewRoot.setOnLongClickListener(this);
  }

  /**
   * Switches back to the still frame: the video view is hidden and the thumbnail reloaded. Without
   * a thumbnail model nothing changes.
   */
  private void bindThumbnail() {
    if (thumbnailModel != null) {
      controllerButton.setVisibility(videoFile != null && videoFile.exists() ? View.VISIBLE : View.INVISIBLE);
      controllerButton.setImageResource(R.drawable.directly_ic_play);
      videoView.setVisibility(View.GONE);
      frameView.setVisibility(View.VISIBLE);
      ChatMediaCache.loadThumbnail(frameView, thumbnailModel.getRemoteURL(), message.getConversationId(), message.getUuid(),
          thumbnailModel.getDisplayType(), thumbnailModel.getMd5(), imageListener);
    }
  }

  /**
   * The thumbnail load shows the loading view, and hides it on success or failure only when no
   * download is running, so a running download keeps it up.
   */
  private BaseControllerListener imageListener = new BaseControllerListener() {
    @Override
    public void onSubmit(String id, Object callerContext) {
      super.onSubmit(id, callerContext);
      loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
      super.onFinalImageSet(id, imageInfo, animatable);

      if (request == null || request.isCanceled()) {
        loadingView.setVisibility(View.GONE);
      }

    }

    @Override
    public void onFailure(String id, Throwable throwable) {
      super.onFailure(id, throwable);

      // Only network errors give a toast; other thumbnail failures are silent.
      if (throwable instanceof UnknownHostException) {
        showNoInternetTip();
      } else if (throwable instanceof SocketException) {
        showNoInternetTip();
      } else if (throwable instanceof SocketTimeoutException) {
        showNoInternetTip();
      }

      if (request == null || request.isCanceled()) {
        loadingView.setVisibility(View.GONE);
      }
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops an unfinished download so its callbacks do not run against a destroyed fragment.
    if (request != null && !request.isCanceled()) {
      request.cancel();
      request = null;
    }
  }

  private void requestDownload() {
    // A second call while a download runs does nothing.
    if (request == null || request.isCanceled()) {
      loadingView.setVisibility(View.VISIBLE);
      controllerButton.setVisibility(View.GONE);

      videoFile = new File(ChatCacheManager.getChatDir(), UriUtils.uniqueFileName(Uri.parse(videoModel.getRemoteURL())));

      request = FileDownloader.enqueueRequest(videoModel.getRemoteURL(), new Callback() {
        @Override
        public void onFailure(final Call call, final IOException e) {

          // OkHttp calls back on a background thread, so the views are touched only through
          // runOnUiThread, and only while the activity is alive.
          request = null;

          if (ActivityUtils.isActivityAlive(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {

                // Network errors give a toast; anything else, including the "download failed"
                // error raised below, shows the error group.
                if (e instanceof UnknownHostException) {
                  showNoInternetTip();
                } else if (e instanceof SocketException) {
                  showNoInternetTip();
                } else if (e instanceof SocketTimeoutException) {
                  showNoInternetTip();
                } else {
                  showErrorView();
                }

                loadingView.setVisibility(View.GONE);
              }
            });
          }
        }

        @Override
        public void onResponse(final Call call, Response response) throws IOException {

          request = null;

          // A failed download gives "" and its partial file is already deleted.
          final String path = FileDownloader.saveResponseToFile(response, videoFile);
          // An empty path is handled as an ordinary failure. It reaches the error group because a
          // plain IOException is none of the network types.
          if (path.isEmpty()) {
            onFailure(call, new IOException("download failed"));
            return;
          }
          final File file = new File(path);
          // Records the finished file against the message, as onCreate does for a verified
          // fallback file.
          ChatSessionManager.getInstance().saveLocalFile(file.getAbsolutePath(), videoModel.getRemoteURL(), message.getConversationId(), message.getUuid(), message.getMessageId(), videoModel.getDisplayType());

          if (ActivityUtils.isActivityAlive(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {

                playVideo(file);
                // The fragment may have been detached or swiped away while the download ran.
                if (!isDetached() && getUserVisibleHint()) {
                  startPlayback();
                }
              }
            });
          }
        }
      });
    }
  }

  /**
   * Prepares the player without starting it. The prepared callback turns on looping, shows the
   * video view and hides the error and loading views.
   */
  private void playVideo(File file) {

    if (videoView != null) {

      videoView.release(true);

      videoView.setVideoURI(Uri.fromFile(file));
      videoView.setRender(2);
      videoView.setAspectRatio(0);
      videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
          mp.setLooping(true);
          videoView.setVisibility(View.VISIBLE);
          unableDownloadGroup.setVisibility(View.GONE);
          loadingView.setVisibility(View.GONE);
        }
      });
    }
  }

  /**
   * Hides the still frame and starts playback. After 1000 ms the controller button is hidden, but
   * only if the video is still playing.
   */
  private void startPlayback() {

    if (videoView != null) {

      frameView.setVisibility(View.GONE);
      controllerButton.setImageResource(R.drawable.directly_ic_pause);
      videoView.setVisibility(View.VISIBLE);
      videoView.start();
      videoView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (videoView != null && controllerButton != null && videoView.isPlaying()) {
            controllerButton.setVisibility(View.GONE);
          }
        }
      }, 1000);
    }
  }

  private void pausePlayback() {

    if (videoView != null) {

      videoView.pause();
      controllerButton.setVisibility(videoFile != null && videoFile.exists() ? View.VISIBLE : View.INVISIBLE);
      controllerButton.setImageResource(R.drawable.directly_ic_play);
    }
  }

  @Override
  public void onClick(View view) {

    // Checks in order: a running download only shows the spinner again, a missing file starts a
    // download, and otherwise a tap toggles between pause and play.
    if (videoView == null || controllerButton == null) {
      return;
    }

    if (request != null && !request.isCanceled()) {
      loadingView.setVisibility(View.VISIBLE);
      controllerButton.setVisibility(View.GONE);
    } else if (videoFile == null || !videoFile.exists()) {
      requestDownload();
    } else if (videoView.isPlaying()) {
      pausePlayback();
    } else {
      startPlayback();
    }
  }

  @Override
  public boolean onLongClick(View v) {

    boolean consume = false;

    // The save menu is offered only for a file already on disk; returning true consumes the long
    // press.
    if (videoFile != null && videoFile.exists() && ActivityUtils.isActivityAlive(getActivity())) {
      ChatDialogs.showSaveImageMenu(getActivity(), this);
      consume = true;
    }

    return consume;
  }

  @Override
  public void onItemClick(int which, int position, Object bundle) {
    // Only the first menu position, save, does anything.
    switch (position) {
      case 0:
        saveToGallery();
        break;
      default:
        break;
    }
  }

  private void saveToGallery() {

    // Same derived name as in the chat directory, so saving twice writes to the same file. A
    // failed copy is only printed, and no toast is shown.
    File destFile = new File(MediaFiles.getAppDir(), UriUtils.uniqueFileName(Uri.parse(videoModel.getRemoteURL())));
    try {
      FileUtils.copyFile(videoFile, destFile);
      scanToGallery(destFile.getAbsolutePath());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void scanToGallery(String path) {

    if (ActivityUtils.isActivityAlive(getActivity())) {
      // The file is registered as video/mp4, and the success toast appears only once the scan has
      // finished.
      MediaScannerConnection.scanFile(getActivity(), new String[]{path}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
          // the scan callback arrives on a binder thread, so post to the main looper
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(AppGlobals.getContext(), AppGlobals.getResources2().getString(R.string.directly_save_gallery_successfully), Toast.LENGTH_SHORT).show();
            }
          });
        }
      });
    }
  }

  private void showNoInternetTip() {
    ToastUtils.showToast(AppGlobals.getContext(), AppGlobals.getResources2().getString(R.string.chat_im_no_internet_connection_click_connect));
  }

  private void showErrorView() {
    unableDownloadGroup.setVisibility(View.VISIBLE);
  }
}
