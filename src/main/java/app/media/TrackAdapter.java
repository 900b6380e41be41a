/*
 * ListView adapter for Track rows that also drives a SongPreviewPlayer for previews. Each row
 * shows the player's state for its position. The player reports changes through onPreviewChanged,
 * which redraws all rows so those states are read again. Tapping a row starts a preview and logs
 * the choice. Tapping the row's simple frame plays, pauses or switches tracks according to the
 * player's current index. The owner stops, releases or resets playback through the public player
 * methods.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.customview.itemview.SingleTrackDetailView;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import java.util.LinkedList;
import java.util.List;

public class TrackAdapter extends BaseAdapter implements
        SongPreviewPlayer.PreviewListener {

    /**
     * Owned by this adapter and created in each constructor with this adapter as its listener.
     */
    SongPreviewPlayer player;
    private List<Track> tracks = new LinkedList<>();
    private Context context;
    /**
     * Set only by setCategoryId, so it is null in click logs until then, even though the
     * constructors pass their category to the player.
     */
    private String categoryId;

    private boolean selectionEnabled = false;
    private boolean showPlayButton = false;

    public TrackAdapter(String categoryId) {
        player = new SongPreviewPlayer(categoryId);
        player.setListener(this);
    }

    public TrackAdapter(String categoryId, boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
        player = new SongPreviewPlayer(categoryId, showPlayButton);
        player.setListener(this);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        // The listener is set again along with the new category, keeping this adapter as the
        // player's listener.
        player.setSongCategoryId(categoryId);
        player.setListener(this);
    }

    public void clearTracks() {
        tracks.clear();
        player.reset();
    }

    public void pausePlayback() {
        player.stopAndRelease();
    }

    public void setTracks(List<Track> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    public void appendTracks(List<Track> tracks) {
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View detailView = convertView;
        TrackViewHolder trackViewHolder;

        // The context is taken from the first parent seen and then kept.
        if (context == null) {
            context = parent.getContext();
        }

        if (detailView == null) {
            trackViewHolder = new TrackViewHolder();

            detailView = new SingleTrackDetailView(parent.getContext());

            trackViewHolder.view = (SingleTrackDetailView) detailView;
            detailView.setTag(trackViewHolder);
        } else {
            trackViewHolder = (TrackViewHolder) detailView.getTag();
        }
        // The player's state for this row index decides how the row is drawn.
        trackViewHolder.view.bindTrack(tracks.get(position), position,
                player.getState(position), showPlayButton, selectionEnabled);
        trackViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and the list may have shrunk by
                // the time of the click, so positions now out of range are skipped.
                if (position >= 0 && position < tracks.size()) {
                    Track track = tracks.get(
                            position);
                    player.startPreview((Activity) parent
                            .getContext(), track, position);
                    MusicallyApplication.getInstance().getPageStackTracker()
                            .newUserEvent("USER_CLICK", (Object) "PICK_MUSIC_CHOOSE_SOUND")
                            .putData("track_id", track.getTrackId()).putData("song_category_id", categoryId)
                            .putData("position", position).send();
                    player.onPlaybackFinished();
                }
            }
        });
        trackViewHolder.view.getSimpleFrame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(v.getContext(), position);

            }
        });

        return detailView;
    }

    /**
     * Works from the player's current index. On the current track, state 1 plays it again and
     * state 3 calls pauseAt. Any other track, or no current track (-1), is played. For example,
     * with track 2 current in state 3, tapping row 2 calls pauseAt(2), and the later checks play
     * it only if the player then no longer reports 2 as current. Tapping row 5 plays row 5.
     */
    private void handleItemClick(final Context context, final int position) {
        int oldState = player.getState(position);
        if (player.getCurrentIndex() == position) {
            switch (oldState) {
                case 1:
                    playTrack(context, position);
                    break;
                case 3:
                    player.pauseAt(position);
                    break;
                default:
                    break;
            }
        }
        if (player.getCurrentIndex() == -1) {
            playTrack(context, position);
        } else if (player.getCurrentIndex() != position) {
            playTrack(context, position);
        }
    }

    public void playTrack(Context context, int position) {
        player.playTrack(context, getTrack(position), position);
    }

    /**
     * Returns null for a position outside the list, and playTrack passes that null to the player
     * unchanged.
     */
    public Track getTrack(int position) {
        if (position >= 0 && position < tracks.size()) {
            return tracks.get(position);
        }
        return null;
    }

    public void setLoadingView(MusFullScreenLoadingView loadingView) {
        player.setLoadingView(loadingView);
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void stopPlayer() {
        player.onPlaybackFinished();
    }

    public void releasePlayer() {
        player.release();
    }

    /**
     * Redraws every row so each one reads its new state from the player.
     */
    @Override
    public void onPreviewChanged() {
        notifyDataSetChanged();
    }

    public boolean isPlaying() {
        return player != null && player.isLoading();
    }

    final class TrackViewHolder {
        SingleTrackDetailView view;
    }
}
