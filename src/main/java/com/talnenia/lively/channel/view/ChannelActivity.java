package com.talnenia.lively.channel.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.storage.domain.Cast;
import com.talnenia.lively.service.storage.domain.Channel;

import java.util.ArrayList;
import java.util.List;

import app.media.ApiError;
import app.media.Callback;
import app.media.ChannelApi;

/**
 * Shows the channel passed as "channel": its title and the casts it holds, loaded from the
 * server.
 */
public class ChannelActivity extends LiveBaseActivity {

    protected final ChannelApi channelApi = new ChannelApi();
    protected Channel channel;
    protected TextView titleView;
    protected ArrayAdapter<String> castAdapter;
    protected final List<Cast> casts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = (Channel) getIntent().getSerializableExtra("channel");
        if (channel == null) {
            finish();
            return;
        }
        setContentView(R.layout.live_activity_channel);
        titleView = (TextView) findViewById(R.id.live_channel_title);
        ListView castList = (ListView) findViewById(R.id.live_channel_casts);
        castAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        castList.setAdapter(castAdapter);
        titleView.setText(channel.getTitle());
        loadCasts();
    }

    protected void loadCasts() {
        channelApi.getCasts(channel.getId(), 0, new Callback<CastsResult>() {
            @Override
            public void onSuccess(CastsResult result) {
                if (isActive()) {
                    showCasts(result == null ? null : result.getCasts());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                if (isActive()) {
                    titleView.setText(error.getMessage());
                }
            }
        });
    }

    protected void showCasts(List<Cast> result) {
        casts.clear();
        castAdapter.clear();
        if (result != null) {
            casts.addAll(result);
            for (Cast cast : result) {
                castAdapter.add(String.valueOf(cast.getCastId()));
            }
        }
        castAdapter.notifyDataSetChanged();
    }
}
