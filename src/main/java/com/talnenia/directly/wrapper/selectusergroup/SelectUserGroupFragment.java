/*
 * Lets the user pick users (Long ids) and conversations (String ids) from a sectioned,
 * sticky-header list, either confirming one tap at once or gathering several before confirmation.
 * Subclasses supply sections through buildSections, addSection and setSectionData, and receive the
 * choice through onSelectionConfirmed. Typing in the search box runs a debounced pipeline: it
 * filters allItems locally, can merge full-text search results, and swaps the adapter between the
 * normal maps (allItems, visibleItems) and the search maps (searchResults, visibleSearchResults).
 * An optional footer starts a paged server search whose pages accumulate in searchUserIds. Only
 * sections registered in sectionOrder through addSection are searched, so they must be added
 * before the user types.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.common.utils.FastLinearLayoutManager;
import com.talnenia.directly.core.base.ChatBaseException;
import com.talnenia.directly.core.event.FTSSearchResult;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.wrapper.R;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.uikit.fonttext.FontableEditTextView;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;
import com.talnenia.musically.uikit.widget.MusSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.media.TextChangeObservables;
import app.media.TextChangeEvent;
import app.media.UserEventReporter;
import app.media.SendCallback;
import app.media.DeleteListener;
import app.media.ChatSessionManager;
import app.media.ChatItemListener;
import app.media.ScrollListener;
import app.media.DialogTheme;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import app.media.ActivityUtils;
import app.media.SelectSectionAdapter;
import app.media.ChatNavigator;
import app.media.ContactIndexUtils;
import app.media.DefaultIconProvider;
import app.media.SimpleSubscriber;
import app.media.CollectionUtils;
import app.media.ClickGuard;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Abstract base for the selection screens: it handles its own clicks, search-box focus,
 * WaveSideBar index picks through a(String) and adapter item clicks; subclasses must implement
 * getSelectMode and onSelectionConfirmed.
 */
