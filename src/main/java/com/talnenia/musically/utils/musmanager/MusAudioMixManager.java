/*
 * Runs an audio mix on a BaseWorker thread, driven by integer message codes: 0 shows the mix
 * fragment, 1 removes it, 2 mixes and 3 builds the result track. The fragment reports volume
 * changes through onMixChanged. A click on the view bound in bindTracks queues the mix. doMix
 * trims the left track's audio, mixes it with the right track's file through FFmpeg at leftVolume,
 * and posts a Track pointing at the new cache file. Tracks and volumes live in fields that are
 * written from the caller's thread and read on the worker thread.
 */
package com.talnenia.musically.utils.musmanager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.fragment.AudioMixFragment;
import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;
import com.talnenia.musically.musservice.domain.Track;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import app.media.BaseWorker;
import app.media.EventLogger;
import app.media.StorageDirs;
import app.media.StringUtils2;

import org.apache.commons.io.FileUtils;

public class MusAudioMixManager extends BaseWorker implements AudioMixFragment.OnMixChangeListener {
    private Track leftTrack;
    private Track rightTrack;
    /**
     * Mix weight passed to FFmpegUtils.mixAudio; onMixChanged sets it and quitWorkerThread resets
     * it to 0.
     */
    private float leftVolume;
    /**
     * Snapshot of leftVolume taken in bindTracks; doMix compares against it to skip remixing when
     * the slider barely moved.
     */
    private float previousVolume;
    private String mixedPath;
    private Context context;
    private AudioMixFragment fragment;

    public MusAudioMixManager(Context context) {
        this.context = context;
    }

    @Override
    public String getThreadName() {
        return "mus_audio_video_mix_thread";
    }

    @Override
    public void handleWorkerMessage(WeakReference<BaseWorker> workerRef, Message msg) {
        // The worker is held weakly, so a collected manager simply drops the message.
        MusAudioMixManager audioVideoMixManager = (MusAudioMixManager) workerRef.get();
        if (audioVideoMixManager != null) {
            switch (msg.what) {
                case  0:
                    audioVideoMixManager.showFragment((int) msg.obj);
                    break;
                case  1:
                    audioVideoMixManager.removeFragment();
                    break;
                case 2:
                    audioVideoMixManager.doMix();
                    break;
                case 3:
                	audioVideoMixManager.buildMixedTrack();
                	break;
            }
        }
    }


