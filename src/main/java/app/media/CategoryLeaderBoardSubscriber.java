/*
 * Turns a successful discover-page response of category tags into CategoryLeaderBoard records and
 * stores them through the cache DAO, replacing the stored set. Whatever the outcome, the response
 * is then passed on to SimpleSubscriber's onNext.
 */
package app.media;

import com.talnenia.musically.musservice.domain.CategoryLeaderBoard;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeaderBoardSubscriber extends SimpleSubscriber {
    @Override
    public void onNext(Object o) {
        // The cast is unchecked, so an object of another type fails here with ClassCastException.
        saveLeaderBoards((MusResponse<DiscoverPageBean<CategoryTagBean>>) o);
    }

    public void saveLeaderBoards(MusResponse<DiscoverPageBean<CategoryTagBean>> response) {
        if (response.isSuccess()) {
            DiscoverPageBean<CategoryTagBean> result = response.getResult();
            List<CategoryTagBean> categoryTagClouds = result.getList();
            List<CategoryLeaderBoard> categoryLeaderBoards = new ArrayList<>();

            for (CategoryTagBean categoryTagBean : categoryTagClouds) {
                CategoryLeaderBoard categoryLeaderBoard = CategoryLeaderBoard.fromTagBean(categoryTagBean);
                categoryLeaderBoards.add(categoryLeaderBoard);
            }

            // Leaderboards are built on every successful response; the stored ones are replaced
            // only when deleting the old rows succeeds.
            if (DaoFactory.getCacheDao().deleteAll()) {
                DaoFactory.getCacheDao().saveAll(categoryLeaderBoards);
            }
        }
        // Runs for failed responses too, so the superclass always sees the response.
        super.onNext(response);
    }
}
