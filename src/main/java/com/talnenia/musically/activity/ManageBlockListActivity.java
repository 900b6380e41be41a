/*
 * Shows the current user's blocked users as a pull-to-refresh list and lets each one be unblocked
 * from a long-press dialog. refresh looks up the list endpoint under the key
 * "uservo_current_muser_blocking" and stores it in navigateResult. loadNextPage then fetches from
 * that base URL and path and hands each page to onDataLoaded on the main thread. A long press
 * opens a dialog whose chosen item comes back through onItemClick to unblockUser. unblockUser
 * removes the row only when the server reports true.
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

import app.media.RetrofitApiClient;
import app.media.DiscoverNavigator;
import app.media.ErrorDialogs;
import app.media.MusDialogs;
import app.media.SimpleSubscriber;
import app.media.SocialRelations;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The activity is its own dialog listener, so the long-press dialog reports the picked item id and
 * index straight back to onItemClick.
 */
public class ManageBlockListActivity extends UserListActivity implements MusIosDialog.OnItemClickListener {
    @Override
    protected void initComponents() {
        super.initComponents();
        setTitleRes(R.string.my_block_list);
    }

    @Override
    protected String getEmptyTipText() {
        return getString(R.string.setting_no_block_users);
    }

    @Override
    protected void refresh() {
        // The superclass refresh runs first. If the endpoint lookup is invalid, the method returns
        // without requesting anything and leaves the list as that refresh left it.
        super.refresh();

        navigateResult = DiscoverNavigator.findActionResult("uservo_current_muser_blocking", ActionType.LIST);
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            return;
        }

        loadNextPage();
    }

    @Override
    protected void loadNextPage() {
        // Each call builds a service for navigateResult's base URL and requests its path, so
        // refresh must have set navigateResult first. Results are observed on the main thread
        // because every callback touches list views.
        RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getCurrentUserSocialList(navigateResult.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserPageDummySubscriber(this) {
                    @Override
                    public void onPageLoaded(DiscoverPageBean<User> pageBean) {
                        super.onPageLoaded(pageBean);
                        // The loaded page goes to the superclass's onDataLoaded, which owns
                        // appending rows and paging.
                        onDataLoaded(pageBean);
                    }

                    @Override
                    public void onFailure(MusResponse response) {
                        super.onFailure(response);
                        // The pull-to-refresh header is closed on a server failure, so it does not
                        // stay in its refreshing state while the error is shown.
                        mPullToRefreshListView.onRefreshComplete();
                        showResponseError(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A thrown error hides the loading view and the empty tip and closes the
                        // refresh header, with no error dialog here.
                        hideLoadingAndEmptyTip();
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The dialog's tag object is the list position minus the header count, which gives an
        // adapter index. For example, position 3 with one header yields index 2, which onItemClick
        // reads back. The dialog lists the single item id 203.
        MusDialogs.createIosDialog(ManageBlockListActivity.this,
                Integer.valueOf(position - getListView().getRefreshableView().getHeaderViewsCount()),
                ManageBlockListActivity.this, null, -1,
                MusDialogs.listOf(new int[]{203})).show();
        // Returning true consumes the long press, so it is not also handled as a normal click.
        return true;
    }

    public void unblockUser(final User user, final int position) {
        // The request is registered with addSubscription, which ties it to the activity's
        // subscription handling.
        addSubscription(SocialRelations.unblock(user.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((Boolean) o);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                ErrorDialogs.showThrowableError(currentActivity, throwable);
                            }

                            public void handleResult(Boolean result) {
                                // The Boolean is still passed to SimpleSubscriber's own onNext
                                // before the list is updated.
                                super.onNext(result);
                                if (result) {
                                    // The index is checked against the current count, so an index
                                    // outside the list is skipped instead of removed.
                                    if (position >= 0 && position < getAdapter().getCount()) {
                                        getAdapter().removeAt(position);
                                    }
                                    // Removing the last blocked user switches the screen to the
                                    // empty tip.
                                    if (getAdapter().getCount() == 0) {
                                        showEmptyTip();
                                    }
                                }
                            }
                        })
        );
    }

    @Override
    public void onItemClick(int sourceId, int itemId, final Object object) {
        switch (itemId) {
            // unblock item of the dialog
            case 203:
                // The object is the Integer adapter index built in onItemLongClick.
                int position = (Integer) object;
                final User user = getAdapter().getItem(position);
                // A null item sends no unblock request.
                if (user != null) {
                    unblockUser(user, position);
                }
                break;
            default:
                break;
        }
    }
}
