/*
 * Plays two tracks together and lets the user set their balance by dragging a point along a bar.
 * Both tracks are loaded into MediaPlayers when the fragment is created and loop on completion;
 * the right track's loop also seeks the left one back to its start to keep them aligned. The
 * point's position gives a mix ratio from 0 to 1, which applyVolumes turns into per-player volumes
 * scaled by the current music stream volume. Playback starts on resume, pauses on pause and is
 * released on destroy, and the listener hears the ratio when a drag ends.
 */
package com.talnenia.musically.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Track;

import java.math.BigDecimal;

import app.media.EventReporter;
import app.media.StringUtils2;

public class AudioMixFragment extends Fragment {
    private static final String TAG = AudioMixFragment.class.getSimpleName();
    private FrameLayout mixLayout;
    private ImageView mixPoint;
    private OnMixChangeListener listener;
    private MediaPlayer leftPlayer = null;
    private MediaPlayer rightPlayer = null;
    private Track leftTrack;
    private Track rightTrack;
    private boolean paused = false;
    /**
     * Fraction of the maximum music stream volume at creation, e.g. level 6 of 15 gives 0.4; every
     * volume set here is multiplied by it.
     */
    private float baseVolume = 1.0f;
    /**
     * Point position from 0 at the left end to 1 at the right end; starts as the value passed
     * under key_left_volume.
     */
    private float mixRatio;

