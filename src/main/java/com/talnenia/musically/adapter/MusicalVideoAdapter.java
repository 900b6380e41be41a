package com.talnenia.musically.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.common.rx.EventBus;
import com.talnenia.musically.common.wrapper.IndexedValue;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.customview.video.MusicallyVideoDiv;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdView;
import com.torrobex.sdk.NativeAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.FrescoImageHelper;
import app.media.NetworkQuality;
import app.media.RecyclingPagerAdapter;

/**
 * Vertical video pager of the old home tabs. It pages over musical ids; a null id is a slot that
 * the ad manager fills with an ad view. The one shared player moves into the div of the page
 * being shown.
 */
public class MusicalVideoAdapter extends RecyclingPagerAdapter implements CEAdManager.AdViewHolder,
        MusicallyVideoDiv.OnMusicalStatusListener {

    /**
     * Playback states: 0 plays, 1 is paused while another page of the app is shown, 2 is stopped
     * after the player was released.
     */
    private static final int STATE_PLAYING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_RELEASED = 2;

    /**
     * Story progress by musical id, kept across adapters so a rebuilt pager resumes a story where
     * it was left.
     */
    private static Map<Long, Integer> progressCache = new LinkedHashMap<Long, Integer>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Integer> eldest) {
            return size() > 50;
        }
    };

    private MusVideoView videoView;
    private CEAdManager adManager;
    private BaseFragment fragment;
    private PlaybackCallback playbackCallback;
    private Integer mode;

    private List<Long> musicalIds = new ArrayList<>();
    private int playingIndex = 0;
    private int playbackState = STATE_PLAYING;
    public Musical currentMusical;
    private MusicallyVideoDiv currentDiv;

    private ViewGroup trackDiv;
    private SimpleDraweeView albumImage;
    private SimpleDraweeView musicalIcon;
    private SimpleDraweeView categoryIcon;
    private View categoryBackground;

    private ImageView adButton;
    private View songZone;
    private int adPosition = -1;

    public MusicalVideoAdapter(MusVideoView videoView, CEAdManager adManager, BaseFragment fragment) {
        this.videoView = videoView;
        this.adManager = adManager;
        this.fragment = fragment;
        if (videoView != null) {
            // No page owns the player yet.
            videoView.setTag(-1);
        }
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.playbackCallback = callback;
    }

    /**
     * The page type handed to every div: 0 follow, 1 popular, 2 for you.
     */
    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setCoverViews(ViewGroup trackDiv, SimpleDraweeView albumImage,
            SimpleDraweeView musicalIcon, SimpleDraweeView categoryIcon, View categoryBackground) {
        this.trackDiv = trackDiv;
        this.albumImage = albumImage;
        this.musicalIcon = musicalIcon;
        this.categoryIcon = categoryIcon;
        this.categoryBackground = categoryBackground;
    }

    public void setAdViews(ImageView adButton, View songZone) {
        this.adButton = adButton;
        this.songZone = songZone;
    }

    /**
     * The list is kept, not copied: the caller and the ad manager edit the same list.
     */
    public void setMusicalIds(List<Long> musicalIds) {
        this.musicalIds = musicalIds;
    }

    /**
     * An adapter with no ids yet takes the list itself, as setMusicalIds does, so a rebuilt pager
     * shares its tab's list; one that already pages over other ids gets these appended.
     */
    public void addMusicalIds(List<Long> ids) {
        if (musicalIds.isEmpty() || musicalIds == ids) {
            musicalIds = ids;
        } else {
            musicalIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    public List<Long> getMusicalIds() {
        return musicalIds;
    }

    public void refreshPages() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicalIds == null ? 0 : musicalIds.size();
    }

    private Musical getMusicalAt(int position) {
        if (musicalIds == null || position < 0 || position >= musicalIds.size()) {
            return null;
        }
        Long id = musicalIds.get(position);
        return id == null ? null : ServiceLocator.getFeedService().findById(id);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup container) {
        // An ad slot shows the ad manager's view for that position.
        if (adManager != null) {
            View adView = adManager.getAdView(position);
            if (adView != null) {
                adPosition = position;
                return adView;
            }
        }

        MusicallyVideoDiv div;
        if (convertView instanceof MusicallyVideoDiv) {
            div = (MusicallyVideoDiv) convertView;
        } else {
            div = new MusicallyVideoDiv((Activity) container.getContext(), true, mode, -1, videoView);
        }
        div.setBaseFragment(fragment);
        div.setOnMusicalStatusListener(this);
        div.bindMusical(getMusicalAt(position));
        return div;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (position >= getCount()) {
            return;
        }
        super.setPrimaryItem(container, position, object);
        // The player's tag is the position it plays; a page already played is left alone.
        if (videoView != null && ((Integer) videoView.getTag()) != position) {
            onPageChanged(position, object);
        }
    }

    private void onPageChanged(int position, Object object) {
        playingIndex = position;
        videoView.setTag(position);

        boolean adPage = !(object instanceof MusicallyVideoDiv);
        if (currentDiv != null) {
            currentDiv.stopMarquee();
            currentDiv.stopStoryView();
        }
        videoView.setVideoURI(null);

        if (adPage) {
            currentDiv = null;
            currentMusical = null;
        } else {
            currentDiv = (MusicallyVideoDiv) object;
            currentMusical = getMusicalAt(position);
            bindCover(currentMusical);
            currentDiv.startMarquee();
            if (playbackState == STATE_PLAYING) {
                playMusicalAt(position);
            }
        }

        // The track view is closed on ad pages and live musicals.
        boolean hideTrack = adPage || (currentMusical != null && currentMusical.isLively());
        EventBus.getInstance().post(new IndexedValue<Boolean>(adPage, -1));
        if (playbackCallback != null) {
            playbackCallback.onAutoPlayChanged(hideTrack);
        }
    }

    private void bindCover(Musical musical) {
        if (musical == null || albumImage == null) {
            return;
        }
        if (adButton != null) {
            adButton.setVisibility(View.GONE);
            songZone.setVisibility(View.VISIBLE);
        }
        trackDiv.setEnabled(true);
        categoryIcon.setVisibility(View.GONE);
        categoryBackground.setVisibility(View.GONE);
        musicalIcon.setVisibility(View.GONE);
        FrescoImageHelper.loadCircleImageSized(musical.getAlbumCoverUrl(), albumImage,
                albumImage.getLayoutParams());
        albumImage.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the player into the div of position and starts the musical there, from the stored
     * story progress if there is one.
     */
    public void playMusicalAt(int position) {
        Musical musical = getMusicalAt(position);
        if (musical == null || videoView == null) {
            return;
        }
        if (currentMusical == null) {
            currentMusical = musical;
        }
        if (currentDiv != null) {
            currentDiv.getStoryView().clear();
            currentDiv.attachVideoView(videoView);
        }

        Uri uri = NetworkQuality.getLocalUri(musical);
        if (uri == null && musical.getMovieUrl() != null) {
            uri = Uri.parse(musical.getMovieUrl());
        }
        if (uri == null) {
            return;
        }
        Integer progress = progressCache.get(musical.getId());
        if (musical.isStory() && progress != null) {
            videoView.seekOnStart(progress);
        }
        videoView.setVideoURI(uri);
        videoView.start();
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        // The ad counts as seen once its page becomes the playing one.
        if (adManager != null && adPosition == playingIndex) {
            View adView = adManager.getAdView(playingIndex);
            if (adView instanceof CEAdView && !((CEAdView) adView).isImpressed()) {
                ((CEAdView) adView).markImpressed();
            }
        }
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public MusicallyVideoDiv getCurrentDiv() {
        return currentDiv;
    }

    public void pauseCurrent() {
        if (currentDiv != null) {
            currentDiv.stopMarquee();
        }
        pauseStoryView();
    }

    public void pauseStoryView() {
        if (currentDiv != null) {
            currentDiv.stopStoryView();
        }
    }

    public void resumeStoryView() {
        if (currentDiv != null && currentMusical != null && currentMusical.isStory()) {
            currentDiv.updateStoryProgress();
        }
    }

    /**
     * Another page of the app took the screen; playback resumes with restorePlayback.
     */
    public void selectSecondPage() {
        playbackState = STATE_PAUSED;
    }

    /**
     * The player was released; a new adapter or restorePlayback starts again.
     */
    public void selectThirdPage() {
        playbackState = STATE_RELEASED;
    }

    public void stopPlayback() {
        recordPosition();
        pauseCurrent();
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void restorePlayback() {
        playbackState = STATE_PLAYING;
        if (currentDiv != null) {
            currentDiv.startMarquee();
        }
        playMusicalAt(playingIndex);
    }

    /**
     * Keeps the progress of the story being played, so the next adapter starts it there.
     */
    public void recordPosition() {
        if (currentMusical != null && currentMusical.isStory() && videoView != null
                && videoView.getCurrentPosition() > 0) {
            progressCache.put(currentMusical.getId(), videoView.getCurrentPosition());
        }
    }

    public void release() {
        if (currentDiv != null) {
            currentDiv.stopMarquee();
            currentDiv.stopStoryView();
        }
        currentDiv = null;
        currentMusical = null;
        playbackCallback = null;
    }

    @Override
    public void onMusicalUpdated(Musical musical) {
        // The musical was deleted or taken out of its party: the page leaves the list.
        if (videoView != null) {
            videoView.pause();
            // The next musical takes this position, so no page owns the player until it is shown.
            videoView.setTag(-1);
        }
        EventBus.getInstance().post(new IndexedValue<Long>(musical.getId(), 0));
        if (playbackCallback != null) {
            playbackCallback.onMusicalChanged(musical.getId());
        }
    }

    @Override
    public void onDefaultChanged(boolean isDefaultMusical) {
        // A default musical has no track of its own to show.
        if (playbackCallback != null) {
            playbackCallback.onAutoPlayChanged(isDefaultMusical);
        }
    }

    @Override
    public void bindAd(View view, int index, NativeAd nativeAd) {
        if (nativeAd != null && adButton != null) {
            nativeAd.bindView(adButton);
            adButton.setVisibility(View.VISIBLE);
            songZone.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindView(View view) {
        if (adButton != null) {
            adButton.setVisibility(View.GONE);
            songZone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getAdPosition() {
        return adPosition;
    }

    /**
     * What the pager tells the tab that hosts it.
     */
    public interface PlaybackCallback {
        /**
         * The musical of this id was removed and must leave the tab's list.
         */
        void onMusicalChanged(Long musicalId);

        /**
         * True when the page shown has no track to show (an ad, a live or a default musical).
         */
        void onAutoPlayChanged(boolean autoPlay);
    }
}
