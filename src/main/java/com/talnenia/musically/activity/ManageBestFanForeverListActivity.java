/*
 * Lists the current user's best-fan-forever users and lets a long press remove one. refresh
 * resolves the list's navigate target and loads only when the target is valid. loadNextPage
 * fetches through Retrofit and hands each page to the base class's onDataLoaded. A long press
 * opens a one-item menu whose choice reaches onItemClick, which calls removeBestFan. On success,
 * removeBestFan drops the row, shows the empty tip once no rows are left, and notifies the music
 * service.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;
import com.talnenia.musically.subscriber.UserPageDummySubscriber;

import java.util.List;

import app.media.RetrofitApiClient;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.DiscoverNavigator;
import app.media.MusDialogs;
import app.media.NetworkToastHelper;
import app.media.SimpleSubscriber;
import app.media.SocialRelations;

import rx.android.schedulers.AndroidSchedulers;

public class ManageBestFanForeverListActivity extends UserListActivity implements MusIosDialog.OnItemClickListener {
    @Override
    protected void initComponents() {
        super.initComponents();
        setTitleRes(R.string.title_manage_bff_list);
    }

    @Override
    protected String getEmptyTipText() {
        return getString(R.string.empty_bff_list);
    }

    @Override
    protected void refresh() {
        super.refresh();
        navigateResult = DiscoverNavigator
                .findActionResult("uservo_current_muser_best_fan_forever", ActionType.LIST);
        if (!BaseNavigateResult.isInvalid(navigateResult)) {
            loadNextPage();
        }
    }

    @Override
    protected void loadNextPage() {
        RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getCurrentUserSocialList(navigateResult.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserPageDummySubscriber(this) {
                    @Override
                    public void onPageLoaded(DiscoverPageBean<User> profile) {
                        super.onPageLoaded(profile);
                        onDataLoaded(profile);
                    }

                    @Override
                    public void onFailure(MusResponse serverResponse) {
                        // Stops the pull-to-refresh spinner and shows the server's error response.
                        super.onFailure(serverResponse);
                        mPullToRefreshListView.onRefreshComplete();
                        showResponseError(serverResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading view and the empty tip, and stops the spinner.
                        super.onError(e);
                        hideLoadingAndEmptyTip();
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Subtracting the header count turns the list position into an adapter index; for example,
        // position 3 with one header gives index 2, which is passed to the dialog as its attached
        // object.
        final int dialogId = position - getListView().getRefreshableView().getHeaderViewsCount();
        List<Integer> listItems = MusDialogs.listOf(new int[]{205});
        MusIosDialog popUpMenu = MusDialogs.createIosDialog(
                this, dialogId, this, null, -1, listItems);
        popUpMenu.show();

        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onItemClick(int whichDialog, int menuId, Object attachObj) {
        // attachObj is the adapter index set in onItemLongClick.
        int position = (Integer) attachObj;
        User user = null;
        switch (menuId) {
            case 205:
                user = getAdapter().getItem(position);
                removeBestFan(user, position);

                break;
            default:
                break;
        }
    }

    public void removeBestFan(final User user, final int position) {
        // A null user is ignored without any request.
        if (user != null) {
            addSubscription(SocialRelations.removeBff(user.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object other) {
                            handleRemoveResult((Boolean) other);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request shows the same toast as a false result.
                            super.onError(e);
                            NetworkToastHelper.showToast(currentActivity, getString(R.string
                                    .unmake_best_fan_failed));
                        }

                        public void handleRemoveResult(Boolean isSuccess) {
                            super.onNext(isSuccess);
                            // The row at the captured index is removed only when the server
                            // reports success.
                            if (isSuccess) {
                                getAdapter().removeAt(position);
                                // Shows the empty tip once the last row has been removed.
                                if (getAdapter().getCount() == 0) {
                                    showEmptyTip();
                                }

                                // Passes the removed user to the music service.
                                ServiceLocator.getMusicalService().onBestFanRemoved(user);
                            } else {
                                NetworkToastHelper.showToast(currentActivity, getString(R.string
                                        .unmake_best_fan_failed));
                            }
                        }
                    }));
        }
    }
}
