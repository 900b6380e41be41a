/*
 * Loads the viewers of a channel into a user list, wrapping the request in the view's loading
 * state.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

public class LiveUserListPresenter {
    private ChannelApi repository = new ChannelApi();
    private UserListView view;

    public LiveUserListPresenter(UserListView view) {
        this.view = view;
    }

    public void loadUsers(long channelId) {
        view.showLoading();
        repository.getCastViewers(channelId, new ApiCallback<List<LiveUser>>() {
            @Override
            public void onSuccess(List<LiveUser> result) {
                // Replies for an inactive view are ignored, which also leaves the loading state as
                // it was shown.
                if (!view.isActive()) return;
                view.hideLoading();
                view.showUsers(result);
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                if (!view.isActive()) return;
                view.hideLoading();
                view.showError(error);
            }
        });
    }
}
