package com.talnenia.lively.channel.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.talnenia.lively.R;
import com.talnenia.lively.base.activity.LiveBaseActivity;

import app.media.ChannelApi;

/**
 * Turns live comments (danmaku) on or off for the current user. The choice is kept on the device
 * and sent to the server as the danmaku setting, 1 on and 0 off.
 */
public class LiveCommentSettingActivity extends LiveBaseActivity {

    private static final String PREFS = "live_comment_setting";
    private static final String KEY_DANMAKU = "danmakuSetting";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_comment_setting);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        CompoundButton toggle = (CompoundButton) findViewById(R.id.live_comment_setting_switch);
        toggle.setChecked(prefs.getInt(KEY_DANMAKU, 1) == 1);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int setting = isChecked ? 1 : 0;
                prefs.edit().putInt(KEY_DANMAKU, setting).apply();
                new ChannelApi().updateDanmakuSetting(setting);
            }
        });
    }
}
