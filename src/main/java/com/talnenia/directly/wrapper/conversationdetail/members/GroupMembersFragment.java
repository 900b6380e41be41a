/*
 * Shows a group's members in a five-column grid, plus a separate list of search results, and
 * switches between the two as the user types in the search box. The presenter is supplied through
 * setPresenter and started in onViewCreated once the views exist. It then hands over both adapters
 * through setAdapters and toggles setSearchMode. Each text change goes to the presenter as
 * onSearch or onSearchClosed. Back finishes the host activity directly, without the presenter.
 */
package com.talnenia.directly.wrapper.conversationdetail.members;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.wrapper.R;
import com.talnenia.musically.uikit.widget.MusSearchView;

import app.media.LastItemSpacingDecoration;
import app.media.MemberListContract;
import app.media.ScreenUtils;

public class GroupMembersFragment
        extends BaseFragment
        implements TextWatcher, View.OnClickListener, MemberListContract.MemberListView {
    // component
    private View backView;
    private View emptyView;
    private MusSearchView searchView;
    private RecyclerView memberList;
    private RecyclerView searchList;
    // presenter
    private MemberListContract.MemberListPresenterApi presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.directly_fragment_group_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.start();
    }

    @Override
    public void setPresenter(MemberListContract.MemberListPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void scrollTo(final int poppedUpHeight) {
        // The scroll is posted to the list's message queue, so it runs after pending layout rather
        // than during this call; scrollBy is relative, so 120 moves the list 120 pixels from its
        // current position.
        memberList.post(new Runnable() {
            @Override
            public void run() {
                memberList.scrollBy(0, poppedUpHeight);
            }
        });
    }

    @Override
    public void setAdapters(RecyclerView.Adapter memberAdapter, RecyclerView.Adapter searchAdapter) {
        memberList.setAdapter(memberAdapter);
        searchList.setAdapter(searchAdapter);
        // add space item decoration
        memberList.addItemDecoration(new LastItemSpacingDecoration(ScreenUtils.dpToPx(16)));
        searchList.addItemDecoration(new LastItemSpacingDecoration(ScreenUtils.dpToPx(16)));
    }

    @Override
    public void setSearchMode(boolean isSearchMode) {
        if (isSearchMode) {
            // hide member list, show search list
            memberList.setVisibility(View.INVISIBLE);
            searchList.setVisibility(View.VISIBLE);
            // show empty layout when search list has no items
            emptyView.setVisibility(searchList.getAdapter().getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        } else {
            // show member list, hide search list
            memberList.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.INVISIBLE);
            // show empty layout when member list has no items
            emptyView.setVisibility(memberList.getAdapter().getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    private void initViews(View view) {
        // get
        this.backView = view.findViewById(R.id.iv_back);
        this.emptyView = view.findViewById(R.id.ll_empty_group);
        this.searchView = (MusSearchView) view.findViewById(R.id.ssv_search);
        this.memberList = (RecyclerView) view.findViewById(R.id.rv_member_list);
        this.searchList = (RecyclerView) view.findViewById(R.id.rv_search_list);
        // layout manager
        memberList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        searchList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // set
        backView.setOnClickListener(this);
        // Listening on the inner search field lets every edit reach afterTextChanged.
        searchView.getSearchView().addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            getActivity().finish();
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts on edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty is true for an empty field, so clearing the box ends search mode; any
        // other text, even a single space, is sent whole to onSearch on every edit.
        if (TextUtils.isEmpty(s)) {
            presenter.onSearchClosed();
        } else {
            presenter.onSearch(s.toString());
        }
    }
}
