/*
 * Shows a pull-to-refresh grid of mashup musicals for the party passed in the intent, lets the
 * user select some, and passes the selection on to the reorder screen. onCreate reads the extras
 * and asks for the first page. hideLoading fetches a page starting at offset and appends it to the
 * adapter. Pulling up sets offset to the current item count and calls hideLoading again, and each
 * request ends in finishLoading.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.MashUpAdapter;
import app.media.SimpleSubscriber;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshGridView;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.utils.ActivityLauncher;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MashUpActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.closeIcon)
    IconView mCloseIcon;
    @BindView(R.id.layout_title_bar)
    RelativeLayout mLayoutTitleBar;
    @BindView(R.id.grid_view)
    PullToRefreshGridView mGridView;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    /**
     * Holds the loaded musicals and the user's selection, which doReorder reads.
     */
    private MashUpAdapter adapter;
    private PartyBean party;
    /**
     * duration and trackId come from the intent and are only forwarded to the reorder screen.
     */
    private int duration;
    private Long trackId;
    private boolean newPage;

    /**
     * Start index of the next page; each pull-up overwrites it with the adapter's item count.
     */
    private int offset = 0;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mash_up);
        ButterKnife.bind(this);
        setTitlePaddingForAPi19_Plus(mLayoutTitleBar);
        party = (PartyBean) this.getIntent().getSerializableExtra("PARTY");
        duration = getIntent().getExtras().getInt("duration");
        trackId = getIntent().getExtras().getLong("track_id");
        newPage = getIntent().getBooleanExtra("new_page", false);

        mGridView.setOnRefreshListener(this);
        adapter = new MashUpAdapter(this);
        mGridView.setAdapter(adapter);
        // Without a PARTY extra no request is made, so the grid stays empty and the loading view
        // is never shown.
        if (null!=party) {
            mLoadingView.show();
            hideLoading();
        }
    }

   private void hideLoading() {
       // Requests pageSize musicals from offset for the party, so party must be non-null; onCreate
       // checks this before the first call. Results are observed on the main thread because the
       // adapter and views are touched in the callbacks.
       this.addSubscription(RetrofitManager.getInstance().create(APIService.class)
           .listMashupMusicals(party.getPartyId(), offset, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber(){
                @Override
                public void onNext(Object o) {
                    handleMusicals((MusResponse)o);
                }

                public void handleMusicals(final MusResponse<List<MusicalBean>> response){
                    // A failed response adds nothing, but the refresh and loading views are still
                    // reset.
                    if(response.isSuccess()){
                        adapter.addAllItems(response.getResult());
                    }
                    finishLoading();
                }

                @Override
                public void onError(Throwable e) {
                    // Errors also reset the views, so the pull-up indicator does not stay active.
                    finishLoading();
                }

            }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // For example, after one full page of 20 items offset becomes 20, so the next request asks
        // for items 20 to 39.
        offset = adapter.getItems().size();
        hideLoading();
    }

    private void finishLoading() {
        mGridView.onRefreshComplete();
        mLoadingView.reset();
    }



    @OnClick(R.id.done_button) public void doReorder() {
        // The limits apply only when newPage is set. Otherwise any count, even zero, goes to the
        // reorder screen. With newPage set, 1 selected shows the minimum dialog and 11 selected
        // shows the maximum dialog.
        int size = adapter.getSelectedMusicals().size();
        // a new mashup needs between 2 and 10 musicals
        if (newPage && size < 2) {
            MusDialogs.showMashupMinLimit(this, 2);
        } else if (newPage && size > 10) {
            MusDialogs.showMashupMaxLimit(this, 10);
        } else {
            ActivityLauncher.openReorderMashup(this, trackId, party, adapter.getSelectedMusicals(), duration);
        }
    }

    @OnClick(R.id.closeIcon) public void exit() {
        super.finish();
    }
}
