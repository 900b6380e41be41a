package com.talnenia.musically.mvp.presenter;

import com.talnenia.musically.mvp.view.GiftIconView;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.TopBoardGiftsBean;

import java.util.ArrayList;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.CollectionUtils;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the icons of a user's top gift contributors. Null entries and blank icons are skipped; an
 * empty list, a failed answer or an error hide the row.
 */
public class TopContributorsLoader {

    private final GiftIconView view;

    public TopContributorsLoader(GiftIconView view) {
        this.view = view;
    }

    public void loadTopContributors(Long userId) {
        RetrofitApiClient.getInstance().createService(APIService.class).getTopContributors(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MusResponse<List<TopBoardGiftsBean>>>() {
                    @Override
                    public void onNext(MusResponse<List<TopBoardGiftsBean>> response) {
                        List<String> icons = new ArrayList<>();
                        if (response != null && response.isSuccess() && CollectionUtils.isNotEmpty(response.getResult())) {
                            for (TopBoardGiftsBean bean : response.getResult()) {
                                if (bean != null && StringUtils2.isNotBlank(bean.getIcon())) {
                                    icons.add(bean.getIcon());
                                }
                            }
                        }
                        if (!view.isViewActive()) {
                            return;
                        }
                        if (icons.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showIcons(icons);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isViewActive()) {
                            view.showEmpty();
                        }
                    }
                });
    }
}
