/*
 * Loads the Discover screen's data and pushes it to a DiscoverView. loadDiscover zips the trending
 * cards with the first For You page into one DiscoverPage. refresh and reload then page through
 * For You: each successful page moves the shared forYouUrl path to that page's next URL, so the
 * following call fetches the next page. The other methods make independent requests: caching
 * leaderboard JSON, reporting a For You click, loading a show's musicals, and fetching categories
 * when the local store is empty. The category fetch waits for a navigation-loaded event when the
 * category URL is not yet valid.
 */
package app.media;

import com.google.gson.JsonObject;
import android.content.Context;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverTrendingBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.DiscoverTrackLeaderVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TopUserVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrendingTagBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.torberen.mus.dto.MusLeaderBoardDTO;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;

public class DiscoverPresenter {

    private Context context;
    private DiscoverContract.DiscoverView view;

    /**
     * Acts as the paging cursor. Its path is overwritten with each page's next URL, and
     * refresh(true) replaces the whole object to start over.
     */
    private BaseNavigateResult forYouUrl;
    private BaseNavigateResult exploreUrl;
    /**
     * Holds the single live category event listener, so a new one can release the old before
     * subscribing.
     */
    private Subscription categoryMonitorSubscription;

    /**
     * Both URLs are resolved once here. An invalid exploreUrl makes reportForYouClick do nothing.
     */
    public DiscoverPresenter(Context context, DiscoverContract.DiscoverView view) {
        this.context = context;
        this.view = view;

        this.forYouUrl = DiscoverNavigator.getExploreDiscoveryResult();
        this.exploreUrl = DiscoverNavigator.findNavigateResult("explore_click");
    }

