/*
 * Pairs the user search presenter and view interfaces. The presenter runs a keyword search, pages
 * through the results and releases its work. The view shows the adapter, the title, a loading
 * indicator and an empty state.
 */
package app.media;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public class UserSearchContract {
    public interface UserSearchPresenter extends BasePresenter {
        void search(String keyword);

        void release();

        void loadNextPage();
    }

    public interface UserSearchView extends BaseView<UserSearchPresenter> {

        void setAdapter(RecyclerView.Adapter adapter);

        Activity getHostActivity();

        void setTitle(String keyword);

        void setLoading(boolean loading);

        void setEmptyState(boolean visible);
    }
}
