/*
 * Search-result track list with two separate click paths per row. A row click picks the track: a
 * track with no local file is downloaded first, then the app either stores it as the current track
 * or starts camera recording, and the activity finishes. A click on the row's frame toggles an
 * in-list preview: the song is queued for download and played with one shared MediaPlayer once the
 * file arrives. Per-row preview states are kept in states alongside tracks. playingIndex marks the
 * row that owns the player, and completion events route back through pausePreview.
 */
package com.talnenia.musically.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import app.media.NetworkTrace;
import app.media.MediaFiles;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.StorageDirs;
import com.talnenia.musically.customview.itemview.Single_Track_DetailView;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import app.media.DownloadResult;
import app.media.DownloadRequest;
import app.media.CachingFileDownloader;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.ArtistBlacklist;
import app.media.MusicalFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TrackSearchListAdapter extends BaseAdapter implements
        MediaPlayer.OnCompletionListener {
    /**
     * Not set by the constructor; getView fills it from the first parent it sees, and the download
     * callbacks return early while it is still null.
     */
    private Context context;
    private BaseFragment fragment;
    /**
     * Times the current preview and carries its track for the analytics event sent on pause. It is
     * created on first preview and reset for each new one.
     */
    private NetworkTrace player;


    /**
     * When false, getView clears the row click listener, so rows cannot pick a track. Frame
     * previews still work.
     */
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Preview state per track: 1 idle, 0 loading, 3 playing.
    public List<Integer> states = new LinkedList<Integer>();
    PlaybackCallback callback = null;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private List<Track> tracks = new LinkedList<Track>();
    /**
     * Row that last took the preview player, or -1 when none has since the last clear.
     */
    private int playingIndex = -1;
    private boolean stopped = false;
    private boolean paused = false;
    private LoadingView loadingView;

    public TrackSearchListAdapter(Context context) {
    }

    /**
     * Returns null instead of throwing for positions outside the list, such as -1.
     */
    public Track getTrack(int position) {
        if (position >= 0 && position < tracks.size()) {
            return tracks.get(position);
        }
        return null;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called on playback completion, so a finished preview resets its row to idle and reports the
     * time played just as a manual pause does.
     */
    public void onPreviewComplete() {
        try {
            pausePreview(playingIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both lists together and forgets the playing row, so no later call uses a stale index
     * into the now-empty lists.
     */
    public void clearTracks() {
        try {
            tracks.clear();
            states.clear();
            mediaPlayer.reset();
            playingIndex = -1;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tracks and states are cleared as a pair to keep their lengths equal.
        if (tracks != null && states != null) {
            tracks.clear();
            states.clear();
            playingIndex = -1;
        }
    }

    public void releasePlayer() {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
        }
    }

    /**
     * Copies the argument into a new ArrayList, then adds one idle state per track. For example,
     * three tracks give states [1, 1, 1]. playingIndex is left as it was.
     */
    public void setTracks(List<Track> tracks) {
        this.tracks.clear();
        this.states.clear();
        this.tracks = new ArrayList<Track>(tracks);
        for (Track track : tracks) {
            states.add(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends tracks and an equal number of idle states. Rows already loading or playing keep
     * their state and index.
     */
    public void addTracks(List<Track> tracks) {
        this.tracks.addAll(tracks);
        for (Track track : tracks) {
            states.add(1);
        }
        notifyDataSetChanged();

    }

    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    /**
     * Items are not exposed through the adapter; callers use getTrack instead.
     */
    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }

    private final class DetailHolder {
        Single_Track_DetailView detailView;
    }

    public interface PlaybackCallback {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        DetailHolder holder;
        if (convertView == null) {
            holder = new DetailHolder();
            Single_Track_DetailView detailView;
            // The second constructor argument is passed through unchanged. The new view is both
            // the row returned and the holder's only field.
            convertView = detailView = new Single_Track_DetailView(context, 1);
            holder.detailView = detailView;
            detailView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }
        // Both lists are read at the same position, so they must stay the same length.
        holder.detailView.bindTrack(tracks.get(position), position,
                states.get(position), false, true);
        if (isEnabled()) {
            // The listener closes over this call's position. It is replaced each time the row is
            // rebound, so a reused view never keeps an old position.
            holder.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tracks.get(position) != null && tracks.get(position).isBanned()) {
                        ArtistBlacklist.showBannedDialog(context,false);
                    } else {
                        final Activity activity = ((Activity) v.getContext());
                        // A track with no local file must be downloaded before it can be picked.
                        // downloadAndOpen then ends in the same two branches as below.
                        if (tracks.get(position).getLocalSongURL() == null) {
                            downloadAndOpen(position, activity);
                        } else {
                            if (MusicallyApplication.getInstance().isFeatureEnabled()) {
                                MusicallyApplication.getInstance().setCurrentTrack(tracks.get(position));
                                activity.finish();
                            } else {
                                Musical musical = MusicalFactory.createPickSound(tracks.get(position));
                                ActivityLauncher.requestCameraAndRecord(context, musical, tracks.get(position));
                                MusicallyApplication.getInstance().finishEditActivities();
                                activity.finish();
                            }
                        }
                    }
                }
            });
        } else {
            holder.detailView.setOnClickListener(null);
        }
        // Set whatever the enabled flag says. Any exception from the preview toggle is swallowed,
        // so a failed preview never crashes the list.
        holder.detailView.getSimpleFrame().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            tryPlayTrack(v.getContext(), position);
                        } catch (Exception e) {
                        }
                    }
                });
        return convertView;
    }

    /**
     * Returns false without queueing when the track or its song URL is null.
     */
    protected boolean enqueueDownload(Track track, int position, DownloadRequest.Listener listener) {
        // The request is tagged with the track, so the completion callback gets the track back
        // from the result instead of the closure.
        if(track!=null && track.getSongURL()!=null) {
            DownloadRequest downloadTask = new DownloadRequest.Builder(StorageDirs.getDownloadDir(), Uri.parse(track.getSongURL()))
                    .setListener(listener)
                    .setTag(track)
                    .build();
            CachingFileDownloader.enqueue(downloadTask);
            return true;
        }else{
            return false;
        }
    }

    /**
     * If the tapped row already owns the player, state 1 restarts it and state 3 pauses it. State
     * 0, still loading, does nothing. A tap on any other row, or when none has played yet, starts
     * a new preview. For example, with playingIndex 2 and a tap on row 5, row 2 returns to idle
     * and row 5 begins loading.
     */
    private void tryPlayTrack(Context context, int position) {
        int state = states.get(position);
        if (playingIndex == position) {
            switch (state) {
                case 1:
                    startPreview(context, position);
                    break;
                case 3:
                    pausePreview(position);
                    break;
            }
        }
        if (playingIndex == -1) {
            startPreview(context, position);
        } else if (playingIndex != position) {
            startPreview(context, position);
        }

        // Recorded after the branches, because startPreview reads the previous value to reset the
        // old row.
        playingIndex = position;
    }

    private void pausePreview(int position) {
        // Ignores calls when no row has played or the position is past the end of states. This
        // covers completion after the lists were cleared.
        if (mediaPlayer != null && playingIndex != -1 && states != null
                && !states.isEmpty() && states.size() > position) {

            states.set(position, 1);
            notifyDataSetChanged();
            mediaPlayer.pause();
            paused = true;
            // Only a preview that actually started has a payload. A pause before the download
            // finished sends no event.
            if (player != null && player.getPayload() != null) {
                player.computeDuration();
                if (fragment != null) {
                    fragment.buildUserEvent("USER_CLICK", "TRY_SOUND_COMPLETE")
                            .putData("total_time_played", player.getDuration())
                            .putData("track_id", ((Track) player.getPayload()).getTrackId())
                            .putData("playmode", player.getNetworkState()).send();
                }
            }
        }
    }

    private void startPreview(Context context, int position) {
        // Cleared here and set only by pausePreview, so isPaused reports whether the last action
        // was a pause.
        paused = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(this);
        if (playingIndex != -1 && playingIndex != position) {
            states.set(playingIndex, 1);
            notifyDataSetChanged();
        }
        // Stops any current audio at once, while the new track is still downloading.
        mediaPlayer.pause();
        // State 0 (loading) is what the download callback checks for before it plays the file.
        states.set(position, 0);
        notifyDataSetChanged();
        playPreview(context, false, position);
    }

    private void playPreview(Context context, boolean lastReady, final int position) {
        if (position < 0 || position >= tracks.size()) {
            return;
        }
        final Track track = tracks.get(position);
        if (track == null) {
            return;
        }
        if (player == null) player = new NetworkTrace();
        player.reset();
        // Records whether the track's local file already exists, which is reported later as the
        // play mode.
        player.updateNetworkState(context, MediaFiles.fileExists(track.getLocalSongURL()));

        if (!enqueueDownload(track, position, new DownloadRequest.Listener() {
            @Override
            public void onProgress(DownloadRequest task, long total, long progress) {
            }

            @Override
            public void onComplete(DownloadResult downloadResult) {
                if (TrackSearchListAdapter.this.context == null) return;
                if (TrackSearchListAdapter.this.context instanceof BaseFragmentActivity
                        && ((BaseFragmentActivity) TrackSearchListAdapter.this.context).isFinishing())
                    return;
                // This size check guards against the lists being cleared while the download ran. A row
                // that is no longer loading (another row was picked) is ignored.
                if (!states.isEmpty() && states.size() > position && states.get(position) == 0) {
                    // A missing file means the download failed. The row goes back to idle and an
                    // error is shown.
                    if (downloadResult.file == null) {
                        states.set(position, 1);
                        notifyDataSetChanged();
                        new AlertDialogHelper().showMessage(TrackSearchListAdapter.this.context, ContextUtils.app().getString(R.string.error_loadsongfail));
                    } else {
                        Track downloadedTrack = (Track) downloadResult.request.getTag();
                        if (downloadedTrack != null) {
                            // The cached file may still be rejected; if it is null or absent, the
                            // row silently stays in the loading state.
                            File file = Track.attachCachedFile(downloadResult.file, downloadedTrack);
                            if (file != null && MediaFiles.fileExists(file.getAbsolutePath())) {
                                try {
                                    // The row is marked playing before prepare runs. prepare is
                                    // synchronous, so a failure falls to the catch below, which
                                    // reverts the row.
                                    states.set(position, 3);
                                    notifyDataSetChanged();
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(TrackSearchListAdapter.this.context, Uri.fromFile(file));
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    // The payload and start marks let pausePreview compute and
                                    // report how long this track played.
                                    player.setPayload(downloadedTrack);
                                    player.recordTimestamp();
                                    player.markStart();
                                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "PICK_MUSIC_TRY_SOUND")
                                            .putData("track_id", track.getTrackId())
                                            .putData("position", Integer.valueOf(position)).send();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    states.set(position, 1);
                                    notifyDataSetChanged();
                                    new AlertDialogHelper().showMessage(TrackSearchListAdapter.this.context, ContextUtils.app().getString(R.string.error_loadsongfail));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onStart(DownloadRequest task) {

            }
        })) {
            // Nothing was queued (no song URL): the row goes back to idle and an error is shown.
            states.set(position, 1);
            notifyDataSetChanged();
            new AlertDialogHelper().showMessage(context, ContextUtils.app().getString(R.string.error_loadsongfail));
        }
    }

    /**
     * The download listener drives the loading view: progress updates its percentage and
     * completion resets it. Result handling runs only when loadingView is set.
     */
    private void downloadAndOpen(int postion, final Context context) {
        if (loadingView != null) {
            loadingView.showProgressBar();
            loadingView.show();
        }
        final Track track = tracks.get(postion);
        if (!enqueueDownload(track, postion, new DownloadRequest.Listener() {
            @Override
            public void onProgress(DownloadRequest task, long total, long progress) {
                if (loadingView != null) {
                    loadingView.setProgressValue(formatProgress(progress, total));
                }
            }

            @Override
            public void onComplete(DownloadResult downloadResult) {
                if (loadingView != null) {
                    loadingView.reset();
                }
                if (loadingView != null) {
                    // Unlike the preview path, this also treats a result with an error as a
                    // failure, even if a file is present.
                    if (downloadResult.file == null || downloadResult.error != null) {
                        showToast(context, context.getString(R.string.error_loadsongfail));
                    } else {
                        Track track = (Track) downloadResult.request.getTag();
                        if (track != null) {
                            File file = Track.attachCachedFile(downloadResult.file, track);
                            if (file != null && MediaFiles.fileExists(file.getAbsolutePath())) {
                                try {
                                    // The same two outcomes as a row click on a track that already
                                    // has a local file.
                                    if (MusicallyApplication.getInstance().isFeatureEnabled()) {
                                        MusicallyApplication.getInstance().setCurrentTrack(track);
                                        ((Activity) context).finish();
                                    } else {
                                        Musical musical = MusicalFactory.createPickSound(track);
                                        ActivityLauncher.requestCameraAndRecord(context, musical, track);
                                        MusicallyApplication.getInstance().finishEditActivities();
                                        ((Activity) context).finish();
                                    }
                                } catch (Exception e) {
                                    Log.e("musically", "exception:" + e.getMessage());
                                    showToast(context, context.getString(R.string.error_loadsongfail));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onStart(DownloadRequest task) {
            }
        })) {
            if (loadingView != null) {
                loadingView.reset();
                showToast(context, context.getString(R.string.error_loadsongfail));
            }
        }
    }

    private String formatProgress(long progress, long total) {
        // The multiplication is done in double, so large byte counts cannot overflow a long. For
        // example, 512 of 2048 bytes gives 25.0, which becomes "25%".
        long percent = Math.round(progress * 100.0 / total);
        return (int) percent + "%";
    }

    protected void showToast(Context context, String message) {
        new AlertDialogHelper().showMessage(context, message);
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        onPreviewComplete();
    }
}
