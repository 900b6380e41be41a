/*
 * Plays the video of one chat message, named by a uuid intent extra, and loops it full screen.
 * playVideo picks a source in a fixed order: the message's local file, then a copy in the cache
 * directory, then a download into that cache path. The download's success callback plays the new
 * file. A tap toggles playback and the controller icon. A long press offers a dialog that copies
 * the cached file into a gallery directory and has the media scanner index it. The download call
 * is kept in a field, so a resume does not start a second download while one is in flight.
 */
package com.talnenia.musically.chat.chatnormal.view;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatVideoMessage;
import com.talnenia.chatsdk.chat.manager.MessageManager;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.common.utils.UriUtils;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

import java.io.File;

import app.media.FileDownloadRequest;
import app.media.StorageDirs;
import app.media.RequestCallback;

import okhttp3.Call;

import org.apache.commons.io.FileUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ChatVideoActivity extends BaseFragmentActivity implements MusIosDialog.OnItemSelectedListener {

    private View rootView;
    private ImageView thumbnailView;
    private MusVideoView videoView;
    private LoadingView loadingView;
    private ImageView controllerButton;

    private String messageUuid;
    private ChatVideoMessage message;
    /**
     * Non-null only while a download is in flight. Both download callbacks clear it, and so does
     * onPause when the activity is finishing.
     */
    private Call downloadCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is looked up only after the views exist. Listeners and the thumbnail are
        // attached only when a video message was found, so those listeners can use message without
        // null checks.
        setupLayout();
        initComponents();
        hideLoading();
        if (hasMessage()) {
            initViews();
            initListeners();
            setupThumbnail();
        }
    }

    private void hideLoading() {
        // The uuid extra keys a lookup in MessageManager. Only a message whose type is 4 is
        // converted to a ChatVideoMessage; otherwise message stays null and the screen gets no
        // listeners.
        messageUuid = getIntent().getStringExtra("intent_chat_video_message_uuid");
        final ChatBaseMessage baseMessage = MessageManager.getInstance().getMessageByKey(messageUuid);
        if (baseMessage != null && baseMessage.getMsgType() == 4) {
            message = (ChatVideoMessage) ChatMessageFactory.getInstance().convertFileMessage(baseMessage);
        }
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_chat_video);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        rootView = findViewById(R.id.view_root);
        videoView = (MusVideoView) findViewById(R.id.chat_im_video_view);
        thumbnailView = (ImageView) findViewById(R.id.img_video_frame);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        controllerButton = (ImageView) findViewById(R.id.btn_video_controller);
    }

    private boolean hasMessage() {
        return message != null;
    }

    private void setupThumbnail() {
        videoView.setRender(2);
        ImageLoader.loadPlain(message.getVideoThumbnail().getRemoteURL(), R.color.black_deep, thumbnailView);
    }

    private void initListeners() {
        bindPlayClick();
        bindLongClick();
    }

    private void initViews() {
    }

    protected boolean shouldSetStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume. Any exception thrown while starting is caught and
        // ignored.
        if (videoView != null) {
            try {
                playVideo();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            videoView.setPaused(true);
        } catch (Exception e) {
        }

        // Only a finishing activity cancels its download. An ordinary pause lets the download go
        // on, and its onSuccess then calls playFile.
        if (isFinishing() && downloadCall != null && !downloadCall.isCanceled()) {
            downloadCall.cancel();
            downloadCall = null;
        }

    }

    private void playVideo() {
        // A blank remote URL skips every source, so nothing plays and no loading view is shown.
        if (message != null && !MentionUtils.isBlank(message.getVideoFile().getRemoteURL())) {
            if (message.hasLocalFile()) {
                // When the message reports a local file, the video file's remote URL string is
                // used as the path. If nothing exists there, convertNetFiles is called and control
                // falls through to the cache check.
                File ret = new File(message.getVideoFile().getRemoteURL());
                if (ret.exists()) {
                    playFile(ret);
                    return;
                }
                message.convertNetFiles();
            }

            // The cache name comes from UriUtils.fileNameFor applied to the remote URL.
            // bindLongClick and saveToGallery rebuild the same path, so all three expressions must
            // stay identical.
            final File cacheFile = new File(StorageDirs.getCacheDir(),
                    UriUtils.fileNameFor(Uri.parse(message.getVideoFile().getRemoteURL())));
            if (cacheFile.exists()) {
                playFile(cacheFile);
                return;
            }

            // A download already under way is left to finish instead of starting a second one.
            if (downloadCall != null) {
                return;
            }

            // onPrepared resets the loading view. A failed download prints the stack trace and
            // resets the loading view too.
            loadingView.show();
            downloadCall = new FileDownloadRequest(0, message.getVideoFile().getRemoteURL(),
                    cacheFile.getAbsolutePath(), new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger.error("video download" + s);
                    downloadCall = null;
                    playFile(cacheFile);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    downloadCall = null;
                    loadingView.reset();
                }
            }).enqueue();
        }
    }

    private void playFile(File file) {
        if (videoView != null) {
            // Pausing before the URI is swapped stops the current playback. The prepared listener
            // then loops the clip and resets the loading view shown during a download.
            videoView.setPaused(true);
            videoView.setVideoURI(Uri.fromFile(file));
            videoView.setAspectRatio(0);
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    iMediaPlayer.setLooping(true);
                    loadingView.reset();
                }
            });
            videoView.start();
        }
    }


    private void bindPlayClick() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView == null || controllerButton == null) {
                    return;
                }
                // Pausing shows the play icon. Resuming shows the pause icon and hides the button
                // 1000 ms later, but only if the video is still playing then, so pausing again
                // within that second keeps the button visible.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    controllerButton.setVisibility(View.VISIBLE);
                    controllerButton.setImageResource(R.drawable.chat_im_video_play);
                } else {
                    videoView.start();
                    controllerButton.setImageResource(R.drawable.chat_im_video_pause);
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null && controllerButton != null
                                    && videoView.isPlaying()) {
                                controllerButton.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    private void bindLongClick() {
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Saving is offered only once the cache copy exists. Returning false leaves the
                // long press unconsumed.
                final File ret = new File(StorageDirs.getCacheDir(),
                        UriUtils.fileNameFor(Uri.parse(message.getVideoFile().getRemoteURL())));
                if (ret.exists()) {
                    showSaveDialog();
                }
                return false;
            }
        });
    }

    @Override
    public void onItemSelected(int requestCode, int selectItem, Object args) {
        // The dialog is built with the single item 0, and only that selection saves.
        switch (selectItem) {
            case 0:
                saveToGallery();
                break;
        }
    }

    private void showSaveDialog() {
        MusDialogs.createIosDialog(this, null, this, null,
                -1, MusDialogs.toIntList(new int[]{0}))
                .create();
    }

    private void saveToGallery() {
        // The cached download is copied into StorageDirs.getMusicalDir under the same file name. A
        // failed copy prints the stack trace and shows no toast.
        final File ret = new File(StorageDirs.getCacheDir(),
                UriUtils.fileNameFor(Uri.parse(message.getVideoFile().getRemoteURL())));
        final File target = new File(StorageDirs.getMusicalDir(),
                UriUtils.fileNameFor(Uri.parse(message.getVideoFile().getRemoteURL())));
        try {
            FileUtils.copyFile(ret, target);

            scanMediaFile(target.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanMediaFile(String filePath) {
        MediaScannerConnection.scanFile(
                this,
                new String[]{filePath},
                new String[]{"video/mp4"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The scan callback is not guaranteed to run on the main thread, so the
                        // toast is posted to the main looper.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatAccountManager.getInstance().getContext(),
                                        getString(R.string.save_gallery_successfully), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

    }

}
