/*
 * Drives a category screen. attachView stores the view and resolves the landing endpoint, and it
 * must run first because every other call uses both. selectCategory reads the category from the
 * local store. loadTabs fetches the musicals page and turns its extra map into parallel tab name
 * and title lists. loadLeaderSwitch fetches the switch list, keeps the first entry and then chains
 * a request for the leader users; tabs and users reach the view on the main thread.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CategoryPresenter implements CategoryContract.Presenter {

    private CategoryContract.View2 view;
    /**
     * First entry of the last leader-switch list. It is read again when the leader users arrive,
     * so the switch and the users are shown together.
     */
    private CategoryLeaderSwitchBean.CategorySwitchBean leaderSwitch;
    private LinkedList<String> tabNames;
    private LinkedList<String> tabTitles;
    private Category category;
    /**
     * Position of currentTab in the last tab list. It stays at its previous value, 0 at first,
     * when no tab name matches.
     */
    private int tabIndex;
    /**
     * The tab the server marked as current. It is sent with the next loadTabs request and replaced
     * by each response that carries an extra map; it starts empty for the first request.
     */
    private String currentTab = "";

    /**
     * Endpoint for category musicals. It is set by attachView and read by loadTabs for both the
     * request and the view.
     */
    private BaseNavigateResult navigation;

    @Override
    public void attachView(CategoryContract.View2 view) {
        this.view = view;
        // Resolved once here, so every loadTabs call uses the same base URL and path.
        navigation = DiscoverNavigator.getCategoryLandingResult();
    }


    @Override
    public void selectCategory(int categoryId) {
        // Read synchronously from the local store on the calling thread, before the view is
        // updated.
        category = DaoFactory.getShaderDao().findById(categoryId);
        view.showCategory(category);
    }

    @Override
    public void loadTabs(int categoryId) {
        DiscoverApi.loadCategoryMusicals(navigation.getBaseUrl(),
                navigation.getPath(), categoryId, currentTab)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(view.getContext()) {
            @Override
            public void onNext(Object t) {
                // The subscriber is untyped, so the emitted object is cast back to the page.
                MusicalPage data = (MusicalPage) t;

                // New lists are built for each response, so tabs from an earlier load are not
                // carried over. With no extra map, or no tabs entry, both lists stay empty.
                tabNames = new LinkedList<>();
                tabTitles = new LinkedList<>();

                Map<String, Object> extra = data.getExtra();
                if (extra != null) {
                    // The map holds plain Objects, so the value is cast to String. It replaces
                    // what the next request sends.
                    currentTab = (String) extra.get("currentTab");
                    List<Map<String, String>> tabs = (List<Map<String, String>>) extra.get("tabs");
                    if (tabs != null) {
                        // Example: tabs named a, b and c with currentTab b give names [a, b, c],
                        // the matching titles in the same order, and tabIndex 1.
                        for (int i = 0; i < tabs.size(); i++) {
                            Map<String, String> map = tabs.get(i);
                            String tabName = map.get("name");
                            if (tabName.equals(currentTab)) {
                                tabIndex = i;
                            }
                            tabNames.add(tabName);
                            tabTitles.add(map.get("title"));
                        }
                    }
                }

                // The loader is hidden on both the success path and the error path, before
                // anything else reaches the view.
                view.hideFullScreenLoading();
                view.showTabs(tabNames, tabTitles, data, tabIndex, navigation.getBaseUrl());

            }

            @Override
            public void onError(Throwable e) {
                // Hides the loader first and then hands the error to the common subscriber.
                view.hideFullScreenLoading();
                super.onError(e);
            }
        });
    }


    @Override
    public void loadLeaderSwitch(final int categoryId) {
        // A category that CategoryUtils treats as an others id gets no request, and the view is
        // not called.
        if (CategoryUtils.isOthersId(categoryId)) {
            return;
        }

        BaseNavigateResult navigateResult = DiscoverNavigator.getLeaderSwitchResult();
        // A client is created on each call for the leader-switch endpoint's own base URL, which
        // can differ from the landing endpoint.
        APIService api = RetrofitApiClient.getInstance().create(APIService.class, navigateResult.getBaseUrl());
        api.getCategoryLeaderSwitch(navigateResult.getPath(), categoryId).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object t) {
                MusResponse<CategoryLeaderSwitchBean> response = (MusResponse<CategoryLeaderSwitchBean>) t;
                // A failed response or an empty list stops here silently. Only the first switch
                // entry is ever used.
                if(response.isSuccess()){
                    CategoryLeaderSwitchBean bean = response.getResult();
                    List<CategoryLeaderSwitchBean.CategorySwitchBean> list = bean.getList();
                    if (!list.isEmpty()) {
                        leaderSwitch = list.get(0);
                        // The user request is chained from here, so it starts only after
                        // leaderSwitch has been stored.
                        loadLeaderUsers(leaderSwitch, categoryId);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed; the view is not told.
                e.printStackTrace();
            }
        });
    }


    private void loadLeaderUsers(CategoryLeaderSwitchBean.CategorySwitchBean switchBean, int categoryId) {
        BaseNavigateResult result;
        // hasLocal selects the local leader endpoint; otherwise the global one is used.
        if (switchBean.isHasLocal()) {
            result = DiscoverNavigator.getLeaderLocalResult();
        } else {
            result = DiscoverNavigator.getLeaderGlobalResult();
        }

        APIService api = RetrofitApiClient.getInstance().create(APIService.class, result.getBaseUrl());
        api.getCategoryLeaderUserList(
                result.getPath(), categoryId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object t) {
                MusResponse<DiscoverPageBean<CategoryTopUserBean>> response = (MusResponse<DiscoverPageBean<CategoryTopUserBean>>) t;
                if (response.isSuccess()) {
                    DiscoverPageBean<CategoryTopUserBean> data = response.getResult();
                    List<CategoryTopUserBean> users = data.getList();
                    // Users are paired with the stored switch entry and shown on the main thread.
                    view.showLeaderSwitch(leaderSwitch, users);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
