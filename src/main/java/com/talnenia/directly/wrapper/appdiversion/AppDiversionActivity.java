/*
 * Simple screen with a get-now button and a back button, both wired in initViews after the layout
 * is set. Get now calls DefaultIconProvider.openApp and closes the screen, and back just closes
 * it.
 */
package com.talnenia.directly.wrapper.appdiversion;

import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.DefaultIconProvider;
import app.media.DialogTheme;

public class AppDiversionActivity extends BaseActivity implements View.OnClickListener{
    private View getNowButton;
    private View backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directly_activity_app_diversion);
        // Must follow setContentView, otherwise findViewById returns null and the listener calls
        // below fail.
        initViews();
    }

    private void initViews() {
        getNowButton = findViewById(R.id.tv_get_now);
        backButton = findViewById(R.id.iv_back);
        // Uses the same DialogTheme(4) drawable as the downloaded-sticker button.
        getNowButton.setBackground(new DialogTheme(4));
        getNowButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity because this one listener serves both buttons.
        if (v == getNowButton) {
            DefaultIconProvider.openApp(this);
            finish();
        } else if (v == backButton) {
            finish();
        }
    }
}
