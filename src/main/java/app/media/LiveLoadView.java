package app.media;

/**
 * Presenters call isActive, inherited from Validatable, before calling any of these.
 */
public interface LiveLoadView extends Validatable {
    /**
     * show loading
     */
    void showLoading();

    /**
     * show error view
     *
     * @param error Api error bean
     */
    void showError(ApiError error);

    /**
     * hide loading
     */
    void hideLoading();
}
