/*
 * View callbacks for a paged show list, covering loading, error code, content and empty states,
 * and refresh and load-more control.
 */
package app.media;

public interface ShowListView {
    void showLoading6();

    void showErrorCode(int code);

    void notifyCurrentPageSelected();

    void showContent();

    void showEmpty();

    boolean isLoadingMore();

    void setRefreshEnabled(boolean enabled);

    void onRefresh();

    void onLoadMore();
}
