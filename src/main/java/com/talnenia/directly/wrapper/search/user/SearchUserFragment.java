/*
 * Runs the user search screen: the search field triggers presenter.search on the search or done
 * IME action, scrolling the result list asks the presenter for the next page, and the presenter
 * drives the loading and empty views, the field text and the adapter through the view methods. The
 * presenter must be set before onViewCreated, which initializes views and then calls start.
 */
package com.talnenia.directly.wrapper.search.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.wrapper.R;
import com.talnenia.musically.uikit.widget.MusSearchView;

import app.media.ClickGuard;
import app.media.DefaultIconProvider;
import app.media.ScrollListener;
import app.media.UserSearchContract;

public class SearchUserFragment extends BaseFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, UserSearchContract.UserSearchView {

    private View loadingView;
    private View emptyView;
    private View backButton;
    private RecyclerView resultList;
    private EditText searchInput;
    private UserSearchContract.UserSearchPresenter presenter;

    /**
     * Created with the fragment but reads presenter only when load-more fires, so the presenter
     * can be set later; super.onLoadMore runs first.
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override public void onLoadMore() {
            super.onLoadMore();
            presenter.loadNextPage();
        }
    };

    @Override
    public void setPresenter(UserSearchContract.UserSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.directly_fragment_search_user, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.start();
    }

    @Override public void onPause() {
        super.onPause();
        // Keeps the soft keyboard from staying up after pause.
        ClickGuard.hideKeyboard(searchInput);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases presenter resources when the fragment is destroyed.
        presenter.release();
    }

    private void initViews(View rootView) {
        loadingView = rootView.findViewById(R.id.lv_loading);
        emptyView = rootView.findViewById(R.id.ll_empty_group);
        resultList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        backButton = rootView.findViewById(R.id.iv_back);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.addOnScrollListener(scrollListener);

        // Two layout variants share the msv_search id: when enabled it is a plain EditText and the
        // back button gets this listener, otherwise it is a MusSearchView whose inner field is
        // used and the back button gets no listener from this fragment.
        if (DefaultIconProvider.isEnabled()) {
            backButton.setOnClickListener(this);
            searchInput = (EditText) rootView.findViewById(R.id.msv_search);
        } else {
            MusSearchView searchView = (MusSearchView) rootView.findViewById(R.id.msv_search);
            searchInput = searchView.getSearchView();
        }
        // Both layout variants end with searchInput set and wired to onEditorAction.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(this);
    }

    @Override public void setLoading(boolean loading) {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override public void setEmptyState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
    }

    @Override public void setTitle(String title) {
        // title must be non-null, since its length sets the cursor position.
        searchInput.setText(title);
        // set cursor to the end
        searchInput.setSelection(title.length());
    }

    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        resultList.setAdapter(adapter);
    }

    @Override public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles search and done actions from searchInput only, returning true to consume them;
        // other actions return false for default handling.
        if (v == searchInput && (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE)) {
            presenter.search(searchInput.getText().toString());
            return true;
        }

        return false;
    }

    @Override public void onClick(View view) {
        if (view == backButton) {
            getActivity().finish();
        }
    }
}
