/*
 * Shows who watched one Musical, passed in the intent under KEY_MUSICAL, with the total view count
 * and average view time in a list header. onCreate reads the musical and finishes at once if it is
 * absent; otherwise it builds the list and header. loadViewers then fetches viewers from the
 * navigate entry's base URL and path on an io thread. Each returned UserVo is mapped to a User,
 * saved through the DAO and collected, and the list is shown on the main thread with an
 * empty-state text when no users come back. Pulling down repeats the load.
 */
package com.talnenia.musically.video.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;
import com.talnenia.musically.video.adapter.DisplayViewersAdapter;

import java.util.LinkedList;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.CollectionUtils;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.SimpleSubscriber;
import app.media.TimeFormatter;
import app.media.UserMapper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DisplayViewsActivity extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.loadingview)
    MuseCommonLoadingView mLoadingView;

    @BindView(R.id.tv_title)
    TextView mTitleTextView;

    @BindView(R.id.viewers_list_view)
    PullToRefreshListView mViewersListView;

    private DisplayViewersAdapter viewersAdapter;
    private Musical musical;
    /**
     * Base URL and path for the viewer request, looked up in hideLoading; loadViewers dereferences
     * it.
     */
    private BaseNavigateResult navigateResult;
    /**
     * Header views created in setupViews; the load subscriber toggles noRecentViewsText.
     */
    private TextView noRecentViewsText;
    private TextView viewsCountText;
    private TextView viewsTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_views);
        ButterKnife.bind(this);

        // hideLoading reads the musical and finishes the activity if it is absent. Returning here
        // keeps setupViews and loadViewers from running with a null musical.
        hideLoading();
        if (musical == null) {
            return;
        }
        setupViews();
        loadViewers();
    }

    private void hideLoading() {
        musical = getIntent().getParcelableExtra("KEY_MUSICAL");
        if (musical == null) {
            finish();
        } else {
            // Looked up only when a musical exists, under the key uservo_musical_loop_users.
            navigateResult = DiscoverNavigator.findNavigateResult("uservo_musical_loop_users");
        }
    }

    private void setupViews() {
        mTitleTextView.setText(getString(R.string.views_count, musical.getCompleteViewNum()));
        initHeaderState();
        // The header is inflated without a parent and added before setAdapter, which older
        // ListView versions require.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_display_viewers_head, null);
        noRecentViewsText = (TextView) headView.findViewById(R.id.no_recent_views);
        viewsCountText = (TextView) headView.findViewById(R.id.views_count);
        viewsTimeText = (TextView) headView.findViewById(R.id.views_time);
        mViewersListView.getRefreshableView().addHeaderView(headView);
        viewersAdapter = new DisplayViewersAdapter(this);
        mViewersListView.setAdapter(viewersAdapter);

        viewsCountText.setText(String.valueOf(musical.getCompleteViewNum()));
        // The average view time shown in the header is formatted by TimeFormatter.formatSeconds.
        viewsTimeText.setText(TimeFormatter.formatSeconds(musical.getAvgViewTime()));

        mViewersListView.setOnRefreshListener(this);
        // The spinner runs until a load finishes; both onNext and onError stop it.
        mLoadingView.startLoading();
    }


    private void loadViewers() {
        // The request and the mapping in flatMap run on the io scheduler, so the DAO writes happen
        // off the UI thread. Only the subscriber runs on the main thread.
        RetrofitApiClient.getInstance().createService(APIService.class, navigateResult.getBaseUrl())
                .getViewerList(navigateResult.getPath(), musical.getMusicalId())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<MusResponse<DiscoverPageBean<UserVo>>, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call(MusResponse<DiscoverPageBean<UserVo>> v) {
                        List<User> users=new LinkedList<>();
                        // A failed response or a null result produces an empty list rather than an
                        // error, so the subscriber shows the empty-state text.
                        if (v.isSuccess()&&v.getResult()!=null){
                            List<UserVo> userVos=v.getResult().getList();
                            if (CollectionUtils.isNotEmpty(userVos)){
                                User user;
                                for (UserVo userVo:userVos){
                                    user= UserMapper.toUser(userVo);
                                    // Entries that map to null are skipped. Each kept user is
                                    // saved first, so DisplayViewerItem.bindUser can find it by
                                    // id.
                                    if (user!=null){
                                        DaoFactory.getResourceDao().update(user);
                                        users.add(user);
                                    }
                                }
                            }
                        }
                        return Observable.just(users);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        super.onNext(users);
                        // Example: when two users come back, the empty text is hidden and two rows
                        // are shown; when none come back, the empty text is shown.
                        if (CollectionUtils.isEmpty(users)){
                            noRecentViewsText.setVisibility(View.VISIBLE);
                        }else{
                            noRecentViewsText.setVisibility(View.GONE);
                        }
                        // Every load replaces the whole list, because loadViewers always sends the
                        // same request.
                        viewersAdapter.setItems(users);
                        mViewersListView.onRefreshComplete();
                        stopLoadingView();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mViewersListView.onRefreshComplete();
                        stopLoadingView();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return so that follow changes saved elsewhere appear, since each
        // rebind reads the DAO. The adapter is null when onCreate returned early.
        if (viewersAdapter!=null){
            viewersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        loadViewers();
    }

    /**
     * Pull-up does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
    }

    private void initHeaderState() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    private void releaseResources() {
    }

    @OnClick(R.id.close_icon)
    public void clickCloseIcon(){
        finish();
        releaseResources();
    }

    private void stopLoadingView() {
        // Skips the call when the view field is null.
        if (mLoadingView != null) {
            mLoadingView.stopLoading();
        }
    }

}
