package com.talnenia.lively.channel.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

import app.media.ApiError;
import app.media.LiveUserListPresenter;
import app.media.UserListView;

/**
 * Lists who watched a cast ("castId"); the header shows the cast's loop count ("loop_num").
 */
public class CastViewersActivity extends LiveBaseActivity implements UserListView {

    private TextView headerView;
    private View loadingView;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long castId = getIntent().getLongExtra("castId", 0L);
        long loopNum = getIntent().getLongExtra("loop_num", 0L);
        setContentView(R.layout.live_activity_cast_viewers);
        headerView = (TextView) findViewById(R.id.live_cast_viewers_count);
        loadingView = findViewById(R.id.live_cast_viewers_loading);
        ListView listView = (ListView) findViewById(R.id.live_cast_viewers_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        headerView.setText(String.valueOf(loopNum));
        new LiveUserListPresenter(this).loadUsers(castId);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.live_slide_out_to_bottom_fast);
    }

    @Override
    public void showUsers(List<LiveUser> users) {
        adapter.clear();
        if (users != null) {
            for (LiveUser user : users) {
                adapter.add(user.getNickName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(ApiError error) {
        headerView.setText(error.getMessage());
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
