/*
 * Loads the first page of lives for a country and shows them as Live objects built from the
 * returned DTOs.
 */
package app.media;

import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.dto.discover.PageBean;
import com.talnenia.lively.service.storage.domain.Live;

import java.util.ArrayList;
import java.util.List;

public class LiveListPresenter {
    private LiveApi repository = new LiveApi();
    private LiveListView view;

    public LiveListPresenter(LiveListView view) {
        this.view = view;
    }

    public void loadLives(String country) {
        repository.fetchFirstPage(country, false, new ApiCallback<PageBean<LiveDTO>>() {
            @Override
            public void onSuccess(PageBean<LiveDTO> result) {
                if (!view.isActive()) return;
                List<Live> lives = new ArrayList<>();
                // A null or empty page list is shown as an empty list rather than skipped.
                if (CollectionUtils.isNotEmpty(result.getList())) {
                    for (LiveDTO dto : result.getList()) {
                        lives.add(Live.fromDTO(dto));
                    }
                }
                view.showLives(lives);
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                // Errors are shown only while the view is active; this presenter never calls the
                // view's loading methods.
                if (!view.isActive()) return;
                view.showError(error);
            }
        });
    }
}
