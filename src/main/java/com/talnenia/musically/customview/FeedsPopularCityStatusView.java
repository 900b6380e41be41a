/*
 * Three-tab header for the follow, popular and nearby feeds. A tap on an inactive tab sets
 * currentType, redraws through refreshTabs, then tells the StatusListener; a tap on the active tab
 * does nothing. refreshTabs first hides every underline and fresh marker and resets all typefaces,
 * then the method for the active tab bolds it, shows its underline and shows fresh markers on
 * other tabs. The fresh setters and setCurrentType only store values, so refreshTabs must be
 * called afterwards to show them.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class FeedsPopularCityStatusView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.line_follow)
    View mLineFollow;
    @BindView(R.id.tx_follow)
    AvenirTextView mTxFollow;
    @BindView(R.id.div_follow)
    RelativeLayout mDivFollow;
    @BindView(R.id.div_nearby)
    RelativeLayout mDivNearby;
    @BindView(R.id.line_popular)
    View mLinePopular;
    @BindView(R.id.tx_popular)
    AvenirTextView mTxPopular;
    @BindView(R.id.div_popular)
    RelativeLayout mDivPopular;
    @BindView(R.id.line_nearby)
    View mLineNearby;
    @BindView(R.id.tx_nearby)
    AvenirTextView mTxNearby;
    @BindView(R.id.img_fresh_popular)
    View mImgFreshPopular;
    @BindView(R.id.img_fresh_follow)
    View mImgFreshFollow;
    @BindView(R.id.indicator_fresh_nearby)
    View mFreshNearbyIndicator;
    /**
     * Public, so it can be assigned directly as well as through setOnStatusListener.
     */
    public StatusListener statusListener;
    // 0: follow, 1: popular, 2: nearby
    private int currentType = 1;
    /**
     * Fresh flags: when true, the matching marker shows on that tab while another tab is active.
     */
    private boolean followNeedFresh = false;
    private boolean popularNeedFresh = false;
    private boolean nearbyFresh = false;


    public FeedsPopularCityStatusView(Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_feedspopcitystatus, this);
        ButterKnife.bind(this);
        setupView();
    }

    public FeedsPopularCityStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_feedspopcitystatus, this);
        ButterKnife.bind(this);
        setupView();
    }

    public FeedsPopularCityStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_feedspopcitystatus, this);
        ButterKnife.bind(this);
        setupView();
    }

    private void setupView() {
        adjustTabWidth();
        bindClicks();
        refreshTabs();
    }

    private void adjustTabWidth() {
        // Tabs are widened only when the locale language code is pt, fr, es or ru. Each of the
        // three tabs then gets the same dimension; other languages keep the layout's widths.
        final String language = getResources().getConfiguration().locale.getLanguage();
        if (language.equals("pt") || language.equals("fr") || language.equals("es") || language.equals("ru")) {
            final int width = getResources().getDimensionPixelSize(R.dimen.titlestatus_child_w_pt);
            ViewGroup.LayoutParams layoutParams = mDivFollow.getLayoutParams();
            layoutParams.width = width;
            mDivFollow.setLayoutParams(layoutParams);
            layoutParams = mDivPopular.getLayoutParams();
            layoutParams.width = width;
            mDivPopular.setLayoutParams(layoutParams);
            layoutParams = mDivNearby.getLayoutParams();
            layoutParams.width = width;
            mDivNearby.setLayoutParams(layoutParams);
        }
    }

    public void refreshTabs() {
        // Everything is reset first, so markers and underlines from the previous tab never linger
        // after a switch.
        mLineFollow.setVisibility(View.INVISIBLE);
        mLineNearby.setVisibility(View.INVISIBLE);
        mLinePopular.setVisibility(View.INVISIBLE);
        mImgFreshFollow.setVisibility(View.INVISIBLE);
        mImgFreshPopular.setVisibility(View.INVISIBLE);
        mFreshNearbyIndicator.setVisibility(View.INVISIBLE);

        mTxFollow.setDefaultTypeface();
        mTxPopular.setDefaultTypeface();
        mTxNearby.setDefaultTypeface();

        switch (currentType) {
            case 0:
                showFollowTab();
                break;
            case 1:
                showPopularTab();
                break;
            case 2:
                showNearbyTab();
                break;
            default:
                break;
        }
    }

    public void bindClicks() {
        mDivFollow.setOnClickListener(this);
        mDivPopular.setOnClickListener(this);
        mDivNearby.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Returning early for the active tab skips both the redraw and the callback, so the
        // listener hears only real changes.
        switch (view.getId()) {
            case R.id.div_follow:
                if (currentType == 0) return;
                currentType = 0;
                break;
            case R.id.div_popular:
                if (currentType == 1) return;
                currentType = 1;
                break;
            case R.id.div_nearby:
                if (currentType == 2) return;
                currentType = 2;
                break;
            default:
                break;
        }
        refreshTabs();
        if (statusListener != null) {
            statusListener.onTabSelected(currentType);
        }
    }

    /**
     * The follow marker never shows here. The nearby indicator is set to GONE rather than
     * INVISIBLE when its flag is off, collapsing its space.
     */
    private void showFollowTab() {
        mTxFollow.setBoldTypeface();
        if (popularNeedFresh) {
            mImgFreshPopular.setVisibility(View.VISIBLE);
        }
        if (nearbyFresh) {
            mFreshNearbyIndicator.setVisibility(View.VISIBLE);
        } else {
            mFreshNearbyIndicator.setVisibility(View.GONE);
        }
        mLineFollow.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as follow: the popular marker stays hidden, and the follow and nearby markers
     * depend on their flags.
     */
    private void showPopularTab() {
        mTxPopular.setBoldTypeface();
        if (followNeedFresh) {
            mImgFreshFollow.setVisibility(View.VISIBLE);
        }
        if (nearbyFresh) {
            mFreshNearbyIndicator.setVisibility(View.VISIBLE);
        } else {
            mFreshNearbyIndicator.setVisibility(View.GONE);
        }
        mLinePopular.setVisibility(View.VISIBLE);
    }

    /**
     * The nearby indicator stays INVISIBLE from the reset whatever nearbyFresh holds, while the
     * other two markers follow their flags.
     */
    private void showNearbyTab() {
        mTxNearby.setBoldTypeface();
        if (followNeedFresh) {
            mImgFreshFollow.setVisibility(View.VISIBLE);
        }
        if (popularNeedFresh) {
            mImgFreshPopular.setVisibility(View.VISIBLE);
        }
        mLineNearby.setVisibility(View.VISIBLE);
    }

    /**
     * No redraw happens here; the marker changes on the next refreshTabs.
     */
    public void setPopularNeedFresh(boolean popularNeedFresh) {
        this.popularNeedFresh = popularNeedFresh;
    }

    public void setFollowNeedFresh(boolean followNeedFresh) {
        this.followNeedFresh = followNeedFresh;
    }


    public void setNearbyFresh(boolean nearbyFresh) {
        this.nearbyFresh = nearbyFresh;
    }

    public boolean isFollowNeedFresh() {
        return followNeedFresh;
    }

    public boolean isPopularNeedFresh() {
        return popularNeedFresh;
    }

    public boolean isNearbyFresh() {
        return nearbyFresh;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Does not redraw or notify the listener, and the value is not range-checked.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setOnStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }


    /**
     * Replaces the nearby tab's label text; the localized width set earlier is not recomputed.
     */
    public void setNearbyTitle(String title) {
        mTxNearby.setText(title);
    }

    public interface StatusListener {
        void onTabSelected(int type);
    }
}
