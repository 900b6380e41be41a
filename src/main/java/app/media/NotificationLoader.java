/*
 * Pulls new notifications from the server page by page, stores them, raises the unread count, then
 * refreshes live messages before telling Callback it is done. load starts a chain only when none
 * is running. Each page either requests the next one or ends in refreshLiveMessage. Each page's
 * head reader value is saved in AppPrefs and sent with the next request. load also fires a
 * profile-message trigger, separate from the page chain, which runs only while isThirdLaunch is
 * true and no earlier trigger has succeeded.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusNotificationPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

public class NotificationLoader {
    private BaseFragmentActivity activity;
    private Callback callback;
    private boolean loading = false;
    private int pageCount = 0;

    public interface Callback {
        void onFinished();
    }

    public NotificationLoader(BaseFragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void load() {
        triggerProfileMessage();
        // A second load while a chain is running only repeats the profile-message check.
        if (!this.loading) {
            this.loading = true;
            // pageCount counts the extra pages fetched in this chain.
            this.pageCount = 0;
            fetchNotifications();
        }
    }

    private void fetchNotifications() {
        BaseNavigateResult result = DiscoverNavigator.getNotificationListResult();
        // Without a notification endpoint the chain ends immediately, and no live refresh happens.
        if (BaseNavigateResult.isInvalid(result)) {
            this.loading = false;
            this.callback.onFinished();
            return;
        }
        // The head reader stored by the previous page or run is sent as latestHeadIn.
        long latestHeadIn = AppPrefs.getInstance().getHeadReaderAll();
        RetrofitApiClient.getInstance().create(APIService.class, result.getBaseUrl()).getAllMessages(result.getPath(), latestHeadIn, "DEFAULT_MUSICALLY_CHANNEL_ID", false).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResponse((MusResponse) data);
            }

            public void handleResponse(MusResponse<MusNotificationPageBean> response) {
                super.onNext(response);
                NotificationLoader.this.handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                NotificationLoader.this.loading = false;
                NotificationLoader.this.callback.onFinished();
            }
        });
    }

    private void handleResponse(MusResponse<MusNotificationPageBean> response) {
        List<Notification> notificationList = new ArrayList();
        if (response.isSuccess()) {
            long newHead = response.getResult().getHeadReader();
            boolean loadMore = response.getResult().isLoadMore();
            // The head is saved unless the server returns 0 with no further pages. A head of 0
            // with loadMore true is still stored.
            if (!(newHead == 0 && !loadMore)) {
                AppPrefs.getInstance().setHeadReaderAll(newHead);
            }
            for (MusNotificationPageBean.NotifyBean msgBean : response.getResult().getContent()) {
                Notification notification = Notification.fromNotifyBean(msgBean);
                if (notification != null) {
                    notificationList.add(notification);
                }
            }
            DaoFactory.getModelDao().saveUnique(notificationList);
            // The unread count grows by the number of notifications parsed from this page; beans
            // that yield null are not counted.
            AppPrefs.getInstance().setUnreadMsgNum(AppPrefs.getInstance().getUnreadMsgNum() + notificationList.size());
            // Each page's notifications reach FollowNotifier on their own.
            FollowNotifier.handleFollowNotifications(notificationList);
            // Keep fetching while the server reports more pages, at most 10 extra times.
            if (!loadMore || this.pageCount >= 10) {
                refreshLiveMessage();
                return;
            }
            // The first fetch runs with pageCount 0, so a server that always reports more pages
            // gets at most 11 requests in one chain.
            this.loading = true;
            this.pageCount++;
            fetchNotifications();
            return;
        }
        // An unsuccessful response skips storage and the head update and goes straight to the live
        // refresh.
        refreshLiveMessage();
    }

    private void triggerProfileMessage() {
        // A failed or unsuccessful trigger leaves the flag false, so a later load tries again.
        if (AppPrefs.getInstance().isThirdLaunch() && !AppPrefs.getInstance().isUserProfileMessageTriggered()) {
            RetrofitApiClient.getInstance().create(APIService.class).triggleUserProfileMessage("").subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object data) {
                    handleResponse((MusResponse) data);
                }

                public void handleResponse(MusResponse<Boolean> response) {
                    super.onNext(response);
                    if (response.isSuccess()) {
                        AppPrefs.getInstance().setUserProfileMessageTriggered(true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    private void refreshLiveMessage() {
        BaseNavigateResult navigateResult = DiscoverNavigator.findNavigateResult("mus_message_lives");
        // Without a live-message path the chain ends here, with loading cleared.
        if (navigateResult == null || TextUtils.isEmpty(navigateResult.getPath())) {
            this.loading = false;
            this.callback.onFinished();
            return;
        }
        MusLogger.info("LiveSS", "sss：" + navigateResult.getPath() + navigateResult.getBaseUrl(), new Object[0]);
        ServiceRegistry.getLivelyService().updateLiveMessage(navigateResult.getBaseUrl() + navigateResult.getPath(), new LiveResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isUpdateSuc) {
                // If the activity is null or finishing when the live update returns, loading stays
                // true and onFinished is not called, so later load calls start no new chain.
                if (!isActivityGone()) {
                    NotificationLoader.this.loading = false;
                    NotificationLoader.this.callback.onFinished();
                }
            }
        });
    }

    public boolean isLoading() {
        return this.loading;
    }

    private boolean isActivityGone() {
        return this.activity == null || this.activity.isFinishing();
    }
}