    public void loadDiscover() {
        // With no network the view gets onError at once and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (view != null) {
                view.onError();
            }
        } else {
            buildHomeObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleDiscover((DiscoverPage) o);
                        }

                        public void handleDiscover(DiscoverPage page) {
                            if (view != null) {
                                // The zip function has already moved forYouUrl to the next page,
                                // so the view receives the URL for the page after this one. The
                                // page is null when the For You load failed or returned no page.
                                view.onDataLoaded(page, forYouUrl.getPath());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                view.onError();
                            }
                        }
                    });
        }
    }

    /**
     * zip emits only when both sources emit. Trending turns its own failures into an empty list,
     * so a trending failure still yields a page. Example: trending fails and For You returns 20
     * musicals, giving a page with 0 cards and 20 musicals. Any error in the combined stream
     * becomes a null page.
     */
    private Observable<DiscoverPage> buildHomeObservable() {
        return Observable.zip(loadTrending(), loadForYouPage(), new Func2<ArrayList<TrendingItem>, MusicalPage, DiscoverPage>() {
            @Override
            public DiscoverPage call(ArrayList<TrendingItem> list, MusicalPage musicalPage) {
                DiscoverPage page = null;
                if (musicalPage != null) {
                    // The cursor is advanced here, so a later refresh(false) fetches the second
                    // For You page, not the first again.
                    forYouUrl.setPath(musicalPage.getNextUrl());
                    page = new DiscoverPage(list, musicalPage.getMusicalList());
                }
                return page;
            }
        }).onErrorReturn(new Func1<Throwable, DiscoverPage>() {
            @Override
            public DiscoverPage call(Throwable throwable) {
                return null;
            }
        });
    }

    private Observable<MusicalPage> loadForYouPage() {
        return DiscoverApi.loadDiscoverByNavigate(forYouUrl);
    }

    private Observable<ArrayList<TrendingItem>> loadTrending() {
        BaseNavigateResult navigateResult = DiscoverNavigator.findNavigateResult("list_all");
        // A missing or invalid "list_all" result yields an empty list, so zip still emits.
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return Observable.just(new ArrayList<TrendingItem>());
        } else {
            return RetrofitApiClient.getInstance()
                    .createService(APIService.class, navigateResult.getBaseUrl())
                    .getDiscoverTrending(navigateResult.getPath())
                    .flatMap(new Func1<MusResponse<DiscoverTrendingBean>, Observable<ArrayList<TrendingItem>>>() {
                        @Override
                        public Observable<ArrayList<TrendingItem>> call(MusResponse<DiscoverTrendingBean> response) {
                            ArrayList<TrendingItem> items = new ArrayList<>();
                            // A null or unsuccessful response also gives an empty list, not an
                            // error.
                            if (response != null && response.isSuccess()) {
                                items.addAll(parseTrending(response.getResult()));
                            }
                            return Observable.just(items);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, ArrayList<TrendingItem>>() {
                        @Override
                        public ArrayList<TrendingItem> call(Throwable throwable) {
                            return new ArrayList<TrendingItem>();
                        }
                    });
        }
    }

    /**
     * Builds the cards in the server's order list. SHOW, CATEGORY and HASHTAG each take the next
     * unused entry from the front of their queue, and an entry is skipped once its queue is empty.
     * TOPUSER and TRACKLEADER reuse their single object every time it is present. Type codes are 1
     * show, 2 hashtag, 3 top user, 4 track leader, 5 category. Example: the order [SHOW, HASHTAG,
     * SHOW, SHOW] with two shows and one tag gives show1, tag1, show2, and the third SHOW adds
     * nothing.
     */
    private ArrayList<TrendingItem> parseTrending(DiscoverTrendingBean dtb) {
        ArrayList<TrendingItem> list = new ArrayList<>();
        if (dtb != null) {
            TrendingItem item;
            TopUserVO topUser = dtb.getTopUserVO();
            DiscoverTrackLeaderVO trackLeader = dtb.getTrackLeaderVO();
            LinkedList<ShowVO> showVOList = new LinkedList<>();
            List<ShowVO> vos = dtb.getShowVOs();
            if (CollectionUtils.isNotEmpty(vos)) {
                showVOList.addAll(vos);
            }
            LinkedList<TrendingTagBean> trendingTags = new LinkedList<>();
            List<TrendingTagBean> vos2 = dtb.getHashTagVOs();
            if (CollectionUtils.isNotEmpty(vos2)) {
                trendingTags.addAll(vos2);
                List<MusicalTag> musicalTags = new LinkedList<>();
                for (TrendingTagBean tagBean : vos2) {
                    musicalTags.add(MusicalTag.fromTrendingTag(tagBean));
                }
                // Every hashtag is saved locally as a MusicalTag, including any the order list
                // never places as a card.
                DaoFactory.getMusicDao().saveTags(musicalTags);
            }
            LinkedList<CategoryTagBean> categoryTags = new LinkedList<>();
            List<CategoryTagBean> vos3 = dtb.getCategoryVOs();
            if (CollectionUtils.isNotEmpty(vos3)) {
                categoryTags.addAll(vos3);
            }
            // Strings that match none of the five types add nothing.
            for (String type : dtb.getTrendingOrderList()) {
                if ("SHOW".equals(type)) {
                    if (CollectionUtils.isNotEmpty(showVOList)) {
                        item = new TrendingItem();
                        item.setType(1);
                        item.setShow(showVOList.getFirst());
                        list.add(item);
                        showVOList.removeFirst();
                    }
                } else if ("CATEGORY".equals(type)) {
                    if (CollectionUtils.isNotEmpty(categoryTags)) {
                        item = new TrendingItem();
                        item.setType(5);
                        item.setCategoryTag(categoryTags.getFirst());
                        list.add(item);
                        categoryTags.removeFirst();
                    }
                } else if ("HASHTAG".equals(type)) {
                    if (CollectionUtils.isNotEmpty(trendingTags)) {
                        item = new TrendingItem();
                        item.setType(2);
                        item.setTrendingTag(trendingTags.getFirst());
                        list.add(item);
                        trendingTags.removeFirst();
                    }
                } else if ("TOPUSER".equals(type)) {
                    if (topUser != null) {
                        item = new TrendingItem();
                        item.setType(3);
                        item.setTopUser(topUser);
                        list.add(item);
                    }
                } else if ("TRACKLEADER".equals(type) && trackLeader != null) {
                    item = new TrendingItem();
                    item.setType(4);
                    item.setTrackLeader(trackLeader);
                    list.add(item);
                }
            }
        }
        return list;
    }

    //------------------------- refresh data interfaces ------------------------------------

    public void refresh(boolean reset) {
        // reset re-resolves the URL so paging starts from the first page; otherwise it continues
        // from the stored next URL.
        if (reset) {
            this.forYouUrl = DiscoverNavigator.getExploreDiscoveryResult();
        }
        if (BaseNavigateResult.isInvalid(forYouUrl)) {
            MusLogger.errorCaller("DiscoverPresenter", "for you data url is error.");
            view.onEmpty();
        } else {
            DiscoverApi.loadDiscoverByNavigate(forYouUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(context) {
                        @Override
                        public void onNext(Object o) {
                            handlePage((MusicalPage) o);
                        }

                        public void handlePage(MusicalPage page) {
                            if (view != null && page != null) {
                                String nextUrl = page.getNextUrl();
                                view.onListLoaded(page.getMusicalList(), nextUrl);
                                // The cursor moves only after the view has the list. On a null
                                // page or an error the path stays, so the next refresh asks for
                                // the same page again.
                                forYouUrl.setPath(nextUrl);
                            } else if (view != null) {
                                view.onEmpty();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (view != null) {
                                view.onEmpty();
                            }
                        }
                    });
        }
    }

    public void loadLeaderBoard() {
        // Uses the service's default base URL and no observeOn. The view is not notified; the
        // leaderboard JSON is only cached as config under its key.
        RetrofitApiClient.getInstance()
                .createService(APIService.class)
                .getLeaderBoardInformation()
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLeaderBoard((JsonObject) o);
                    }

                    public void handleLeaderBoard(JsonObject ldb) {
                        super.onNext(ldb);
                        String json = ldb.toString();
                        // A blank serialized JSON string is not stored.
                        if (!StringUtils2.isBlank(json)) {
                            ConfigItem2.createAndSave(json, MusLeaderBoardDTO.CONFIG_KEY_LEADERBOARD);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void ensureCategories() {
        // The network fetch runs only when the local findAll yields no entries; otherwise the
        // stored categories are used.
        Collection list = (Collection) DaoFactory.getShaderDao().findAll();
        if (CollectionUtils.isEmpty(list)) {
            loadCategories();
        }
    }

    public void reportForYouClick(Long musId) {
        // Fire-and-forget: nothing is sent for an invalid URL or a null id, and the response is
        // ignored.
        if (!BaseNavigateResult.isInvalid(exploreUrl) && musId != null) {
            RetrofitApiClient.getInstance()
                    .createService(APIService.class, exploreUrl.getBaseUrl())
                    .notifyForYouClick(exploreUrl.getPath(), musId, "")
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((MusResponse) o);
                        }

                        public void handleResponse(MusResponse<Boolean> musResponse) {
                            super.onNext(musResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    private void loadCategories() {
        BaseNavigateResult navigateResult = DiscoverNavigator.getCategoryTagsResult();
        // When the category URL is not yet valid, this waits for the navigation event and then
        // calls back into this method.
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            listenCategoryMonitor();
        } else {
            RetrofitApiClient.getInstance()
                    .createService(APIService.class, navigateResult.getBaseUrl())
                    .getCategories(navigateResult.getPath())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CategorySubscriber() {
                        @Override
                        public void onNext(Object o) {
                            saveCategories((MusResponse) o);
                        }

                        @Override
                        public void saveCategories(MusResponse<DiscoverPageBean<CategoryTagBean>> musResponse) {
                            // Saving the categories is left to CategorySubscriber's
                            // saveCategories.
                            super.saveCategories(musResponse);
                        }
                    });
        }
    }

    public void loadMusicalPage(Long showId) {
        if (showId != null) {
            BaseNavigateResult result = DiscoverNavigator.getShowMusicalsResult();
            // Has no observeOn, so onPageDataLoaded runs on whatever thread DiscoverApi's
            // observable emits on. A null showId sends no request.
            DiscoverApi.loadShowMusicals(result.getBaseUrl(), result.getPath(), showId)
                    .subscribe(new MusCommonSubscriber(context) {
                        @Override
                        public void onNext(Object o) {
                            handleData((MusicalPageData) o);
                        }

                        public void handleData(MusicalPageData dvo) {
                            if (view != null) {
                                view.onPageDataLoaded(dvo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    public void reload() {
        // Continues paging from the stored next URL without resetting it.
        refresh(false);
    }

    // Retries loading categories once the category monitor event arrives
    private void listenCategoryMonitor() {
        // Releasing any previous listener first keeps one listener at most. Otherwise each pass
        // through an invalid URL would stack another listener, and each one would call
        // loadCategories.
        if (categoryMonitorSubscription != null) {
            categoryMonitorSubscription.unsubscribe();
            categoryMonitorSubscription = null;
        }
        Subscription subscription = EventBus.getDefault()
                .ofType(NavigateLoadedEvent.class)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleMonitor((NavigateLoadedEvent) o);
                    }

                    public void handleMonitor(NavigateLoadedEvent holder) {
                        // The first matching event releases this listener and calls
                        // loadCategories. If the URL is still invalid at that point, a new
                        // listener is subscribed.
                        if ("monitor_key_category".equals(holder.value)) {
                            if (categoryMonitorSubscription != null) {
                                categoryMonitorSubscription.unsubscribe();
                                categoryMonitorSubscription = null;
                            }
                            loadCategories();
                        }
                    }
                });
        categoryMonitorSubscription = subscription;
        // Also hands the subscription to the hosting activity so it is released with the
        // activity's other subscriptions.
        if (context != null && context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).addSubscription(subscription);
        }
    }
}
