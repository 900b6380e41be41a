package app.media;

import com.talnenia.lively.service.storage.domain.Live;

/**
 * LiveCheckPresenter calls showLive only for an available live that is still current.
 */
public interface LiveDetailView extends Validatable {
    /**
     * show live detail
     *
     * @param live live detail
     */
    void showLive(Live live);

    /**
     * show error view
     *
     * @param error Api error bean
     */
    void showError(ApiError error);
}
