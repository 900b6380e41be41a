/*
 * Shows a leaderboard of users in a ListView, with a loading indicator that runs until results
 * arrive. The URL, user type and category id travel in the fragment arguments. Once the view
 * exists, the adapter is built first and then a presenter, which loads either a category or a URL.
 * The presenter reports back through showUsers or showError.
 */
package com.talnenia.musically.discover.leaderboard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.fragment.base.BaseFragment;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.List;

import app.media.CategoryLeaderPresenter;
import app.media.CollectionUtils;
import app.media.StringUtils2;
import app.media.TopUserAdapter;
import app.media.UserListContract;

public class TopUserFragment extends BaseFragment implements UserListContract.UserListView {

    /**
     * Argument keys shared by newInstance and onCreate; both must use the same strings or values
     * are lost.
     */
    private final static String TOP_USER_URL = "top_user_url";

    private final static String TOP_USER_TYPE = "top_user_type";

    private final static String TOP_USER_CATEGORY_ID = "top_user_category_id";

    @BindView(R.id.top_user_loading)
    MuseCommonLoadingView mLoadingView;

    @BindView(R.id.top_user_container)
    ListView mListView;

    TopUserAdapter adapter;

    private String url;

    private int userType;

    private int categoryId;

    UserListContract.CategoryPresenter presenter;

    public TopUserFragment() {

    }

    /**
     * Values go into the arguments bundle rather than fields, so the system can rebuild the
     * fragment with them after recreation.
     */
    public static Fragment newInstance(String url, int userType, int categoryId) {
        Bundle args = new Bundle();
        args.putString(TOP_USER_URL, url);
        args.putInt(TOP_USER_TYPE, userType);
        args.putInt(TOP_USER_CATEGORY_ID, categoryId);
        TopUserFragment fragment = new TopUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_top_user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Defaults apply per key: missing keys give an empty URL, user type -1 and category id
            // 0, which means no category.
            url = args.getString(TOP_USER_URL, "");
            userType = args.getInt(TOP_USER_TYPE, -1);
            categoryId = args.getInt(TOP_USER_CATEGORY_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the presenter starts, because the presenter can call
        // showUsers, which writes into the adapter.
        initAdapter();
        initPresenter();
    }

    private void initAdapter() {
        adapter = new TopUserAdapter(getContext(), userType);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        showLoading();
    }

    private void initPresenter(){
        presenter = new CategoryLeaderPresenter(this);
        // A positive category id takes priority over the URL; if neither is set, nothing is
        // requested and the loading indicator started in initAdapter keeps running.
        if(categoryId > 0){
            presenter.loadCategory(categoryId);
        } else if (!StringUtils2.isBlank(url)) {
            presenter.loadUsers(url);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.startLoading();
        }
    }

    @Override
    public void showError() {
        if (mLoadingView != null) {
            mLoadingView.stopLoading();
        }
    }

    @Override
    public void showUsers(List<User> users) {
        showError();
        // A null or empty result only stops loading and leaves any rows already shown in place.
        if (!CollectionUtils.isEmpty(users)) {
            adapter.setUsers(users);
            adapter.notifyDataSetChanged();
        }
    }

}
