/*
 * Lists the tracks in the device's local music and lets the user search them. On attach the
 * fragment reads a keyword from its arguments. initData loads the tracks on an IO thread, then on
 * the main thread hands the same list to both the list adapter and the search result view, and
 * hides the loading view. Focus changes, the editor's search action and text edits on the search
 * field switch the result view between its overlay, hidden and result states. Playback through the
 * adapter is paused when the fragment pauses, goes invisible or a search is submitted, and is
 * released when the view is destroyed.
 */
package com.talnenia.musically.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.NetLocalActivity;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.search.view.SearchSongResultView;
import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;
import com.talnenia.musically.uikit.widget.MusSearchView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.talnenia.musically.fragment.base.MusFragment;
import app.media.CollectionUtils;
import app.media.SimpleSubscriber;
import app.media.TrackAdapter;
import app.media.LocalMusicLoader;
import app.media.StringUtils;

public class LocalSoundFragment extends MusFragment implements SearchSongResultView.BgClickListener {
    /**
     * Starts empty and is replaced, not filled, by the background load in initData; the
     * main-thread callback then reads the new list from this field.
     */
    private ArrayList<Track> localTracks = new ArrayList<>();

    @BindView(R.id.listview_localsong)
    PullToRefreshListView mListView;

    @BindView(R.id.search_view)
    MusSearchView mSearchView;

    @BindView(R.id.empty_view_local_song)
    View mEmptyView;

    @BindView(R.id.tag_loading_view)
    MusFullScreenLoadingView mLoadingView;

    @BindView(R.id.result_view)
    SearchSongResultView mResultView;

    private TrackAdapter adapter;
    private String keyword;
    private EditText searchEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_PICK_MUSIC_LOCAL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_localsound;
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // getArguments() must be non-null here or this line throws a NullPointerException; the
        // keyword is later passed to both the adapter and the result view.
        keyword = getArguments().getString(NetLocalActivity.captionTag);
    }

    @Override
    public void initViews() {
        super.initViews();
        mResultView.setBgClickListener(this);
        // The listeners attached to this edit field drive every state change of mResultView.
        searchEditText = mSearchView.getSearchView();
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onSearchFocused();
                } else {
                    onSearchUnfocused();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; empty text skips the search, but playback is
                // still paused. Returning false leaves the event unconsumed, so default editor
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!StringUtils.isEmpty(v.getText())) {
                        showSearchResult(v.getText().toString());
                        hideKeyboard();
                    }
                    pausePlayback();
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field, whether by deleting or replacing the text, resets the
                // results to the overlay state; non-empty edits do nothing until a search is
                // submitted.
                if (TextUtils.isEmpty(s)) {
                    onSearchCleared();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Pull-to-refresh is off, so the local scan runs only once per initData call.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new TrackAdapter(keyword, true);
        adapter.setLoadingView(mLoadingView);
        mListView.setAdapter(adapter);
        mLoadingView.showLoading();
        // The source emits no items: it stores the loaded list in localTracks and only signals
        // completion, so the result travels through the field rather than the stream.
        addSubscription(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The cast requires the loader to return an ArrayList; any other List type would
                // throw a ClassCastException.
                localTracks = (ArrayList<Track>) LocalMusicLoader.loadLocalTracks(getActivity());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // mResultView is null once the bindings have been cleared, so a load that finishes
                // after the view is gone touches nothing.
                if (mResultView != null) {
                    // The result view and the list adapter receive the same list instance.
                    mResultView.showTracks(keyword, localTracks);
                    adapter.setTracks(localTracks);
                    // The empty view is attached only when the scan found no tracks; otherwise the
                    // list shows the adapter's rows.
                    if (CollectionUtils.isEmpty(localTracks)) {
                        mListView.setEmptyView(mEmptyView);
                    }
                    if (mLoadingView != null) {
                        mLoadingView.hideLoading();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mLoadingView != null) {
                    mLoadingView.hideLoading();
                }
            }
        }));
    }

    @Override
    public void onBgClick() {
        // A tap on the result view's background is handled like leaving the search field: it hides
        // an empty overlay, moves focus away and closes the keyboard.
        onSearchUnfocused();
    }

    private void onSearchFocused() {
        // The overlay appears only when the field is empty; if text is present, the current result
        // state is kept.
        if (TextUtils.isEmpty(searchEditText.getText())) {
            mResultView.setViewStatus(SearchSongResultView.STATUS.OVERLAY);
        }
    }

    private void onSearchUnfocused() {
        if (TextUtils.isEmpty(searchEditText.getText())) {
            mResultView.setViewStatus(SearchSongResultView.STATUS.HIDDEN);
        }
        // Requesting focus on the window's decor view takes focus off the edit field.
        getActivity().getWindow().getDecorView().requestFocus();
        hideKeyboard();
    }

    /**
     * The parameter shadows the keyword field, so the keyword read from the arguments is left
     * unchanged.
     */
    private void showSearchResult(String keyword) {
        mResultView.showResultList();
        mResultView.setBackgroundColor(getResources().getColor(R.color.white));
        mResultView.setViewStatus(SearchSongResultView.STATUS.BG);
        mResultView.search(keyword);
    }

    private void onSearchCleared() {
        mResultView.clearResults();
        mResultView.setViewStatus(SearchSongResultView.STATUS.OVERLAY);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops any preview as soon as the fragment is hidden, not only when it pauses.
        pausePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        // The null check covers the case where the bindings have already been cleared.
        if (mResultView != null) {
            mResultView.finishAdapterLoading();
        }
    }

    public void pausePlayback() {
        if (adapter != null) {
            adapter.pausePlayback();
        }
    }

    public void releasePlayback() {
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onDestroyView() {
        // The player is fully released here, unlike the pauses in onPause and onInvisible.
        releasePlayback();
        if (searchEditText != null) {
            searchEditText.setOnFocusChangeListener(null);
        }
        if (mResultView != null) {
            mResultView.clearResults();
        }
        super.onDestroyView();
    }

    protected void onRetry() {
        if (mResultView != null) {
            // A retry only re-runs the result view's refresh with a null argument; the local
            // tracks are not loaded again.
            mResultView.onPullDownToRefresh(null);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Using the decor view's window token hides the keyboard whichever view holds focus;
            // the flag 0 adds no extra conditions.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public boolean hasSearchContent() {
        // True when either the local list adapter or the search result view has at least one item;
        // before initData the adapter is null, so only the result view counts.
        return (adapter != null && adapter.getCount() > 0) || (mResultView != null && mResultView.hasAdapterItems());
    }
}
