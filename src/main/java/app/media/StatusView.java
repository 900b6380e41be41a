/*
 * View that can refresh and show errors or a loading state.
 */
package app.media;

public interface StatusView extends Validatable {
    void onRefresh();

    void showError(final ApiError error);

    void showLoading();

    void hideLoading();
}
