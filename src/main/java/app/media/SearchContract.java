/*
 * Pairs the search presenter and view interfaces. The presenter adds nothing to its base, and the
 * view takes a list adapter and a title and exposes its host activity.
 */
package app.media;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public class SearchContract {

    public interface SearchPresenter extends BasePresenter {
    }

    public interface SearchView extends BaseView<SearchPresenter> {

        void setAdapter(RecyclerView.Adapter adapter);

        Activity getHostActivity();

        void setTitle(String title);
    }
}
