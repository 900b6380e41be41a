/*
 * Backs a preview screen for one captured item. It shows a photo when photoPath is non-empty;
 * otherwise it plays a recording made of separate audio and video files, with both tracks together
 * in a loop. export turns the item into a MediaInfo on an I/O thread, posts it as a MediaSelection
 * under the screen's uuid, and finishes with RESULT_OK. All async work goes into one
 * CompositeSubscription that start creates and onDestroy cancels, so start must come before
 * onResume, onPause or export.
 */
package app.media;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPreviewPresenter implements ChatContracts.ChatActions {

    private CompositeSubscription subscriptions;

    private ChatContracts.ChatView view;

    private AudioTrackPlayer audioPlayer;
    private VideoPlayerView videoPlayer;

    private String audioPath;
    private String videoPath;
    private String photoPath;

    private String uuid;

    /**
     * Set while the screen is paused, so a completion event does not restart playback in the
     * background.
     */
    private boolean paused;

    public MediaPreviewPresenter(ChatContracts.ChatView view,
                                 final String audioPath,
                                 final String videoPath,
                                 final String photoPath, String uuid) {
        this.view = view;

        this.uuid = uuid;

        this.audioPath = audioPath;
        this.videoPath = videoPath;
        this.photoPath = photoPath;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        subscriptions = new CompositeSubscription();
        if (isVideoMode()) {
            playVideo();
        }
        else {
            showPhoto();
        }
    }

    @Override
    public void onResume() {
        paused = false;

        if (isVideoMode()) {
            resumePlayback();
        }
    }

    @Override
    public void onPause() {
        paused = true;

        if (isVideoMode()) {
            pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (audioPlayer != null) {
            audioPlayer.release();
        }

        // Cancelling pending delay and export work keeps their callbacks from running against
        // released players or a finished activity.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

    }

    @Override
    public void export() {
        if (isVideoMode()) {
            exportVideo();
        }
        else {
            exportPhoto();
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing photo path selects video mode.
     */
    private boolean isVideoMode() {
        return TextUtils.isEmpty(photoPath);
    }

    private void playVideo() {
        audioPlayer = new AudioTrackPlayer();
        videoPlayer = new VideoPlayerView(view.getActivity(), view.getContainer(), audioPath);
        audioPlayer.setSource(new File(videoPath));
        // Each completion restarts both players, which makes playback loop until the screen
        // pauses.
        videoPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (!paused) {
                    onPlaybackComplete();
                }
            }
        });

        // The first start is delayed 500 ms and delivered on the main thread. The subscription is
        // tracked, so onDestroy cancels it before it can reach released players.
        Subscription sub = Observable.just("")
                .subscribeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        super.onNext(o);
                        onPlaybackComplete();
                    }
                });

        subscriptions.add(sub);
    }

    private void showPhoto() {
        AutoResizeDraweeView imageView = new AutoResizeDraweeView(view.getActivity());
        view.getContainer().addView(imageView);
        imageView.getHierarchy()
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imageView.setImageURI(Uri.fromFile(new File(photoPath)));
    }

    private void resumePlayback() {
        videoPlayer.resume();
        audioPlayer.start();
    }

    private void pausePlayback() {
        videoPlayer.pause();
        audioPlayer.pause();
    }

    private void onPlaybackComplete() {
        audioPlayer.start();
        videoPlayer.start();
    }

    private File encodeVideo() {
        // A fresh random name per export keeps repeated exports from overwriting each other in the
        // chat cache directory.
        File outputFile = new File(ChatCacheManager.getChatDir(), UUID.randomUUID() + ".mp4");
        try {
            // Merges over the player's full duration, so videoPlayer must still be alive when the
            // io thread gets here.
            FFmpegUtils.mergeAudioVideo(audioPath, videoPath, outputFile.getAbsolutePath(), 0, videoPlayer.getDuration(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing unchecked sends the failure to the subscriber's onError instead of
            // returning a file that was never written.
            throw new RuntimeException(e);
        }
        return outputFile;
    }

    private void exportVideo() {

        // Encodes on io, wraps the file in a MediaInfo with thumbnails, collects it into a
        // one-item list, then posts the list and closes the screen on the main thread.
        Subscription sub =  Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String s) {
                        return encodeVideo();
                    }
                })
                .map(new Func1<File, MediaInfo>() {
                    @Override
                    public MediaInfo call(File file) {
                        MediaInfo mediaInfo = new MediaInfo();

                        mediaInfo.setMediaType(0);
                        mediaInfo.setDuration(videoPlayer.getDuration());
                        mediaInfo.setPath(file.getAbsolutePath());

                        // Thumbnail preparation stays on the io thread, because observeOn comes
                        // only after toList.
                        mediaInfo.prepareThumbnails();

                        return mediaInfo;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<MediaInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs when subscribe is called, before any work, so the tip stays
                        // visible for the whole encode.
                        view.setPopTipsVisible(true);
                    }

                    @Override
                    public void onNext(List<MediaInfo> mediaInfos) {
                        super.onNext(mediaInfos);
                        view.setPopTipsVisible(false);

                        MediaSelection event = new MediaSelection(uuid, mediaInfos);
                        // The uuid routes this list to the callback MediaChooser holds under it,
                        // and RESULT_OK lets the camera screen close as well.
                        EventBus.getInstance().post(event);

                        view.getActivity().setResult(Activity.RESULT_OK);
                        view.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // On failure only the tip is hidden; the screen stays open and export can
                        // be tried again.
                        view.setPopTipsVisible(false);
                    }
                });

        subscriptions.add(sub);
    }

    private void exportPhoto() {
        // Photos need no encoding: the path is wrapped as-is, with thumbnails prepared off the
        // main thread.
        Subscription sub = Observable.just(photoPath)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, MediaInfo>() {
                    @Override
                    public MediaInfo call(String s) {
                        MediaInfo mediaInfo = new MediaInfo();
                        mediaInfo.setMediaType(1);
                        mediaInfo.setPath(s);
                        mediaInfo.prepareThumbnails();

                        return mediaInfo;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<MediaInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        view.setPopTipsVisible(true);
                    }

                    @Override
                    public void onNext(List<MediaInfo> mediaInfos) {
                        super.onNext(mediaInfos);
                        view.setPopTipsVisible(false);

                        MediaSelection event = new MediaSelection(uuid, mediaInfos);
                        EventBus.getInstance().post(event);

                        view.getActivity().setResult(Activity.RESULT_OK);
                        view.getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        view.setPopTipsVisible(false);
                    }
                });

        subscriptions.add(sub);
    }
}