    /**
     * Call before attachMixFragment, since showFragment passes these tracks and the volume into
     * the fragment's arguments.
     */
    public void bindTracks(Track left, Track right, View view) {
        this.leftTrack = left;
        this.rightTrack = right;
        this.previousVolume = leftVolume;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MusAudioMixManager.this.onConfirmClick();
            }
        });
    }

    /**
     * The fragment is added directly on the calling thread, and only the track build is queued.
     */
    public void attachMixFragment(int containerId) {
        showFragment(containerId);
        sendDelayed(3, null, 0l);
    }

    public boolean isMixFragmentShown() {
        if (context == null) {
            return false;
        } else {
            // Finds the fragment by the same "audio_mix" tag that showFragment uses; the cast
            // requires the context to be a BaseFragmentActivity.
            return ((BaseFragmentActivity) context).getSupportFragmentManager().findFragmentByTag("audio_mix") != null;
        }
    }

    private void onConfirmClick() {
        sendDelayed(2, null, 0l);
    }

    public void dismissMixFragment() {
        sendDelayed(1, null, 0l);
    }

    public void releaseHandlers() {
        sendDelayed(3, null, 0l);
    }

    /**
     * Skips work while the fragment is attached; a detached instance is reused and its existing
     * arguments bundle is refreshed rather than building a new fragment.
     */
    private void showFragment(int containerId) {
        if (this.fragment == null || !this.fragment.isAdded()) {
            if (fragment == null) {
                this.fragment = AudioMixFragment.newInstance(this.leftTrack, this.rightTrack, this.leftVolume);
            } else if (fragment.getArguments() != null) {
                fragment.getArguments().putSerializable("key_left_track", this.leftTrack);
                fragment.getArguments().putSerializable("key_right_track", this.rightTrack);
                fragment.getArguments().putFloat("key_left_volume", this.leftVolume);
            }
            fragment.setMixListener(this);
            ((BaseFragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(containerId, this.fragment, "audio_mix").commitAllowingStateLoss();
            postResult(null, -10086); // create mix fragment
        }
    }

    public void quitWorkerThread() {
        this.leftVolume = 0.0F;
        this.previousVolume = 0.0F;
    }

    /**
     * Called on the worker thread, so the transaction is posted to the activity's UI thread.
     */
    private void removeFragment() {
        if (this.fragment != null) {
            ((BaseFragmentActivity) context).runOnUiThread(new Runnable() { //Runnable运行在UI线程中
                @Override
                public void run() {
                    ((BaseFragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .remove(fragment).commitAllowingStateLoss();
                }
            });
        }

    }

    /**
     * Picks the left track when leftVolume is at most about 0.2, e.g. 0.1 gives 1 - 0.1 = 0.9 ≥
     * 0.8. Otherwise it copies the right track but keeps the left track's non-blank MD5.
     */
    private Track buildMixedTrack() {
        Track mixTrack;
        if (1.0F - this.leftVolume >= 0.8F) {
            mixTrack = Track.deepCopy(this.leftTrack);
        } else {
            mixTrack = Track.deepCopy(this.rightTrack);
            if (StringUtils2.isNotBlank(leftTrack.getMediaMD5())) {
                mixTrack.setMediaMD5(this.leftTrack.getMediaMD5());
            }
        }
        // The mix is built from audio already trimmed at the left track's start, so the playback
        // offset resets to 0.
        mixTrack.setAudioStartMs(0);
        return mixTrack;
    }

    private void doMix() {
        // volume not changed, just confirm
        if (Math.pow(leftVolume - previousVolume, 2) <= 0.01f) {
            postSuccess(null, 2);
            return;
        }
        reportMixStart();
        postProgress(-1);
        File tempFile = new File(leftTrack.getLocalSongURL());
        // Cuts the left audio from its own start for the right track's span, e.g. right start 2000
        // and end 17000 give 15000 ms.
        String wavPath = FFmpegUtils.trimAudio(tempFile.getAbsolutePath(), leftTrack.getAudioStartMs(), rightTrack.getAudioEndMs() - rightTrack
                .getAudioStartMs());
        // Either input is missing, so any trimmed file is removed before reporting the failure
        // under code 2.
        if (TextUtils.isEmpty(wavPath) || TextUtils.isEmpty(rightTrack.getLocalSongURL())) {
            if (!TextUtils.isEmpty(wavPath)) {
                FileUtils.deleteQuietly(new File(wavPath));
            }
            postError(2, null, "", null);
            return;
        }
        // A random UUID name keeps repeated mixes from overwriting each other in the cache
        // directory.
        File outMixFile = new File(StorageDirs.getCacheDir(), UUID.randomUUID().toString() + ".m4a");
        File cutAudioFile = new File(wavPath);

        FFmpegUtils.mixAudio(new File(wavPath), new File(rightTrack.getLocalSongURL()), outMixFile, leftVolume); //实际混音处理，效果获得

        // The trimmed intermediate is only needed as mix input, so it is deleted once mixAudio
        // returns.
        FileUtils.deleteQuietly(cutAudioFile);

        Track mixMusicTrack = buildMixedTrack();
        mixedPath = outMixFile.getAbsolutePath();
        mixMusicTrack.setLocalSongURL(mixedPath);
        postSuccess(mixMusicTrack, 2);

    }

    private void reportMixStart() {
        if (context != null && context instanceof BaseFragmentActivity) {
            EventLogger.logPageAction(((BaseFragmentActivity) context).getState(), "preivew_mixaudio_ffmpeg", null);
        }
    }

    @Override
    public void onMixChanged(float volume) {
        this.leftVolume = volume;
        releaseHandlers();
    }
}
