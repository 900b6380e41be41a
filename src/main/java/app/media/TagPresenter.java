/*
 * Serves the tag screen with two independent requests. searchTagByName resolves the
 * "tag_find_by_name" endpoint and turns its response into a MusicalTag for the view. loadTabs
 * fetches the tag's musical page and reads the tab layout from the page's extra map. attachView
 * must come first, since both success paths call the view and loadTabs builds its subscriber from
 * the view's context.
 */
package app.media;

import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.TagDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TagPresenter implements TagContract.Presenter {
    private TagContract.View2 view;
    /**
     * Tag landing endpoint, resolved on the first loadTabs and again whenever it is found invalid.
     */
    private BaseNavigateResult navResult;
    private MusicalTag tag;
    private int selectedIndex;
    private String currentTab;
    private LinkedList<String> tabNames;
    private LinkedList<String> tabTitles;

    @Override
    public void attachView(TagContract.View2 view) {
        this.view = view;
    }

    @Override
    public void searchTagByName(String searchKey) {
        BaseNavigateResult result = DiscoverNavigator.findNavigateResult("tag_find_by_name");
        if (BaseNavigateResult.isInvalid(result)) return;

        RetrofitApiClient.getInstance().createService(APIService.class, result.getBaseUrl())
                .findTagByName(result.getPath(), searchKey, true)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<MusResponse<TagDTO>, MusicalTag>() {
                    @Override
                    public MusicalTag call(MusResponse<TagDTO> tagDTOMusResponse) {
                        return toMusicalTag(tagDTOMusResponse);
                    }

                    public MusicalTag toMusicalTag(MusResponse<TagDTO> res) {
                        // A failed response maps to null, which is then stored and passed to
                        // showTag unchanged.
                        return res.isSuccess() ? MusicalTag.fromDto(res.getResult()) : null;
                    }
                })
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object musicalTagLauncherLogResponse) {
                        handleTag((MusicalTag) musicalTagLauncherLogResponse);
                    }

                    public void handleTag(MusicalTag t) {
                        tag = t;
                        view.showTag(tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lookup failures are only printed; the view is not told.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void loadTabs(String name) {
        if (navResult == null || BaseNavigateResult.isInvalid(navResult)) {
            navResult = DiscoverNavigator.getTagLandingResult();
        }

        DiscoverApi.loadTagMusicals(navResult.getBaseUrl(), navResult.getPath(), name, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber(view.getContext()) {
                    @Override
                    public void onNext(Object musicalPageMusResponse) {
                        handlePage((MusicalPage) musicalPageMusResponse);
                    }

                    public void handlePage(MusicalPage log) {
                        tabNames = new LinkedList<>();
                        tabTitles = new LinkedList<>();
                        // The extra map is expected to hold "currentTab", a tab name, and "tabs",
                        // a list of maps each with "name" and "title". With no extra map the view
                        // gets empty tab lists.
                        Map<String, Object> extra = log.getExtra();
                        if (extra != null) {
                            currentTab = (String) extra.get("currentTab");
                            List<Map<String, Object>> tabs = (List<Map<String, Object>>) extra.get("tabs");
                            if (tabs != null) {
                                for (int i = 0; i < tabs.size(); i++) {
                                    Map<String, Object> t = tabs.get(i);
                                    String n = (String) t.get("name");
                                    // Example: tabs named popular and recent with currentTab
                                    // recent give selectedIndex 1. With no match the index keeps
                                    // its earlier value, 0 on a fresh presenter.
                                    if (n.equals(currentTab)) {
                                        selectedIndex = i;
                                    }
                                    tabNames.add(n);
                                    // Names and titles are appended in the same order, so index i
                                    // of both lists describes tab i.
                                    tabTitles.add((String) t.get("title"));
                                }
                            }
                        }

                        view.showTabs(tabNames, tabTitles, log, selectedIndex, navResult.getBaseUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go only to the shared subscriber handling; the view is not
                        // notified here.
                        super.onError(e);
                    }
                });
    }

}
