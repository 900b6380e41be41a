/*
 * Loads the user's push notification settings, lists them for editing and writes the whole list
 * back when the screen is destroyed. initComponents sets the title, then usesCustomTitleBar builds
 * the list with header, footer and adapter before loadSettings requests the data, so the adapter
 * exists when the response arrives. Edits are not sent one by one: the adapter's callback changes
 * the loaded beans in place, and onDestroy sends the current notificationSettings to the save
 * endpoint chosen in loadSettings.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.UserNotificationPriorityAdapter;
import com.talnenia.musically.common.config.ConfigConstants;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusNotificationSettingsBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.List;

import app.media.RetrofitApiClient;
import app.media.DiscoverNavigator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PushNotificationSettingsActivity extends BaseTitlebarFragmentActivity {


    @BindView(R.id.lv_push_notifications_settings)
    ListView                         mSettingsListView;

    private UserNotificationPriorityAdapter settingsAdapter;
    private Subscription                   settingsSubscription;

    /**
     * Same list instance given to the adapter and later sent in onDestroy; null until the load
     * response arrives.
     */
    private List<MusNotificationSettingsBean> notificationSettings;

    private BaseNavigateResult loadParams;
    /**
     * Set in loadSettings; onDestroy reads it, so loadSettings must have run first.
     */
    private BaseNavigateResult saveParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_PUSH_SETTING);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_notification_settings;
    }

    @Override
    protected void initComponents() {
        setTitleRes(R.string.setting_notification_settings);
        usesCustomTitleBar();
        loadSettings();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // assistant methods
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void usesCustomTitleBar() {
        // The spinner stays up until the load succeeds or fails.
        mLoadingView.show();
        View headerView = LayoutInflater.from(this).inflate(R.layout
                .layout_notification_settings_headview, null, false);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mSettingsListView.addHeaderView(headerView);
        final View view = LayoutInflater.from(this).inflate(R.layout
                .layout_notification_settings_footview, null, false);
        mSettingsListView.addFooterView(view);
        settingsAdapter = new UserNotificationPriorityAdapter(this);
        // A chosen option is written into the loaded list, which onDestroy sends back.
        settingsAdapter.setPriority(new ConfigConstants.NotificationConstants.NotificationPriority() {
            @Override
            public void onValueChanged(String settingName, int setting) {
                // Changes made before the list has loaded are dropped.
                if (notificationSettings == null) return;
                for (MusNotificationSettingsBean bean : notificationSettings) {
                    // Every bean with the same name is updated, and a null name matches none.
                    if (settingName != null && settingName.equals(bean.getName())) {
                        bean.setSetting(setting);
                    }
                }
            }
        });
        mSettingsListView.setAdapter(settingsAdapter);
    }

    private void loadSettings() {
        loadParams = DiscoverNavigator.getNotifySettingsResult();
        saveParams = DiscoverNavigator.putNotifySettingsResult();
        // The API is created for the load endpoint's host, and responses are delivered on the main
        // thread, where the adapter and loading view are touched.
        settingsSubscription = RetrofitApiClient.getInstance().createForHost(APIService.class, loadParams.getBaseUrl()).getNotificationSettings(loadParams.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(this) {

                    @Override
                    public void onNext(Object musResponse) {
                        handleResponse((MusResponse) musResponse);
                    }

                    public void handleResponse(MusResponse<DiscoverPageBean<MusNotificationSettingsBean>> musResponse) {
                        // The response's list replaces whatever was held and becomes the adapter's
                        // items.
                        notificationSettings = musResponse.getResult().getList();
                        settingsAdapter.setItems(notificationSettings);
                        hideLoadingIfBound();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                        hideLoadingIfBound();
                    }
                });
        addSubscription(settingsSubscription);
    }

    @Override
    protected void onDestroy() {
        // The save request is subscribed directly rather than through addSubscription, and its
        // reply is ignored.
        RetrofitApiClient.getInstance().createForHost(APIService.class, saveParams.getBaseUrl())
                .updateNotificationSettings(saveParams.getPath(), notificationSettings).subscribe(new MusCommonSubscriber() {
            @Override
            public void onNext(Object musResponse) {
                handleResponse((MusResponse) musResponse);
            }

            public void handleResponse(MusResponse<Boolean> musResponse) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        super.onDestroy();
    }

    private void hideLoadingIfBound() {
        // Guards against the loading view being null when a late response or error arrives.
        if(mLoadingView != null){
            mLoadingView.hide();
        }
    }
}
