/*
 * Previews a musical's video through a GPU filter pipeline drawn in a FastImageProcessingView,
 * optionally with the track's audio in a separate MediaPlayer. setup must come first, because it
 * creates the view, the VideoTexture source and the pipeline that every other method touches. The
 * video source's prepared and completion callbacks drive audio preparation, so audio restarts
 * whenever the video starts or loops. Work on the source and pipeline is queued to the view's
 * render thread through runOnRenderThread. emptySource acts as a "no video" marker that guards
 * each source operation.
 */
package com.talnenia.musically.utils.musmanager;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;

import app.media.FilterAdapter;
import app.media.FilterChain;
import app.media.FilterFactory;
import app.media.FilterHandler;
import app.media.FilterPipeline;
import app.media.MediaFiles;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.VideoTexture;

import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.output.DummyEndpoint;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusPreviewMediaPlayManager {
    private MediaPlayer mediaPlayer;
    private Context context;
    private String dataPath;
    /**
     * True once the audio player is prepared, or from the start when autoPlay is off and there is
     * no audio player.
     */
    private boolean prepared = false;
    private boolean autoPlay = true;
    /**
     * Index of the last applied filter, not a playback position.
     */
    private int position;
    /**
     * Audio offset in ms that each prepared MediaPlayer seeks to before starting.
     */
    private int startPosition;

    private FastImageProcessingView previewView;
    private Musical musical;
    private IMediaPlayer ijkPlayer;
    private DummyEndpoint endpoint;
    private FilterPipeline pipeline;
    private FilterHandler filterHandler;
    private FilterChain currentFilter = null;
    /**
     * Sentinel compared by identity; activeSource returns to it after release.
     */
    private VideoTexture emptySource = new VideoTexture();
    private VideoTexture activeSource = emptySource;
    private Track track;
    private int duration;
    DurationListener listener;


    public MusPreviewMediaPlayManager(Context context) {
        this.context = context;
    }

    /**
     * When track is null, dataPath stays null, and play() then treats the preview as video-only.
     */
    public void setup(ViewGroup parent, Musical musical, Track track, boolean autoPlay) {
        this.musical = musical;
        this.track = track;
        if (this.track != null) {
            dataPath = track.getLocalSongURL();
            startPosition = track.getAudioStartMs();
        }
        previewView = new FastImageProcessingView(context);
        this.autoPlay = autoPlay;
        // Without autoPlay, no MediaPlayer is created, so preparePlayer never plays audio and
        // play() only starts the video.
        if (this.autoPlay) {
            mediaPlayer = new MediaPlayer();
        } else {
            prepared = true;
        }

        parent.addView(previewView);

        final Uri videoUri;
        // Local or private online musicals without a local file resolve their URI through Musical;
        // all others read getLocalMovieUrl as a file path.
        if (this.musical.isLocalOrPrivateOnline()) {
            if (StringUtils2.isBlank(this.musical.getLocalMovieUrl())) {
                videoUri = Musical.resolveMovieUri(musical);
            } else {
                videoUri = Uri.fromFile(new File(this.musical.getLocalMovieUrl()));
            }
        } else {
            videoUri = Uri.fromFile(new File(this.musical.getLocalMovieUrl()));
        }

        activeSource = new VideoTexture(previewView, context, videoUri);
        activeSource.setOnPreparedListener(preparedListener);
        activeSource.setOnCompletionListener(completionListener);

        applyOrientation(activeSource, videoUri);

        pipeline = new FilterPipeline();

        endpoint = new DummyEndpoint(context);
        filterHandler = new FilterHandler(pipeline);
        // The endpoint and handler are attached before any filter; applyFilter then reroutes the
        // handler behind the chosen filter.
        activeSource.addTarget(endpoint);
        activeSource.addTarget(filterHandler);

        if (!StringUtils3.isBlank(this.musical.getVideoFilters())) {
            applyFilter(FilterAdapter.findFilterIndex(context, this.musical.getVideoFilters()));
        }
        pipeline.addSource(activeSource);
        previewView.setPipeline(pipeline);
        pipeline.startRendering();
    }

    /**
     * Chooses scale mode 6 or 1 from the video's pixel size, which is read through
     * MediaMetadataRetriever.
     */
    private void applyOrientation(VideoTexture videoTexture, Uri videoUri) {
        MediaMetadataRetriever retr = null;
        int width = 0, height = 0;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(context, videoUri);
            // A missing key makes valueOf throw, which is caught and leaves the size at 0.
            width = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unreadable or zero dimensions fall back to mode 6.
        if (width == 0 || height == 0) {
            videoTexture.setScaleMode(6);
        } else {
            if (musical != null && musical.isQuestion()) {
                // Cross-multiplied aspect comparison: mode 6 when the video is wider than the
                // texture relative to its height.
                if (videoTexture.getHeight() * width > height * videoTexture.getWidth()) {
                    videoTexture.setScaleMode(6);
                } else {
                    videoTexture.setScaleMode(1);
                }
            } else {
                // Mode 6 for videos shorter than 4:3 portrait: 1920x1080 gives 2560 > 1080 and
                // uses mode 6, while 1080x1920 gives 1440 < 1920 and uses mode 1.
                if (4. / 3 * width > height) {
                    videoTexture.setScaleMode(6);
                } else {
                    videoTexture.setScaleMode(1);
                }
            }
        }
    }

    /**
     * Rewinds the video and reloads audio from the new track's file and start offset.
     */
    public void changeTrack(Track track) {
        stopSource();
        this.track = track;
        this.dataPath = track.getLocalSongURL();
        this.startPosition = track.getAudioStartMs();
        preparePlayer();
    }

    /**
     * Despite the name, this rewinds the source to 0 and restarts it on the render thread.
     */
    public void stopSource() {
        if (activeSource != emptySource) {
            runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    activeSource.seekTo(0);
                    activeSource.restart();
                }
            });
        }
    }

    /**
     * Returns silently when autoPlay is off, the track is null, its file is missing or there is no
     * MediaPlayer.
     */
    private void preparePlayer() {

        if (!autoPlay) { //By default, autoPlay=true
            return;
        }

        if (track == null) {
            return;
        }

        if (MediaFiles.fileExists(track.getLocalSongURL()) && mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        prepared = true;
                        mediaPlayer.seekTo(startPosition);
                        mediaPlayer.start();
                    }
                });
                // reset returns the player to the idle state, which setDataSource requires;
                // prepareAsync then triggers the listener above.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dataPath);
                mediaPlayer.prepareAsync();
            } catch (Exception ex) {
                // A failure leaves prepared unchanged, so a later play() may not start.
                ex.printStackTrace();
            }
        }
    }

    public String getDataPath() {
        return this.dataPath;
    }

    /**
     * Returns the filter index from applyFilter.
     */
    public int getPosition() {
        return this.position;
    }

    public void pause() {
        // Does nothing unless the video is playing; the audio is paused on the render thread too.
        if (activeSource != emptySource && activeSource.isPlaying()) {
            runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    activeSource.pause();
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

    }

    public void play() {
        // Starts playback when audio is prepared or there is no audio path at all; a blank
        // dataPath plays the video alone.
        if (prepared || !StringUtils2.isNotBlank(dataPath)) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (activeSource != emptySource) {
                runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        activeSource.play();
                    }
                });
            }
        }
    }

    /**
     * The MediaPlayer is released at once, while pipeline destruction and source release are
     * queued to the render thread in that order.
     */
    public void release() {
        try {
            if (mediaPlayer != null) {
                try {
                    // stop throws IllegalStateException in states such as idle, so it is guarded
                    // and release still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (pipeline != null) {
                // The source is detached and rendering stopped immediately, so no frames reach a
                // pipeline that is about to be destroyed.
                pipeline.removeSource(activeSource);
                pipeline.stopRendering();
                runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        pipeline.destroy();
                        pipeline = null;
                    }
                });
            }
            if (activeSource != emptySource) {
                runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        activeSource.releasePlayer();
                        activeSource = emptySource;
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * No-op before setup or after release, because activeSource is then the sentinel.
     */
    public void applyFilter(int filterIndex) {
        if (activeSource != emptySource) {
            position = filterIndex;
            // Both the old filter link and the direct handler link are removed, so the handler is
            // never fed twice.
            activeSource.removeTarget(currentFilter);
            if (currentFilter != null) {
                pipeline.removeFilter(currentFilter);
            }
            activeSource.removeTarget(filterHandler);
            currentFilter = FilterFactory.createFilter(position);
            if (currentFilter != null) {
                currentFilter.addTarget(filterHandler);
                activeSource.addTarget(currentFilter);
            } else {
                activeSource.addTarget(filterHandler);
            }
        }
    }

    public void setDurationListener(DurationListener listener) {
        this.listener = listener;
    }

    /**
     * Requires setup to have created previewView.
     */
    private void runOnRenderThread(Runnable runnable) {
        previewView.queueEvent(runnable);
    }

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            ijkPlayer = mp;
            preparePlayer();
            // Duration and video size are stored in the musical only when a listener is
            // registered.
            if (listener != null) {
                MusPreviewMediaPlayManager.this.duration = (int) mp.getDuration();
                listener.onDuration(duration);
                musical.setWidth(String.valueOf(mp.getVideoWidth()));
                musical.setHeight(String.valueOf(mp.getVideoHeight()));
            }
            if (activeSource != emptySource) {
                runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        activeSource.restart();
                    }
                });
            }
        }
    };

    /**
     * Loops the preview: the video rewinds and audio is re-prepared from startPosition on each
     * completion.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (activeSource != emptySource) {
                runOnRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        activeSource.seekTo(0);
                        activeSource.restart();
                        preparePlayer();
                    }
                });
            }
        }
    };

    /**
     * Receives the video duration in milliseconds, truncated to int.
     */
    public interface DurationListener {
        void onDuration(int duration);
    }

    /**
     * Returns the video player, which stays null until the video source has prepared.
     */
    public IMediaPlayer getMediaPlayer() {
        return ijkPlayer;
    }
}
