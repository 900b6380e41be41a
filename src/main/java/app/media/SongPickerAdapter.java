/*
 * Lists music tracks, plays a preview of one at a time and returns the chosen track to the hosting
 * activity. Action 20 plays a downloaded track at once, or marks it pending and asks the session
 * manager to save it; the registered download callback then clears the mark and plays the track,
 * or shows a dialog on failure. Action 10 returns the track as SongModel JSON and finishes the
 * activity, and action 21 pauses. Calls run in the order attach, resume, pause, detach: playback
 * starts only while resumed, and detach releases the one MediaPlayer.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.track.Track;
import com.talnenia.directly.wrapper.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SongPickerAdapter extends RecyclerView.Adapter implements
  MediaPlayer.OnCompletionListener,
  ChatItemListener {
  private List<Track> tracks;
  private Activity activity;
  /**
   * Ids with a download in progress; their rows show play state 3, and a second click does not
   * request the same track again.
   */
  private Set<String> pendingIds = new HashSet<>();
  private String playingId;
  private MediaPlayer player = new MediaPlayer();
  /**
   * False until resume(), so a download that finishes while paused does not start playback.
   */
  private boolean resumed;
  /**
   * Sent as song_category_id in the choose event; the no-argument constructor gives "NULL".
   */
  private final String categoryId;
  /**
   * Each callback ignores ids outside pendingIds. A matched id is removed, and rows are redrawn
   * before the track plays or the dialog shows.
   */
  private DownloadCallback downloadListener = new DownloadCallback() {
    @Override
    public void onDownloadComplete(String id) {
      if (pendingIds.contains(id)) {
        pendingIds.remove(id);
        notifyDataSetChanged();
        playTrack(id);
      }
    }

    @Override
    public void onCopyrightRestricted(String id) {
      if (pendingIds.contains(id)) {
        pendingIds.remove(id);
        notifyDataSetChanged();
        ChatDialogs.showCopyrightDialog(activity);
      }
    }

    @Override
    public void onDownloadFailed(String id) {
      if (pendingIds.contains(id)) {
        pendingIds.remove(id);
        notifyDataSetChanged();
        ChatDialogs.showMessageDialog(activity,
            AppGlobals.getContext().getResources().getString(R.string.directly_error_loadsongfail));
      }
    }

    @Override
    public void onLoadFailed(String id) {
      if (pendingIds.contains(id)) {
        pendingIds.remove(id);
        notifyDataSetChanged();
        ChatDialogs.showMessageDialog(activity,
            AppGlobals.getContext().getResources().getString(R.string.directly_error_loadsongfail));
      }
    }
  };

  public SongPickerAdapter() {
    this.categoryId = "NULL";
    setHasStableIds(true);
    player.setOnCompletionListener(this);
  }

  public SongPickerAdapter(long categoryId) {
    this.categoryId = String.valueOf(categoryId);
    setHasStableIds(true);
    player.setOnCompletionListener(this);
  }

  public void setTracks(List<Track> tracks) {
    this.tracks = tracks;
    notifyDataSetChanged();
  }

  /**
   * Gives dialogs and the result an activity and registers for download events; clicks need it
   * first.
   */
  public void attach(Activity activity) {
    this.activity = activity;
    ChatSessionManager.getInstance()
        .addFriendListener(downloadListener);
  }

  public void resume() {
    resumed = true;
  }

  public void pause() {
    resumed = false;
    pausePlayback();
  }

  /**
   * Stop or release errors are swallowed; after release this player cannot play again.
   */
  public void detach() {
    activity = null;
    ChatSessionManager.getInstance().removeFriendListener(downloadListener);
    try {
      player.stop();
      player.release();
    } catch (Exception e) {
      //ignore
    }
  }

  public TrackListViewHolder createTrackHolder(ViewGroup parent, int device) {
    TrackListViewHolder holder = new TrackListViewHolder(parent);
    holder.setListener(this);
    return holder;
  }

  public void bindTrackHolder(TrackListViewHolder holder, int position) {
    bindTrackView(holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int device) {
    return createTrackHolder(parent, device);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindTrackHolder((TrackListViewHolder) holder, position);
  }

  /**
   * Ids are positions, so a new track list reuses them position by position.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemCount() {
    return tracks != null ? tracks.size() : 0;
  }

  public Track getTrack(int position) {
    return tracks != null ? tracks.get(position) : null;
  }

  @Override
  public void onItemClick(int position, int action) {
    Track track = getTrack(position);
    String foreignId = track.getForeignId();
    // Choosing reports the event first, but the result is set and the activity finished only when
    // an activity is attached.
    if (action == 10) {
      HashMap<String, Object> properties = new HashMap<>();
      properties.put("track_id", track.getTrackId());
      properties.put("song_category_id", categoryId);
      UserEventReporter.reportUserEvent("REQUEST_SONG_CHOOSE_SOUND",
          properties);
      SongModel model = new SongModel();
      model.setAlbumCover(track.getThumbnailUri());
      model.setArtist(track.getArtistName());
      model.setForeignID(foreignId);
      model.setSource(track.getSource());
      model.setTitle(track.getTrackName());
      model.setTrackID(track.getTrackId());
      model.setPreviewURL(track.getPreviewUri());
      String msg = GsonProvider.getGson().toJson(model);
      if (!TextUtils.isEmpty(msg) && activity != null) {
        Intent data = new Intent();
        data.putExtra("EXTRA_MSG_CONTENT", msg);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
      }
    } else if (action == 20) {
      // Otherwise the row turns pending and playback waits for onDownloadComplete.
      if (ChatSessionManager.getInstance().isTrackDownloaded(foreignId)) {
        playTrack(foreignId);
      } else if (!pendingIds.contains(foreignId)) {
        pendingIds.add(foreignId);
        notifyItemChanged(position);
        ChatSessionManager.getInstance()
            .saveTrack(foreignId, track.getPreviewUri());
      }
    } else if (action == 21) {
      pausePlayback();
    }
  }

  @Override public void onItemLongClick(int position, int action) {}

  /**
   * Pending wins over playing: state 3 while downloading, 1 for playingId, 2 otherwise.
   */
  private void bindTrackView(TrackListViewHolder holder, int position) {
    Track track = getTrack(position);
    String foreignPath = track.getForeignId();
    holder.setSinger(track.getArtistName());
    holder.setFrame(track.getThumbnailUri());
    holder.setName(track.getTrackName());
    if (pendingIds != null && pendingIds.contains(foreignPath)) {
      holder.setPlayState(3);
    } else if (StringUtils2.isEqual(foreignPath, playingId)) {
      holder.setPlayState(1);
    } else {
      holder.setPlayState(2);
    }
  }

  /**
   * Does nothing unless resumed, the id is non-empty, it is not already playing, and its saved
   * file exists. The player is reset before each new source, and an IOException clears the playing
   * mark and shows an error dialog.
   */
  private void playTrack(String foreignId) {
    if (resumed && !TextUtils.isEmpty(foreignId) && !foreignId.equals(playingId)) {
      File file = ChatSessionManager.getInstance().getTrackFile(foreignId);
      if (file != null && file.exists() && file.isFile()) {
        try {
          player.reset();
          player.setDataSource(activity, Uri.fromFile(file));
          player.prepare();
          player.start();
          playingId = foreignId;
          notifyDataSetChanged();
        } catch (IOException e) {
          e.printStackTrace();
          playingId = null;
          notifyDataSetChanged();
          ChatDialogs.showMessageDialog(activity,
              AppGlobals.getContext().getResources().getString(R.string.directly_error_loadsongfail));
        }
      }
    }
  }

  /**
   * playingId is cleared even when nothing plays, but rows are redrawn only if the player was
   * playing.
   */
  private void pausePlayback() {
    playingId = null;
    if (player.isPlaying()) {
      player.pause();
      notifyDataSetChanged();
    }
  }

  /**
   * When a preview ends, the playing mark is cleared so its row goes back to state 2.
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    playingId = null;
    notifyDataSetChanged();
  }
}
