/*
 * Shows a paged list of the top contributors for a user passed in the "USER" extra; without that
 * extra the screen closes. hideLoading requests the next page. The first page replaces the adapter
 * data and later pages are appended. A scroll listener asks for more pages while no request is in
 * flight, and the back icon closes the screen.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.ContributorsListAdapter;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.BoardGiftsBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.List;

import app.media.RetrofitApiClient;
import app.media.CollectionUtils;
import app.media.PreLoadScrollListener;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TopContributorsActivity extends MusSwipeBackActivity implements View.OnClickListener {

    @BindView(R.id.icon_back)
    View closeIcon;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.tx_title)
    TextView mTopText;

    private ContributorsListAdapter contributorsAdapter;
    /**
     * Number of pages loaded so far; each request asks for pageIndex + 1, so the first request is
     * page 1.
     */
    private int pageIndex = 0;
    /**
     * True while a request is in flight; it stops the scroll listener from starting a second one.
     */
    private boolean loading;

    private User contributorUser;

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_topcontributors);
        ButterKnife.bind(this);
    }

    @Override
    public void initComponents() {
        setupRecycler();
    }

    @Override
    public void initState() {
        contributorUser = (User) getIntent().getSerializableExtra("USER");
        if (contributorUser == null){
            finish();
            return;
        }
        hideLoading();
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
        // Reads contributorUser, so initState must have set it first.
        mTopText.setText(contributorUser.getNickName());
    }

    @Override
    public void afterCreate() {
        closeIcon.setOnClickListener(this);
    }

    /**
     * Despite its name, loads the next page of contributors for contributorUser.
     */
    private void hideLoading(){
        loading = true;
        addSubscription(RetrofitApiClient.getInstance().create(APIService.class)
                .getContributorsList(contributorUser.getUserId().longValue(), pageIndex+1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onContributorsLoaded((MusResponse) o);
                    }

                    public void onContributorsLoaded(MusResponse<List<BoardGiftsBean>> musResponse) {
                        // pageIndex advances only on a successful, non-empty result, so a failed
                        // or empty page is asked for again on the next scroll.
                        if (musResponse != null && musResponse.isSuccess() && CollectionUtils.isNotEmpty(musResponse.getResult())) {
                            if (pageIndex > 0) {
                                contributorsAdapter.addData(musResponse.getResult());
                            } else {
                                contributorsAdapter.setData(musResponse.getResult());
                            }
                            pageIndex++;
                        }
                        // loading is cleared on both success and error, so paging can go on after
                        // a failure.
                        loading = false;
                    }
                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                    }
                }));

    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        contributorsAdapter = new ContributorsListAdapter(this);
        mRecyclerView.setAdapter(contributorsAdapter);
        // loadMore fires from scrolling only while canLoadMore is true, i.e. while no request is
        // running.
        mRecyclerView.addOnScrollListener(new PreLoadScrollListener() {
            @Override
            public void loadMore() {
                hideLoading();
            }

            @Override
            public boolean canLoadMore() {
                return !loading;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }
}
