/*
 * Displays a title, a back button and a vertical list of message search results; the
 * SearchPresenter supplies the title and the list adapter through setTitle and setAdapter once
 * start is called.
 */
package com.talnenia.directly.wrapper.search.messageresult;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.wrapper.R;

import app.media.SearchContract;

/**
 * Lists the message search results.
 */
public class SearchMessageResultFragment extends BaseFragment implements View.OnClickListener,
        SearchContract.SearchView {

    private TextView titleView;
    private View backButton;
    private RecyclerView resultList;

    /**
     * Set through setPresenter; onViewCreated calls start on it without a null check.
     */
    private SearchContract.SearchPresenter presenter;

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.directly_fragment_search_message_result, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // start runs after initViews so that setTitle and setAdapter, which dereference titleView
        // and resultList, find them assigned.
        presenter.start();
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        backButton = rootView.findViewById(R.id.iv_back);

        resultList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Vertical is already LinearLayoutManager's default; the call makes the orientation
        // explicit.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(linearLayoutManager);

        // Only the back button has a listener; onClick finishes the host activity for it and
        // ignores any other view.
        backButton.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        if (view == backButton) {
            getActivity().finish();
        }
    }

    @Override public void setTitle(String title) {
        // Must only be called after onViewCreated, while titleView is non-null.
        titleView.setText(title);
    }

    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        resultList.setAdapter(adapter);
    }

    @Override public Activity getHostActivity() {
        return getActivity();
    }
}
