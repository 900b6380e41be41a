/*
 * Loads data for a profile screen and hands it to a ProfileView on the main thread.
 * loadMusicalData checks its inputs, then fetches one page of a user's musicals. loadProfile
 * starts on the io scheduler and zips three requests into one ProfileData: the user's latest live
 * or channel, private musical data for the logged-in owner, and the user's musical page. Any
 * failure there becomes an empty ProfileData. lastName keeps the next URL of the most recent
 * musicals page.
 */
package app.media;

import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class ProfileLoader {

    private ProfileContract.ProfileView view;
    private String lastName;

    public ProfileLoader(ProfileContract.ProfileView view) {
        this.view = view;
    }

    public void loadMusicalData(BaseNavigateResult navigateResult, final long userId) {
        // A null target, a blank path or a user id of zero or less logs an error and returns
        // without a request, so the view gets no callback.
        if (navigateResult == null || StringUtils2.isBlank(navigateResult.getPath())
                || userId <= 0) {
            MusLogger.errorCaller("ProfileMusical", "load musical data is error.");
            return;
        }
        DiscoverApi.loadUserMusicals(navigateResult.getBaseUrl(), navigateResult.getPath(), userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<MusicalPage>() {

                    @Override
                    public void onNext(MusicalPage musicalPage) {
                        handlePage(musicalPage);
                    }

                    void handlePage(MusicalPage page) {
                        // A null page is ignored without any view call.
                        if (view != null && page != null) {
                            // Overwritten by each page with whatever next URL it reports.
                            lastName = page.getNextUrl();
                            view.showMusicals(page.getMusicalList(), lastName);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (view != null) {
                            view.showLoadError(throwable);
                        }
                    }

                });
    }

    public void loadProfile(BaseNavigateResult navigateResult, long userId) {
        // The subscription starts on the io scheduler, and observeOn moves results back to the
        // main thread for the view.
        buildProfile(navigateResult, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber<ProfileData>() {

                    @Override
                    public void onNext(ProfileData profileData) {
                        handleProfile(profileData);
                    }

                    void handleProfile(ProfileData data) {
                        if (view != null) {
                            view.showProfile(data);
                        }
                    }

                    // Errors from the three fetches are turned into an empty ProfileData by
                    // buildProfile, so they reach onNext with null fields rather than this method.
                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            view.hideLoading();
                            view.showComplete();
                        }
                    }

                });
    }

    private Observable<ProfileData> buildProfile(final BaseNavigateResult navigateResult,
                                                 final long userId) {
        // zip pairs the first item of each source, so a ProfileData comes out only after all three
        // have emitted.
        return Observable.zip(fetchLatestLiveOrChannel(userId), fetchMusicalPageData(userId),
                fetchMusicalPage(navigateResult, userId), new Func3<LatestLiveOrChannelDTO,
                        MusicalPageData, MusicalPage, ProfileData>() {

                    @Override
                    public ProfileData call(LatestLiveOrChannelDTO dto, MusicalPageData pageData,
                                            MusicalPage musicalPage) {
                        return new ProfileData(dto, musicalPage);
                    }

                }).onBackpressureBuffer()
                .onErrorReturn(new Func1<Throwable, ProfileData>() {

                    // Any upstream error yields a ProfileData with both fields null, so
                    // showProfile must handle null fields.
                    @Override
                    public ProfileData call(Throwable throwable) {
                        return new ProfileData();
                    }

                });
    }

    private Observable<LatestLiveOrChannelDTO> fetchLatestLiveOrChannel(final long userId) {
        return Observable.create(new Observable.OnSubscribe<LatestLiveOrChannelDTO>() {

            @Override
            public void call(final Subscriber<? super LatestLiveOrChannelDTO> subscriber) {
                // The callback only emits the lively service result; zip takes that first item to
                // pair with the other two.
                ServiceRegistry.getLivelyService().getUserLatestLiveOrChannel(userId, new LiveResultCallback<LatestLiveOrChannelDTO>() {

                    @Override
                    public void onResult(LatestLiveOrChannelDTO data) {
                        subscriber.onNext(data);
                    }

                });
            }

        });
    }

    private Observable<MusicalPageData> fetchMusicalPageData(long userId) {
        // Only a logged-in user viewing their own profile loads private data, page 1 from the
        // "owned_private_musicals" target. Every other case, including an invalid target, emits a
        // single null so zip can still combine.
        if (DaoFactory.getResourceDao().isLoggedIn() && AppGlobals.isCurrentUser(userId)) {
            BaseNavigateResult navigateResult = DiscoverNavigator.findNavigateResult("owned_private_musicals");
            if (!BaseNavigateResult.isInvalid(navigateResult)) {
                return DiscoverApi.loadMusicalDataPage(navigateResult.getBaseUrl(), navigateResult.getPath(), 1);
            }
        }
        return Observable.just(null);
    }

    /**
     * navigateResult must be non-null here: its getters run while the chain is built, so a null
     * throws from loadProfile before onErrorReturn exists to catch it.
     */
    private Observable<MusicalPage> fetchMusicalPage(BaseNavigateResult navigateResult, long userId) {
        return DiscoverApi.loadUserMusicals(navigateResult.getBaseUrl(),
                navigateResult.getPath(), userId);
    }

}
