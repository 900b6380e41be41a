/*
 * Shows a paged list of tracks for the tag id passed in EXTRA_TAG_ID, titled by EXTRA_TITLE.
 * onCreate requests the first page with an empty URL, and scroll-to-end calls from scrollListener
 * fetch the next page using the URL saved from the previous response. Pages accumulate in tracks,
 * and the whole list is handed to SongPickerAdapter after each page, while the adapter follows the
 * activity's resume, pause and destroy.
 */
package com.talnenia.directly.wrapper.track.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.model.track.Track;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.wrapper.R;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.util.ArrayList;
import java.util.List;

import app.media.ChatSessionManager;
import app.media.ScrollListener;
import app.media.SongPickerAdapter;
import app.media.SimpleSubscriber;
import app.media.CollectionUtils;

import rx.Subscription;

public class TrackListActivity extends BaseActivity implements View.OnClickListener {
    
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SongPickerAdapter adapter;
    private View emptyView;
    private View backButton;
    private DirectlyLoadingView loadingView;
    
    /**
     * Becomes false once a response reports no further page or carries no next link; after that
     * every loadTracks call returns early.
     */
    private boolean hasNext = true;
    private String nextUrl;

    /**
     * Defaults to -1 when the extra is missing, which stops any page from loading.
     */
    private long tagId;
    private List<Track> tracks = new ArrayList<>();
    
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            loadTracks(nextUrl);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_im_activity_track_list);

        tagId = getIntent().getLongExtra("EXTRA_TAG_ID", -1L);
        
        initViews();
        
        loadTracks("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.detach();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.pll_empty_group);
        backButton = findViewById(R.id.btn_back);
        loadingView = (DirectlyLoadingView) findViewById(R.id.lv_loading);
        
        ((TextView)findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("EXTRA_TITLE"));
        
        backButton.setOnClickListener(this);
        recyclerView.addOnScrollListener((scrollListener));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built with the tag id and attached to this activity, and it is resumed,
        // paused and detached along with it.
        adapter = new SongPickerAdapter(tagId);
        recyclerView.setAdapter(adapter);
        adapter.attach(this);
    }
    
    /**
     * The parameter shadows the field, so the saved next URL has to be written through
     * TrackListActivity.this.
     */
    private void loadTracks(String nextUrl) {
        if (tagId < 0 || !hasNext) {
            return;
        }
        Subscription subscription = ChatSessionManager.getInstance().loadTrackPage(nextUrl, tagId, new SimpleSubscriber<DiscoverPageBean<Track>>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingView.show();
            }

            @Override
            public void onNext(DiscoverPageBean<Track> discoverPageBean) {
                super.onNext(discoverPageBean);
                // A next URL is stored only when both the flag and the next link are present;
                // otherwise paging stops for the life of the activity.
                hasNext = discoverPageBean.isHasNext() && discoverPageBean.getNext() != null;
                if (hasNext) {
                    TrackListActivity.this.nextUrl = discoverPageBean.getNext().getUrl();
                }
                tracks.addAll(discoverPageBean.getList());
                adapter.setTracks(tracks);
                // The empty view reflects the accumulated list, so it appears only when no page so
                // far has returned a track.
                emptyView.setVisibility(CollectionUtils.isEmpty(tracks) ? View.VISIBLE : View.GONE);
                loadingView.hide();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error leaves hasNext and nextUrl unchanged, so the next scroll to the end
                // requests the same page again.
                loadingView.hide();
            }
        });
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