    public static AudioMixFragment newInstance(Track leftTrack, Track rightTrack, float leftVolume) {
        AudioMixFragment fragment = new AudioMixFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_left_track", leftTrack);
        args.putSerializable("key_right_track", rightTrack);
        args.putFloat("key_left_volume", leftVolume);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        leftTrack = (Track) getArguments().getSerializable("key_left_track");
        rightTrack = (Track) getArguments().getSerializable("key_right_track");
        mixRatio = getArguments().getFloat("key_left_volume");
        // Players are prepared synchronously here, before the views exist.
        initPlayers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_audio_mix, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!paused) {
            if (leftPlayer != null) {
                // The left track restarts from its start offset on every resume, while the right
                // track continues where it paused.
                leftPlayer.seekTo(leftTrack.getAudioStartMs());
                leftPlayer.start();
            }
            if (rightPlayer != null) {
                rightPlayer.start();
            }
        }
    }

    @Override
    public void onPause() {
        if (leftPlayer != null && leftPlayer.isPlaying()) {
            leftPlayer.pause();
        }
        if (rightPlayer != null && rightPlayer.isPlaying()) {
            rightPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (leftPlayer != null) {
            leftPlayer.release();
            leftPlayer = null;
        }
        if (rightPlayer != null) {
            rightPlayer.release();
            rightPlayer = null;
        }
        super.onDestroy();
    }

    public void setMixListener(OnMixChangeListener listener) {
        this.listener = listener;
    }

    private void initViews(View contentView) {
        mixLayout = (FrameLayout) contentView.findViewById(R.id.audio_mix_layout);
        mixPoint = (ImageView) contentView.findViewById(R.id.mix_point);
        setPointRatio(mixRatio);

        mixPoint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float newX;
                float ratio;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Converts the raw screen x to an offset within the bar, then clamps it to
                        // 0 through bar width minus point width, e.g. 400 and 100 give 0 to 300.
                        newX = event.getRawX() - mixLayout.getLeft();

                        if (newX <= 0) {
                            newX = 0;
                        }

                        int maxX = mixLayout.getWidth() - mixPoint.getWidth();

                        if (newX >= maxX) {
                            newX = maxX;
                        }

                        mixPoint.setTranslationX(newX);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Reports mixRatio as set by the last move, before the recalculation
                        // below; setMixListener has to be called before any drag ends.
                        listener.onMixChanged(mixRatio);
                        break;
                }

                mixPoint.invalidate();

                // Recomputed on every touch event, including the initial press, from the point's
                // current x.
                ratio = calculateRatio();
                // Volumes are reapplied only when the ratio changes by one 0.01 rounding step of
                // calculateRatio. Half a step is compared so float error cannot hide a single step.
                if (Math.abs(ratio - mixRatio) >= 0.005f) {
                    mixRatio = ratio;
                    applyVolumes();
                }
                return true;
            }
        });
    }

    private void setPointRatio(final float ratio) {
        // Ratios outside 0 to 1, or a call before initViews has found the views, are ignored.
        if (mixLayout == null || mixPoint == null || ratio < 0 || ratio > 1) {
            return;
        }
        // Posted so both widths are measured before use; e.g. ratio 0.25 with a 400 wide bar and a
        // 100 wide point places the point at x 75.
        mixPoint.post(new Runnable() {
            @Override
            public void run() {
                mixPoint.setX(ratio * (mixLayout.getWidth() - mixPoint.getWidth()));
                applyVolumes();
            }
        });
    }

    private void initPlayers() {
        // Locals let the catch block release a player that failed before being stored in a field;
        // players already stored are left for onDestroy.
        MediaPlayer leftPlayer = null;
        MediaPlayer rightPlayer = null;
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            baseVolume = (float) curVolume / maxVolume;

            leftPlayer = new MediaPlayer();
            // A blank left URL releases the new player and skips the right track entirely, so
            // neither field is set and nothing plays.
            if (StringUtils2.isBlank(leftTrack.getLocalSongURL())) {
                leftPlayer.release();
                EventReporter.reportAudioMixError("err_msg", "left track:" + leftTrack.getTrackSource());
            } else {

                leftPlayer.setDataSource(leftTrack.getLocalSongURL());
                leftPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                leftPlayer.prepare();
                this.leftPlayer = leftPlayer;
                this.leftPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Starting a completed player plays the file again from its beginning, so
                        // the left track loops.
                        mp.start();
                    }
                });

                rightPlayer = new MediaPlayer();
                if (StringUtils2.isBlank(rightTrack.getLocalSongURL())) {
                    rightPlayer.release();
                    EventReporter.reportAudioMixError("err_msg", "right track:" + rightTrack.getTrackSource());
                } else {
                    rightPlayer.setDataSource(rightTrack.getLocalSongURL());
                    rightPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    rightPlayer.prepare();
                    this.rightPlayer = rightPlayer;
                    // When the right track loops, bring the left track back to its start.
                    this.rightPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            AudioMixFragment.this.rightPlayer.start();
                            if (AudioMixFragment.this.leftPlayer != null && AudioMixFragment.this.leftPlayer.isPlaying()) {
                                AudioMixFragment.this.leftPlayer.seekTo(leftTrack.getAudioStartMs());
                            }
                        }
                    });

                    // Volumes are applied here only once both players are ready; setPointRatio
                    // applies them again after layout.
                    applyVolumes();
                }
            }
        } catch (Exception e) {
            EventReporter.reportAudioMixError("err_msg", e.getMessage());
            // Releases only a player not yet stored in its field.
            if (leftPlayer != null && leftPlayer != this.leftPlayer) {
                leftPlayer.release();
            }
            if (rightPlayer != null && rightPlayer != this.rightPlayer) {
                rightPlayer.release();
            }
        }
    }

    private float calculateRatio() {
        // Divides x by the point's travel range and rounds half up to two decimals, e.g. x 150
        // over a travel of 300 gives 0.50 and x 101 gives 0.34.
        return new BigDecimal(mixPoint.getX() / ((mixLayout.getWidth() - mixPoint.getWidth()))).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private void applyVolumes() {
        // The track on the side away from the point is reduced while the other plays at base
        // volume: ratio 0.75 gives the left 0.25 / 0.75, about 0.33, and ratio 0.2 gives the right
        // 0.2 / 0.8 = 0.25. At 1 the left is silent and at 0 the right is silent.
        if (mixRatio > 0.5) {
            if (leftPlayer != null) {
                float leftVolume = (1 - mixRatio) / mixRatio;
                leftPlayer.setVolume(baseVolume * leftVolume, baseVolume * leftVolume);
            }
            if (rightPlayer != null) {
                rightPlayer.setVolume(baseVolume, baseVolume);
            }
        } else if (mixRatio == 0.5f) {
            if (leftPlayer != null) {
                leftPlayer.setVolume(baseVolume, baseVolume);
            }
            if (rightPlayer != null) {
                rightPlayer.setVolume(baseVolume, baseVolume);
            }
        } else {
            if (leftPlayer != null) {
                leftPlayer.setVolume(baseVolume, baseVolume);
            }
            if (rightPlayer != null) {
                float rightVolume = mixRatio / (1 - mixRatio);
                rightPlayer.setVolume(baseVolume * rightVolume, baseVolume * rightVolume);
            }
        }
    }

    public interface OnMixChangeListener {
        void onMixChanged(float mixRatio);
    }
}
