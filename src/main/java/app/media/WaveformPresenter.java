package app.media;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnenia.musically.fragment.MusWaveformFragment;
import com.talnenia.musically.musservice.domain.Track;

/**
 * The trim panel of a track: its waveform, shown in a container of the activity, with a window
 * of the clip's length that the user drags to choose where the song starts. A click on the
 * confirming view ends the trim and hands the listener a copy of the track with the new start
 * and end.
 */
public class WaveformPresenter {

    private static final String TAG_WAVEFORM = "waveform_trim";

    /**
     * onBeforeTrim when the panel shows, onTrimmed with the trimmed copy when it is confirmed.
     */
    public interface TrimListener {
        void onBeforeTrim();

        void onTrimmed(Track track);
    }

    private final Activity activity;
    private Track track;
    private int durationMs;
    private int clipMs;
    private int containerId = android.R.id.content;
    private TrimListener trimListener;
    private MusWaveformFragment fragment;
    private View confirmView;

    /**
     * durationMs is the length of the clip the song is trimmed to.
     */
    public WaveformPresenter(Activity activity, Track track, int durationMs) {
        this.activity = activity;
        this.track = track;
        this.durationMs = durationMs;
        this.clipMs = durationMs;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setTrimListener(TrimListener trimListener) {
        this.trimListener = trimListener;
    }

    /**
     * Another track, or another clip length: the waveform is loaded anew the next time it shows.
     */
    public void updateTrack(Track track, int durationMs) {
        boolean otherAudio = this.track == null || track == null
                || !StringUtils3.equals(this.track.getLocalSongURL(), track.getLocalSongURL());
        this.track = track;
        this.durationMs = durationMs;
        this.clipMs = durationMs;
        if (otherAudio && fragment != null) {
            removeWaveform();
        }
    }

    /**
     * Adds the panel hidden, so the audio is decoded before the user opens it.
     */
    public void addWaveform() {
        FragmentManager manager = getFragmentManager();
        if (manager == null || track == null || fragment != null) {
            return;
        }
        fragment = new MusWaveformFragment();
        fragment.setAudioPath(track.getLocalSongURL());
        fragment.setSelection(track.getAudioStartMs(), clipMs);
        manager.beginTransaction().add(containerId, fragment, TAG_WAVEFORM).hide(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the panel; a click on confirmView ends the trim. With fitVideo the window takes the
     * video's length videoDurationMs (when positive) instead of the clip length given with the
     * track.
     */
    public void showWaveform(View confirmView, boolean fitVideo, int videoDurationMs) {
        FragmentManager manager = getFragmentManager();
        if (manager == null || track == null) {
            return;
        }
        clipMs = fitVideo && videoDurationMs > 0 ? videoDurationMs : durationMs;
        if (fragment == null) {
            addWaveform();
        } else {
            fragment.setSelection(fragment.getSelectionStartMs(), clipMs);
        }
        manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        fragment.invokeSafely();

        this.confirmView = confirmView;
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trim();
                }
            });
        }
        if (trimListener != null) {
            trimListener.onBeforeTrim();
        }
    }

    public boolean hasWaveform() {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /**
     * Takes the panel away and frees the confirming view's click.
     */
    public void removeWaveform() {
        if (confirmView != null) {
            confirmView.setOnClickListener(null);
            confirmView = null;
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null && fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragment = null;
    }

    private void trim() {
        if (fragment == null || track == null) {
            return;
        }
        int startMs = fragment.getSelectionStartMs();
        Track trimmed = Track.deepCopy(track);
        trimmed.setAudioStartMs(startMs);
        trimmed.setAudioEndMs(startMs + clipMs);
        track = trimmed;
        if (trimListener != null) {
            trimListener.onTrimmed(trimmed);
        }
    }

    private FragmentManager getFragmentManager() {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return null;
        }
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }
}
