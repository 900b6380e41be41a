/*
 * Presenter for one musical feed: it pages through the feed with a navigate result whose path is
 * advanced by each loaded page, keeps every loaded musical in an in-memory list, and hands each
 * new batch to the view. A tap on a row logs a click event, then builds an id list from that same
 * in-memory list and opens the player at the tapped position, passing the tapped view along on
 * Lollipop and up. The feed type picks both where the navigate result comes from and which player
 * screen opens.
 */
package app.media;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.init.MusInfoStructureManager;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.navigate.BaseNavigateResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FeedsListPresenter implements MusicalFeedContract.MusicalFeedPresenter {
    private Activity activity;
    private MusicalFeedContract.MusicalFeedView view;
    /**
     * Holds the base URL and path of the next page; handlePage overwrites the path after each
     * load, so loads must run one after another for pages not to repeat or skip.
     */
    private BaseNavigateResult navigateResult;
    private int feedType;
    /**
     * Every musical loaded since the last refresh; positions reported by the view on a tap are
     * read against this list.
     */
    private List<Musical> items = new ArrayList<Musical>();

    public FeedsListPresenter(Activity activity, MusicalFeedContract.MusicalFeedView view, int feedType) {
        this.activity = activity;
        this.view = view;
        this.feedType = feedType;
        // Registers with the view during construction, so the view can call back as soon as the
        // constructor returns.
        this.view.setPresenter(this);
    }

    private Observable<MusicalPage> fetchMusicalPage() {
        return MusInfoStructureManager.getMusicalPages(feedType, navigateResult);
    }

    @Override
    public Subscription loadPage(final boolean refresh) {
        Subscription subscription = null;
        // A refresh always takes a fresh first-page result from the manager; otherwise the stored
        // result is kept so the next page follows on.
        if(refresh || BaseNavigateResult.isInvalid(navigateResult)) {
            navigateResult = MusInfoStructureManager.getNavigateResult(feedType);
        }
        // Still invalid after reloading means there is nothing to fetch, so only the loading
        // indicator is cleared.
        if(BaseNavigateResult.isInvalid(navigateResult)) {
            view.hideLoading();
        } else {
            subscription = fetchMusicalPage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if(FeedsListPresenter.this.view != null) {
                                if(refresh) {
                                    FeedsListPresenter.this.view.hideLoading();
                                }
                            }
                        }

                        @Override
                        public void onNext(Object object) {
                            MusicalPage page = (MusicalPage) object;
                            handlePage(page);
                        }

                        public void handlePage(MusicalPage page) {
                            String next = page.getNextUrl();
                            if(refresh) {
                                // Clearing first means a refresh merges the new page against an
                                // empty list.
                                items.clear();
                            }
                            // Only what mergeMusicals returns is appended and shown, so the view
                            // receives just this batch rather than the whole list.
                            List<Musical> newMusicals = Musical.mergeMusicals(items, page.getMusicalList());
                            items.addAll(newMusicals);
                            // Moving the path to the page's next URL is what makes the following
                            // loadPage call fetch the next page.
                            navigateResult.setPath(next);
                            if(FeedsListPresenter.this.view != null) {
                                if(newMusicals != null) {
                                    FeedsListPresenter.this.view.showMusicals(newMusicals);
                                }
                            }

                        }
                    });
        }
        return subscription;
    }

    @Override
    public void start() {

    }

    @Override
    public void onItemClick(View view, int index) {
        // Reads the presenter's own list, so the index must be a position among the items loaded
        // since the last refresh.
        List<Musical> dataSource = items;
        if(CollectionUtils.isEmpty(dataSource)) {
            // 非法数据
            MusLogger.errorCaller("FeedsListPresenter", "For you data is empty");
            return;
        }
        // Out-of-range taps do nothing, not even the click event.
        if(index < 0 || index >= dataSource.size() ) {
            return;
        }
        if(dataSource.get(index) != null) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_THUMBNAIL")
                    .putData("musical_id", dataSource.get(index).getMusicalId())
                    .putData("scm",dataSource.get(index).getScm())
                    .send();
        }
        // Lollipop and later also pass the tapped view to the player; older versions open it
        // without a view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            trackFeedsExposureWithView(dataSource, view, index);
        } else {
            trackFeedsExposure(dataSource, index);
        }
    }

    /**
     * Removes the first loaded musical whose id equals the given one and stops; a null id or no
     * match leaves the list as it is, and the view is not notified.
     */
    @Override
    public void loadUser(Long idsUser) {
        if(idsUser != null) {
            for(int i = 0; i < items.size(); i++) {
                if(idsUser.equals(items.get(i).getId())) {
                    items.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        AppNavigator.startSearchActivity(activity);
        UmengEventTracker.getInstance().track(activity, "search_click");
    }

    @Override
    public void stop() {

    }

    /**
     * Builds the player's id list from musicals that are non-null and have an id, shifting the
     * tapped index to match.
     */
    private void trackFeedsExposure(List<Musical> datas, int exposureIndex) {
        if( view.isEmpty() || CollectionUtils.isEmpty(datas)) {
            return;
        }
        final ArrayList<Long> musicalIds = new ArrayList<Long>();
        for(int i = 0; i < datas.size(); i++) {
            Musical musical = datas.get(i);
            if(musical != null && musical.getId() != null) {
                musicalIds.add(musical.getId());
            } else if(i < exposureIndex) {
                exposureIndex--;
            }
        }
        if(CollectionUtils.isEmpty(musicalIds)) {
            return;
        }
        // feed type 0 is the follow feed, every other type opens as discovery
        if(feedType == 0) {
            // The follow player is given both the base URL and the current path with source
            // feeds_follow_list; the discovery player gets only the path.
            AppNavigator.openMusicalPlayFull(activity, musicalIds, exposureIndex, navigateResult.getBaseUrl(),
                    navigateResult.getPath(), "feeds_follow_list");
        } else {
            AppNavigator.openMusicalPlayWithHost(activity, musicalIds, exposureIndex,
                    navigateResult.getPath(), "discovery");
        }
    }

    private void trackFeedsExposureWithView(List<Musical> datas, View sharedView, int exposureIndex) {
        if( view.isEmpty() || CollectionUtils.isEmpty(datas)) {
            return;
        }
        final ArrayList<Long> musicalIds = new ArrayList<Long>();
        for(int i = 0; i < datas.size(); i++) {
            Musical musical = datas.get(i);
            if(musical != null && musical.getId() != null) {
                musicalIds.add(musical.getId());
            } else if(i < exposureIndex) {
                exposureIndex--;
            }
        }
        // decorateView is applied before the empty-id check, so it runs even when no player opens.
        sharedView = view.decorateView(sharedView);
        if(CollectionUtils.isEmpty(musicalIds)) {
            return;
        }
        if(feedType == 0) {
            AppNavigator.openMusicalPlaySharedFull(activity, musicalIds, exposureIndex, navigateResult.getBaseUrl(),
                    navigateResult.getPath(), "feeds_follow_list", sharedView);
        } else {
            AppNavigator.openMusicalPlayShared(activity, musicalIds, exposureIndex,
                    navigateResult.getPath(), "discovery", sharedView);
        }
    }
}
