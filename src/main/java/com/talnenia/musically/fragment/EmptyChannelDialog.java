/*
 * Shows a dialog without a title whose only action opens the live broadcast screen; a click on the
 * broadcast icon or anywhere on the root view closes it, and on each resume the window is sized
 * from the screen width.
 */
package com.talnenia.musically.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talnenia.musically.R;

import app.media.AppNavigator;
import app.media.ScreenUtils;

public class EmptyChannelDialog extends DialogFragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_empty_dialog, container);
        view.findViewById(R.id.iv_broadcast).setOnClickListener(this);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_broadcast: {
                AppNavigator.openLivelyBroadcast(getContext());
            }
            break;
        }
        dismiss();
    }


    @Override
    public void onResume() {
        updateWindowSize();
        super.onResume();
    }

    protected void updateWindowSize() {
        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both sides are derived from the screen width, so a 1080 wide screen gives an 864 by
            // 648 window.
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.80f);
            lp.height = (int) (ScreenUtils.getScreenWidth() * 0.60f);
            window.setAttributes(lp);
        }
    }
}
