/*
 * Pairs the view and presenter interfaces of the group member list screen. The view switches
 * search mode, takes the member and search adapters and scrolls. The presenter receives the search
 * text and the close of search.
 */
package app.media;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

/**
 * 显示群成员列表界面契约类，用于UI控制
 *
 */

public class MemberListContract {
    /**
     * view 接口
     */
    public interface MemberListView extends BaseView<MemberListPresenterApi> {
        Activity getHostActivity();
        void setSearchMode(boolean isSearching);
        void setAdapters(RecyclerView.Adapter memberAdapter, RecyclerView.Adapter searchAdapter);
        void scrollTo(int position);
    }

    /**
     * presenter 接口
     */
    public interface MemberListPresenterApi extends BasePresenter {
        void onSearch(String html);
        void onSearchClosed();
    }
}
