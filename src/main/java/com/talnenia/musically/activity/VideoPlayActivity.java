/*
 * Shows a vertical pager of musicals whose ids come from the launching intent, and extends that
 * list from the server as the user nears its end. initState relies on views bound in setupLayout
 * and on videoView created in initComponents. It reads the intent, builds the adapter and calls
 * loadInitialMusicals, which chooses a data source by videoType. The page-change listener and the
 * initial load share musicalIds, currentPage3, nextCursor and the loading flag; the request
 * callbacks clear loading and rebuild the adapter's list from musicalIds. Event bus subscriptions
 * remove a musical or toggle the track label, and pause, resume and destroy stop, restart and
 * release playback.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import com.joanzapata.iconify.widget.IconTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import com.talnenia.musically.account.VideoPlayListLoader;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.SimpleVideoViewpagerAdapter;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import app.media.CollectionUtils;
import app.media.EventLogger;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.IndexedValue;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import app.media.ClickGuard;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.config.Apis;
import com.talnenia.musically.utils.MusicalNavigation;
import app.media.EmptyStub;

import java.util.ArrayList;
import java.util.Collection;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements OnClickListener only for the track label; the close icon gets its own anonymous
 * listener in initComponents.
 */
public class VideoPlayActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Holds the displayed Musical objects and drives the shared player; onDestroy releases it and
     * sets it to null, which is what the callbacks' null checks look for.
     */
    protected SimpleVideoViewpagerAdapter videoAdapter;

    @BindView(R.id.closeIcon)
    View closeIcon;

    @BindView(R.id.verViewPager)
    VerticalViewPager mViewPager;

    /**
     * The single player view handed to the adapter; it is created in initComponents, before
     * initState builds the adapter around it.
     */
    private MusVideoView videoView;

    @BindView(R.id.loadingview_main)
    LoadingView mLoadingView;

    @BindView(R.id.musical_icon)
    SimpleDraweeView mMusicalIcon;

    @BindView(R.id.homepage_trackdiv)
    View homepageTrackDiv;

    @BindView(R.id.img_track_album)
    SimpleDraweeView imgTrackAlbum;

    /**
     * 数据源
     */
    protected ArrayList<Long> musicalIds = new ArrayList<Long>();

    /**
     * Index of the page on screen; updated by onPageSelected and removeMusical, and replayed by
     * onResume.
     */
    protected int currentPosition = 0;
    /**
     * Chooses the data source in loadInitialMusicals and loadMoreMusicals; a missing intent value
     * (-1) becomes 5, the single-musical case.
     */
    protected int videoType = -1;
    /**
     * Server page number of the last merged page: the track loader sends a cursor only when it is
     * nonzero, and the user loader requests currentPage3 + 1.
     */
    protected int currentPage3 = 0;
    /**
     * Page size sent only with user musical requests.
     */
    protected int pageSize = 20;
    /**
     * 0 selects popular and 1 selects recent ordering for track and answer requests.
     */
    protected int tagType = -1;

    /**
     * Keeps page requests from overlapping: set true right after loadMoreMusicals is called, and
     * cleared in the request callbacks.
     */
    protected boolean loading = false;

    /**
     * Makes the favorite and answer loaders set the adapter's current index only on their first
     * successful response.
     */
    private boolean firstLoad = true;

    /**
     * The first onResume follows creation and does not replay; later resumes restart the video at
     * currentPosition.
     */
    private boolean firstResume = true;

    /**
     * Set when the recommend feed returns a blank next URL or an empty page, or after the single
     * unpaged favorites load; onPageSelected then stops requesting more.
     */
    private boolean noMoreData = false;

    /**
     * Read with a default of -1 through getLongExtra, so it holds a value after initState.
     */
    private Long userId;
    private String userBid;
    private String tagSort;
    private String tagName;
    private Long trackId;

    private String bid;
    private Long questionId;
    @BindView(R.id.swip)
    SwipeRefreshLayout swip;

    /**
     * Path or next URL of the recommend feed; seeded from DiscoverNavigator when blank and
     * replaced by each response's next URL.
     */
    private String nextCursor;

    /**
     * Shared loader used only by videoType 1, which writes into the adapter and loading view it
     * was given.
     */
    private VideoPlayListLoader musicalLoader;

    @BindView(R.id.newFreshText)
    IconTextView newFreshText;

    /**
     * Spin applied to the track album image while the track label is visible.
     */
    private Animation rotateAnimation;

    /**
     * Registers the statistics page, then subscribes to the bus events that remove musicals or
     * toggle the track label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_MUSICAL);
        subscribeEvents();
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_videoshow);
        ButterKnife.bind(this);
        mLoadingView.show();
        mLoadingView.clearProgressBackground();
    }

    /**
     * Creates the single player view and wires the close icon to finish the activity.
     */
    @Override
    public void initComponents() {
        videoView = new MusVideoView(this, 2);
        setTitlePaddingForAPi19_Plus(closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayActivity.this.finish();
            }
        });
        initRotateAnimation();
    }

    /**
     * Replaces the resource's interpolator with a linear one, so the album turns at constant speed
     * instead of easing in and out.
     */
    private void initRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_circle);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    /**
     * Reads every launch parameter from intent extras: a missing id list becomes empty and missing
     * numbers take the listed defaults. The adapter starts with autoplay off, and
     * loadInitialMusicals runs last because it needs the pager's adapter in place.
     */
    @Override
    public void initState() {
        // The extra must be an ArrayList, or the cast throws ClassCastException.
        musicalIds = (ArrayList<Long>) getIntent().getSerializableExtra(
                "musicalIds_of_playvideo");
        if (musicalIds == null) {
            musicalIds = new ArrayList<Long>();
        }

        // A caller that already paged the list passes its page number, so further loads continue
        // from there.
        currentPage3 = getIntent().getIntExtra("currentpage_of_playvideo", 0);
        videoType = getIntent().getIntExtra("videotype_of_playvideo", -1);
        tagType = getIntent().getIntExtra("video_tag_type_recent_pop", -1);
        currentPosition = getIntent().getIntExtra("videoposition_of_playvideo",
                0);
        userBid = getIntent().getStringExtra("userbid_of_playvideo");
        userId = getIntent().getLongExtra("userid_of_playvideo", -1l);
        tagName = getIntent().getStringExtra("tagname_of_playvideo");
        tagSort = getIntent().getStringExtra("tagsort_of_playvideo");
        trackId = getIntent().getLongExtra("trackid_of_playvideo", -1l);
        questionId = getIntent().getLongExtra("video_tag_questionid", -1l);

        videoAdapter = new SimpleVideoViewpagerAdapter(videoView, null, this);

        bid = getIntent().getStringExtra("bid");
        // With no type given, the screen shows a single musical fetched by bid (case 5 in
        // loadInitialMusicals).
        if (-1 == videoType) {
            videoType = 5;
        }

        // Hands the track label, album image and musical icon to the adapter; the last two slots
        // are passed as null.
        this.videoAdapter.setLabelViews(homepageTrackDiv, imgTrackAlbum,
                mMusicalIcon, null, null);

        mViewPager.setAdapter(videoAdapter);
        this.videoAdapter.setAutoPlay(false);
        this.homepageTrackDiv.setOnClickListener(this);
        loadInitialMusicals();
    }

    @Override
    public void afterCreate() {
        // Pull-to-refresh is switched off, so the SwipeRefreshLayout never starts a refresh.
        swip.setRefreshing(false);
        swip.setEnabled(false);

        mViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                int count = videoAdapter.getMusicalCount();
                videoAdapter.setCurrentIndex(position);
                // Prefetches when fewer than 7 items remain after the selected page, unless a load
                // is running or the source is exhausted. Example: with 20 items, selecting
                // position 14 gives 20 - 14 = 6 < 7 and starts a load; position 13 gives 7 and
                // does not.
                if (!noMoreData && count - position < 7 && !loading) {
                    loadMoreMusicals();
                    loading = true;
                }
            }
        });
    }

    // videoType selects where the musical list is loaded from
    public void loadMoreMusicals() {
        // Values 5, 10, 11 and any other value not listed fall to default and load nothing more.
        switch (videoType) {
            case 0:
            case 8:
                loadUserMusicals();
                videoAdapter.setShowUserIcon(false);
                break;
            // For the loader-backed list, paging calls refresh on the shared loader instead of
            // sending a request of its own.
            case 1:
                videoAdapter.setShowUserIcon(false);
                resetLoader();
                break;
            case 2:
                loadTrackMusicals();
                videoAdapter.setShowUserIcon(false);
                break;
            case 3:
                loadTagMusicals();
                break;
            case 4:
                loadRecommendMusicals();
                break;
            case 6:
                loadFavoriteMusicals();
                break;
            case 7:
                loadAnswerMusicals();
                break;
            // hideLoading has an empty body here, so type 9 fetches nothing more unless a subclass
            // overrides it.
            case 9:
                hideLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Most types show the passed ids at once, jump to currentPosition and prefetch when fewer than
     * 7 remain from there. Example: 10 ids opened at position 5 gives 10 - 5 = 5 < 7, so
     * loadMoreMusicals runs immediately. Types 1, 4 and 5 fetch their content instead.
     */
    public void loadInitialMusicals() {
        switch (videoType) {
            case 0:
            case 8:
                videoAdapter.setShowUserIcon(false);
                // Musical.loadByIds turns ids into Musical objects; the adapter holds these
                // objects, not the id list.
                videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                videoAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentPosition);
                videoAdapter.setCurrentIndex(currentPosition);
                // Local data is already on screen, so the loading view is reset.
                mLoadingView.reset();

                if (musicalIds.size() - currentPosition < 7 && !loading) {
                    loadMoreMusicals();
                    loading = true;
                }
                break;
            case 1:
                videoAdapter.setShowUserIcon(false);
                // init must run before resetLoader, which does nothing while musicalLoader is
                // null.
                loadWithLoader();
                resetLoader();//refresh data
                break;
            case 2:
                videoAdapter.setShowUserIcon(false);
                videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                videoAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentPosition);
                videoAdapter.setCurrentIndex(currentPosition);
                mLoadingView.reset();

                if (musicalIds.size() - currentPosition < 7 && !loading) {
                    loadMoreMusicals();
                    loading = true;
                }
                break;
            case 3:
            case 11:
                // Types 11 and 10 share this local display with 3 and 6, but loadMoreMusicals has
                // no case for them, so their prefetch call fetches nothing.
                videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                videoAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentPosition);
                videoAdapter.setCurrentIndex(currentPosition);
                mLoadingView.reset();

                if (musicalIds.size() - currentPosition < 7 && !loading) {
                    loadMoreMusicals();
                    loading = true;
                }
                break;
            case 4:
                loadRecommendMusicals();
                break;
            case 5:
                loadSingleMusical();
                break;
            case 6:
            case 10:
                videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                videoAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentPosition);
                videoAdapter.setCurrentIndex(currentPosition);
                mLoadingView.reset();

                if (musicalIds.size() - currentPosition < 7 && !loading) {
                    loadMoreMusicals();
                    loading = true;
                }
                break;
            case 7:
                videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                videoAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentPosition);
                videoAdapter.setCurrentIndex(currentPosition);
                mLoadingView.reset();

                if (musicalIds.size() - currentPosition < 7 && !loading) {
                    loadMoreMusicals();
                    loading = true;
                }
                break;
            case 9:
                videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                videoAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentPosition);
                mLoadingView.reset();

                if (musicalIds.size() - currentPosition < 7 && !loading) {
                    loadMoreMusicals();
                    loading = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the loader singleton and binds it to this activity, user, adapter and loading view;
     * init runs on every call, even when the instance already exists.
     */
    private void loadWithLoader() {
        if (musicalLoader == null) {
            musicalLoader = VideoPlayListLoader.getInstance();
        }

        musicalLoader.init(this, this.userId, videoAdapter, mLoadingView);
    }

    /**
     * 刷新数据！
     */
    private void resetLoader() {
        if (musicalLoader != null && this.userId != null) {
            musicalLoader.refresh();
        }
    }

    /**
     * Public setter for the paging flag, for code outside this class.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Posts the reset through runOnUiThread, so request callbacks on any thread can call it.
     */
    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.reset();
                }
            }
        });
    }

    /**
     * Pages a track's musicals. The track must be found by the follow service; otherwise the
     * method returns without sending a request.
     */
    private void loadTrackMusicals() {
        Track track = ServiceLocator.getFollowService()
                .findById(trackId);
        if (track == null)
            return;

        int index = 0;
        long offset = 0;

        // On page 0 the index and offset stay 0, so the server starts from the beginning; later
        // pages send the adapter's count and the last musical's id as the cursor. Example: 20
        // loaded and a last id resolving to 987 gives index 20 and offset 987.
        if (currentPage3 != 0) {
            index = videoAdapter.getCount();
            offset = getLastMusicalId();
        }

        Apis trackApi = null;

        switch (tagType) {
            case 0:
                trackApi = Apis.MUSICAL_TRACK_POPULAR;
                break;
            case 1:
                trackApi = Apis.MUSICAL_TRACK_RECENT;
                break;
        }
        MusicalRequests.loadTrackMusicals(track.getId(), index, offset,
                trackApi, new ResultCallback<ResponseDTO<PageDTO<Long>>>() {

                    @Override
                    public void onResult(
                            final ResponseDTO<PageDTO<Long>> result) {
                        // loading is cleared before the null check, so a response that arrives
                        // after destroy still resets it.
                        loading = false;
                        if (mViewPager == null || videoAdapter == null)
                            return;

                        if (!result.isSuccess()) {
                            handleResponse(result);
                        } else {
                            PageDTO<Long> pageData = result.getResult();
                            // An empty page changes nothing, and currentPage3 keeps its old value.
                            if (pageData.getContent().size() != 0) {
                                ArrayList<Long> newData = new ArrayList<Long>();
                                newData.addAll(pageData.getContent());

                                // if isFirstPage
                                if (pageData.isFirstPage()) {
                                    // A first page replaces the whole list; later pages are
                                    // appended as sent.
                                    musicalIds = newData;
                                    videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                                } else {
                                    musicalIds.addAll(newData);
                                    videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                                }

                                // Stores the server's page number; once it is nonzero, the next
                                // call sends a cursor.
                                currentPage3 = pageData.getNumber();
                                videoAdapter.notifyDataSetChanged();

                                // Only after a first page, which replaced the list, is the pager
                                // moved back to currentPosition; appended pages leave the current
                                // page alone.
                                if (pageData.isFirstPage())
                                    mViewPager.setCurrentItem(currentPosition);
                            }
                        }
                    }

                }, new ErrorCallback() {

                    @Override
                    public void onRequestError(Exception e) {
                        loading = false;
                        showError(e);
                    }
                });

    }

    /**
     * Requests page currentPage3 + 1 of a user's musicals by id and bid, with pageSize items per
     * page.
     */
    private void loadUserMusicals() {
        if (StringHelper.isBlank(nextCursor))
            nextCursor = DiscoverNavigator.getOwnedMusicalsResult().getPath();

        MusicalRequests.loadUserMusicals(userId, userBid, currentPage3 + 1,
                pageSize, new ResultCallback<ResponseDTO<PageDTO<Long>>>() {

                    @Override
                    public void onResult(
                            final ResponseDTO<PageDTO<Long>> result) {
                        loading = false;
                        if (mViewPager == null || videoAdapter == null)
                            return;

                        if (!result.isSuccess()) {
                            handleResponse(result);
                        } else {
                            PageDTO<Long> pageData = result.getResult();

                            if (pageData.getContent().size() != 0) {
                                ArrayList<Long> newData = new ArrayList<Long>();
                                newData.addAll(pageData.getContent());

                                // if isFirstPage
                                if (pageData.isFirstPage()) {
                                    musicalIds = newData;
                                    videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                                } else {
                                    // Ids already held are dropped before appending, so
                                    // overlapping pages don't repeat videos. For example, holding
                                    // [1, 2, 3] and receiving [3, 4] appends only 4.
                                    newData.removeAll(musicalIds);
                                    musicalIds.addAll(newData);
                                    videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                                }

                                // Storing the returned number makes the next request ask for the
                                // page after it.
                                currentPage3 = pageData.getNumber();
                                videoAdapter.notifyDataSetChanged();

                                if (pageData.isFirstPage())
                                    mViewPager.setCurrentItem(currentPosition);
                            }
                        }
                    }

                }, new ErrorCallback() {

                    @Override
                    public void onRequestError(Exception e) {
                        loading = false;
                        showError(e);
                    }
                });
    }

    /**
     * Needs a non-blank tag name, or it returns without a request. Unlike the track loader, it
     * always sends the current count and last id, so a call on an empty list sends 0 and 0.
     */
    private void loadTagMusicals() {
        if (tagName == null || StringUtils.isBlank(tagName))
            return;
        int index = videoAdapter.getCount();
        long offset = getLastMusicalId();

        MusicalRequests.loadTagMusicals(tagName, index, offset, tagSort,
                new ResultCallback<ResponseDTO<PageDTO<Long>>>() {

                    @Override
                    public void onResult(
                            final ResponseDTO<PageDTO<Long>> result) {
                        loading = false;
                        if (mViewPager == null || videoAdapter == null)
                            return;

                        // The loading view is hidden for error results too.
                        hideLoadingView();

                        if (!result.isSuccess()) {
                            handleResponse(result);
                        } else {
                            PageDTO<Long> pageData = result.getResult();
                            // A null or empty page ends the callback without touching the list or
                            // noMoreData, so a later page change can try again.
                            if (pageData == null
                                    || CollectionUtils.isEmpty(pageData.getContent()))
                                return;
                            ArrayList<Long> newData = new ArrayList<Long>();
                            newData.addAll(pageData.getContent());

                            // Pages are always appended here; a first page only triggers the jump
                            // to currentPosition.
                            musicalIds.addAll(newData);
                            videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                            videoAdapter.notifyDataSetChanged();
                            if (pageData.isFirstPage())
                                mViewPager.setCurrentItem(currentPosition);
                        }
                    }

                }, new ErrorCallback() {

                    @Override
                    public void onRequestError(Exception e) {
                        loading = false;
                        hideLoadingView();
                        showError(e);
                    }
                });
    }

    /**
     * Fetches the top-musicals feed from its base URL plus the cursor held in nextCursor. Results
     * are observed on the main thread, so the handler updates views directly.
     */
    private void loadRecommendMusicals() {
        if (StringHelper.isBlank(nextCursor))
            nextCursor = DiscoverNavigator.getTopMusicalsResult().getPath();

        DiscoverApi.loadMusicalPageData(DiscoverNavigator.getTopMusicalsResult().getBaseUrl(), nextCursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handlePage((MusicalPageData) data);
                    }

                    public void handlePage(final MusicalPageData pageData) {
                        loading = false;
                        if (mViewPager == null || videoAdapter == null)
                            return;

                        hideLoadingView();

                        // currentPage3 only counts pages here; the cursor decides what is fetched
                        // next.
                        currentPage3 += 1;
                        nextCursor = pageData.getNextUrl();
                        musicalIds.addAll(pageData.getDataList());
                        videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));

                        videoAdapter.notifyDataSetChanged();

                        // Either a blank next URL or an empty page marks the end of the feed.
                        if (StringHelper.isBlank(nextCursor)
                                || pageData.getDataList().isEmpty()) {
                            noMoreData = true;
                        }
                    }

                    // On error, noMoreData stays false, so a later page change retries with the
                    // same cursor.
                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        hideLoadingView();
                    }
                });
    }

    /**
     * Falls back to a second intent extra when bid wasn't given, then fetches that one musical and
     * appends its id to musicalIds.
     */
    private void loadSingleMusical() {
        if (bid == null)
            bid = getIntent().getStringExtra("video_tag_singlemusicalid");

        MusicalRequests.loadMusical(bid,
                new ResultCallback<ResponseDTO<Musical>>() {
                    @Override
                    public void onResult(final ResponseDTO<Musical> result) {
                        if (mViewPager == null || videoAdapter == null)
                            return;

                        hideLoadingView();

                        if (!result.isSuccess()) {
                            handleResponse(result);
                        } else {
                            musicalIds.add(result.getResult().getId());
                            videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                            videoAdapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(currentPosition);

                            // On this path loading is cleared only after success; the error
                            // callback clears it separately.
                            loading = false;
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onRequestError(Exception ex) {
                        loading = false;
                        hideLoadingView();
                        showError(ex);
                    }
                });
    }

    /**
     * Fetches the whole recent collection in one call and appends the Musical objects straight to
     * the adapter's own list, not through musicalIds.
     */
    public void loadFavoriteMusicals() {
        MusicalRequests.loadRecentMusicals(
                new ResultCallback<ResponseDTO<Collection<Long>>>() {

                    @Override
                    public void onResult(
                            final ResponseDTO<Collection<Long>> musicals) {
                        if (videoAdapter == null)
                            return;

                        if (!musicals.isSuccess()) {
                            handleResponse(musicals);
                            // A failed result leaves the list alone and noMoreData false, so
                            // another page change will try again.
                            loading = false;
                        } else {
                            videoAdapter.getMusicalList().addAll(Musical.loadByIds(new ArrayList<Long>(musicals.getResult())));
                            videoAdapter.notifyDataSetChanged();
                            // The recent list is not paged, so it is appended only once.
                            noMoreData = true;

                            if (firstLoad) {
                                videoAdapter.setCurrentIndex(currentPosition);
                                firstLoad = false;
                            }
                            loading = false;
                        }
                    }
                }, new ErrorCallback() {

                    @Override
                    public void onRequestError(Exception e) {
                        loading = false;
                    }
                });
    }

    /**
     * Pages answers to questionId, using the number of held ids as the index and the last
     * musical's id as the cursor; tagType 0 or 1 picks popular or recent ordering.
     */
    public void loadAnswerMusicals() {
        String strTagType = "";
        switch (tagType) {
            case 0:
                strTagType = "popularAnswers";
                break;
            case 1:
                strTagType = "recentAnswers";
                break;
        }
        MusicalRequests.loadQuestionAnswers(
                questionId,
                getMusicalCount(),
                getLastMusicalId(),
                strTagType, new ResultCallback<ResponseDTO<PageDTO<Long>>>() {
                    @Override
                    public void onResult(final ResponseDTO<PageDTO<Long>> result) {
                        // Checks isFinishing instead of the pager, so a response that arrives
                        // while the activity is closing is dropped.
                        if (isFinishing() || videoAdapter == null)
                            return;

                        if (!result.isSuccess()) {
                            handleResponse(result);
                            loading = false;
                        } else {
                            // Each answer page is appended to musicalIds, and the adapter's list is
                            // rebuilt from it.
                            musicalIds.addAll(result.getResult().getContent());
                            videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                            videoAdapter.notifyDataSetChanged();

                            if (firstLoad) {
                                videoAdapter.setCurrentIndex(currentPosition);
                                firstLoad = false;
                            }
                            loading = false;
                        }
                    }

                }, new ErrorCallback() {

                    @Override
                    public void onRequestError(Exception e) {
                        e.printStackTrace();
                        loading = false;
                        showError(e);
                    }
                });
    }

    /**
     * Empty hook used by type 9 paging; subclasses may override it.
     */
    protected void hideLoading() {
    }

    /**
     * After the first resume, restarts the video at currentPosition and sets the adapter idle. Any
     * exception from the adapter is printed and ignored, so resuming continues. The album spin
     * then restarts if the track label is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume && videoAdapter != null) {
            try {
                videoAdapter.playMusicalAt(currentPosition);
                videoAdapter.setStateIdle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (firstResume) {
            firstResume = false;
        }
        startAlbumRotation();
    }

    /**
     * Reports and stops playback only when a video view is active; the album spin stops only in
     * that same case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoAdapter != null && videoAdapter.getCurrentVideoView() != null) {
            videoAdapter.reportStart();
            videoAdapter.stopPlayback();
            stopAlbumRotation();
        }
    }

    private void stopAlbumRotation() {
        ClickGuard.stopAnimation(imgTrackAlbum, 500);
    }

    /**
     * Spins the album only while its label is visible, so a label hidden by a bus event stays
     * still.
     */
    private void startAlbumRotation() {
        if (homepageTrackDiv.getVisibility() == View.VISIBLE) {
            imgTrackAlbum.startAnimation(rotateAnimation);
        }
    }

    /**
     * Releases the adapter and player and sets both to null, which the callbacks' null checks
     * detect. It then broadcasts an intent carrying the home page fragment key, so a receiver can
     * react to this screen closing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        musicalLoader = null;

        if (videoAdapter != null) {
            videoAdapter.reportPause();
            videoAdapter.release();
            videoAdapter = null;
        }
        if (videoView != null) {
            videoView.setVideoURI(null);
            videoView.pause();
            videoView = null;
        }

        Intent intent = new Intent();
        intent.setAction("action_mainactivity_broadcast");
        intent.putExtra("INTENT_KEY_BASEFRAGMENT",
                "dbkey_homepagefragment");
        intent.putExtra("bdintent_action", 1);
        sendBroadcast(intent);
    }

    /**
     * Opens the current musical only when currentPosition lies within the adapter's count.
     * Otherwise it logs the mismatch; for example, count 3 and position 5 logs "count: 3,
     * position: 5".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homepage_trackdiv:
                if (videoAdapter != null && videoAdapter.getCount() > 0) {
                    if (currentPosition >= 0
                            && currentPosition < videoAdapter.getCount()) {
                        Long musicalId = videoAdapter.getMusicalList().get(
                                currentPosition).getId();
                        if (musicalId != null) {
                            // The musical is looked up again in the feed service by its id.
                            MusicalNavigation.openMusical(this, ServiceLocator.getFeedService().findById(musicalId));
                        }
                    } else {
                        EventLogger
                                .logException("VideoPlayActivity current position error! count: "
                                        + videoAdapter.getCount()
                                        + ", position: " + currentPosition);
                    }
                } else {
                    EventLogger.logException("VideoPlayActivity data source empty!");
                }
                break;
            default:
                break;
        }
    }

    //subscribe回调函数
    private void removeMusical(Long musicalId) {
        // Ignores ids that aren't held. The new position is one before the adapter's index,
        // floored at 0: index 4 gives 3, and index 1 or 0 gives 0.
        if (musicalIds.contains(musicalId)) {
            int position = videoAdapter.getCurrentIndex();
            position = (position - 1) <= 0 ? 0 : (position - 1);

            musicalIds.remove(musicalId);
            // Removing the last musical closes the screen.
            if (musicalIds.isEmpty()) {
                finish();
            } else if (videoAdapter != null) {
                videoAdapter.onResume();

                videoAdapter.setMusicalList(Musical.loadByIds(musicalIds));
                // Setting the adapter on the pager again makes it rebuild every page; the pager
                // then jumps to the new position and plays it.
                mViewPager.setAdapter(videoAdapter);

                videoAdapter.setCurrentIndex(position);
                currentPosition = position;
                videoAdapter.notifyDataSetChanged();

                mViewPager.setCurrentItem(position);
                videoAdapter.playMusicalAt(position);
            }
        }
    }

    /**
     * Counts the held ids, not the adapter's items.
     */
    public int getMusicalCount() {
        return musicalIds.size();
    }

    /**
     * Returns the musical id of the last held entry, looked up in the feed service. It returns 0
     * when the list is empty or the entry isn't found, and the loaders then send that 0 as the
     * offset.
     */
    public long getLastMusicalId() {
        long offset;
        if (musicalIds.size() == 0) {
            offset = 0;
        } else {
            Long lastMusicalId = musicalIds.get(musicalIds.size() - 1);
            Musical musical = ServiceLocator.getFeedService()
                    .findById(lastMusicalId);
            if (musical == null) {
                offset = 0;
            } else {
                offset = musical.getMusicalId();
            }
        }
        return offset;
    }

    /**
     * Result code 3000 closes this activity through the superclass finish; 3001 redraws the
     * current items.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3000) {
            VideoPlayActivity.super.finish();
        } else if (resultCode == 3001) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * IndexedValue events are handled by position: 0 carries a musical id to remove. -1 carries a
     * Boolean: true hides the track label and stops the spin, while false shows the label and
     * restarts the spin. Other positions are ignored, and stream errors go to an empty handler.
     */
    private void subscribeEvents() {
        addSubscription(EventBus
                .getInstance()
                .ofType(IndexedValue.class)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        handleValue((IndexedValue) obj);
                    }

                    public void handleValue(IndexedValue rev) {
                        if (rev != null) {
                            if (rev.getPosition() == 0) {
                                removeMusical((Long) rev.getValue());
                            } else if (rev.getPosition() == -1) {
                                if ((Boolean) rev.getValue()) {
                                    homepageTrackDiv
                                            .setVisibility(View.INVISIBLE);
                                    stopAlbumRotation();
                                } else {
                                    homepageTrackDiv
                                            .setVisibility(View.VISIBLE);
                                    startAlbumRotation();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable obj) {
                        handleError(obj);
                    }

                    public void handleError(Throwable rev) {
                    }
                }));
        addSubscription(EventBus.getInstance().ofType(EmptyStub.class)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        handleEvent((EmptyStub) obj);
                    }

                    public void handleEvent(EmptyStub event) {
                        // An EmptyStub only redraws the current items.
                        videoAdapter.notifyDataSetChanged();
                    }
                }));
    }


}
