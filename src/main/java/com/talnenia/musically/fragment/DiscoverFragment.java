/*
 * Builds the Discover screen: a search bar, an add-friend button, and a sticky-header list of
 * trending tags with a banner header view above it. onCreate subscribes to two event-bus streams,
 * and onDestroy clears them through busSubscriptions. onCreateView wires the list, loads tags from
 * the cache or the network, then shows cached banner config and requests fresh config. Banner
 * config is parsed into BannerItem values and pushed into headView. Resume and pause start and
 * release the header video.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.adapter.MusicalTagAdapter;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.lively.common.util.DeviceUtils;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.common.wrapper.EmptyMarker;
import com.talnenia.musically.customview.discover.SearchDiscoverHeadView;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.ConfigApi;
import com.talnenia.musically.musservice.domain.ConfigItem;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshExpandHeadListView;
import com.talnenia.musically.musuikit.search.StyleableSearchView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import app.media.RetrofitManager;
import app.media.DiscoverNavigator;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import net.torberen.mus.dto.TagDTO;
import com.talnenia.musically.utils.ActivityLauncher;

import app.media.ErrorDialogs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DiscoverFragment extends BaseFragment {

    /**
     * Created in initViews, so it is null before the view exists; the event handlers and video
     * hooks check for that.
     */
    private SearchDiscoverHeadView headView;
    private MusicalTagAdapter tagAdapter;

    @BindView(R.id.div_searchtitle)
    RelativeLayout mDivSearchTitle;

    @BindView(R.id.btn_addfriend)
    View mBtnAddFriend;

    @BindView(R.id.searchview_allthing)
    StyleableSearchView mSearchAllView;

    @BindView(R.id.pulllistview_search_tags)
    PullToRefreshExpandHeadListView mTrendingTagListView;

    private ConfigItem bannerResult;
    /**
     * The same key is used for the cached config lookup and for the ConfigApi request.
     */
    private String bannerType = "banners";
    /**
     * Holds both event-bus subscriptions made in onCreate, so one clear in onDestroy ends both.
     */
    private final CompositeSubscription busSubscriptions = new CompositeSubscription();

    /**
     * The KEY_ and TYPE_ constants are instance fields, so bindBanners reads them from the item it
     * has just created for each map.
     */
    private class BannerItem {
        public final String KEY_IMAGE_URI = "imageUri";
        public final String KEY_TAG = "tag";
        public final String KEY_DISPLAY_TYPE = "displayType";
        public final String KEY_VIDEO_URI = "videoUri";
        public final String KEY_VIDEO_COVER_URI = "videoCoverUri";
        public final String KEY_IN_CONTEST = "inContest";

        /**
         * displayType is compared with equals, which compares the boxed values; an entry with
         * value 2 counts as video.
         */
        public final Integer TYPE_VIDEO = 2;
        public final Integer TYPE_IMAGE = 1;

        public String imageUri;
        public String tag;
        public Integer displayType;
        public String videoUri;
        public String videoCoverUri;
    }


    public DiscoverFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_DISCOVER);
        subscribeAppEvents();
        subscribeRegionChange();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops bus events from reaching the header or
        // adapter of a fragment that is being torn down.
        busSubscriptions.clear();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_discover;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is created because it touches the bound fields.
        initViews();
        return view;
    }

    private void initViews() {
        adjustStatusBarPadding(mDivSearchTitle);
        mSearchAllView.setFocusable(false);
        mSearchAllView.setSeachIconWhite(R.drawable.ic_search_white_18dp);

        headView = new SearchDiscoverHeadView(getActivity());
        // The header keeps a reference back to this fragment through its view tag.
        headView.setTag(this);

        bannerResult = ServiceLocator.getShareService().findById(bannerType);

        headView.refreshData();

        View randomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_divider_view, null);
        mTrendingTagListView.getRefreshableView().addFooterView(randomView);
        mTrendingTagListView.getRefreshableView().addHeaderView(headView);
        tagAdapter = new MusicalTagAdapter(getActivity());
        mTrendingTagListView.getRefreshableView().setAdapter(tagAdapter);
        mTrendingTagListView.getRefreshableView().setDrawingListUnderStickyHeader(true);
        mTrendingTagListView.getRefreshableView().setAreHeadersSticky(true);
        // Pull-to-refresh is off, so the list only reloads through the calls in initViews and the
        // region-change event.
        mTrendingTagListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mTrendingTagListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row indexes from the list count header rows, so they are shifted to adapter
                // positions. With the single header added here, a tap at i = 3 gives position 2,
                // the third tag.
                int position = i - mTrendingTagListView.getRefreshableView().getHeaderViewsCount();
                // The bounds check drops header taps (negative positions) and the footer tap,
                // whose position equals getCount().
                if (position >= 0 && position < tagAdapter.getCount()) {
                    MusicalTag tag = tagAdapter.getItems().get(position);
                    ActivityLauncher.openTagDetails(getActivity(),
                            tag.getTagName(), 0, "DiscoverTagCreate");
                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                            (Object) "CLICK_TRENDING_TAG")
                            .putData("position", position)
                            .send();
                }
            }
        });

        // Tags may come from the cache and skip the network. Banners are shown from the cache and
        // then always requested again.
        loadTrendingTags(true);
        refreshTrendingTags(true);

        mBtnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openInviteFriends(getActivity());
            }
        });

        mSearchAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildUserEvent("USER_CLICK", "CLICK_SEARCH").send();
                ActivityLauncher.openSearch(getActivity());
                AppHooks.getInstance().onTrack(getActivity(), "search_click");
            }
        });
    }

    private void refreshTrendingTags(boolean skipCache) {
        // When skipCache is true, cached config is bound at once. When it is false, the field is
        // cleared and banners wait for the network reply.
        bannerResult = skipCache ? ServiceLocator.getShareService().findById(bannerType) : null;
        if (bannerResult != null) {
            bindBanners();
        }

        // The config request is sent on every call, whatever the cache state.
        ConfigApi.getConfig(bannerType, new ResultCallback<ResponseDTO<ConfigItem>>() {
            @Override
            public void onResult(ResponseDTO<ConfigItem> resp) {
                // The reply can arrive after unbind has nulled the bound views; returning here
                // avoids touching a torn-down layout.
                if (mTrendingTagListView == null) {
                    return;
                }

                // A failed response shows an error and keeps the previous bannerResult.
                if (!resp.isSuccess()) {
                    ErrorDialogs.showResponseError(getActivity(), resp);
                    return;
                }

                bannerResult = resp.getResult();
                bindBanners();
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                ErrorDialogs.showThrowableError(getActivity(), e);
            }
        });
    }

    /**
     * Each config entry is a map whose keys match BannerItem's KEY_ constants, and every entry is
     * pushed to the same headView in turn.
     */
    @SuppressWarnings("unchecked")
    private void bindBanners() {
        try {
            if (bannerResult == null) {
                return;
            }
            List<Map> bannerItems = (List<Map>) bannerResult.asList();
            BannerItem item;
            boolean inContest;
            for (Map bi : bannerItems) {
                item = new BannerItem();
                item.imageUri = (String) bi.get(item.KEY_IMAGE_URI);
                item.tag = (String) bi.get(item.KEY_TAG);
                // A missing displayType gives null, and the equals call below then throws. The
                // catch ends the loop, so later entries are not shown.
                item.displayType = (Integer) bi.get(item.KEY_DISPLAY_TYPE);
                if (bi.containsKey(item.KEY_VIDEO_URI)) {
                    item.videoUri = (String) bi.get(item.KEY_VIDEO_URI);
                }

                if (bi.containsKey(item.KEY_VIDEO_COVER_URI)) {
                    item.videoCoverUri = (String) bi.get(item.KEY_VIDEO_COVER_URI);
                }

                headView.setTitleTag(item.tag);

                // Video is shown only for display type 2 on devices that pass the feature check;
                // everything else, video entries included, falls back to imageUri.
                if (item.displayType.equals(item.TYPE_VIDEO) && DeviceUtils.isFeatureSupported()) {
                    headView.showFeaturedVideo(item.videoCoverUri, item.videoUri, item.displayType);
                } else {
                    headView.showFeaturedImage(item.imageUri, item.displayType);
                }

                if (bi.containsKey(item.KEY_IN_CONTEST)) {
                    // Unboxing a null inContest value throws and, like any error here, is caught
                    // below.
                    inContest = (boolean) bi.get(item.KEY_IN_CONTEST);
                    headView.setContestImageViewShowOrHide(inContest);
                }
            }
        } catch (Exception e) {
            // Entries already pushed to the header stay as they are; the error is only printed.
            e.printStackTrace();
        }
    }

    public void onPageShownAgain() {
        if (headView != null) {
            headView.playVideo();
        }
    }

    public void onOtherPageShown() {
        if (headView != null) {
            headView.releaseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming starts head video playback through onPageShownAgain. Pausing releases it through
        // onOtherPageShown.
        onPageShownAgain();
    }

    @Override
    public void onPause() {
        super.onPause();
        onOtherPageShown();
    }

    /**
     * With enableCache true, a non-empty cached list is shown and no request is made. A null or
     * empty list, or enableCache false, fetches from the endpoint resolved for "list_promoted".
     */
    @SuppressWarnings("unchecked")
    private void loadTrendingTags(boolean enableCache) {
        List<MusicalTag> tags = null;
        if (enableCache) {
            tags = (List) ServiceLocator.getRecordService().findCachedTopTags(BusinessDataType.TRENDING_TAGS);
        }

        if (tags != null && !tags.isEmpty()) {
            tagAdapter.setItems(tags);
        } else {
            BaseNavigateResult navigateResult = DiscoverNavigator.findNavigateResult("list_promoted");
            // observeOn moves the result to the main thread, because the adapter and record writes
            // below run in onNext.
            RetrofitManager.getInstance().getService(APIService.class, navigateResult.getBaseUrl()).getTrendingTagList(navigateResult.getPath())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleTrendingTags((MusResponse) o);
                        }

                        // Converted tags are saved, their ids are stored in the same order under
                        // TRENDING_TAGS, and only then does the adapter get the list.
                        public void handleTrendingTags(MusResponse<List<TagDTO>> resp) {
                            List<MusicalTag> tmpTags = new ArrayList<>();
                            MusicalTag tmpTag;
                            for (TagDTO bean : resp.getResult()) {
                                // Beans that fromDto cannot convert (null) are skipped.
                                tmpTag = MusicalTag.fromDto(bean);
                                if (tmpTag != null) {
                                    tmpTags.add(tmpTag);
                                }
                            }

                            ServiceLocator.getRecordService().saveTags(tmpTags);
                            List<Long> tagIds = new LinkedList<>();
                            for (MusicalTag t : tmpTags) {
                                tagIds.add(t.getId());
                            }

                            ServiceLocator.getCommentService().saveOrUpdateForType(BusinessDataType.TRENDING_TAGS, tagIds);
                            tagAdapter.setItems(tmpTags);
                        }
                    });
        }
    }

    /**
     * Any EmptyMarker posted on the bus refreshes the header. Because the subscription starts in
     * onCreate, before views exist, headView may still be null.
     */
    private void subscribeAppEvents() {
        busSubscriptions.add(EventBus.getInstance().ofType(EmptyMarker.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleEvent((EmptyMarker) o);
                    }

                    public void handleEvent(EmptyMarker emptyMarker) {
                        super.onNext(emptyMarker);
                        if (headView != null) {
                            headView.refreshData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Every String on the bus arrives here, but only the region-change key triggers a reload.
     */
    private void subscribeRegionChange() {
        busSubscriptions.add(EventBus.getInstance().ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleEvent((String) o);
                    }

                    public void handleEvent(String event) {
                        if ("monitor_key_for_you".equals(event)) {
                            Logger.info("DiscoverFragment", "Region Changed. Refresh data", new Object[0]);
                            // Both reloads bypass the cache, so tags and banners come from the
                            // network for the new region.
                            loadTrendingTags(false);
                            refreshTrendingTags(false);
                        }
                    }
                }));
    }

}
