/*
 * Displays one track row: album cover, title, artist, a play or pause indicator with a loading
 * spinner, and a detail button that opens the track's detail screen. The boolean constructor picks
 * between a search layout and a compact layout, while the other constructors always use the
 * compact one. bindTrack stores the Track for the detail button, hides that button in some modes
 * and sets the play indicator from an integer state. showTrackDetail reads the stored Track, so it
 * does nothing until bindTrack has run.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.FrescoImageHelper;
import app.media.AppNavigator;

public class SingleTrackDetailView extends RelativeLayout {
    @BindView(R.id.fimg_track_detail_frame)
    SimpleDraweeView fimgTrackDetailFrame;

    @BindView(R.id.icon_play)
    ImageView iconPlay;

    @BindView(R.id.tx_track_detail_name)
    FontableTextView txTrackDetailName;

    @BindView(R.id.tx_track_detail_singer)
    FontableTextView txTrackDetailSinger;

    @BindView(R.id.loadingview)
    ProgressBar loadingview;

    @BindView(R.id.tv_track_detail)
    ImageView mTrackDetailView;

    @BindView(R.id.track_cover)
    FrameLayout mTrackCover;

    /**
     * Last track passed to bindTrack; null until then, which showTrackDetail checks.
     */
    private Track track;

    public SingleTrackDetailView(Context context, boolean inSearch) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Either layout must contain every bound id, because binding fails on a missing required
        // view.
        inflater.inflate(inSearch ? R.layout.layout_search_track : R.layout.layout_track_music_smalldetail, this);
        ButterKnife.bind(this);
    }

    public SingleTrackDetailView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_track_music_smalldetail, this);
        ButterKnife.bind(this);
    }

    public SingleTrackDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_track_music_smalldetail, this);
        ButterKnife.bind(this);
    }

    /**
     * inSearch only affects the detail button's visibility. isFromOverlay also hides the play icon
     * and skips both the state switch and the position tag.
     */
    public void bindTrack(Track track, int position, int playState, boolean inSearch, boolean isFromOverlay) {
        this.track = track;
        updateDetailVisibility(inSearch, isFromOverlay);
        FrescoImageHelper.loadImage(track.getAlbumCoverURL(), fimgTrackDetailFrame);
        txTrackDetailName.setText(track.getSongTitle());
        txTrackDetailSinger.setText(track.getArtistName());
        if (isFromOverlay) {
            iconPlay.setVisibility(GONE);
        } else {
            // Case 1 draws the same as state 2: play icon shown, spinner gone. Any other value
            // leaves the icon and spinner as they were before this call.
            switch (playState) {
                case 2:
                    // 未播放
                    iconPlay.setImageResource(R.drawable.pick_song_play_icon);
                    iconPlay.setVisibility(VISIBLE);
                    loadingview.setVisibility(GONE);
                    break;

                case 0:
                    // 加载中
                    loadingview.setVisibility(VISIBLE);
                    // INVISIBLE keeps the icon's space in the layout, whereas GONE would remove
                    // it.
                    iconPlay.setVisibility(INVISIBLE);
                    break;

                case 3:
                    // 播放中
                    iconPlay.setVisibility(VISIBLE);
                    loadingview.setVisibility(GONE);
                    iconPlay.setImageResource(R.drawable.pick_song_pause_icon);
                    break;

                case 1:
                    iconPlay.setVisibility(VISIBLE);
                    loadingview.setVisibility(GONE);
                    iconPlay.setImageResource(R.drawable.pick_song_play_icon);
                    break;

                default:
                    break;

            }
            iconPlay.setTag(position);
        }
    }

    /**
     * Only ever sets GONE, so otherwise the button keeps whatever visibility it already has. It is
     * hidden when the application-wide feature check is on, in overlay mode, or in search.
     */
    private void updateDetailVisibility(boolean inSearch, boolean isOverlay) {
        if (MusicallyApplication.getInstance().isFeatureEnabled() || isOverlay || inSearch) {
            mTrackDetailView.setVisibility(GONE);
        }
    }

    @OnClick(R.id.tv_track_detail)
    public void showTrackDetail() {
        // Opens the details using the track's source, foreign id and track id, with the remaining
        // arguments null or false. It then sends a USER_CLICK event that carries the track id.
        if (track != null) {
            AppNavigator.openTrackDetailsFromSource(getContext(), track.getTrackSource(), track.getForeignTrackId(), track.getTrackId(), null, null, false, false);

            MusicallyApplication.getInstance().getPageStackTracker()
                    .newUserEvent("USER_CLICK", (Object) "PICK_MUSIC_INSPIRATION")
                    .putData("track_id", track.getTrackId())
                    .send();
        }
    }

    /**
     * Returns the cover image view typed as a plain View.
     */
    public View getSimpleFrame() {
        return fimgTrackDetailFrame;
    }
 }
