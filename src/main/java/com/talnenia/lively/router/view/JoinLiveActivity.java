package com.talnenia.lively.router.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talnenia.lively.base.activity.LiveBaseActivity;
import com.talnenia.lively.service.storage.domain.Live;

import app.media.ApiError;
import app.media.Callback;
import app.media.LiveApi;
import app.media.Navigator;

/**
 * Opens a live by id: fetches the live, then hands it to the audience room and closes itself.
 */
public class JoinLiveActivity extends LiveBaseActivity {

    private static final String EXTRA_LIVE_ID = "live_id";

    public static void start(Context context, long liveId) {
        Intent intent = new Intent(context, JoinLiveActivity.class);
        intent.putExtra(EXTRA_LIVE_ID, liveId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long liveId = getIntent().getLongExtra(EXTRA_LIVE_ID, 0L);
        if (liveId == 0L) {
            finish();
            return;
        }
        new LiveApi().fetchLive(liveId, new Callback<Live>() {
            @Override
            public void onSuccess(Live live) {
                if (isActive()) {
                    Navigator.openAudienceRoom(JoinLiveActivity.this, live, true);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                super.onFailure(error);
                if (isActive()) {
                    Toast.makeText(JoinLiveActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
