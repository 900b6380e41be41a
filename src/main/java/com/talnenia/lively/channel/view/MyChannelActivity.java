package com.talnenia.lively.channel.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnenia.lively.R;
import com.talnenia.lively.service.storage.domain.Cast;

import java.util.List;

import app.media.Callback;

/**
 * The current user's own channel: the channel screen, where a long press on a cast deletes it.
 */
public class MyChannelActivity extends ChannelActivity {

    @Override
    protected void showCasts(List<Cast> result) {
        super.showCasts(result);
        ListView castList = (ListView) findViewById(R.id.live_channel_casts);
        castList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteCast(casts.get(position));
                return true;
            }
        });
    }

    private void deleteCast(Cast cast) {
        channelApi.deleteCast(cast.getCastId(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                if (isActive() && Boolean.TRUE.equals(deleted)) {
                    loadCasts();
                }
            }
        });
    }
}
