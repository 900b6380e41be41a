/*
 * Shows a screen that offers to follow featured users, with a follow action and a skip action that
 * both end by opening the main screen and closing this activity. Tapping follow shows the loading
 * view and sends a request. The request's outcome comes back through this activity's own error and
 * result callbacks, while skip leaves at once. Each tap also sends a user-click event through the
 * application's page stack tracker.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconButton;
import com.talnenia.musically.R;
import app.media.AppNavigator;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import net.torberen.mus.dto.ResponseDTO;

public class FollowFeaturedMusersActivity extends BaseFragmentActivity implements ErrorCallback, ResultCallback<ResponseDTO<Boolean>> {
    @BindView(R.id.btn_follow)
    IconButton mFollowButton;

    @BindView(R.id.loadingview)
    LoadingView mLoadingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_FOLLOW_FEATURED_USER);
        setContentView(R.layout.activity_follow_featured_musers);
        // Binding has to come after setContentView, because it looks up the follow button and
        // loading view in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({2131755306})
    public void sendFollowFeaturedMusersRequest() {
        this.mLoadingview.show();
        // This activity is passed as both the error and the result callback, so the request ends
        // in onRequestError or onResult.
        UserApi.followRandomFeaturedUsers(this, this);
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "FOLLOW_FEATURED_USER_CLICK").send();
    }

    @OnClick({2131755262})
    public void doSkip() {
        hideLoading();
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", "FOLLOW_FEATURED_USER_SKIP").send();
    }

    /**
     * Because super is not called, the back key does nothing, and the screen can be left only
     * through follow or skip.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Despite its name, this opens the main screen and finishes the activity without touching the
     * loading view.
     */
    private void hideLoading() {
        AppNavigator.openMainShow(this);
        finish();
    }

    @Override
    public void onRequestError(Exception error) {
        // Callbacks that arrive once the activity is already finishing are ignored.
        if (!isFinishing()) {
            this.mLoadingview.reset();
            hideLoading();
        }
    }

    @Override
    public void onResult(ResponseDTO<Boolean> response) {
        // Only a successful response moves on, and an unsuccessful one leaves the loading view
        // shown and the screen open.
        if (!isFinishing() && response.isSuccess()) {
            this.mLoadingview.reset();
            hideLoading();
        }
    }
}
