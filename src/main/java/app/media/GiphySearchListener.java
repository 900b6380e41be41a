package app.media;

import com.talnenia.directly.core.logicmodel.Giphy;

import java.util.List;

/**
 * Told by ChatSessionManager of giphy trending and search results, and when the panel closes.
 */
public interface GiphySearchListener {

    void onTrendingLoaded(List<Giphy> giphys);

    void onSearchResult(String keyword, List<Giphy> giphys, String language);

    void onSearchMore(String keyword, List<Giphy> giphys, String language);

    void onPanelClosed();
}
