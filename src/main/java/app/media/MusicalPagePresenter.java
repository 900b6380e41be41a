/*
 * Loads a first page of musicals by tag name, track id, category index or question, then fetches
 * more by following each page's next URL. Each loader resolves an endpoint from DiscoverNavigator
 * and records its base URL in pageKey. On the main thread it then stores the returned page and
 * hands it to the view. loadNextPage reuses pageKey and the stored page, so it needs a prior load
 * or bindPage. attachView must come before any load, because every subscriber is built with the
 * view's context.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import java.io.Serializable;

import net.torberen.mus.dto.question.QuestionDTO;

import rx.android.schedulers.AndroidSchedulers;

public class MusicalPagePresenter implements MusicalPageContract.Presenter {
    /**
     * Most recent page received; its hasNext flag and next URL drive loadNextPage.
     */
    private MusicalPage page;
    private MusicalPageContract.View2 view;
    /**
     * Base URL of the endpoint that produced the current list, reused for next-page requests.
     */
    private String pageKey;

    @Override
    public void attachView(MusicalPageContract.View2 view) {
        this.view = view;
    }

    @Override
    public void bindPage(MusicalPage page, String pageKey) {
        // Seeds state from an already loaded page, so paging can continue without a first request.
        this.page = page;
        this.pageKey = pageKey;
    }

    @Override
    public void loadByType(int trackType, Serializable id, String sourceId) {
        // The id's runtime type must match the track type: 1 expects a String tag name, 3 an
        // Integer, 4 a QuestionDTO, and 2 or any unknown value a Long. A mismatch fails at the
        // cast inside the loader.
        switch (trackType) {
            case 1:
                loadByName(id, sourceId);
                break;
            case 2:
            default:
                loadById(id, sourceId);
                break;
            case 3:
                loadByIndex(id, sourceId);
                break;
            case 4:
                loadByQuestion(id, sourceId);
                break;
        }

    }

    @Override
    public void loadNextPage() {
        // Does nothing when there is no page yet or the last one said there are no more.
        if (this.page != null && this.page.getHasNext()) {
            DiscoverApi.loadMusicalsByUrl(pageKey, page.getNextUrl())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(view.getContext()) {
                        @Override
                        public void onNext(Object musicalPageMusResponse) {
                            handlePage((MusicalPage) musicalPageMusResponse);
                        }

                        public void handlePage(MusicalPage p) {
                            // Replacing the stored page moves the cursor, so the next call asks
                            // for the URL this page gives.
                            MusicalPagePresenter.this.page = p;
                            view.appendPage(p);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Next-page failures are reported through their own view call, apart
                            // from first-load failures.
                            view.showNextPageError();
                            super.onError(e);
                        }
                    });
        }
    }

    private void loadById(Serializable idSer, String sourceId) {
        BaseNavigateResult result = DiscoverNavigator.getTrackLandingResult();
        // An unresolved endpoint ends the call silently, with no error sent to the view.
        if (BaseNavigateResult.isInvalid(result)) {
            return;
        }

        // pageKey is set even when the id turns out null and no request is sent.
        pageKey = result.getBaseUrl();
        Long id = (Long) idSer;
        if (id != null)
            DiscoverApi.loadTrackMusicals(result.getBaseUrl(), result.getPath(), id, sourceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(view.getContext()) {
                        @Override
                        public void onNext(Object musicalPageMusResponse) {
                            handlePage((MusicalPage) musicalPageMusResponse);
                        }

                        public void handlePage(MusicalPage p) {
                            // Each first-load response replaces the stored page, so paging
                            // restarts from it.
                            page = p;
                            view.showPage(page);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError();
                            e.printStackTrace();
                            super.onError(e);
                        }
                    });
    }

    private void loadByName(Serializable name, String sourceId) {
        BaseNavigateResult result = DiscoverNavigator.getTagLandingResult();
        if (BaseNavigateResult.isInvalid(result)) {
            return;
        }

        pageKey = result.getBaseUrl();
        String tagName = (String) name;
        // A blank tag name sends no request.
        if (!StringUtils2.isBlank(tagName)) {
            DiscoverApi.loadTagMusicals(result.getBaseUrl(), result.getPath(), tagName, sourceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(view.getContext()) {
                        @Override
                        public void onNext(Object musicalPageMusResponse) {
                            handlePage((MusicalPage) musicalPageMusResponse);
                        }

                        public void handlePage(MusicalPage p) {
                            page = p;
                            view.showPage(page);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError();
                            super.onError(e);
                        }
                    });
        }
    }

    private void loadByIndex(Serializable indexSer, String sourceId) {
        BaseNavigateResult result = DiscoverNavigator.getCategoryLandingResult();
        if (BaseNavigateResult.isInvalid(result)) {
            return;
        }

        pageKey = result.getBaseUrl();
        Integer index = (Integer) indexSer;
        // Category requests go out only for a non-null index.
        if (index != null)
            DiscoverApi.loadCategoryMusicals(result.getBaseUrl(), result.getPath(), index, sourceId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MusCommonSubscriber(view.getContext()) {
                        @Override
                        public void onNext(Object musicalPageMusResponse) {
                            handlePage((MusicalPage) musicalPageMusResponse);
                        }

                        public void handlePage(MusicalPage p) {
                            page = p;
                            view.showPage(page);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError();
                            super.onError(e);
                        }
                    });
    }

    private void loadByQuestion(Serializable question, String sourceId) {
        BaseNavigateResult result;
        // The sourceId picks the endpoint: exactly "popular" uses the popular question list, and
        // anything else, null included, uses the recent one. sourceId itself is not sent with the
        // request.
        if ("popular".equals(sourceId)) {
            result = DiscoverNavigator.getPopularQuestionResult();
        } else {
            result = DiscoverNavigator.getRecentQuestionResult();
        }
        if (BaseNavigateResult.isInvalid(result)) {
            return;
        }

        pageKey = result.getBaseUrl();
        QuestionDTO questionDto = (QuestionDTO) question;
        DiscoverApi.loadQuestionMusicals(result.getBaseUrl(), result.getPath(), questionDto.getQuestionId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object musicalPageMusResponse) {
                        handlePage((MusicalPage) musicalPageMusResponse);
                    }

                    public void handlePage(MusicalPage p) {
                        page = p;
                        view.showPage(page);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                        super.onError(e);
                    }
                });

    }
}
