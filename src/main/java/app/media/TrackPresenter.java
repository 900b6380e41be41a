/*
 * Drives the track screen through two requests. loadSingleTrack looks up one track by source and
 * id and shows it. loadTrackTabs fetches the track landing page and builds the tab list from its
 * extra map. Both hide the view's full-screen loading indicator when their request succeeds or
 * fails. attachView must come first because every path uses the view.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TrackPresenter implements TrackContract.Presenter {
    private TrackContract.View2 view;
    /**
     * Track landing endpoint, resolved on the first loadTrackTabs and reused afterwards.
     */
    private BaseNavigateResult navResult;
    private int selectedIndex;
    private String currentTab;
    private LinkedList<String> tabNames;
    private LinkedList<String> tabTitles;

    @Override
    public void attachView(TrackContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadSingleTrack(String source, final String trackID) {
        BaseNavigateResult result = DiscoverNavigator.getTrackBySourceResult();
        if (BaseNavigateResult.isInvalid(result)) {
            // Each early exit hides the loading indicator so the screen does not stay in the
            // loading state.
            view.hideFullScreenLoading();
            return;
        }

        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(trackID)) {
            view.hideFullScreenLoading();
            return;
        }

        RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl())
                .getSingleTrack(result.getPath(), source, trackID)
                .map(new Func1<MusResponse<TrackVo>, Track>() {
                    @Override
                    public Track call(MusResponse<TrackVo> trackVoMusResponse) {
                        return toTrack(trackVoMusResponse);
                    }

                    public Track toTrack(MusResponse<TrackVo> res) {
                        return res != null && res.isSuccess() && res.getResult() != null ?
                                Track.fromTrackVo(res.getResult()) : null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object trackMusResponse) {
                        handleTrack((Track) trackMusResponse);
                    }

                    public void handleTrack(Track t) {
                        // The base handling runs first; the view is then skipped if it is gone or
                        // finishing, so no UI call reaches a closing screen.
                        super.onNext(t);
                        if (view == null || view.isFinishing()) {
                            return;
                        }

                        view.hideFullScreenLoading();
                        view.showTrack(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view == null || view.isFinishing()) {
                            return;
                        }
                        view.hideFullScreenLoading();
                        // Unlike the page loaders, the throwable itself goes to the view.
                        view.showError(e);
                    }
                });
    }

    @Override
    public void loadTrackTabs(final Long id) {
        // A null id returns before any request, leaving the loading indicator as it is.
        if (id == null) {
            return;
        }
        if (navResult == null) {
            navResult = DiscoverNavigator.getTrackLandingResult();
        }
        DiscoverApi.loadTrackMusicals(navResult.getBaseUrl(), navResult.getPath(), id, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object musicalPageMusResponse) {
                        handlePage((MusicalPage) musicalPageMusResponse);
                    }

                    public void handlePage(MusicalPage log) {
                        tabNames = new LinkedList<>();
                        tabTitles = new LinkedList<>();
                        // Same layout as the tag page: "currentTab" names the selected tab and
                        // "tabs" lists maps with "name" and "title".
                        Map<String, Object> extra = log.getExtra();
                        if (extra != null) {
                            currentTab = (String) extra.get("currentTab");
                            List<Map<String, Object>> tabs = (List<Map<String, Object>>) extra.get("tabs");
                            if (tabs != null) {
                                for (int i = 0; i < tabs.size(); i++) {
                                    Map<String, Object> t = tabs.get(i);
                                    String n = (String) t.get("name");
                                    // Example: tabs popular and recent with currentTab popular
                                    // give selectedIndex 0. Without a match the field keeps its
                                    // previous value.
                                    if (n.equals(currentTab)) {
                                        selectedIndex = i;
                                    }
                                    tabNames.add(n);
                                    tabTitles.add((String) t.get("title"));
                                }
                            }
                        }
                        // Loading is hidden before the tabs are shown, and again on error below.
                        view.hideFullScreenLoading();
                        view.showTabs(tabNames, tabTitles, log, selectedIndex, navResult.getBaseUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideFullScreenLoading();
                        super.onError(e);
                    }
                });
    }
}
