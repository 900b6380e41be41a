/*
 * Checks that a live can be joined and shows it when it can. checkLive stores the live id in the
 * shared SyncTimestamp and shows loading; the reply shows the live only if it is available and its
 * id is still the stored one, so a later checkLive wins over an earlier one. Both outcomes clear
 * the stored id when it still matches.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.Live;

public class LiveCheckPresenter {
    private LiveApi repository = new LiveApi();
    private LiveDetailView view;
    private LifecycleCallback loadingView;

    public LiveCheckPresenter(LiveDetailView view, LifecycleCallback callback) {
        this.view = view;
        this.loadingView = callback;
    }

    private void showLoading() {
        try {
            loadingView.onRelease();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            loadingView.onCancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void checkLive(long liveId) {
        SyncTimestamp.setTimestamp(liveId);
        showLoading();
        repository.joinLive(liveId, new ApiCallback<Live>() {
            @Override
            public void onSuccess(Live live) {
                // With the view gone, the id is released and nothing is shown; loading is left as
                // it is.
                if (!view.isActive()) {
                    clearLiveIfCurrent(live.getLiveId());
                    return;
                }
                hideLoading();
                // An unavailable live, or one superseded by a newer check, just hides loading
                // without any message.
                if (live.isAvailable() && live.getLiveId() == SyncTimestamp.getTimestamp()) {
                    view.showLive(live);
                }
                clearLiveIfCurrent(live.getLiveId());
            }

            @Override
            public void onError(ApiError error) {
                clearLiveIfCurrent(liveId);
                if (!view.isActive()) return;
                hideLoading();
                view.showError(error);
            }
        });
    }

    private void clearLiveIfCurrent(long liveId) {
        if (liveId == SyncTimestamp.getTimestamp()) {
            SyncTimestamp.resetTimestamp();
        }
    }
}
