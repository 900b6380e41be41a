/*
 * Shows a question's detail page. It reads a QuestionDTO and an inspired-by id from the intent and
 * binds them to a QuestionHeadView header. It then asks a TabbedListPresenter to load tabs for the
 * question id. When the presenter calls showTabs back, the activity builds a
 * DetailViewPagerAdapter with source type 4. bindQuestion uses both presenter and content, so
 * setSwipeListener and usesCustomTitleBar must already have run.
 */
package com.talnenia.musically.detail.questiondetail;

import com.talnenia.musically.R;
import com.talnenia.musically.detail.BaseDetailActivity;
import com.talnenia.musically.detail.detailmusical.adapter.DetailViewPagerAdapter;
import com.talnenia.musically.detail.questiondetail.view.QuestionHeadView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;

import java.util.List;

import app.media.TabbedListContract;
import app.media.TabbedListPresenter;

import net.torberen.mus.dto.question.QuestionDTO;

public class QuestionDetailsActivity extends BaseDetailActivity<QuestionHeadView> implements TabbedListContract.View2 {
    private QuestionDTO question;
    private TabbedListContract.Presenter presenter;
    private Long inspiredById;

    @Override
    public void initComponents() {
        super.initComponents();
        setTitleRes(R.string.question_cap);
        setSwipeListener(new TabbedListPresenter());
    }

    @Override
    protected void initState() {
        // A missing extra yields null, which bindQuestion dereferences; a value of another type
        // fails the cast.
        question = (QuestionDTO) getIntent().getSerializableExtra("KEY_QUESTION_DTO");
        inspiredById = (Long) getIntent().getSerializableExtra("KEY_INSPIREDBYID");
        bindQuestion(question);
    }

    @Override
    public void usesCustomTitleBar() {
        content = new QuestionHeadView(this);
    }


    @Override
    public void onTabSelected(int position) {

    }

    /**
     * A question without an id is ignored: the header stays unbound and no tabs are requested.
     */
    public void bindQuestion(QuestionDTO question) {
        if (question.getQuestionId() != null) {
            this.question = question;
            content.bindQuestion(this.question, inspiredById);
            presenter.loadTabs(this.question.getQuestionId());
        }
    }

    @Override
    public void showTabs(List<String> keys, List<String> titles, MusicalPage selectedPage, int selectedIndex,
                         String source) {

        // With null or empty keys, no adapter is set and coordinator scrolling is not enabled.
        if (keys != null && !keys.isEmpty()) {
            enableCoordinatorScroll();
            DetailViewPagerAdapter detailViewPagerAdapter = new DetailViewPagerAdapter(getSupportFragmentManager(),
                    4, this.question, keys, titles, selectedPage, selectedIndex, source);
            mVpContainer.setAdapter(detailViewPagerAdapter);
            // Opens the pager on the tab whose fragment was given the preselected page.
            mVpContainer.setCurrentItem(selectedIndex);
        }
    }


    /**
     * Attaching this activity as the view lets the presenter call showTabs later.
     */
    public void setSwipeListener(TabbedListContract.Presenter swipeListener) {
        this.presenter = swipeListener;
        this.presenter.attachView(this);
    }


}
