/*
 * Base for dialogs pinned to the bottom of the window over a translucent dark background. The
 * constructor inflates the subclass layout, hides the soft keyboard, then calls initViews and
 * bindClickListener. Those subclass overrides therefore run before the subclass's own constructor
 * body and field initializers. A tap on the root of the content view dismisses the dialog.
 */
package com.talnenia.musically.customview.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.media.BuildVersion;

public abstract class BaseBottomDialog extends Dialog {
    protected View contentView;

    public BaseBottomDialog(Context context, View.OnClickListener clickListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(getLayoutId(), null);
        InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The context is cast to Activity here, so when the input method is active a
            // non-Activity context fails with ClassCastException.
            View currentFocusView = ((Activity) context).getCurrentFocus();
            if (currentFocusView != null) {
                imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
        }

        setContentView(contentView);
        // initViews comes before bindClickListener because PickShootImportDialog finds, in
        // initViews, the views it then gives the listener.
        initViews();
        bindClickListener(clickListener);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        if (BuildVersion.isFullscreenEnabled()) {
            setFullScreen(true);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseBottomDialog.this.dismiss();
            }
        });
    }

    /**
     * Adds or clears the window's FLAG_FULLSCREEN, which hides the status bar while the dialog
     * shows.
     */
    public void setFullScreen(boolean fullScreen) {
        // set full screen :
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullScreen) {
            getWindow().addFlags(bits);
        } else {
            getWindow().clearFlags(bits);
        }
    }

    public abstract int getLayoutId();

    public abstract void bindClickListener(View.OnClickListener clickListener);

    public abstract void initViews();
}