public abstract class SelectUserGroupFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener,
        WaveSideBar.a, ChatItemListener {

    /**
     * applyTransparentBackground sets this frame to a transparent colour.
     */
    protected FrameLayout customBgLayout;

    protected EditText searchEditText;
    private View backButton;
    private TextView titleView;
    protected RecyclerView recyclerView;
    private TextView createButton;
    private View emptyView;
    private View loadingView;
    private FontableEditTextView leaveMsgEditText;
    private View leaveMsgGroupView;
    private WaveSideBar sideBar;
    private TextView searchNameView;

    private boolean showTitleBar;
    /**
     * Replaced in onCreate by getSelectMode(); when it is 1, a tap confirms that single id at
     * once, and any other value routes taps through onItemSelected.
     */
    private int selectMode = 1;

    protected SelectSectionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean sideBarVisible;
    /**
     * Holds the last text the search pipeline handled. It starts empty, so every first query
     * passes the startsWith check and is filtered against allItems.
     */
    private String keyword = "";
    /**
     * Last text sent to the server; submitSearch ignores a repeat of it, so tapping the footer
     * twice does not restart paging.
     */
    private String submittedKeyword;
    /**
     * Paging state for the server search: submitSearch resets both, a null URL asks for the first
     * page, and searchOnServer stops once hasNextPage is false.
     */
    private boolean hasNextPage = true;
    private String nextPageUrl;
    /**
     * Latest server page request; while it is still subscribed, further page loads are refused.
     */
    private Subscription pageSubscription;
    /**
     * Section that receives ids picked with viewType 10 while the adapter is in select state;
     * while it is null such picks are ignored.
     */
    private SectionData currentSection;

    /**
     * Full id lists per section; visibleItems holds copies of the same lists cut to each section's
     * showCount.
     */
    private Map<SectionData, List> allItems = new LinkedHashMap<>(); // 所有的Sections
    private Map<SectionData, List> visibleItems = new LinkedHashMap<>(); // 需要显示的Sections
    /**
     * searchResults holds the full matches of the current query per section, and
     * visibleSearchResults holds copies cut to showSearchCount for display.
     */
    private Map<SectionData, List> searchResults = new LinkedHashMap<>();
    private Map<SectionData, List> visibleSearchResults = new LinkedHashMap<>();
    /**
     * Maps a side-bar index letter to the adapter position of that letter's first row, filled by
     * buildSections and read by a(String).
     */
    private Map<String, Integer> headerPositions = new HashMap<>();
    /**
     * User ids from every server page loaded so far for submittedKeyword, shown as one section.
     */
    private List<Long> searchUserIds = new ArrayList<>();

    /**
     * filterSections and the full-text mapping walk sections in this order, so a section never
     * passed to addSection is never searched.
     */
    private LinkedList<SectionData> sectionOrder = new LinkedList<>(); // sections的顺序

    private Set selectedIds = new HashSet<>(); // 已被多选的用户或群
    private Set pinnedIds = new HashSet<>(); // 已被选中的用户或群，不能取消

    /**
     * Built by createFooterView from getFooterType(); it stays null for footer types other than 1
     * and 2.
     */
    private View footerView;

    /**
     * Holds the search pipeline and the server page requests, which are all cancelled in
     * onDestroy.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so a subclass's getSelectMode must not depend on views; it
        // also registers deleteListener, which onDestroy removes.
        initFromArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_im_fragment_select_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClickGuard.hideKeyboard(searchEditText);
        ClickGuard.hideKeyboard(leaveMsgEditText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops debounced search and page callbacks from touching views after the
        // fragment is gone.
        subscriptions.unsubscribe();
        ChatSessionManager.getInstance().removeDeleteListener(deleteListener);
    }

    private void initFromArguments() {
        // With no arguments the title bar is shown; otherwise the boolean extra decides,
        // defaulting to true.
        showTitleBar = getArguments() == null || getArguments().getBoolean("EXTRA_NEED_SHOW_TITLE_BAR", true);
        selectMode = getSelectMode();
        ChatSessionManager.getInstance().addDeleteListener(deleteListener);
    }

    /**
     * Binds the views and wires listeners. The adapter must exist before setupRecyclerDecorations,
     * because the sticky-header decoration is built around it, and before the header view is set.
     */
    private void initViews(View view) {

        customBgLayout = (FrameLayout) view.findViewById(R.id.fl_custom_bg);

        searchEditText = createSearchEditText(view);
        backButton = view.findViewById(R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        createButton = (TextView) view.findViewById(R.id.btn_create);
        emptyView = view.findViewById(R.id.ll_empty_group);
        loadingView = view.findViewById(R.id.loadingview);
        leaveMsgEditText = (FontableEditTextView) view.findViewById(R.id.aet_leave_msg);
        MuseTitleBarLayout titleBarLayout = (MuseTitleBarLayout) view.findViewById(R.id.mus_title_bar);
        View shadowLine = view.findViewById(R.id.view_line_shadow);
        leaveMsgGroupView = view.findViewById(R.id.pfl_leave_msg_group);
        sideBar = (WaveSideBar) view.findViewById(R.id.side_bar);
        sideBar.setIndexItems(ContactIndexUtils.INDEX_ITEMS);
        sideBar.setOnSelectIndexItemListener(this);
        // Keeps the side bar's visibility from the layout, so that clearing a search restores it
        // only if it was visible at first.
        sideBarVisible = sideBar.getVisibility() == View.VISIBLE;
        if (DefaultIconProvider.isEnabled()) {
            createButton.setBackground(new DialogTheme(0));
        }

        footerView = createFooterView();

        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        searchEditText.setOnFocusChangeListener(this);

        if (!showTitleBar) {
            titleBarLayout.hideStatusBar();
        }
        titleBarLayout.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        shadowLine.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);

        layoutManager = new FastLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Returning false lets the RecyclerView still scroll and take clicks; the listener only
        // hides the keyboard on touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClickGuard.hideKeyboard(searchEditText);
                return false;
            }
        });
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(scrollListener);
        // getHighlightKey() is read once, here; a later change to its value does not reach the
        // adapter.
        adapter = new SelectSectionAdapter(getHighlightKey());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        setupRecyclerDecorations();

        View headerView = getHeaderView();
        if (headerView != null) {
            adapter.setHeaderView(headerView);
        }

        // Only text that stays unchanged for 400 ms is searched. flatMap yields the result map,
        // map turns it into a has-results flag before observeOn, so filtering and
        // buildVisibleSearchResults run off the main thread, and onNext updates the views on the
        // main thread.
        Subscription s = TextChangeObservables.textChangeEvents(searchEditText)
                .debounce(400L, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<TextChangeEvent, Observable<Map<SectionData, List>>>() {
                    @Override
                    public Observable<Map<SectionData, List>> call(TextChangeEvent event) {
                        String text = event.text().toString();
                        Observable<Map<SectionData, List>> observable;
                        // An empty query yields the empty searchResults map, so onNext takes its
                        // last branch and shows the normal sections again. When isKeepSections()
                        // is true, allItems and visibleItems are cleared as well, and the list
                        // stays empty until the subclass calls setSectionData again.
                        if (TextUtils.isEmpty(text)) {
                            searchResults.clear();
                            if (isKeepSections()) {
                                allItems.clear();
                                visibleItems.clear();
                            }
                            keyword = text;
                            observable = Observable.just(searchResults);
                        } else {
                            // Narrowing reuses earlier matches: "al" then "ali" filters the "al"
                            // results, while "al" then "b" clears them and filters allItems. If
                            // the previous query matched nothing, allItems is used again because
                            // searchResults is empty.
                            if (!text.startsWith(keyword)){
                                searchResults.clear();
                            }
                            // 搜索本地数据
                            searchResults = filterSections(text.toLowerCase(),
                                    searchResults.size() > 0 ? searchResults : allItems);
                            keyword = text;
                            // With full-text search on, searchFtsSections writes its sections into
                            // this same searchResults map and emits it.
                            observable = isFtsEnabled() ? searchFtsSections(text, searchResults) :
                                    Observable.just(searchResults);
                        }
                        return observable;
                    }

                }).map(new Func1<Map<SectionData, List>, Boolean>() {
                    @Override
                    public Boolean call(Map<SectionData, List> sectionListMap) {
                        // The visible copies are rebuilt only when something matched; an empty map
                        // leaves visibleSearchResults unchanged, since onNext then does not read
                        // it.
                        boolean hasAnyResult = !sectionListMap.isEmpty();
                        if (hasAnyResult) {
                            buildVisibleSearchResults();
                        }
                        return hasAnyResult;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        // Three outcomes: matches show visibleSearchResults with the side bar
                        // hidden; no matches for a non-empty keyword show an empty search list, so
                        // updateEmptyView can add the footer; an empty keyword brings back
                        // visibleItems and the side bar if it was visible at first.
                        if (result) {
                            sideBar.setVisibility(View.GONE);
                            adapter.updateSections(visibleSearchResults, isCollapsed(), 1, keyword);
                            updateEmptyView(true);
                        } else if (!TextUtils.isEmpty(keyword)) {
                            sideBar.setVisibility(View.GONE);
                            adapter.updateSections(Collections.emptyMap(), isCollapsed(), 1, keyword);
                            updateEmptyView(true);
                        } else {
                            adapter.setSections(visibleItems, isSectionSelectable());
                            if (sideBarVisible) {
                                sideBar.setVisibility(View.VISIBLE);
                            }
                            updateEmptyView(visibleItems.size() == 0);
                        }
                        // Called on every outcome so the type-2 footer label follows the current
                        // keyword, including the empty one.
                        updateFooterText(keyword);
                    }
                });
        subscriptions.add(s);
    }

    /**
     * When DefaultIconProvider is enabled, edit_search is a plain EditText; otherwise it is a
     * MusSearchView and its inner field is returned. Subclasses may override this to supply
     * another field.
     */
    protected EditText createSearchEditText(View view) {
        if (DefaultIconProvider.isEnabled()) {
            return (EditText) view.findViewById(R.id.edit_search);
        }
        MusSearchView edit_search = (MusSearchView) view.findViewById(R.id.edit_search);
        return edit_search.getSearchView();
    }

    /**
     * Footer type 1 reports the click and starts a server search for the current text; type 2
     * opens the user search screen for the current keyword and keeps the label that
     * updateFooterText fills; any other type gives no footer.
     */
    private View createFooterView() {
        if (getFooterType() == 1) {
            View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_im_item_select_footer, null);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserEventReporter.reportUserEvent("CLICK_SEARCH_ON_SERVER", getPageType());
                    submitSearch();
                }
            });
            return searchView;
        } else if (getFooterType() == 2) {
            View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.directly_item_select_multi_search_footer, null);
            searchNameView = (TextView) footerView.findViewById(R.id.tv_search_name);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(keyword)) {
                        ChatNavigator.openUserSearch(getActivity(), keyword);
                    }
                }
            });
            return footerView;
        }
        return null;
    }

    /**
     * The back button hides the keyboard before finishing the activity. The create button confirms
     * selectedIds only when at least one is selected, copied into a list whose order follows the
     * HashSet's iteration.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            ClickGuard.hideKeyboard(searchEditText);
            getActivity().finish();
        } else if (v == createButton) {
            ArrayList<Object> ids = new ArrayList<>(selectedIds);
            if (ids.size() > 0) {
                onSelectionConfirmed(ids);
            }
        }
    }

    @Override
    public void onItemLongClick(int position, int viewType) {

    }

    /**
     * The keyboard is hidden and focus cleared first, so the next tap in the search box gains
     * focus again and fires onFocusChange.
     */
    @Override
    public void onItemClick(int position, int viewType) {
        ClickGuard.hideKeyboard(searchEditText);
        searchEditText.clearFocus();
        SectionData section = adapter.getSectionAt(position);
        Object id = adapter.getItem(position);
        // A type-3 section row backed by full-text data opens messages: one result opens that
        // conversation at the message, several open the result list with the keyword. Without
        // results it falls through to normal selection.
        if (section.type == 3
                && adapter.getSearchByKey().containsKey(id)) {
            SelectFTSData selectFTSData = adapter.getSearchByKey().get(id);
            List<FTSSearchResult> resultList = selectFTSData.resultList;
            if (CollectionUtils.isNotEmpty(resultList) && resultList.size() == 1) {
                FTSSearchResult result = resultList.get(0);
                HashMap<String, Object> extMap = new HashMap<>();
                extMap.put("conversation_id", result.getConversationId());
                UserEventReporter.reportUserEvent("chat_CLICK_CONVERSATION", 50020, extMap);
                ChatNavigator.openMessageListAtMessage(getActivity(), result.getConversationId(), result.getMessageId());
                return;
            } else if (CollectionUtils.isNotEmpty(resultList) && resultList.size() > 1) {
                ChatNavigator.openMessageSearchResult(getActivity(), resultList, keyword);
                return;
            }
        }

        // In mode 1 a tap confirms that single id at once; any other mode updates the
        // multi-selection.
        if (selectMode == 1) {
            selectSingle(id);
        } else {
            onItemSelected(section, id, viewType);
        }
    }

    /**
     * Gaining focus while the adapter is in mode 1 drops the whole selection. The adapter returns
     * to mode 0 only when isSelectable() is true, but it is refreshed either way.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && adapter.getMode() == 1) {
            selectedIds.clear();
            if (isSelectable()) {
                adapter.setMode(0);
            }
            adapter.refresh();
        }
    }

    /**
     * Side-bar callback: the two symbol entries scroll to the top, and a letter scrolls to the
     * position buildSections recorded for it. A letter with no section does nothing.
     */
    @Override
    public void a(String index) {
        if ("●".equals(index) || "★".equals(index)) {
            recyclerView.smoothScrollToPosition(0);
        } else if (headerPositions.containsKey(index)) {
            int position = headerPositions.get(index);
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Next server pages load on scroll only while the adapter is in select state; searchOnServer
     * itself also checks hasNextPage and any page still in flight.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            if (adapter.isSelectState()) {
                searchOnServer(keyword);
            }
        }
    };

    /**
     * Header clicks expand or collapse one section. Nothing happens for a null section, for a
     * section with no limit in the current state or with no more items than the limit, or when
     * isSectionHidden says so. Example: showCount 3 and 10 items: the first click shows all 10,
     * the second rebuilds the cut view of 3.
     */
    private void toggleShowAll(SectionData sectionData) {
        if (sectionData == null || (adapter.isNormalState() &&
                (!sectionData.hasShowCount() || sectionData.realDataCount <= sectionData.showCount))
                || (adapter.isSearchState() &&
                (!sectionData.hasShowSearchCount() || sectionData.realSearchDataCount <= sectionData.showSearchCount))
                || isSectionHidden(sectionData, adapter.isSearchState() ?
                searchResults.get(sectionData) : allItems.get(sectionData))) {
            return;
        }
        if (adapter.isSearchState()) {
            // Collapsing rebuilds every visible search section from searchResults. Expanding
            // replaces only this section's list with the full one; put on an existing
            // LinkedHashMap key keeps the section in its place.
            if (sectionData.isShowingAll) {
                buildVisibleSearchResults();
                sectionData.isShowingAll = false;
            } else {
                List<Object> objects = searchResults.get(sectionData);
                sectionData.realDataCount = objects.size();
                visibleSearchResults.put(sectionData, objects);
                sectionData.isShowingAll = true;
            }
            adapter.updateSections(visibleSearchResults, isCollapsed(), 1, keyword);
        } else {
            // Same toggle for the normal list, rebuilding from allItems when collapsing and
            // showing the full allItems list when expanding.
            if (sectionData.isShowingAll) {
                buildVisibleSections();
                sectionData.isShowingAll = false;
            } else {
                List<Object> objects = allItems.get(sectionData);
                sectionData.realDataCount = objects.size();
                visibleItems.put(sectionData, objects);
                sectionData.isShowingAll = true;
            }
            adapter.setSections(visibleItems, isSectionSelectable());
        }
    }

    /**
     * Single-select mode skips selectedIds and hands over a one-element list.
     */
    private void selectSingle(Object selectId) {
        ArrayList<Object> ids = new ArrayList<>();
        ids.add(selectId);
        onSelectionConfirmed(ids);
    }

    /**
     * 多选ID
     */
    private void onItemSelected(SectionData section, Object selectId, int viewType) {
        boolean needScrollToTop = false;
        if (adapter.isSelectState()) {
            // In select state, an id picked with viewType 10 is put at the front of
            // currentSection's full list if it is not already there, so it stays listed once the
            // search text is cleared.
            if (viewType == 10) {
                if (currentSection == null) {
                    return;
                }
                List list = allItems.get(currentSection);
                selectedIds.add(selectId);
                if (!list.contains(selectId)) {
                    list.add(0, selectId);
                }
                if (isSelectable()) {
                    adapter.setMode(2);
                }
            } else if (viewType == 11) {
                selectedIds.remove(selectId);
                // Removing the last selected id returns the adapter to mode 0 when isSelectable()
                // is true.
                if (selectedIds.size() == 0 && isSelectable()) {
                    adapter.setMode(0);
                }
            }
        } else {
            if (viewType == 10) {
                // The limit counts selectedIds only, not pinnedIds. Example: with a limit of 5 and
                // 5 already selected, a sixth pick calls onMaxSelectExceeded, refreshes the
                // adapter and adds nothing.
                if (selectedIds.size() >= getMaxSelectCount()) {
                    onMaxSelectExceeded();
                    adapter.refresh();
                    return;
                }
                if (isSelectable()) {
                    // A user id sets mode 2. A conversation id first drops the selection if the
                    // adapter is in mode 1, then sets mode 1 for session type 2 and mode 2
                    // otherwise; so after a mode-1 pick, another conversation replaces it rather
                    // than adding to it.
                    if (selectId instanceof Long) {
                        adapter.setMode(2);
                    } else if (selectId instanceof String) {
                        if (adapter.getMode() == 1) {
                            selectedIds.clear();
                        }
                        Conversation conversation = ChatSessionManager.getInstance()
                                .getConversation((String) selectId);
                        if (conversation.getSessionType() == 2) {
                            adapter.setMode(1);
                        } else {
                            adapter.setMode(2);
                        }
                    }
                    // For needPopup sections, a picked id that lies past the shown rows, or any
                    // picked id when there is no limit, moves to the front. Example: showCount 5
                    // and the id at index 8 goes to index 0; the section collapses and the list
                    // scrolls to the top so the pick is visible.
                    if (section.needPopup) {
                        int index = allItems.get(section).indexOf(selectId);
                        if (!section.hasShowCount() || index >= section.showCount) {
                            List list = allItems.get(section);
                            list.remove(selectId);
                            list.add(0, selectId);
                            if (section.hasShowCount()) {
                                section.isShowingAll = false;
                                needScrollToTop = true;
                            }
                        }
                    }
                }
                selectedIds.add(selectId);
            } else if (viewType == 11) {
                selectedIds.remove(selectId);
                if (selectedIds.size() == 0 && isSelectable()) {
                    adapter.setMode(0);
                }
            }
        }
        // Clearing the text makes the debounced pipeline restore the normal list later; the
        // rebuild below updates the adapter at once, with the new selection.
        searchEditText.setText("");
        buildVisibleSections();
        adapter.setSelectedIds(selectedIds);
        adapter.setSections(visibleItems, isSectionSelectable());
        updateBottomButtons();

        if (needScrollToTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Section headers are drawn by the sticky-header decoration instead of as rows, and its touch
     * helper turns header taps into toggleShowAll.
     */
    private void setupRecyclerDecorations() {
        final StickyRecyclerHeadersDecoration stickHeaderDecoration = new StickyRecyclerHeadersDecoration(adapter);
        StickyRecyclerHeadersTouchListener itemClickHelper = new StickyRecyclerHeadersTouchListener(recyclerView, stickHeaderDecoration);
        recyclerView.addItemDecoration(stickHeaderDecoration);
        recyclerView.addOnItemTouchListener(itemClickHelper);
        itemClickHelper.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View v, int position, long id) {
                toggleShowAll(adapter.getSectionAt(position));
            }
        });
        // The decoration caches header views, so a full data change must clear that cache; only
        // onChanged is handled, not item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickHeaderDecoration.invalidateHeaders();
            }
        });
    }

    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Callback a subclass can pass to a send: onStart shows the loading view directly, while
     * onError and onComplete post the hide to the UI thread and skip it when the activity is no
     * longer alive.
     */
    protected SendCallback loadingCallback = new SendCallback() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onError(ChatBaseException e) {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                getActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }
                );
            }
        }

        @Override
        public void onComplete() {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                getActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }
                );
            }
        }
    };

    /**
     * With the footer enabled and footer type 1, the server-search footer is shown exactly when
     * empty is true. Footer type 2 follows the keyword instead and ignores empty. In every other
     * case the empty view shows only when empty is true and the adapter has no sections.
     */
    private void updateEmptyView(boolean empty) {
        if (isFooterEnabled() && getFooterType() == 1) {
            // search on server
            if (empty) {
                adapter.setFooterView(footerView);
            } else {
                adapter.removeFooterView();
            }
        } else {
            if (getFooterType() == 2) {
                if (!TextUtils.isEmpty(keyword)) {
                    adapter.setFooterView(footerView);
                } else {
                    adapter.removeFooterView();
                }
            } else {
                // show empty view
                emptyView.setVisibility(empty && adapter.getSectionCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The create button is enabled whenever something is selected; its visibility, and the
     * leave-message group when showsLeaveMsg() is true, change only if isButtonVisibleAllowed() is
     * true. The message text is cleared once the selection is empty.
     */
    private void updateBottomButtons() {
        createButton.setEnabled(selectedIds.size() > 0);
        if (isButtonVisibleAllowed()) {
            createButton.setVisibility(selectedIds.size() > 0 ? View.VISIBLE : View.GONE);
            if (showsLeaveMsg()) {
                leaveMsgGroupView.setVisibility(selectedIds.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
        if (selectedIds.size() == 0) {
            leaveMsgEditText.setText("");
        }
    }

    ///////////////// 搜索

    private Map<SectionData, List> filterSections(String text, Map<SectionData, List> sections) {
        Map<SectionData, List> result = new LinkedHashMap<>();

        Set newSessionIds = new HashSet<>();
        for (SectionData section : sectionOrder) {
            List list = sections.get(section);
            if (list == null || list.size() == 0) {
                continue;
            }

            List titleMatchIds = new ArrayList<>();
            List nickNameMatchIds = new ArrayList<>();
            List tagMatchIds = new ArrayList<>();
            List realNickNameMatchIds = new ArrayList<>();
            List handleMatchIds = new ArrayList<>();
            for (Object obj : list) {
                // Users match on tag name, real nickname or handle, checked in that order; the
                // first field that matches picks the bucket.
                if (obj instanceof Long) {
                    Long userId = (Long) obj;
                    if (newSessionIds.contains(userId)) {
                        continue;
                    }
                    User user = ChatSessionManager.getInstance().getUser(userId);
                    if (user == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(user.getTagName()) &&
                            user.getTagName().toLowerCase(Locale.ENGLISH).contains(text)) {
                        tagMatchIds.add(userId);
                        newSessionIds.add(userId);
                    } else if (!TextUtils.isEmpty(user.getRealNickName()) &&
                            user.getRealNickName().toLowerCase(Locale.ENGLISH).contains(text)) {
                        realNickNameMatchIds.add(userId);
                        newSessionIds.add(userId);
                    } else if (!TextUtils.isEmpty(user.getHandle()) &&
                            user.getHandle().toLowerCase(Locale.ENGLISH).contains(text)) {
                        handleMatchIds.add(userId);
                        newSessionIds.add(userId);
                    }
                } else if (obj instanceof String) {
                    String sessionId = (String) obj;
                    if (newSessionIds.contains(sessionId)) {
                        continue;
                    }
                    Conversation session = ChatSessionManager.getInstance().getConversation(sessionId);
                    if (session == null) {
                        continue;
                    }
                    String title = session.getSessionTitle();
                    if (!TextUtils.isEmpty(title) && title.toLowerCase(Locale.ENGLISH).contains(text)) {
                        titleMatchIds.add(sessionId);
                        newSessionIds.add(sessionId);
                    } else if (session.getMemberIds() != null) {
                        for (Long id : session.getMemberIds()) {
                            User user = ChatSessionManager.getInstance().getUser(id);
                            if (user == null) {
                                continue;
                            }
                            String nickName = session.getUserNicknameInGroup(id, "");
                            if (!TextUtils.isEmpty(nickName) &&
                                    nickName.toLowerCase(Locale.ENGLISH).contains(text)) {
                                nickNameMatchIds.add(sessionId);
                                newSessionIds.add(sessionId);
                                break;
                            } else if (!TextUtils.isEmpty(user.getTagName()) &&
                                    user.getTagName().toLowerCase(Locale.ENGLISH).contains(text)) {
                                tagMatchIds.add(sessionId);
                                newSessionIds.add(sessionId);
                                break;
                            } else if (!TextUtils.isEmpty(user.getRealNickName()) &&
                                    user.getRealNickName().toLowerCase(Locale.ENGLISH).contains(text)) {
                                realNickNameMatchIds.add(sessionId);
                                newSessionIds.add(sessionId);
                                break;
                            } else if (!TextUtils.isEmpty(user.getHandle()) &&
                                    user.getHandle().toLowerCase(Locale.ENGLISH).contains(text)) {
                                handleMatchIds.add(sessionId);
                                newSessionIds.add(sessionId);
                                break;
                            }
                        }
                    }
                }
            }
            List filteredList = new ArrayList();
            filteredList.addAll(titleMatchIds);
            filteredList.addAll(nickNameMatchIds);
            filteredList.addAll(tagMatchIds);
            filteredList.addAll(realNickNameMatchIds);
            filteredList.addAll(handleMatchIds);
            if (filteredList.size() > 0) {
                result.put(section, filteredList);
            }
        }

        return result;
    }

    /**
     * Runs ChatSessionManager.searchFTS and sorts its results into user, conversation and message
     * maps, gives them to the adapter, then writes them into the given map by section type and
     * returns that same map.
     */
    private Observable<Map<SectionData, List>> searchFtsSections(final String text,
                                                                 final Map<SectionData, List> sections) {
        return ChatSessionManager.getInstance().searchFTS(text)
                .map(new Func1<List<FTSSearchResult>, Map<SectionData, List>>() {
                    @Override
                    public Map<SectionData, List> call(List<FTSSearchResult> ftsSearchResults) {
                        return toSections(ftsSearchResults);
                    }

                    private Map<SectionData, List> toSections(List<FTSSearchResult> ftsSearchResults) {
                        Map<Long, SelectFTSData> searchUsersMap = new HashMap<>();
                        Map<String, SelectFTSData> searchSessionsMap = new HashMap<>();
                        Map<String, SelectFTSData> searchMessageMap = new HashMap<>();
                        for (FTSSearchResult result : ftsSearchResults) {
                            // Types 1001 to 1003 go straight to the user path after the switch.
                            // 1004 first records the result as the conversation's subResult when
                            // the conversation includes that user, keeping the first one, and then
                            // also takes the user path. 1005 sets the conversation's result, 1006
                            // collects message results per conversation, and any other type is
                            // ignored.
                            switch (result.getFtsType()) {
                                case 1001:
                                case 1002:
                                case 1003:
                                    break;
                                case 1004:
                                    Conversation session = ChatSessionManager.getInstance().getConversation(result.getConversationId());
                                    if (session != null && session.getMemberIds().contains(result.getUserId())) {
                                        if (searchSessionsMap.containsKey(result.getConversationId())) {
                                            SelectFTSData selectFTSData = searchSessionsMap.get(result.getConversationId());
                                            if (selectFTSData.subResult == null) {
                                                selectFTSData.subResult = result;
                                            }
                                        } else {
                                            SelectFTSData searchData = new SelectFTSData();
                                            searchData.subResult = result;
                                            searchSessionsMap.put(result.getConversationId(), searchData);
                                        }
                                    }
                                    break;
                                case 1005:
                                    Conversation conversation = ChatSessionManager.getInstance().getConversation(result.getConversationId());
                                    if (conversation == null) {
                                        continue;
                                    }
                                    if (searchSessionsMap.containsKey(result.getConversationId())) {
                                        SelectFTSData selectFTSData = searchSessionsMap.get(result.getConversationId());
                                        selectFTSData.result = result;
                                    } else {
                                        SelectFTSData searchData = new SelectFTSData();
                                        searchData.result = result;
                                        searchSessionsMap.put(result.getConversationId(), searchData);
                                    }
                                    continue;
                                case 1006:
                                    if (searchMessageMap.containsKey(result.getConversationId())) {
                                        SelectFTSData selectFTSData = searchMessageMap.get(result.getConversationId());
                                        if (selectFTSData.resultList == null) {
                                            selectFTSData.resultList = new ArrayList();
                                        }
                                        selectFTSData.resultList.add(result);
                                    } else {
                                        SelectFTSData selectFTSData = new SelectFTSData();
                                        selectFTSData.resultList = new ArrayList();
                                        selectFTSData.resultList.add(result);
                                        searchMessageMap.put(result.getConversationId(), selectFTSData);
                                    }
                                    continue;
                                default:
                                    continue;
                            }
                            // categories 1001 to 1004 also match the user and the user's sessions
                            User user = ChatSessionManager.getInstance().getUser(result.getUserId());
                            if (searchUsersMap.containsKey(result.getUserId())) {
                                SelectFTSData selectFTSData = searchUsersMap.get(result.getUserId());
                                // Keeps the result with the highest getFtsType() per user. For example,
                                // 1001 followed by 1003 keeps 1003, and 1003 followed by 1001
                                // keeps 1003.
                                if (selectFTSData.result == null ||
                                        selectFTSData.result.getFtsType() < result.getFtsType()) {
                                    selectFTSData.result = result;
                                }
                            } else if (user != null && user.hasRelation(17)) {
                                SelectFTSData searchData = new SelectFTSData();
                                searchData.result = result;
                                searchUsersMap.put(result.getUserId(), searchData);
                            }
                            // Each id that getUserTags returns for the user is looked up as a
                            // conversation, and the result becomes that conversation's subResult
                            // when it has none or a lower getFtsType().
                            for (String sessionId : ChatSessionManager.getInstance().getUserTags(result.getUserId())) {
                                Conversation conversation = ChatSessionManager.getInstance().getConversation(sessionId);
                                if (conversation == null) {
                                    continue;
                                }
                                if (searchSessionsMap.containsKey(sessionId)) {
                                    SelectFTSData selectFTSData = searchSessionsMap.get(sessionId);
                                    if (selectFTSData.subResult == null ||
                                            selectFTSData.subResult.getFtsType() < result.getFtsType()) {
                                        selectFTSData.subResult = result;
                                    }
                                } else {
                                    SelectFTSData searchData = new SelectFTSData();
                                    searchData.subResult = result;
                                    searchSessionsMap.put(sessionId, searchData);
                                }
                            }
                        }

                        // The adapter keeps these maps, and onItemClick reads message lists from
                        // them through getSearchByKey.
                        adapter.setSearchResults(searchUsersMap, searchSessionsMap, searchMessageMap);

                        List<String> sessionIds = new ArrayList<>(searchSessionsMap.keySet());
                        List<String> messageIds = new ArrayList<>(searchMessageMap.keySet());
                        Collections.sort(sessionIds, conversationComparator);
                        Collections.sort(messageIds, conversationComparator);
                        // Sections of type 1, 2 and 3 get the users, the sorted conversation ids
                        // and the sorted message conversation ids, replacing any local filter
                        // result for that section. A type with no full-text hits keeps its local
                        // result. User order follows the HashMap keys and is unspecified.
                        for (SectionData section : sectionOrder) {
                            switch (section.type) {
                                case 1:
                                    if (!searchUsersMap.isEmpty()) {
                                        sections.put(section, new ArrayList<>(searchUsersMap.keySet()));
                                    }
                                    break;
                                case 2:
                                    if (!sessionIds.isEmpty()) {
                                        sections.put(section, sessionIds);
                                    }
                                    break;
                                case 3:
                                    if (!messageIds.isEmpty()) {
                                        sections.put(section, messageIds);
                                    }
                                    break;
                            }
                        }
                        return sections;
                    }
                });
    }

    /**
     * Orders conversations with sticky-top ones first, then by last update time with the newest
     * first; equal times compare as 0.
     */
    private Comparator<String> conversationComparator = new Comparator<String>() {
        @Override
        public int compare(String sessionId1, String sessionId2) {
            int ret = -1;
            Conversation conv1 = ChatSessionManager.getInstance().getConversation(sessionId1);
            Conversation conv2 = ChatSessionManager.getInstance().getConversation(sessionId2);
            if (conv1 != null && conv2 != null) {
                if (conv1.isStickyTop() && !conv2.isStickyTop()) {
                    ret = -1;
                } else if (!conv1.isStickyTop() && conv2.isStickyTop()) {
                    ret = 1;
                } else if (conv1.getLastUpdateTime() < conv2.getLastUpdateTime()) {
                    ret = 1;
                } else if (conv1.getLastUpdateTime() == conv2.getLastUpdateTime()) {
                    ret = 0;
                }
            } else if (conv1 != null) {
                ret = 1;
            } else if (conv2 == null) {
                ret = 0;
            }
            return ret;
        }
    };

    /**
     * The footer starts a server search for the field's text. Empty text and the already submitted
     * text are ignored. Paging and accumulated ids are reset and any page in flight is cancelled
     * before the first page is requested.
     */
    private void submitSearch() {
        final String text = searchEditText.getText().toString();
        if (TextUtils.isEmpty(text) || text.equals(submittedKeyword)) {
            return;
        }
        submittedKeyword = text;
        nextPageUrl = null;
        hasNextPage = true;
        searchUserIds.clear();
        if (pageSubscription != null) {
            pageSubscription.unsubscribe();
        }
        searchOnServer(text);
    }

    private void searchOnServer(final String text) {
        // A page still in flight blocks another request for the same page URL.
        if (!hasNextPage || (pageSubscription != null && !pageSubscription.isUnsubscribed())) {
            return;
        }
        Subscription s = ChatSessionManager.getInstance().loadDiscoverPage(nextPageUrl, text)
                .subscribe(new SimpleSubscriber<DiscoverPageBean<Long>>() {
                    @Override
                    public void onNext(DiscoverPageBean<Long> result) {
                        super.onNext(result);
                        // A page that arrives after the text has changed belongs to an old query
                        // and is dropped.
                        if (!searchEditText.getText().toString().equals(text)) {
                            return;
                        }
                        hasNextPage = result.isHasNext();
                        // nextPageUrl changes only when the response has a next link; hasNextPage
                        // false stops further loads.
                        if (result.isHasNext() && result.getNext() != null) {
                            nextPageUrl = result.getNext().getUrl();
                        }
                        searchUserIds.addAll(result.getList());
                        // Each page rebuilds a fresh section over every id accumulated so far and
                        // replaces the adapter's content in state 2, which does not reuse the
                        // local search sections.
                        SectionData section = new SectionData();
                        section.type = 1;
                        section.needHighlight = true;
                        section.mode = 1;
                        Map<SectionData, List> sections = new HashMap<>();
                        sections.put(section, searchUserIds);
                        adapter.updateSections(sections, false, 2, submittedKeyword);
                        // Passing false removes the type-1 server-search footer now that server
                        // results are shown.
                        updateEmptyView(false);
                    }
                });
        // Stored after subscribe so the in-flight check in this method and the cancel in
        // submitSearch can see it.
        pageSubscription = s;
        subscriptions.add(s);
    }

    //////////////// 结束搜索

    ////////////////// sections 相关
    private void buildVisibleSections() {
        visibleItems.clear();
        if (allItems != null && allItems.size() > 0) {
            for (SectionData section : allItems.keySet()) {
                section.realDataCount = allItems.get(section).size();
                if (section.needShow) {
                    List<Object> objects = allItems.get(section);
                    List<Object> visibleObject = new ArrayList<>();
                    // Only sections that get cut are reset to isShowingAll false; other sections
                    // keep the flag they had.
                    if (section.hasShowCount() && objects != null && objects.size() > section.showCount) {
                        section.isShowingAll = false;
                        visibleObject.addAll(objects.subList(0, section.showCount));
                    } else {
                        visibleObject.addAll(objects);
                    }
                    visibleItems.put(section, visibleObject);
                }
            }
        }
    }

    /**
     * The search-side counterpart: every section with matches is kept, cut at showSearchCount, and
     * its full size goes into realSearchDataCount.
     */
    private void buildVisibleSearchResults() {
        visibleSearchResults.clear();
        if (searchResults != null && searchResults.size() > 0) {
            for (SectionData section : searchResults.keySet()) {
                section.realSearchDataCount = searchResults.get(section).size();
                List<Object> objects = searchResults.get(section);
                List<Object> visibleObject = new ArrayList<>();
                if (section.hasShowSearchCount() && objects != null && objects.size() > section.showSearchCount) {
                    section.isShowingAll = false;
                    visibleObject.addAll(objects.subList(0, section.showSearchCount));
                } else {
                    visibleObject.addAll(objects);
                }
                visibleSearchResults.put(section, visibleObject);
            }
        }
    }

    /**
     * Returns the leave-message field text that a subclass can send with the selection.
     */
    protected String getInputText() {
        return leaveMsgEditText.getText().toString();
    }

    protected void setTitleRes(int id) {
        titleView.setText(id);
    }

    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    protected void setCreateTextRes(int id) {
        createButton.setText(id);
    }

    protected void setCreateVisibility(int visibility) {
        createButton.setVisibility(visibility);
    }

    protected void refreshSections() {
        adapter.refresh();
    }

    /**
     * Merges the given sections into allItems; putAll replaces the list of a section that is
     * already present but keeps its place. A null or empty map still rebuilds and refreshes the
     * list and the empty state.
     */
    protected void setSectionData(Map<SectionData, List> sections) {
        if (sections != null && sections.size() > 0) {
            allItems.putAll(sections);
        }
        buildVisibleSections();
        adapter.setSections(visibleItems, isSectionSelectable());
        updateEmptyView(visibleItems.size() == 0);
    }

    /**
     * Pinned ids only grow: new ones are added and none are removed. The adapter gets the
     * fragment's own set each time.
     */
    protected void setPinnedIds(Set pinnedIds) {
        if (pinnedIds != null && pinnedIds.size() > 0) {
            this.pinnedIds.addAll(pinnedIds);
        }
        adapter.setPinnedIds(this.pinnedIds);
    }

    /**
     * Groups known users by the index letter of their nickname and makes one section per letter,
     * in ContactIndexUtils.INDEX_ITEMS order, each registered with addSection; users whose letter
     * is not in INDEX_ITEMS are left out. Every call clears headerPositions but adds new sections
     * to sectionOrder.
     */
    protected Map<SectionData, List> buildSections(List<Long> ids, int type, int mode) {
        headerPositions.clear();
        Map<String, List<Long>> namesMap = new HashMap<>();
        for (Long id : ids) {
            User user = ChatSessionManager.getInstance().getUser(id);
            if (user != null) {
                String nickName = user.getNickName();
                String header = ContactIndexUtils.getIndexLetter(nickName);
                if (namesMap.containsKey(header) && CollectionUtils.isNotEmpty(namesMap.get(header))) {
                    namesMap.get(header).add(id);
                } else {
                    List<Long> list = new ArrayList<>();
                    list.add(id);
                    namesMap.put(header, list);
                }
            }
        }

        // Header positions count item rows only, since sticky headers are not rows, and start
        // after the adapter header view if one exists. Example: with a header view, A having 3
        // users and B having 2, A maps to 1 and B maps to 4.
        int headerCount = adapter != null && adapter.hasHeaderView() ? 1 : 0;
        Map<SectionData, List> tempSections = new LinkedHashMap<>();
        for (String mHeader : ContactIndexUtils.INDEX_ITEMS) {
            if (namesMap.containsKey(mHeader) && CollectionUtils.isNotEmpty(namesMap.get(mHeader))) {
                SectionData newSection = new SectionData();
                newSection.type = type;
                newSection.header = mHeader;
                newSection.mode = mode;
                tempSections.put(newSection, namesMap.get(mHeader));

                headerPositions.put(mHeader, headerCount);
                headerCount += namesMap.get(mHeader).size();
                addSection(newSection);
            }
        }
        return tempSections;
    }

    /**
     * Counts pinnedIds, not selectedIds.
     */
    protected int getSelectedCount() {
        return pinnedIds.size();
    }

    protected Set getPinnedIds() {
        return pinnedIds;
    }

    /**
     * Gives the list, title and search box a near-opaque white background over the transparent
     * frame and turns off handle display in the adapter.
     */
    protected void applyTransparentBackground() {
        customBgLayout.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setBackgroundColor(0xf9ffffff);
        titleView.setBackgroundColor(0xf9ffffff);
        searchEditText.setBackgroundColor(0xf9ffffff);
        adapter.setShowHandle(false);
    }

    /////////////////// ui

    protected void addSection(SectionData sectionData) {
        sectionOrder.add(sectionData);
    }

    /**
     * Setting the text also feeds the debounced search. Because keyword already equals the text,
     * the startsWith check keeps any existing searchResults as the base to filter.
     */
    protected void setKeyword(String keyword) {
        this.keyword = keyword;
        searchEditText.setText(keyword);
    }

    protected String getKeyword() {
        return keyword;
    }

    /**
     * Called from onCreate before the views exist; the value 1 means single-tap confirmation.
     */
    protected abstract int getSelectMode();

    public void hideKeyboard() {
        ClickGuard.hideKeyboard(searchEditText);
    }

    /**
     * Read once while the views are set up; a non-null view becomes the adapter header and shifts
     * the positions that buildSections records by one.
     */
    protected View getHeaderView() {
        return null;
    }

    /**
     * Only matters for footer type 1: when false, an empty result shows the empty view instead of
     * the server-search footer.
     */
    protected boolean isFooterEnabled() {
        return false;
    }

    protected void setCurrentSection(SectionData currentSection) {
        this.currentSection = currentSection;
    }

    protected boolean isSectionSelectable() {
        return false;
    }

    /**
     * Passed to the adapter with every search-result update.
     */
    protected boolean isCollapsed() {
        return false;
    }

    protected boolean isSelectable() {
        return true;
    }

    protected boolean showsLeaveMsg() {
        return false;
    }

    protected boolean isButtonVisibleAllowed() {
        return true;
    }

    /**
     * Receives the chosen ids: one id in single-select mode, or the multi-selection when the
     * create button is tapped.
     */
    protected abstract void onSelectionConfirmed(ArrayList<Object> ids);

    /**
     * With the default of Integer.MAX_VALUE the limit check in onItemSelected never triggers.
     */
    protected int getMaxSelectCount() {
        return Integer.MAX_VALUE;
    }

    protected void onMaxSelectExceeded() {
    }

    protected String getHighlightKey() {
        return "";
    }

    /**
     * Only footer type 2 creates searchNameView, so for other footers this does nothing.
     */
    private void updateFooterText(String str) {
        if (searchNameView != null) {
            searchNameView.setText(getString(R.string.directly_search_username_prefix, str));
        }
    }

    /**
     * The default of 1 gives the server-search footer; it is read each time the empty state
     * updates.
     */
    protected int getFooterType() {
        return 1;
    }

    /**
     * Returning true stops a header click from expanding or collapsing that section.
     */
    protected boolean isSectionHidden(SectionData section, List dataList) {
        return false;
    }

    /**
     * When true, clearing the search also clears allItems and visibleItems.
     */
    protected boolean isKeepSections() {
        return false;
    }

    protected boolean isFtsEnabled() {
        return false;
    }

    /**
     * Only redraws the list; the ids passed in are not used and the section maps are not changed.
     */
    private DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void onUsersDeleted(List<Long> sessionIds) {
            adapter.refresh();
        }
    };
}
