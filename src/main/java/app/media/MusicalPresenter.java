/*
 * Loads a page of liked musicals for a user id each time accept is called and passes it to a
 * MusicalView on the main thread. The one-argument constructor takes its navigate result from
 * DiscoverNavigator. After each page the stored navigate result's path becomes the next-page URL
 * or an empty string, so the next accept call fetches the following page through the same object.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class MusicalPresenter implements MusicalContract.IdCallback {

    private MusicalContract.MusicalView view;
    private BaseNavigateResult navigateResult;

    public MusicalPresenter(MusicalContract.MusicalView view) {
        this(view, DiscoverNavigator.getLikedMusicalsResult());
    }

    public MusicalPresenter(MusicalContract.MusicalView view, BaseNavigateResult navigateResult) {
        this.view = view;
        this.navigateResult = navigateResult;
    }

    @Override
    public void accept(long userId) {
        // An invalid navigate result sends no request and only shows the loading state.
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            view.showLoading();
        } else {
            DiscoverApi.loadLikedMusicalPage(navigateResult.getBaseUrl(), navigateResult.getPath(), userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber<MusicalPage>() {

                        @Override
                        public void onNext(MusicalPage page) {
                            handlePage(page);
                        }

                        void handlePage(MusicalPage page) {
                            // When the page reports no more items, nextUrl stays empty, so the
                            // path is cleared and the view gets an empty next URL.
                            String nextUrl = "";
                            if (page.getHasNext()) {
                                nextUrl = page.getNextUrl();
                            }
                            // This changes the navigate result object itself, not a copy, so any
                            // other code holding the same object sees the new path.
                            MusicalPresenter.this.navigateResult.setPath(nextUrl);
                            if (view != null) {
                                view.showMusicals(page.getMusicalList(), nextUrl);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // super.onError runs first, so MusCommonSubscriber's own error
                            // handling happens before the view shows its error.
                            super.onError(e);
                            if (view != null) {
                                view.showError();
                            }
                        }
                    });
        }

    }

}
