/*
 * Hosts a vertically paged, pull-to-refresh video feed whose MusicalVideoAdapter drives one shared
 * MusVideoView and ad views, and tears both down and rebuilds them on demand. Lifecycle callbacks
 * (onPause, onResume, setUserVisibleHint, onDestroyView) pause or restore playback, the ad manager
 * and a rotating cover animation. Subclasses supply loadData, getAdManager and refreshAds. itemIds
 * and currentPosition persist across adapter rebuilds so reloadPage can refill the new adapter and
 * return to the same page.
 */
package com.talnenia.musically.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.adapter.MusicalVideoAdapter;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.customview.VerticalViewPager;
import com.talnenia.musically.customview.video.MusVideoView;
import com.talnenia.musically.fragment.base.BaseFragment;
import app.media.ClickGuard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class HomePageBaseFragment extends BaseFragment implements MusicalVideoAdapter.PlaybackCallback {

    protected MusVideoView videoView;
    protected VerticalViewPager viewPager;
    protected SwipeRefreshLayout refreshLayout;
    protected IconTextView tipView;

    protected MusicalVideoAdapter adapter;

    /**
     * Live list handed out by getItemIds and fed to each rebuilt adapter, so outside changes to it
     * show up on the next reloadPage.
     */
    protected ArrayList<Long> itemIds = new ArrayList<>();
    protected int currentPosition;
    protected boolean loading = false;
    protected HomePageFragment.RefreshListener callback;

    protected Timer timer;
    protected AdRefreshTask timerTask;

    protected ViewGroup containerView;
    protected SimpleDraweeView rotateView;
    protected SimpleDraweeView coverView;
    protected SimpleDraweeView avatarView;
    protected ImageView logoView;
    protected View emptyView;
    protected View footerView;

    private Animation rotateAnimation;

    /**
     * Stays true until a resume finds a non-null ad manager, so the ad manager sees true exactly
     * once.
     */
    private boolean firstResume = true;

    @Override
    public void initData() {
        setupAdapter();

        // A pull gesture turns the spinner on through setRefreshingState(0) and logs a
        // USER_SLIDE/REFRESH event.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshingState(0);
                MusicallyApplication.getInstance().getPageStackTracker()
                        .newUserEvent("USER_SLIDE", (Object) "REFRESH").send();
            }
        });
    }

    private void setupAdapter() {
        // Receives whatever videoView holds now, which may still be null if createVideoView has
        // not run.
        adapter = new MusicalVideoAdapter(videoView, getAdManager(), this);
        adapter.setPlaybackCallback(this);
        adapter.setMode(Integer.valueOf(2));
        adapter.setCoverViews(containerView, rotateView, avatarView, coverView, emptyView);
        adapter.setAdViews(logoView, footerView);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initState() {
        // The timer is only obtained here; scheduling timerTask on it is left to subclasses.
        timer = ContextUtils.getTimer();

        // Runs after the timer is set, so subclass loading can schedule AdRefreshTask.
        loadData();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing until views exist and initRotateAnimation has run, since the hint can
        // arrive before the view is built.
        if (containerView != null && rotateAnimation != null) {
            if (isVisibleToUser) {
                startRotateAnimation();
            } else {
                hideRotateView();
            }
        }
    }

    protected void initRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_circle);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    protected void hideRotateView() {
        ClickGuard.stopAnimation(rotateView, 500);
    }

    protected void startRotateAnimation() {
        // Skips the call when an animation is already attached, so repeated resumes or visibility
        // changes don't restart the spin from the start.
        if (containerView.getVisibility() == View.VISIBLE && (rotateView.getAnimation() == null)) {
            rotateView.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        String tag = intent.getStringExtra("INTENT_KEY_BASEFRAGMENT");
        if (tag.equals("dbkey_homepagefragment")) {
            if (videoView != null) {
                // Defaults to -1 when absent, which falls to the ignored default branch, as do any
                // codes other than 1, 3 and 4.
                int action = intent.getIntExtra("bdintent_action", -1);
                switch (action) {
                    case 1:
                        videoView.pause();
                        break;

                    case 3:
                        // Replays the page last recorded in currentPosition rather than asking the
                        // pager.
                        adapter.playMusicalAt(currentPosition);
                        break;

                    case 4:
                        if (tipView != null) {
                            tipView.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null && adapter.getCurrentDiv() == null) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if (getAdManager() != null) {
            getAdManager().onPause();
        }

        // Reuses the other-page path so leaving the screen stops playback the same way as swiping
        // to another tab.
        onOtherPageShown();

        if (adapter != null) {
            adapter.pauseStoryView();
        }
        hideRotateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getAdManager() != null) {
            getAdManager().onResume(firstResume);
            firstResume = false;
        }

        if (adapter != null) {
            adapter.resumeStoryView();
        }

        // A stored page index of 0 sends the adapter back into playback through onPageShownAgain.
        int page = MusicallyApplication.getInstance().getBadgeCount().intValue();
        if (page == 0) {
            onPageShownAgain();
        }

        if (getUserVisibleHint()) {
            startRotateAnimation();
        }
    }

    @Override
    public void onOtherPageShown() {
        if (videoView != null) {
            videoView.pause();
        }
        if (adapter != null) {
            adapter.selectSecondPage();
            adapter.stopPlayback();
        }
    }

    @Override
    public void onPageShownAgain() {
        if (videoView != null) {
            adapter.restorePlayback();
        }
    }

    /**
     * After this call, onPageShownAgain and setRefreshingState do nothing until createVideoView or
     * recreateAdapter supplies a new videoView.
     */
    public void releaseVideo() {
        if (videoView != null) {
            videoView.setVideoURI(null);
            videoView.release(true);
            videoView = null;
        }
        if (adapter != null) {
            // Selects the third page here, where onOtherPageShown selects the second, before
            // stopping playback.
            adapter.selectThirdPage();
            adapter.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getAdManager() != null) {
            getAdManager().destroy();
        }

        // Only the task is cancelled; the timer from ContextUtils is merely dropped, not
        // cancelled.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer = null;

        if (adapter != null) {
            // Position is recorded before the adapter is released below.
            adapter.recordPosition();
        }

        // Detaches the adapter and clears click and page listeners so the destroyed views no
        // longer call back into this fragment.
        viewPager.setAdapter(null);
        tipView.setOnClickListener(null);
        containerView.setOnClickListener(null);
        viewPager.setOnPageChangeListener(null);
        adapter.release();

        if (videoView != null) {
            videoView.setVideoURI(null);
            videoView.release(true);
            videoView.pause();
        }
    }

    protected void createVideoView() {
        if (videoView == null) {
            videoView = new MusVideoView(getActivity(), 2);
        }
    }

    protected void refreshToTop() {
        setRefreshingState(0);
    }

    protected abstract void loadData();

    protected abstract CEAdManager getAdManager();

    public void reloadPage() {
        // Order matters: releaseAdapter records the position and frees the old video view before
        // recreateAdapter builds a new one and rebinds the pager.
        releaseAdapter();
        recreateAdapter();

        // Jumps back to the saved page, then tells the new adapter to play it and marks it as the
        // playing index before restoring playback.
        viewPager.setCurrentItem(currentPosition);
        adapter.playMusicalAt(currentPosition);
        adapter.setPlayingIndex(currentPosition);
        adapter.restorePlayback();

        refreshLayout.setRefreshing(false);
    }

    protected void releaseAdapter() {
        if (adapter != null) {
            // Leaves the pager bound to the old adapter; recreateAdapter replaces it through
            // setupAdapter.
            adapter.recordPosition();
        }
        if (videoView != null) {
            videoView.setVideoURI(null);
            videoView.release(true);
            videoView = null;
        }
        adapter = null;
    }

    protected void recreateAdapter() {
        videoView = new MusVideoView(getActivity(), 2);
        setupAdapter();
        // Refills the fresh adapter from itemIds so no reload is needed after a rebuild.
        adapter.addMusicalIds(itemIds);
    }

    protected void setRefreshingState(final int pos) {
        // Ignored while detached or after the video view has been released; pos 0 shows the
        // spinner and any other value hides it, e.g. refreshToTop passes 0 and turns it on.
        if (getActivity() != null && videoView != null) {
            refreshLayout.setRefreshing(pos == 0);
        }
    }

    public boolean isTipHidden() {
        // Returns true when there is no tip view or when it is visible.
        return tipView == null || tipView.getVisibility() == View.VISIBLE;
    }

    public ArrayList<Long> getItemIds() {
        return itemIds;
    }

    public void setCallback(HomePageFragment.RefreshListener callback) {
        this.callback = callback;
    }

    public abstract void refreshAds();

    // Refreshes ads once the fragment is still alive, the tip check passes and items are loaded.
    protected class AdRefreshTask extends TimerTask {

        /**
         * Weak so a pending timer run does not keep a destroyed fragment reachable through this
         * reference.
         */
        private WeakReference<HomePageBaseFragment> fragmentRef;

        public AdRefreshTask(HomePageBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            HomePageBaseFragment fragment = fragmentRef.get();
            // Fires only when the fragment is still reachable, tipView exists and is not visible,
            // and at least one item id is loaded.
            if (fragment != null && !fragment.isTipHidden() && !fragment.getItemIds().isEmpty()) {
                HomePageBaseFragment.this.refreshAds();
            }
        }
    }

    protected void resetLoading() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Requires setCallback first, as callback is used without a null check.
        callback.onNeedFreshChanged(false);
    }

}
