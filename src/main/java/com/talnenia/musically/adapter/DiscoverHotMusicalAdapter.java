/*
 * Runs an endlessly looping banner pager of discover covers, each showing a clickable tag and a
 * cover image, with a single muted video view moved into whichever cover is selected. The
 * constructor builds every cover view and starts downloading the videos of video-type items. When
 * a download finishes, its local file is stored on the item and played if that item's cover is the
 * current page. The host passes page changes to onPageSelected, which maps the pager position onto
 * a cover and switches playback, and calls onPause and onResume, which decide whether the delayed
 * start in playVideoAt begins playback.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.video.MusicalVideBaseX;

import java.util.ArrayList;
import java.util.List;

import app.media.ClickGuard;
import app.media.CustomTypefaceSpan;
import app.media.DownloadRequest;
import app.media.DownloadResult;
import app.media.CachingFileDownloader;
import app.media.FrescoImageHelper;
import app.media.BuildVersion;
import app.media.AppNavigator;
import app.media.PagerAdapterBase;
import app.media.PushChannelChecker;
import app.media.ScreenUtils;
import app.media.StorageDirs;
import app.media.TypefaceCache;

public class DiscoverHotMusicalAdapter extends PagerAdapterBase {

    Context context;

    List<DiscoverItem> items = new ArrayList<DiscoverItem>();

    MusicalVideBaseX videoView;

    private Uri currentVideoUri;

    private List<View> coverViews = new ArrayList<View>();

    public DiscoverHotMusicalAdapter(Context context, List<DiscoverItem> items) {
        this.items = items;
        this.context = context;

        // One video view is created for the adapter and shared by all covers; playVideoAt detaches
        // it from its previous cover before adding it to another.
        videoView = new MusicalVideBaseX(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The negative top margin moves the video up by half the stored screen height inside its
        // container.
        layoutParams.setMargins(0, -ScreenUtils.getStoredScreenHeight() / 2, 0, 0);
        videoView.setLayoutParams(layoutParams);

        // Returning false reports each playback error as unhandled by this listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // initCovers must run first, because it may extend the list to four entries and fills
        // coverViews, and preloadCovers and the download callbacks rely on both.
        initCovers();
        preloadCovers();
    }

    private void initCovers() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With only two items, repeat them so the pager has four pages to loop through
        if (items.size() == 2) {
            items.add(items.get(0));
            // Example: [A, B] becomes [A, B, A] after the first add, so size - 2 is 1 and B is
            // appended, giving [A, B, A, B]; the caller's list itself is changed.
            items.add(items.get(items.size() - 2));
        }

        // One cover per item, in list order, so a cover's index always equals its item's index.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            addCover(inflater, items.get(i));
        }
    }

    /**
     * The tag text set by the line below is replaced at once by bindTag's bold spannable; the
     * image uses videoCoverUrl and falls back to imageUrl when that is null or empty.
     */
    private void addCover(LayoutInflater inflater, DiscoverItem discoverItem) {
        View coverView = inflater.inflate(R.layout.layout_discover_cover_item, null);
        ((TextView) coverView.findViewById(R.id.tx_discoverhead_tag)).setText("#" + discoverItem.tag);
        bindTag(discoverItem.tag, ((TextView) coverView.findViewById(R.id.tx_discoverhead_tag)), coverView.findViewById(R.id.discover_head_tag));
        SimpleDraweeView draweeView = (SimpleDraweeView) coverView.findViewById(R.id.fimg_big_featured);
        loadImage(draweeView, TextUtils.isEmpty(discoverItem.videoCoverUrl) ? discoverItem.imageUrl : discoverItem.videoCoverUrl);
        coverViews.add(coverView);
    }

    private void preloadCovers() {
        // Repeated items share one download, which is applied to both copies
        if (items.size() == 4 && items.get(0) == items.get(2) && items.get(1) == items.get(3)) {
            for (int i = 0; i < 2; i++) {
                cacheCoverImage(items.get(i), i);
            }
        } else {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                cacheCoverImage(items.get(i), i);
            }
        }
    }

    /**
     * Only items whose displayType equals videoType, on a platform where BuildVersion allows video
     * playback, start a download; image items keep their static cover.
     */
    private void cacheCoverImage(DiscoverItem item, final int index) {
        if (item.displayType.equals(item.videoType) && BuildVersion.supportsVideoPlayback()) {
            downloadFile(item.videoUrl, new DownloadRequest.Listener() {
                @Override
                public void onStart(DownloadRequest r) {

                }

                @Override
                public void onProgress(DownloadRequest r, long totalBytes, long downloadedBytes) {

                }

                @Override
                public void onComplete(DownloadResult result) {
                    // With no file, localVideoUri stays null, and onPageSelected then shows that
                    // item's image and clears the current video.
                    if (result.file != null) {
                        items.get(index).localVideoUri = Uri.fromFile(result.file);
                        playVideoAt(items.get(index).localVideoUri, index);
                        // For a duplicated list such as [A, B, A, B], finishing index 0 also finds
                        // A at index 2; playVideoAt then acts only if index 2 is the current page.
                        if (items.size() == 4) {
                            for (int i = 0; i < 4; i++) {
                                if (i != index) {
                                    if (items.get(index) == items.get(i)) {
                                        items.get(i).localVideoUri = Uri.fromFile(result.file);
                                        playVideoAt(items.get(i).localVideoUri, i);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    protected void downloadFile(String url, DownloadRequest.Listener listener) {
        // A null URL starts no download, so the listener is never called.
        if (url == null) return;
        CachingFileDownloader.enqueue(new DownloadRequest.Builder(StorageDirs.getCacheDir(), Uri.parse(url)).setListener(listener).setKind(2).build());
    }

    public void bindTag(final String tag, TextView txTag, View tagContent) {
        // Html.fromHtml turns the strong tag into a bold span, so the whole tag, including the
        // leading '#', is shown in bold.
        String formatedTag = "<strong>#" + tag + "</strong>";
        SpannableString sp = new SpannableString(Html.fromHtml(formatedTag));
        if (!PushChannelChecker.isAliPush()) {
            Typeface tf = TypefaceCache.getInstance().getRegularTypefaceLazy();
            // Only the first character, the '#', gets the regular typeface, and only when
            // isAliPush reports false.
            sp.setSpan(new CustomTypefaceSpan(tf), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txTag.setText(sp);
        tagContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters out rapid repeat taps, and the cast requires the context to
                // be a BaseFragmentActivity.
                if (!ClickGuard.isFastClick()) {
                    ((BaseFragmentActivity) context).createUserEvent("USER_CLICK", (Object) "CLICK_BANNER").putData("tag_name", tag).send();
                    AppNavigator.openTagDetailsWithInfo(context, tag, "DiscoverTagCreate");
                }
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        // An empty or null list gives no pages, so instantiateItem never takes a modulo of zero.
        if (items == null || items.size() == 0) return 0;
        else if (items.size() == 1) return 1;
        // With two or more items the count is Integer.MAX_VALUE, letting the pager scroll onward;
        // instantiateItem and onPageSelected fold positions back onto the covers with a modulo.
        return Integer.MAX_VALUE;
    }

    /**
     * destroyItem leaves pages in the container; because coverViews are reused, instantiateItem
     * detaches a cover from any old parent before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with four covers, pager position 10 maps to cover 2.
        position = position % coverViews.size();
        final View view = coverViews.get(position);
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    public void loadImage(SimpleDraweeView draweeView, String uri) {
        FrescoImageHelper.loadImage(uri, draweeView);
    }


    /**
     * Holds the selected cover index after the modulo; it starts at 0, so the first cover's video
     * is started only by its download callback.
     */
    int currentPosition = 0;

    public void onPageSelected(int position) {
        position = position % coverViews.size();
        // Selecting the cover that is already current does nothing.
        if (currentPosition != position) {
            currentPosition = position;
            // Every cover image is made visible again, so a cover hidden behind an earlier video
            // shows until the new video starts.
            for (int i = 0; i < coverViews.size(); i++) {
                coverViews.get(i).findViewById(R.id.fimg_big_featured).setVisibility(View.VISIBLE);
            }
            DiscoverItem discoverItem = items.get(position);
            // The video plays only after its download has stored localVideoUri; otherwise the URI
            // is cleared so onResume does not restart the previous video.
            if (discoverItem.displayType.equals(discoverItem.videoType) && BuildVersion.supportsVideoPlayback() && discoverItem.localVideoUri != null) {
                playVideoAt(discoverItem.localVideoUri, position);
            } else {
                currentVideoUri = null;
            }
        }
    }

    /**
     * Starts true, so the delayed start in playVideoAt does nothing until onResume has run.
     */
    private boolean paused = true;

    public void onPause() {
        paused = true;
        videoView.pause();
    }

    public void onResume() {
        try {
            paused = false;
            // Playback restarts only if a video URI is recorded and the video view is visible.
            if (currentVideoUri != null && videoView != null && videoView.getVisibility() == View.VISIBLE) {
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            mp.setVolume(0, 0);
                            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                            mp.setLooping(true);
                            mp.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                videoView.setMute(true);
                videoView.start();
                videoView.setVideoURI(currentVideoUri);
                videoView.requestFocus();
                // Hides the current cover's image so the video beneath it can be seen.
                coverViews.get(currentPosition).findViewById(R.id.fimg_big_featured).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for the current page: it records the URI, moves the shared video view into that
     * cover's video_box, and after 500 ms starts muted, looping, scale-to-fit playback, but only
     * if the page is still current and the adapter is not paused.
     */
    private void playVideoAt(final Uri currentVideoUri, final int index) {
        if (currentPosition == index) {
            try {
                videoView.setMute(true);
                videoView.setVideoURI(currentVideoUri);
                this.currentVideoUri = currentVideoUri;
                videoView.requestFocus();
                ViewParent parent = videoView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(videoView);
                }

                View contentView = coverViews.get(index);

                ViewGroup videoBox = (ViewGroup) contentView.findViewById(R.id.video_box);
                videoBox.addView(videoView);
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after the delay because the user may have changed page or
                        // the host may have paused in the meantime.
                        if (index == currentPosition && !paused) {
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    try {
                                        mp.setVolume(0, 0);
                                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                                        mp.setLooping(true);
                                        mp.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            videoView.start();
                            coverViews.get(index).findViewById(R.id.fimg_big_featured).setVisibility(View.GONE);
                        }
                    }
                }, 500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Data for one banner page; localVideoUri is filled in only when its video download completes.
     */
    public static class DiscoverItem {
        public String imageUrl;
        public String videoUrl;
        public String videoCoverUrl;
        public Integer displayType;
        public Uri localVideoUri;
        public String tag;
        public boolean inContest;

        public final String imageUriKey = "imageUri";
        public final String tagKey = "tag";
        public final String displayTypeKey = "displayType";
        public final String videoUriKey = "videoUri";
        public final String videoCoverUriKey = "videoCoverUri";
        public final String inContestKey = "inContest";
        /**
         * displayType is compared with these values; videoType selects video handling.
         */
        public final Integer videoType = 2;
        public final Integer imageType = 1;
    }

}
