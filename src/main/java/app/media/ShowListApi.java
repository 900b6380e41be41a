package app.media;

import com.talnenia.musically.musservice.domain.Show;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.ShowVO;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches the recent shows. A successful page replaces the stored shows, which callers fall back
 * to when the request fails.
 */
public class ShowListApi {

    public static Observable<List<Show>> getShowList(String baseUrl, String path) {
        return RetrofitApiClient.getInstance().getService(APIService.class, baseUrl).getRecentShowList(path)
                .map(new Func1<MusResponse<DiscoverPageBean<ShowVO>>, List<Show>>() {
                    @Override
                    public List<Show> call(MusResponse<DiscoverPageBean<ShowVO>> response) {
                        List<Show> shows = new ArrayList<Show>();
                        DiscoverPageBean<ShowVO> page = response.getResult();
                        if (page != null && page.getList() != null) {
                            for (ShowVO vo : page.getList()) {
                                shows.add(Show.fromShowVO(vo));
                            }
                        }
                        ShowDao showDao = DaoFactory.getStyleDao();
                        showDao.clear();
                        showDao.saveAll(shows);
                        return shows;
                    }
                });
    }
}
