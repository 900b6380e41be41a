/*
 * Loads the musicals for a question and shows them under two fixed tabs, popular and recent.
 * attachView picks the endpoint from the sort flag and stores it in navResult, so it must run
 * before loadTabs. The response then builds the tab lists and the selected index and passes them,
 * with the page, to the view.
 */
package app.media;

import com.talnenia.lively.R;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.util.LinkedList;

import rx.android.schedulers.AndroidSchedulers;

public class TabbedListPresenter implements TabbedListContract.Presenter {
    private TabbedListContract.View2 view;
    private BaseNavigateResult navResult;
    /**
     * Starts as true, which makes attachView choose the popular endpoint and the response select
     * tab 0.
     */
    private boolean sortByPopular = true;
    private int selectedIndex;
    private LinkedList<String> tabNames;
    private LinkedList<String> tabTitles;

    @Override
    public void attachView(TabbedListContract.View2 view) {
        if (sortByPopular) {
            navResult = DiscoverNavigator.getPopularQuestionResult();
        } else {
            navResult = DiscoverNavigator.getRecentQuestionResult();
        }
        this.view = view;
    }

    @Override
    public void loadTabs(final long id) {
        // A missing path ends the call with no request and without hiding the loading indicator.
        if (StringUtils2.isBlank(navResult.getPath())) {
            return;
        }

        DiscoverApi.loadQuestionMusicals(navResult.getBaseUrl(), navResult.getPath(), id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object musicalPageMusResponse) {
                        handlePage((MusicalPage) musicalPageMusResponse);
                    }

                    public void handlePage(MusicalPage log) {
                        // The tab lists are rebuilt on every response, so repeated loads do not
                        // stack entries.
                        tabNames = new LinkedList<>();
                        tabTitles = new LinkedList<>();

                        tabNames.add("popular");
                        tabNames.add("recent");
                        tabTitles.add(AppGlobals.getContext().getString(R.string.most_popular_cap));
                        tabTitles.add(AppGlobals.getContext().getString(R.string.most_recent_cap));
                        if (sortByPopular) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = 1;
                        }

                        view.hideFullScreenLoading();
                        view.showTabs(tabNames, tabTitles, log, selectedIndex, navResult.getBaseUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is hidden on failure too, so it does not stay up.
                        view.hideFullScreenLoading();
                        super.onError(e);
                    }
                });
    }
}
