package com.talnenia.lively.leaderboard.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.service.dto.BoardGiftsDTO;

import java.util.List;

import app.media.ApiError;
import app.media.Callback;
import app.media.LiveUserManager;

/**
 * Lists who sent the most gifts to the user in "live_contributor_key", with the coins each gave.
 */
public class TopContributorsWithFollowActivity extends LiveBaseActivity {

    private TextView emptyView;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long anchorId = getIntent().getLongExtra("live_contributor_key", 0L);
        setContentView(R.layout.live_activity_top_contributors);
        emptyView = (TextView) findViewById(R.id.live_top_contributors_empty);
        ListView listView = (ListView) findViewById(R.id.live_top_contributors_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        new LiveUserManager().fetchTopContributorsList(anchorId, new Callback<List<BoardGiftsDTO>>() {
            @Override
            public void onSuccess(List<BoardGiftsDTO> result) {
                if (!isActive()) {
                    return;
                }
                adapter.clear();
                if (result != null) {
                    for (BoardGiftsDTO item : result) {
                        String name = item.getUser() == null ? "" : item.getUser().getNickName();
                        adapter.add(name + "  " + item.getValue());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                if (isActive()) {
                    emptyView.setText(error.getMessage());
                }
            }
        });
    }
}
