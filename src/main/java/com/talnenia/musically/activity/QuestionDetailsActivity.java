/*
 * An activity that shows two paged lists of musical IDs for one question, tab 0 and tab 1, under a
 * question header. initEvents reads the question and both starting cursors from the intent and
 * navigator, then adds the header, loads both lists and wires the listeners. Each load fetches one
 * page on the main thread, keeps the next cursor and hands the IDs to the base class. Pull-up
 * loads the next page of the visible tab only. Segment clicks switch the tab and rebind the
 * adapter.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.customview.poprecentheadview.QuestionAnswerHeadView;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.muscenter.api.data.MusicalPageData;

import java.util.Collection;

import net.torberen.mus.dto.question.QuestionDTO;

import rx.android.schedulers.AndroidSchedulers;

public class QuestionDetailsActivity extends PopRecentBaseViewActvity implements SegmentButtons.OnSegmentClickListener, PullToRefreshBase.OnRefreshListener {

    private QuestionAnswerHeadView headView;

    private QuestionDTO questionDTO;
    private Long inspiredById;


    /**
     * Paths of the next page for each tab. A blank value makes the matching load return at once,
     * so it also marks the end of that list.
     */
    private String firstCursor;
    private String secondCursor;

    /**
     * Each flag stays true until that tab's first page arrives. It chooses between addItems and
     * setItems in showItems.
     */
    private boolean firstLoadPending = true;
    private boolean secondLoadPending = true;

    @Override
    protected void initEvents() {
        super.initEvents();
        setTitle(getString(R.string.question));
        onJoinParty();
        // With a null question id there is no header, no loading and no listeners. headView then
        // stays null, which is why onDestroy checks it.
        if (questionDTO.getQuestionId() != null) {
            headView = new QuestionAnswerHeadView(this);
            headView.setQuestion(questionDTO,inspiredById);
            addListHeaderView(headView);
            refreshPages(true);
            setupListeners();
            setTabAndPageSize(0, 7);
        }
    }

    @Override
    protected void bindAdapter() {
        if(isFirstTab()){
            // Only the first tab's adapter is marked selectable before the base class binds.
            firstAdapter.setSelectable(true);
        }
        super.bindAdapter();
    }

    /**
     * Must run before anything reads questionDTO or the cursors, so initEvents calls it before the
     * id check.
     */
    private void onJoinParty() {
        questionDTO =(QuestionDTO)getIntent().getSerializableExtra("KEY_QUESTION_DTO");
        inspiredById =(Long) getIntent().getSerializableExtra("KEY_INSPIREDBYID");
        firstCursor = DiscoverNavigator.getPopularQuestionResult().getPath();
        secondCursor = DiscoverNavigator.getRecentQuestionResult().getPath();
    }

    /**
     * force true loads both tabs whatever is selected, which is how initEvents fills both lists.
     * false loads only the visible tab.
     */
    private void refreshPages(boolean force) {
        if(isFirstTab() || force){
            loadFirstList();
        }

        if(isSecondTab() || force){
            loadSecondList();
        }
    }


    private void loadFirstList() {
        if (StringHelper.isBlank(firstCursor)) {
            return;
        }
        DiscoverApi.loadQuestionMusicalIdPage(firstCursor,questionDTO.getQuestionId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                MusicalPageData pageData = (MusicalPageData) o;
                handlePage(pageData);
            }

            public void handlePage(MusicalPageData pageData) {
                // The cursor is replaced even when the next URL is blank. Later pull-ups on this
                // tab then stop at the blank check.
                firstCursor = pageData.getNextUrl();
                showItems(0, pageData.getDataList(), firstLoadPending, firstCursor);
                if (firstLoadPending) {
                    firstLoadPending = false;
                }
                // A page for a hidden tab does not end the refresh indicator, which may belong to
                // the visible tab's own request.
                if (isFirstTab()) {
                    mListView.onRefreshComplete();
                }
                updateEmptyView(headView.getHeadBackgroundView());
            }

            @Override
            public void onError(Throwable e) {
                // The cursor and the pending flag are left unchanged, so the next pull-up asks for
                // the same page again.
                stopRefresh();
            }
        });
    }

    private void loadSecondList() {
        if (StringHelper.isBlank(secondCursor)) {
            return;
        }

        DiscoverApi.loadQuestionMusicalIdPage(secondCursor,questionDTO.getQuestionId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                MusicalPageData pageData = (MusicalPageData) o;
                handlePage(pageData);
            }

            public void handlePage(MusicalPageData pageData) {
                secondCursor = pageData.getNextUrl();
                showItems(1, pageData.getDataList(), secondLoadPending, secondCursor);
                if (secondLoadPending) {
                    secondLoadPending = false;
                }
                if (isSecondTab()) {
                    mListView.onRefreshComplete();
                }
                updateEmptyView(headView.getHeadBackgroundView());
            }

            @Override
            public void onError(Throwable e) {
                stopRefresh();
            }
        });
    }


    /**
     * isAdd true sends the IDs to addItems, false sends them to setItems, always tagged with the
     * tab index and the cursor.
     */
    public void showItems(int tabIndex, Collection<Long> musIds, boolean isAdd, String cursor) {
        if (isAdd) {
            addItems(musIds, tabIndex, cursor);
        } else {
            setItems(musIds, tabIndex, cursor);
        }
    }

    private void setupListeners() {
        mListView.setOnRefreshListener(this);
        headView.getBtnsSegmentChoose().setOnSegmentClickListener(this);
    }

    /**
     * Pull-down is ignored, and only pull-up fetches data.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshPages(false);
    }

    @Override
    public void onFirstSegmentClick() {
        setTabIndex(0);
        // Rebinding lets bindAdapter mark the first tab's adapter selectable again when tab 0 is
        // chosen.
        bindAdapter();
        updateEmptyView(headView.getHeadBackgroundView());
    }

    @Override
    public void onSecondSegmentClick() {
        setTabIndex(1);
        bindAdapter();
        updateEmptyView(headView.getHeadBackgroundView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(headView!=null){
            headView.refreshBackground();
        }
    }

    @Override
    protected void onMusicalAdded(Musical musical) {
        // The base class gets the page's question id and the musical's question id, and decides
        // from them whether to add the musical here.
        super.addMusicalIfSame(musical, (Object) questionDTO.getQuestionId(), (Object) musical.getQuestionId());
    }

    @Override
    protected void showEmptyView(View curView, boolean emptyViewVisible) {
        ViewGroup.LayoutParams lp = mTrickView.getLayoutParams();
        // The spacer fills the list space below the header. For example, a list measured at 1200
        // px with a 500 px header gives 700 px.
        lp.height = mListView.getMeasuredHeight() - headView.getMeasuredHeight();
        mTrickView.setLayoutParams(lp);
        // The spacer is visible only while the empty view is hidden, and gone while it is shown.
        mTrickView.setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
    }
}
