/*
 * Confirmation screen shown after a password change; tapping the close icon finishes it.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;

/**
 * Description: 修改密码成功之后
 */
public class ChangePasswordSuccessActivity extends MusSwipeBackActivity {

    @BindView(R.id.close_icon)
    View mCloseIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_success);
        ButterKnife.bind(this);

    }

    /**
     * The binding class registers this as a debounced click handler on the close icon.
     */
    @OnClick(R.id.close_icon)
    public void clickCloseIcon() {
        finish();
    }
}
