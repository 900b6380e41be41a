/*
 * Base fragment whose loadData binds annotated views to rootView with ButterKnife and then runs
 * the initViews and initData hooks. Subclasses override those hooks along with the empty show,
 * tab, paging and user callbacks. Turning reporting on or off also posts a PageEvent for the
 * current page to the shared EventBus. onDestroyView releases the ButterKnife binding after the
 * parent's own teardown has run.
 */
package com.talnenia.musically.fragment.base;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;

import app.media.EventBus;
import app.media.PageEvent;

public abstract class MusFragment extends com.talnenia.musically.musuikit.BaseFragment {
    protected Unbinder viewUnbinder;

    @Override
    public void loadData() {
        if (shouldBindViews()) {
            viewUnbinder=ButterKnife.bind(this, rootView);
        }
        // Views are set up before data, once the bound fields exist.
        initViews();
        initData();
    }

    /**
     * Subclasses return false to skip binding; viewUnbinder then stays null and onDestroyView
     * skips the unbind.
     */
    protected boolean shouldBindViews() {
        return true;
    }

    protected void initViews() {

    }

    protected void initData() {

    }

    public void onShown() {

    }

    public void onUserChanged(Long userId) {

    }

    public void showLoading6() {

    }

    public void onLoadMore() {

    }
    public void onPageLoad(){}

    public void onPageShow() {

    }

    public void onTabSelected() {

    }

    public void onTabUnselected() {

    }


    @Override
    public void enableReport() {
        super.enableReport();
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            pageEvent.setPage(page);
            EventBus.getInstance().post(pageEvent);
        }
    }

    @Override
    public void disableReport() {
        super.disableReport();
        // Differs from the enableReport event only by type 1 and landing false; nothing is posted
        // while the page is PAGE_NONE.
        if (page != SPage.PAGE_NONE) {
            PageEvent pageEvent = new PageEvent();
            pageEvent.setType(1);
            pageEvent.setPage(page);
            pageEvent.setLanding(false);
            EventBus.getInstance().post(pageEvent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when binding was skipped or loadData never ran.
        if (viewUnbinder != null) {
            viewUnbinder.unbind();
        }
    }
}
