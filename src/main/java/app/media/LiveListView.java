package app.media;

import com.talnenia.lively.service.storage.domain.Live;

import java.util.List;

/**
 * From LiveListPresenter, showLives always gets a list, empty when the page has none.
 */
public interface LiveListView extends LiveLoadView {
    /**
     * show list data
     *
     * @param lives live list
     */
    void showLives(List<Live> lives);
}
