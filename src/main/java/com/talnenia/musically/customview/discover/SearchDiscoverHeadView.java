/*
 * Builds the discover page header: it inflates its layout, binds the child views and fills them
 * with a tag title, a song-chart cover, leaderboard avatars and a featured image or a looping
 * muted video. Leaderboard data is shown first from a saved config item, then fetched from the
 * server, saved again and shown. The parsed board is kept as the tag of the top-users view, so a
 * click there either opens it or, if it is absent, fetches it again. A featured video is
 * downloaded to a cache, and then one shared timer task posts its playback to the UI thread after
 * a delay. featureType, set by the show methods, decides whether playVideo starts the player, and
 * together with the player's parent it decides whether releaseVideo releases it.
 */
package com.talnenia.musically.customview.discover;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.prefs.AppSettings;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.EventLogger;
import app.media.EventReporter;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.ScreenUtils;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.TypefaceCache;
import com.talnenia.musically.customview.span.ItemTextView;
import com.talnenia.musically.customview.span.TypefaceSpan;
import com.talnenia.musically.customview.video.MusicalVideBaseX;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.UserApi;
import app.media.DownloadResult;
import app.media.DownloadRequest;
import app.media.CachingFileDownloader;
import com.talnenia.musically.musservice.domain.ConfigItem;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import app.media.ServerConfigCache;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.utils.ActivityLauncher;
import com.talnenia.musically.utils.DateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import net.torberen.mus.dto.MusLeaderBoardDTO;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;

public class SearchDiscoverHeadView extends LinearLayout implements View.OnClickListener
{
    /**
     * Last URI handed to the player by the delayed task; playVideo restarts from it and does
     * nothing while it is null.
     */
    private Uri videoUri;
    /**
     * Country that the shown leaderboard belongs to; refreshData sets it, each fetched board
     * updates it, and reloadIfCountryChanged compares against it.
     */
    private String countryCode;
    @BindView(R.id.tx_discoverhead_tag)
    ItemTextView txDiscoverheadTag;
    @BindView(R.id.search_popular_div)
    View searchPopularDiv;
    @BindView(R.id.search_topuser_div)
    View searchTopuserDiv;
    @BindView(R.id.tags_div)
    LinearLayout tagsDiv;
    @BindView(R.id.search_discovervidediv)
    RelativeLayout searchDiscovervidediv;
    @BindView(R.id.discover_head_tag)
    View mDiscoverTagView;
    @BindView(R.id.iv_contest)
    ImageView mContestImageView;
    @BindView(R.id.track_bg)
    View trackBg;
    @BindView(R.id.img_popular_now)
    ImageView imgPopularNow;
    @BindView(R.id.fimg_sencond)
    SimpleDraweeView fimgSencond;
    @BindView(R.id.fimg_first)
    SimpleDraweeView fimgFirst;
    @BindView(R.id.fimg_thrid)
    SimpleDraweeView fimgThrid;
    @BindView(R.id.song_chart_view)
    SimpleDraweeView mSongChart;
    @BindView(R.id.cycle_yellow)
    View mCycleYellow;
    @BindView(R.id.fimg_big_featured)
    SimpleDraweeView fimgBigFeatured;
    @BindView(R.id.search_discovervideoView)
    MusicalVideBaseX searchDiscovervideoView;
    @BindView(R.id.tx_popular_now)
    TextView txPopularNow;
    @BindView(R.id.tx_leaderboard)
    TextView txLeaderboard;
    @BindView(R.id.tags_view)
    SearchDiscoverCategoryView categoryView;

    public SearchDiscoverHeadView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SearchDiscoverHeadView(Context context)
    {
        super(context);
        initView();
    }

