package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads one page of a user's musicals at the navigate result's path and hands it to the view on
 * the main thread, with the next page's path as its tag.
 */
public class ProfileMusicalPresenter {

    private ProfileMusicalContract.View view;

    public ProfileMusicalPresenter(ProfileMusicalContract.View view) {
        this.view = view;
    }

    /**
     * A null result, a blank path or a user id of zero or below is logged and dropped.
     */
    public void load(BaseNavigateResult navigateResult, long userId) {
        if (navigateResult == null || StringUtils2.isBlank(navigateResult.getPath()) || userId <= 0) {
            MusLogger.errorCaller("ProfileMusical", "load musical data is error.");
            return;
        }
        DiscoverApi.loadUserMusicals(navigateResult.getBaseUrl(), navigateResult.getPath(), userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<MusicalPage>() {

                    @Override
                    public void onNext(MusicalPage page) {
                        if (view != null && page != null) {
                            view.showMusicals(page.getMusicalList(), page.getNextUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (view != null) {
                            view.onLoadError(throwable);
                        }
                    }
                });
    }
}
