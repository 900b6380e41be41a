/*
 * Shows one track row with an album cover, title, artist, a play/pause glyph, a loading indicator
 * and a button that opens the track's detail screen. A constructor inflates either the small or
 * the full layout and binds the fields. bindTrack then stores the track, may hide the detail
 * button, and fills the cover and texts. It also sets the glyph and loader from an integer play
 * state. showTrackDetail later opens whichever track was stored last.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import app.media.FrescoImageHelper;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.utils.ActivityLauncher;

public class Single_Track_DetailView extends LinearLayout {

    @BindView(R.id.icon_play)
    IconTextView iconPlay;
    @BindView(R.id.fimg_track_detail_frame)
    SimpleDraweeView fimgTrackDetailFrame;
    @BindView(R.id.tx_track_detail_name)
    AvenirTextView txTrackDetailName;
    @BindView(R.id.tx_track_detail_singer)
    AvenirTextView txTrackDetailSinger;
    @BindView(R.id.loadingview)
    LoadingView loadingview;
    @BindView(R.id.tv_track_detail)
    com.joanzapata.iconify.widget.IconTextView mTrackDetailView;

    /**
     * Set by bindTrack and null until then, which showTrackDetail checks before launching
     * anything.
     */
    private Track track;

    public Single_Track_DetailView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_track_music_smalldetail, this);
        ButterKnife.bind(this);
    }

    /**
     * A type of 0 inflates the small layout; any other value, such as 1, inflates the full detail
     * layout.
     */
    public Single_Track_DetailView(Context context,int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(type==0?R.layout.layout_track_music_smalldetail:R.layout.layout_track_music_detail, this);
        ButterKnife.bind(this);
    }
    /**
     * Always uses the full detail layout, unlike the one-argument constructor, which uses the
     * small one.
     */
    public Single_Track_DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_track_music_detail, this);
        ButterKnife.bind(this);
    }

    public void bindTrack(Track track, int position, int playState,boolean scene,boolean shooting) {
        this.track = track;
        updateVisibility(scene, shooting);
        FrescoImageHelper.loadImage(track.getAlbumCoverURL(), fimgTrackDetailFrame);
        this.txTrackDetailName.setText(track.getSongTitle());
        this.txTrackDetailSinger.setText(track.getArtistName());
        // Cleared before the switch so every play state starts from a bare loader background.
        loadingview.clearProgressBackground();
        // State 0 shows the loader and hides the glyph. States 1 and 2 show the play glyph, and
        // state 3 shows the pause glyph. Any other value leaves the glyph and loader as an earlier
        // bind left them.
        switch (playState) {
            case 0: {
                loadingview.show();
                iconPlay.setVisibility(INVISIBLE);
                break;
            }
            case 1: {
                iconPlay.setVisibility(VISIBLE);
                loadingview.reset();
                iconPlay.setText(R.string.texticon_play);
                break;
            }
            case 2:{
                iconPlay.setText(R.string.texticon_play);
                iconPlay.setVisibility(VISIBLE);
                loadingview.reset();
                break;
            }
            case 3: {
                iconPlay.setVisibility(VISIBLE);
                loadingview.reset();
                iconPlay.setText(R.string.texticon_pause);
                break;
            }
            default:
                break;
        }
        // The row position is stored in the play icon's tag, so code that reads the icon can tell
        // which row it belongs to.
        iconPlay.setTag(position);
    }

    private void updateVisibility(boolean scene,boolean shooting) {
        // The button is hidden if the app-wide feature flag is on or either argument is true. With
        // all three false, the method changes nothing, and the button keeps whatever visibility it
        // already had.
        if (MusicallyApplication.getInstance().isFeatureEnabled()  || shooting || scene) {
            mTrackDetailView.setVisibility(GONE);
        }
    }

    @OnClick(R.id.tv_track_detail)
    public void showTrackDetail() {
        // Clicks that arrive before any bindTrack call do nothing.
        if (track != null) {
            ActivityLauncher.openTrackDetails(getContext(), track.getTrackSource(), track.getForeignTrackId(), track.getTrackId(), null,null,false,false);
        }
    }

    /**
     * Returns the cover image view itself, typed as a plain View.
     */
    public View getSimpleFrame(){
     return    fimgTrackDetailFrame;
    }
}