    /**
     * Inflates the header layout into this LinearLayout itself and then binds the annotated
     * fields; both constructors call it, so the bound views are set before any other method runs.
     */
    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_discover_head, this);
        ButterKnife.bind(this);
    }

    /**
     * Must run before reloadIfCountryChanged or playVideo, because both of those compare
     * countryCode with the current country.
     */
    public void refreshData()
    {
        countryCode = ContextUtils.getCountryCode();
        searchPopularDiv.setOnClickListener(this);
        searchTopuserDiv.setOnClickListener(this);

        // video view set margin
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A top margin of minus half the screen height pulls the video view upward, e.g. on a 1920
        // px tall screen it starts 960 px above its parent's top.
        lp.setMargins(0, -ScreenUtils.getScreenHeight() / 2, 0, 0);
        searchDiscovervideoView.setLayoutParams(lp);

        //discover page top user show early
        ConfigItem configItem = ServiceLocator.getShareService().findById(MusLeaderBoardDTO.CONFIG_KEY_LEADERBOARD);
        // The board saved by an earlier fetch is shown at once so avatars appear before the
        // network reply arrives; the request below then replaces them.
        if (configItem != null && StringHelper.isNotBlank(configItem.getContent()))
        {
            showLeaderboard(configItem);
        }
        requestLeaderboard();

        loadSongChart();
    }

    /**
     * With no saved cover URL, the yellow ring and the track background are hidden; this method
     * never sets them back to visible.
     */
    public void loadSongChart() {
        String chartcoverurl = AppSettings.getInstance().getSongChartCover();
        if(StringHelper.isNotBlank(chartcoverurl)){
            FrescoImageHelper.loadCircleImageKeepHierarchy(chartcoverurl,mSongChart);
        }else {
            mCycleYellow.setVisibility(GONE);
            trackBg.setVisibility(GONE);
        }
    }

    public void setTitleTag(final String tag)
    {
        // The tag is wrapped in strong tags so it renders bold, and the regular typeface span
        // covers only the first character (offsets 0 to 1).
        SpannableString titlestr = new SpannableString(Html.fromHtml("<strong>" + tag + "</strong>"));
        Typeface normalTf = TypefaceCache.getInstance().getRegularTypefaceLazy();
        titlestr.setSpan(new TypefaceSpan(normalTf), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txDiscoverheadTag.setText(titlestr);

        // Each call replaces the click listener, so a click logs the banner event and opens the
        // details of the most recently set tag; the context must be a BaseFragmentActivity for the
        // cast to succeed.
        mDiscoverTagView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((BaseFragmentActivity)getContext()).createUserEvent("USER_CLICK", "CLICK_BANNER")
                        .putData("tag_name", tag)
                        .send();
                ActivityLauncher.openTagDetails(getContext(), tag, 0, "DiscoverTagCreate");
            }
        });
    }

    /**
     * Fetches the leaderboard as JSON with a new subscription on each call; errors only reach the
     * base subscriber.
     */
    private void requestLeaderboard()
    {
        RetrofitManager.getInstance().create2(APIService.class).getLeaderBoardInformation()
                .subscribe(new SimpleSubscriber(){
                    @Override
                    public void onNext(Object result)
                    {
                        onLeaderboardResult((JsonObject) result);
                    }

                    // Saves the raw JSON under the leaderboard key so the next refreshData can
                    // show it early, then shows it and records the current country as the one this
                    // board was fetched for.
                    public void onLeaderboardResult(JsonObject result)
                    {
                        super.onNext(result);
                        final String jsonResult = result.toString();
                        if (!StringHelper.isBlank(jsonResult))
                        {
                            //save config
                            ConfigItem configItem = ConfigItem.createAndSave(jsonResult, MusLeaderBoardDTO.CONFIG_KEY_LEADERBOARD);

                            //show user icons
                            showLeaderboard(configItem);

                            countryCode = ContextUtils.getCountryCode();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * country changed,reload data
     */
    public void reloadIfCountryChanged()
    {
        // Expects refreshData to have run first so that countryCode is set.
        if (!countryCode.equals(ContextUtils.getCountryCode()))
        {
            requestLeaderboard();
        }
    }

    /**
     * Does nothing for a null item or a view without a context. A parse failure is reported and
     * logged and leaves the current avatars and tag as they were; only a successful board with a
     * result list updates the avatars and is stored as the top-users view's tag, which onClick
     * reads.
     */
    public void showLeaderboard(ConfigItem configItem)
    {
        if (null != configItem)
        {
            if (getContext() == null ) {
                return;
            }
            MusLeaderBoardDTO leaderBoardDTO = null;
            try
            {
                leaderBoardDTO = configItem.parseContent(new TypeToken<MusLeaderBoardDTO>()
                {
                });
            } catch (Exception e)
            {
                e.printStackTrace();
                EventReporter.reportDatabaseError("class_cast_exception",
                        "uid: " + ContextUtils.getLoginUserId() + " -- MusLeaderBoardDTO parse error!");
                EventLogger.logException("MusLeaderBoardDTO : " + configItem.toString());
            }

            if (null != leaderBoardDTO && leaderBoardDTO.getResult() != null && leaderBoardDTO.isSuccess())
            {
                setUserIcons(leaderBoardDTO);
                searchTopuserDiv.setTag(leaderBoardDTO);
            }
        }
    }

    /**
     * Takes the href of the last entry flagged as top users; if no entry is flagged, the link
     * stays blank and no request is made. The fetched users are drawn only when the response is
     * successful and carries a result, and request errors are only printed.
     */
    private void setUserIcons(MusLeaderBoardDTO musLeaderBoardDTO)
    {
        String userlink = "";
        for (MusLeaderBoardDTO.ResultEntity resultEntity : musLeaderBoardDTO.getResult())
        {
            if (resultEntity.isTopUsers())
            {
                userlink = resultEntity.getHref();
            }
        }
        if (!StringHelper.isBlank(userlink))
        {
            UserApi.fetchFriendsFromUrl(userlink, new ResultCallback<ResponseDTO<List<UserBasicDTO>>>() {
                @Override
                public void onResult(ResponseDTO<List<UserBasicDTO>> result) {
                    if (null != result && result.isSuccess() && result.getResult() != null) {
                        showTopUserIcons(result.getResult());
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception error) {
                    error.printStackTrace();
                }
            });
        }
    }

    /**
     * Stays -1 until a show method runs; only the value 2 lets playVideo start the player.
     */
    private Integer featureType = -1;

    /**
     * Shows a still image in place of the video block, which is hidden.
     */
    public void showFeaturedImage(String featuredUrl, Integer type) {
        featureType = type;
        FrescoImageHelper.loadImage(featuredUrl,fimgBigFeatured);
        fimgBigFeatured.setVisibility(VISIBLE);
        if (searchDiscovervidediv != null) {
            searchDiscovervidediv.setVisibility(GONE);
        }
    }

    /**
     * Loads the cover into the same image view behind the now visible video block, then downloads
     * the clip.
     */
    public void showFeaturedVideo(final String featuredCover, final String featuredUrl, Integer type) {
        featureType = type;
        FrescoImageHelper.loadImage(featuredCover,fimgBigFeatured);
        if (searchDiscovervidediv != null) {
            searchDiscovervidediv.setVisibility(VISIBLE);
        }
        // Only the download's onComplete path schedules playback, and only when a file is present;
        // onStart and onProgress do nothing.
        downloadVideo(featuredUrl, new DownloadRequest.Listener() {
            @Override
            public void onComplete(DownloadResult mResult) {

                if (mResult.file != null) {
                    scheduleVideo(Uri.fromFile(mResult.file));
                }
            }

            @Override
            public void onProgress(DownloadRequest mDownloadTask, long pos, long size) {
            }

            @Override
            public void onStart(DownloadRequest mDownloadTask) {
            }
        });
    }

    /**
     * A null URL is skipped, so the listener is never called and nothing plays; otherwise the file
     * goes to the video cache directory.
     */
    protected void downloadVideo(String url, DownloadRequest.Listener downloadListener) {
        if (url != null) {
            CachingFileDownloader.enqueue(new DownloadRequest.Builder(StorageDirs.getVideoCacheDir(), Uri.parse(url))
                    .setListener(downloadListener)
                    .setKind(2)
                    .build());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_popular_div:
                openPopularPage();
                MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_CLICK", (Object) "CLICK_POPULAR")
                        .send();
                break;
            case R.id.search_topuser_div:
                // Without a stored board, the click only fetches it again and logs nothing; with
                // one, it opens the top-users page with that board and then logs the click.
                if(searchTopuserDiv.getTag()==null)
                {
                    requestLeaderboard();
                    break;
                }
                else if(searchTopuserDiv.getTag()!=null){
                    MusLeaderBoardDTO musLeaderBoardDTO = (MusLeaderBoardDTO) searchTopuserDiv.getTag();
                    ActivityLauncher.openTopUsersWithLeaderBoard(getContext(), musLeaderBoardDTO);
                }
                MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_CLICK", (Object) "CLICK_LEADERBOARD")
                        .send();
                break;

        }
    }

    public void releaseVideo()
    {
        // Releases the player when the player view is still attached to a parent, or when the
        // feature is a video.
        if(searchDiscovervideoView.getParent()!=null || featureType == 2)
            searchDiscovervideoView.releasePlayer();
    }

    public void playVideo()
    {
        // Checks the country first, so a changed country refetches the leaderboard even when no
        // video plays.
        reloadIfCountryChanged();

        try
        {
            // Returns unless featureType is 2, e.g. after showFeaturedImage with type 1; with a
            // null player view it falls through to the next check, which also needs the view.
            if (searchDiscovervideoView != null && featureType != 2)
                return;
            // Nothing plays until the delayed task has stored videoUri.
            if (videoUri != null && searchDiscovervideoView!=null)
            {
                searchDiscovervideoView.start();
                searchDiscovervideoView.setVideoURI(videoUri);
                searchDiscovervideoView.requestFocus();
                // Once prepared, the clip plays muted, scaled to fit and looping; errors inside
                // the callback are printed so they do not escape it.
                searchDiscovervideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        try
                        {
                            mp.setVolume(0, 0);
                            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                            mp.setLooping(true);
                            mp.start();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every instance shares it: scheduling from any header cancels whichever task is
     * still pending.
     */
    private static TimerTask pendingVideoTask = null;
    /**
     * Runs on the timer's thread, so it posts its work to the view's UI thread before touching the
     * player.
     */
    private class DelayedVideoTask extends TimerTask {
        private Uri videoUri;
        /**
         * Held weakly, and the posted work checks that the view still exists before using it.
         */
        private WeakReference<SearchDiscoverHeadView> viewRef;

        public DelayedVideoTask(Uri videoUri, SearchDiscoverHeadView view) {
            this.videoUri = videoUri;
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    SearchDiscoverHeadView view = viewRef.get();
                    if (null != view) {
                        try {
                            view.searchDiscovervideoView.setVideoURI(videoUri);
                            view.searchDiscovervideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    return false;
                                }
                            });
                            // Stores the URI on the enclosing instance so a later playVideo can
                            // restart the same clip.
                            SearchDiscoverHeadView.this.videoUri = videoUri;
                            view.searchDiscovervideoView.requestFocus();
                            view.searchDiscovervideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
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
                            view.searchDiscovervideoView.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    /**
     * Cancels any pending task before scheduling a new one 650 ms later, so when downloads finish
     * close together only the last one plays, e.g. a second call 300 ms after the first drops the
     * first.
     */
    synchronized private void scheduleVideo(Uri videoUri) {
        if (pendingVideoTask != null) {
            pendingVideoTask.cancel();
        }
        DelayedVideoTask task = new DelayedVideoTask(videoUri, this);
        ContextUtils.getTimer().schedule(task, 650);
        pendingVideoTask = task;
    }

    private void openPopularPage(){
        // Opens the play list with no preloaded items, starting at index 0, using the path of the
        // top musicals result.
        ActivityLauncher.openMusicalPlayList(getContext(),(ArrayList) null,0, DiscoverNavigator.getTopMusicalsResult().getPath());
    }

    private void showTopUserIcons(List<UserBasicDTO> userList)
    {
        if (null != fimgFirst)
        {
            try
            {
                //on special days the login user's own avatar is shown first
                boolean festival = false;
                // Outside the cutoff day the flag stays false, whatever the server config says.
                if(DateHelper.isCutoffDay()){
                    festival = ServerConfigCache.isCategoryDisabled(false);
                }
                User user = ServiceLocator.getMusicalService().getCurrentUser();
                // At most three avatars are drawn: e.g. two users give size 2, and the third image
                // keeps its previous picture.
                int size = userList.size()>=3?3:userList.size();

                for(int i=0;i<size;i++){
                    switch (i){
                        case 0:
                            // In festival mode everything shifts one slot: the current user fills
                            // the first, and list items 0 and 1 fill the next two; otherwise items
                            // 0 to 2 are used in order.
                            FrescoImageHelper.loadCircleImageKeepHierarchy(festival ? user.getIconURL() : userList.get(0).getIcon(),fimgFirst);
                            break;
                        case 1:
                            FrescoImageHelper.loadCircleImageKeepHierarchy(festival ? userList.get(0).getIcon() : userList.get(1).getIcon(),fimgSencond);
                            break;
                        case 2:
                            FrescoImageHelper.loadCircleImageKeepHierarchy(festival ? userList.get(1).getIcon() : userList.get(2).getIcon(),fimgThrid);
                            break;
                    }
                }
            } catch (Exception e)
            {
                // Any exception stops the loop and is printed, leaving the later slots unchanged.
                e.printStackTrace();
            }
        }
    }

    public void setContestImageViewShowOrHide(boolean show) {
        mContestImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The generated binding attaches this through a debouncing click listener.
     */
    @OnClick(R.id.song_chart_layout)
    public void clickSongChart(){
        ActivityLauncher.openSongChart(getContext());
    }
}
