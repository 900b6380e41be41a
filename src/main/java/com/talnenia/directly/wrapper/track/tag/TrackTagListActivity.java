/*
 * Lets the user browse song categories in a three-column grid or search songs by keyword in a
 * one-column list, both in one RecyclerView whose adapter and span count are swapped by
 * showTagList and showTrackList. The showingTracks flag decides which mode is on screen, which
 * loader scrollListener calls for the next page and which responses may update the UI. Focusing
 * the search box shows an overlay, submitting a search switches to tracks, and clearing the text
 * returns to tags. Tapping a category opens its track list, and a RESULT_OK result for request
 * code 100 is passed straight back to this activity's caller.
 */
package com.talnenia.directly.wrapper.track.tag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.model.track.Track;
import com.talnenia.directly.core.model.track.TrackTagModel;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.wrapper.R;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.uikit.widget.MusSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.ChatDialogs;
import app.media.ChatItemListener;
import app.media.ChatNavigator;
import app.media.ChatSessionManager;
import app.media.ClickGuard;
import app.media.CollectionUtils;
import app.media.ScrollListener;
import app.media.SimpleSubscriber;
import app.media.SongPickerAdapter;
import app.media.TrackTagAdapter;
import app.media.UserEventReporter;

import rx.Subscription;

public class TrackTagListActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ChatItemListener {
    
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TrackTagAdapter tagAdapter;
    private SongPickerAdapter trackAdapter;
    private MusSearchView searchView;
    private View emptyView;
    private View overlayView;
    private View backButton;
    private DirectlyLoadingView loadingView;
    
    private boolean showingTracks;
    private boolean hasMoreTags = true;
    private boolean hasMoreTracks = true;
    private String nextTagUrl;
    /**
     * Index of the next track page to request, set to one past the page just shown.
     */
    private int offset;
    private String keyword;
    /**
     * Counter raised on each new search, used to drop responses that belong to earlier searches.
     */
    private int trackSearchId;
    
    private List<TrackTagModel> tags = new ArrayList<>();
    private List<Track> tracks = new ArrayList<>();
    
    /**
     * Pages whichever list is on screen: the keyword search at the stored offset, or the tag feed
     * at the stored URL.
     */
    private ScrollListener scrollListener = new ScrollListener() { 
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            if (showingTracks) {
                loadTracks(keyword, offset);
            } else {
                loadTags(nextTagUrl);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_im_activity_track_tag_list);
        
        initViews();
        
        loadTags("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackAdapter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackAdapter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackAdapter.detach();
    }

    private void initViews() {
        searchView = (MusSearchView) findViewById(R.id.ssv_search);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.pll_empty_group);
        overlayView = findViewById(R.id.v_overlay);
        backButton = findViewById(R.id.btn_back);
        loadingView = (DirectlyLoadingView) findViewById(R.id.lv_loading);
        
        overlayView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchView.setOnFocusChangeListener(this);
        searchView.getSearchView().setOnEditorActionListener(this);
        searchView.getSearchView().addTextChangedListener(this);
        recyclerView.addOnScrollListener((scrollListener));
        
        // Three columns for the tag grid; showTrackList switches the same manager to one column.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        
        tagAdapter = new TrackTagAdapter();
        tagAdapter.setListener(this);
        
        trackAdapter = new SongPickerAdapter();
        
        // Starts in tag mode; trackAdapter is attached now so its resume, pause and detach calls
        // work before any search.
        recyclerView.setAdapter(tagAdapter);
        trackAdapter.attach(this);
    }
    
