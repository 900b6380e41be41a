/*
 * Shows paged tag search results for a keyword in a pull-to-refresh list. setKeyword clears the
 * rows and calls loadTagResults. That method subscribes to the static fetchTags, which looks up
 * the "tag_find_tags" endpoint, calls the API and converts TagDTOs into MusicalTags. pageNumber is
 * sent unchanged and is increased locally after each successful reply. Page 0 replaces the rows,
 * and any later page is appended. Both an invalid endpoint and a failed server reply reach the
 * fragment as a null item. The handler checks for that null and leaves the rows and page state
 * unchanged.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.MusEmptyView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.ClickGuard;
import app.media.DiscoverNavigator;
import app.media.UmengEventTracker;
import app.media.MusicalTagAdapter;
import app.media.AppNavigator;
import app.media.StringUtils3;

import net.torberen.mus.dto.TagDTO;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SearchTagFragment extends BaseFragment implements PullToRefreshBase.OnRefreshAndLoadListener {

    @BindView(R.id.listview)
    PullToRefreshListView listview;
    MusicalTagAdapter tagAdapter;

    @BindView(R.id.loadingview)
    MuseCommonLoadingView loadingview;

    private String keyword = null;

    /**
     * Sent to the server exactly as stored, starting at 0. For example, the first load sends 0 and
     * replaces the rows. The next pull-ups then send 1, 2 and so on, and their rows are appended.
     */
    private int pageNumber = 0;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags this fragment with the tag-search page constant from SPage.
        setPage(SPage.PAGE_SEARCH_TAG);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchlayout;
    }

    @Override
    public void onLoadData() {
        loadTagResults();
    }

    @Override
    public void initView(View v) {

    }

    @Override
    public void onViewBound() {
        // Created once the views are bound. loadTagResults does nothing while this is null.
        tagAdapter = new MusicalTagAdapter(true);
        listview.setAdapter(tagAdapter);
    }

    @Override
    public void initData() {
        // Attached to the inner ListView, so it shows whenever the tag adapter is empty.
        listview.getRefreshableView().setEmptyView(createEmptyView());
    }

    @Override
    public void initListeners() {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ClickGuard.onListFling(view);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        listview.setOnRefreshListener(this);
        // Paging starts off disabled. The first successful reply turns it on if there is a
        // keyword.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // the list's header takes the first position
                int tagPos = position - 1;
                // Position 0 is the header, which gives -1, and positions past the last tag are
                // skipped. With 3 tags, position 3 maps to tag 2 and position 4 is ignored.
                if (tagPos >= 0 && tagPos < tagAdapter.getCount()) {

                    // "position" is the raw list position including the header.
                    buildUserEvent("USER_CLICK", "SEARCH_TAP_TAG_RESULT")
                            .putData("tag_name", tagAdapter.getTagName(tagPos))
                            .putData("keyword", keyword)
                            .putData("position", position)
                            .send();

                    UmengEventTracker.getInstance()
                            .trackEvent(getActivity(), "tap tag result");

                    AppNavigator.openTagDetailsWithInfo(getActivity(), tagAdapter.getTagName(tagPos), "SearchTagCreate");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base class's loadDataOnce runs on every resume.
        loadDataOnce();
    }

    public void loadTagResults() {
        // A call made before onViewBound does nothing, though a keyword set that early is already
        // stored.
        if (tagAdapter == null || loadingview == null) {
            return;
        }

        // The spinner appears only for an empty list, so appending a page keeps the rows visible.
        if (tagAdapter.getCount() == 0) {
            loadingview.show();
        }

        // The subscription is registered with the base fragment through addSubscription.
        addSubscription(fetchTags(keyword, pageNumber, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((MusResponse) o);
                    }

                    public void handleResponse(MusResponse<ArrayList<MusicalTag>> t) {
                        // The base subscriber receives the reply before this handler changes any
                        // views.
                        super.onNext(t);
                        // After the bindings are cleared, listview is null and the reply is
                        // dropped.
                        if (listview == null) {
                            return;
                        }
                        listview.setVisibility(View.VISIBLE);
                        loadingview.hide();
                        listview.onRefreshComplete();
                        // A null reply stops here after the spinner is hidden, so pageNumber and
                        // the pull mode stay the same.
                        if (t == null) {
                            return;
                        }
                        if (!t.isSuccess()) {
                            handleError(t);
                        } else {
                            ArrayList<MusicalTag> res = t.getResult();

                            // Page 0 replaces the adapter's tags, and any later page is appended
                            // to them.
                            if (pageNumber == 0) {
                                tagAdapter.setTags(res);
                            } else {
                                tagAdapter.addTags(res);
                            }

                            // Increased after every successful reply, however many tags it held.
                            pageNumber++;

                            // An empty keyword turns paging off. With a keyword, pull-up loads
                            // the next page.
                            if (StringUtils3.isEmpty(keyword)) {
                                listview.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner is hidden after the base subscriber handles the error.
                        // pageNumber is not advanced.
                        super.onError(e);
                        if (loadingview != null) {
                            loadingview.hide();
                        }
                    }
                }));
    }

    /**
     * Builds the tag search request. When the "tag_find_tags" navigation result is invalid, it
     * returns an Observable that emits a single null and never calls the network.
     */
    public static Observable<MusResponse<ArrayList<MusicalTag>>> fetchTags(
            String keyword, int pageNumber, int pageSize) {
        final BaseNavigateResult res = DiscoverNavigator.findNavigateResult("tag_find_tags");
        if (BaseNavigateResult.isInvalid(res)) {
            return Observable.just(null);
        }

        // A Retrofit APIService is created against the navigation result's base URL on each call.
        APIService api = RetrofitApiClient.getInstance().create(APIService.class, res.getBaseUrl());
        // findTags takes its arguments in this order: path, page, page size, keyword.
        return api.findTags(res.getPath(), pageNumber, pageSize, keyword)
                .flatMap(new Func1<MusResponse<List<TagDTO>>, Observable<? extends MusResponse<ArrayList<MusicalTag>>>>() {
                    @Override
                    public Observable<? extends MusResponse<ArrayList<MusicalTag>>> call(MusResponse<List<TagDTO>> listMusResponse) {
                        return toTagResponse(listMusResponse);
                    }

                    // converts the tag DTOs of a successful response into MusicalTag entities
                    private Observable<MusResponse<ArrayList<MusicalTag>>> toTagResponse(MusResponse<List<TagDTO>> res) {
                        // A null or unsuccessful reply becomes a single null item, not an error,
                        // so the fragment's onError is not used for it.
                        if (res != null && res.isSuccess()) {
                            MusResponse<ArrayList<MusicalTag>> response = new MusResponse<ArrayList<MusicalTag>>();
                            response.setSuccess(true);
                            // A successful reply must carry a non-null list, because size() is
                            // called on it directly.
                            List<TagDTO> tagDtos = res.getResult();
                            ArrayList tags = new ArrayList();
                            int size = tagDtos.size();
                            for (int i = 0; i < size; i++) {
                                TagDTO tagDto = tagDtos.get(i);
                                // Null entries are dropped, so the page can be shorter than the
                                // DTO list. For example, 20 entries with 2 nulls give 18 tags.
                                if (tagDto != null) {
                                    tags.add(MusicalTag.fromDto(tagDto));
                                }
                            }
                            response.setResult(tags);
                            return Observable.just(response);
                        } else {
                            return Observable.just(null);
                        }
                    }
                });
    }

    public void setKeyword(String keyword) {
        // keyword must not be null. Passing the current keyword again does nothing, and a new one
        // clears the rows before loading.
        if (!keyword.equals(this.keyword)) {
            resetList();
            this.keyword = keyword;
            loadTagResults();
        }
    }

    /**
     * The next request sends this exact value.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Reset to 0 so the next reply replaces the rows.
        pageNumber = 0;
        loadTagResults();
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        // Sends the current pageNumber, which the last successful reply advanced.
        loadTagResults();
    }

    public void resetList() {
        if (listview == null || tagAdapter == null) {
            return;
        }
        // The list is hidden while empty and shown again when the next reply arrives.
        listview.setVisibility(View.INVISIBLE);
        tagAdapter.clear();
        listview.onRefreshComplete();
    }

    private View createEmptyView() {
        // An anonymous MusEmptyView that returns empty type 1 and the no_tag_found text.
        return new MusEmptyView(getActivity()) {

            @Override
            public int getCurrentEmptyType() {
                return 1;
            }

            @Override
            public String getmEmptyStr() {
                return getResources().getString(R.string.no_tag_found);
            }
        };
    }
}
