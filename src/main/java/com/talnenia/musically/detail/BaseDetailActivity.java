/*
 * Forms the base of detail screens built from a custom header view T, a tab strip and a ViewPager
 * inside a coordinator layout. initComponents has the subclass build the header through
 * usesCustomTitleBar, then adds it to the head container. It then wires page changes to the
 * swipe-back layout and to onTabSelected, links the tabs to the pager, and starts with coordinator
 * scrolling off. Subclasses call enableCoordinatorScroll once there is content worth scrolling.
 * Errors go to a network check helper.
 */
package com.talnenia.musically.detail;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.video.view.DisSwipeCoordinatorLayout;

import app.media.BaseViewContract;
import app.media.NetworkToastHelper;

public abstract class BaseDetailActivity<T extends View> extends BaseTitlebarFragmentActivity implements BaseViewContract.BaseView {

    /**
     * Starts at 0, so when page 0 is first selected onTabSelected is not called; only a change to
     * a different page reports.
     */
    protected int selectedPosition = 0;

    @BindView(R.id.tb_indicator_container)
    protected TabLayout                 mTbIndicatorContainer;
    @BindView(R.id.vp_container)
    protected ViewPager                 mVpContainer;
    @BindView(R.id.rlt_head_container)
    protected RelativeLayout            mRltHeadContainer;
    @BindView(R.id.coordinator_profile)
    protected DisSwipeCoordinatorLayout mCoordinator;

    /**
     * Null until usesCustomTitleBar assigns it, and addHeadContainerView adds it right after that
     * call.
     */
    protected T content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_details;
    }

    @Override
    public void initComponents() {
        // Runs first so the bound views used below are present.
        super.initComponents();
        addHeadContainerView();
        mVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Resets swipe-back whenever the first page is selected, as well as whenever
                // scrolling goes idle below.
                if (position == 0) {
                    getSwipeBackLayout().reset();
                }
                if (selectedPosition != position) {
                    selectedPosition = position;
                    onTabSelected(selectedPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    getSwipeBackLayout().reset();
                }
            }
        });
        mTbIndicatorContainer.setupWithViewPager(mVpContainer);
        disableCoordinatorScroll();
    }

    /**
     * The order is required: usesCustomTitleBar must set content before addView runs, because the
     * header is added with full width and wrapped height.
     */
    private void addHeadContainerView() {
        usesCustomTitleBar();
        mRltHeadContainer.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void enableCoordinatorScroll() {
        mCoordinator.setCanScroll(true);
    }

    protected void disableCoordinatorScroll() {
        mCoordinator.setCanScroll(false);
    }

    public abstract void usesCustomTitleBar();

    public abstract void onTabSelected(int position);

    @Override
    public void showError(Throwable error) {
        // Hands the error and this activity to the helper, which checks the network or shows a
        // warning.
        NetworkToastHelper.checkNetworkOrWarn(this, error);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the view's context.
        return this;
    }
}