    /**
     * Hiding the overlay moves focus to the window's decor view, away from the search box, and
     * closes the keyboard.
     */
    private void setOverlayVisible(boolean visible) {
        overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            getWindow().getDecorView().requestFocus();
            ClickGuard.hideKeyboard(searchView);
        }
    }
    
    /**
     * Tags accumulate even while tracks are shown, but the grid is refreshed only in tag mode;
     * showTagList shows the full list later.
     */
    private void loadTags(String nextUrl) {
        if (!hasMoreTags) {
            return;
        }
        Subscription subscription = ChatSessionManager.getInstance().loadTrackTags(nextUrl, new SimpleSubscriber<DiscoverPageBean<TrackTagModel>>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!showingTracks) {
                    loadingView.show();
                }
            }

            @Override
            public void onNext(DiscoverPageBean<TrackTagModel> discoverPageBean) {
                super.onNext(discoverPageBean);
                tags.addAll(discoverPageBean.getList());
                // Paging stops when the response has no next flag or no next link.
                hasMoreTags = discoverPageBean.isHasNext() && discoverPageBean.getNext() != null;
                if (hasMoreTags) {
                    nextTagUrl = discoverPageBean.getNext().getUrl();
                }
                if (!showingTracks) {
                    tagAdapter.setTags(tags);
                    emptyView.setVisibility(View.GONE);
                    showTagList();
                    loadingView.hide();
                }                
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors show a dialog in either mode; the spinner is hidden only when tag mode
                // owns it.
                ChatDialogs.showErrorDialog(TrackTagListActivity.this, e);
                if (!showingTracks) {
                        loadingView.hide();
                }
            }
        });
        
        addSubscription(subscription);
    }
    
    /**
     * Offset 0 starts a new search and always runs, even after an earlier search ran out of
     * results; later pages stop once hasMoreTracks is false.
     */
    private void loadTracks(String keyword, final int offset) {
        if (!hasMoreTracks && offset != 0) {
            return;
        }
        this.keyword = keyword;
        if (offset == 0) {
            trackSearchId++;
        }
        final int searchId = trackSearchId;
        Subscription subscription = ChatSessionManager.getInstance().loadTracks(keyword, offset, new SimpleSubscriber<List<Track>>() {
            @Override
            public void onStart() {
                super.onStart();
                if (showingTracks) {
                    loadingView.show();
                }
            }

            @Override
            public void onNext(List<Track> trackList) {
                super.onNext(trackList);
                // Responses from superseded searches are ignored; e.g. if "a" is search 1 and
                // search 2 for "b" starts before "a" returns, the "a" response sees 1 != 2 and
                // exits.
                if (searchId != trackSearchId) {
                    return;
                }
                // An empty page marks the end of the results.
                hasMoreTracks = trackList.size() != 0;
                // If the user went back to tags in the meantime, the page is discarded and the
                // offset does not advance.
                if (showingTracks) {
                    TrackTagListActivity.this.offset = offset + 1;
                    tracks.addAll(trackList);
                    trackAdapter.setTracks(tracks);
                    emptyView.setVisibility(CollectionUtils.isEmpty(tracks) ? View.VISIBLE : View.GONE);
                }
                loadingView.hide();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ChatDialogs.showErrorDialog(TrackTagListActivity.this, e);
                if (showingTracks) {
                    loadingView.hide();
                }
            }
        });
        addSubscription(subscription);
    }
    
    private void showTagList() {
        layoutManager.setSpanCount(3);
        // The adapter is set only when it differs, so repeated calls in tag mode, such as each
        // empty-text change, do not rebind the list.
        if (recyclerView.getAdapter() != tagAdapter) {
            recyclerView.setAdapter(tagAdapter);
        }
        tagAdapter.setTags(tags);
        showingTracks = false;
        emptyView.setVisibility(View.GONE);
    }
    
    /**
     * Always sets the adapter; clearing old results before a new search is left to the caller.
     */
    private void showTrackList() {
        layoutManager.setSpanCount(1);
        recyclerView.setAdapter(trackAdapter);
        trackAdapter.setTracks(tracks);
        showingTracks = true;
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == overlayView) {
            setOverlayVisible(false);
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The overlay follows the search box's focus.
        setOverlayVisible(hasFocus);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action with non-blank text starts a search, and the untrimmed text is
        // sent as the keyword.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString().trim())) {
            ClickGuard.hideKeyboard(searchView);
            // Old results are cleared before the mode switch so the list starts empty for the new
            // query.
            tracks.clear();
            setOverlayVisible(false);
            showTrackList();
            loadTracks(v.getText().toString(), 0);
            handled = true;
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a fully empty box returns to tags; stored search results stay until the next search
        // clears them.
        if (s.toString().isEmpty()) {
            showTagList();
        }
    }

    @Override
    public void onItemLongClick(int position, int longClickType) {
    
    }

    @Override
    public void onItemClick(int position, int longClickType) {
        // Only taps in tag mode with click type 10 are handled; other types and taps in track mode
        // are ignored.
        if (!showingTracks && longClickType == 10) {
            TrackTagModel tag = tagAdapter.getTag(position);
            // User Report
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("song_category_id", tag.getTagId());
            UserEventReporter.reportUserEvent("REQUEST_SONG_CATEGORY", dataMap);
            // After the category request is reported, the per-tag track list opens with the tag's
            // id and display name.
            ChatNavigator.openTrackList(this, tag.getTagId(), tag.getDisplayName());
        }
    }
}
