/*
 * Loads leaderboard users into a UserListView, either straight from a URL or through a two-step
 * category flow. loadCategory asks the switch endpoint about the category and keeps the first
 * switch entry. loadCategoryUsers then uses that entry to pick the local or global leaderboard
 * endpoint and fetches the user list. Results become User objects with scores and go to the view,
 * while failures call showError. The chosen navigate result is kept in a field, and its path is
 * replaced by the next-page link after each successful page.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryLeaderSwitchBean;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTopUserBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CategoryLeaderPresenter implements UserListContract.CategoryPresenter {

    /**
     * First entry of the last successful switch response. It stays null until loadCategory
     * succeeds with a non-empty list, and loadCategoryUsers does nothing while it is null.
     */
    private CategoryLeaderSwitchBean.CategorySwitchBean categorySwitch;
    /**
     * Receives users and errors. Some callbacks check it for null, but loadCategoryUsers reads it
     * directly to get a Context and to show users.
     */
    private UserListContract.UserListView view;

    /**
     * Endpoint chosen by loadCategoryUsers. Its path is overwritten with the next-page URL after a
     * page loads, so any later request that reads this same object asks for the following page.
     */
    private BaseNavigateResult navigateResult;

    public CategoryLeaderPresenter(UserListContract.UserListView view) {
        this.view = view;
    }

    @Override
    public void loadUsers(String url) {
        // The repository supplies the observable, and this method only subscribes. No scheduler is
        // applied here, so callbacks run on whatever thread the repository's stream uses.
        UserDiscoverRepository.fetchLeaderBoard(url)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object pageModel) {
                        // onNext receives an untyped Object and casts it to the list type that
                        // handleUsers expects.
                        handleUsers((List<User>) pageModel);
                    }

                    public void handleUsers(List<User> userModels) {
                        // The superclass sees the list before the view is updated.
                        super.onNext(userModels);
                        if (view != null) {
                            view.showUsers(userModels);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stack trace is printed and the view shows a generic error. The view
                        // gets no error detail.
                        e.printStackTrace();
                        if (view != null) {
                            view.showError();
                        }
                    }
                });
    }

    @Override
    public void loadCategory(final int category) {
        // The switch endpoint's base URL and path come from DiscoverNavigator, and the category id
        // is passed along with the path.
        BaseNavigateResult switchResult = DiscoverNavigator.getLeaderSwitchResult();
        RetrofitApiClient.getInstance().createService(APIService.class, switchResult.getBaseUrl())
                .getCategoryLeaderSwitch(switchResult.getPath(), category)
                .subscribe(new MusCommonSubscriber() {

                    @Override
                    public void onNext(Object response) {
                        handleSwitchResponse((MusResponse<CategoryLeaderSwitchBean>) response);
                    }

                    public void handleSwitchResponse(MusResponse<CategoryLeaderSwitchBean> response) {
                        // A failed response or an empty list stops the flow here, so no user
                        // request is made and the view gets no callback.
                        if (response.isSuccess()) {
                            List<CategoryLeaderSwitchBean.CategorySwitchBean> categoryList = response.getResult().getList();
                            if (CollectionUtils.isNotEmpty(categoryList)) {
                                // Only the first switch entry is used, and it is stored before
                                // loadCategoryUsers runs because that method reads the field.
                                categorySwitch = categoryList.get(0);
                                loadCategoryUsers(category);
                            }
                        }
                    }
                });
    }

    private void loadCategoryUsers(int category) {
        if (categorySwitch != null) {
            // isHasLocal selects the local leaderboard endpoint; otherwise the global one is used.
            if (categorySwitch.isHasLocal()) {
                navigateResult = DiscoverNavigator.getLeaderLocalResult();
            } else {
                navigateResult = DiscoverNavigator.getLeaderGlobalResult();
            }

            // The result is observed on the Android main thread so the view callbacks touch UI
            // from that thread. The subscriber is built with the view's Context.
            RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                    .getCategoryLeaderUserList(navigateResult.getPath(), category)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(view.getContext()) {

                        @Override
                        public void onNext(Object response) {
                            handleUsersResponse((MusResponse<DiscoverPageBean<CategoryTopUserBean>>) response);
                        }

                        public void handleUsersResponse(MusResponse<DiscoverPageBean<CategoryTopUserBean>> response) {
                            if (response.isSuccess()) {
                                // The page bean carries both the current list and a next link. The
                                // next link is written into navigateResult after the users are
                                // shown.
                                DiscoverPageBean<CategoryTopUserBean> pageBean = response.getResult();
                                List<CategoryTopUserBean> topUserList = pageBean.getList();
                                List<User> userList = new ArrayList<User>();
                                for (CategoryTopUserBean topUserBean : topUserList) {
                                    // Null entries are skipped, so the list handed to the view can
                                    // be shorter than the response list.
                                    if (topUserBean != null) {
                                        User user = UserMapper.toUser(topUserBean.getUserVo());
                                        // The score comes from the leaderboard entry rather than
                                        // from the mapped user data.
                                        user.setScore(topUserBean.getScore());
                                        userList.add(user);
                                    }
                                }
                                view.showUsers(userList);

                                // 设置nextPage
                                navigateResult.setPath(pageBean.getNext().getUrl());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The superclass handles the error first, and then the view is told to
                            // show its error state.
                            super.onError(e);
                            if (view != null) {
                                view.showError();
                            }
                        }
                    });
        }
    }
}
