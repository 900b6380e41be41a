/*
 * Shows a title-less dialog that cannot be cancelled and reports the user's choice through a
 * DialogInterface.OnClickListener. Any tap on one of its three views dismisses the dialog first.
 * The thanks view then reports BUTTON_NEGATIVE and the okay view reports BUTTON_POSITIVE. The
 * close view reports nothing.
 */
package com.talnenia.directly.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.talnenia.directly.ui.R;

public class AppDiversionDialog extends Dialog implements View.OnClickListener {

    private View thanksView;
    private View okayView;
    private View closeView;

    private DialogInterface.OnClickListener resultListener;

    public AppDiversionDialog(Context context) {
        super(context);

        // Must come before setContentView, because Android fixes window features once content is
        // added and throws if they are requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.directly_dialog_chat_diversion);

        setCancelable(false);

        initViews();
    }

    private void initViews() {
        thanksView = findViewById(R.id.tv_thanks);
        okayView = findViewById(R.id.tv_okay);
        closeView = findViewById(R.id.iv_close);

        thanksView.setOnClickListener(this);
        okayView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * The empty override swallows the back key, so together with setCancelable(false) the dialog
     * can only be left through one of its three views.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (resultListener != null) {
            if (v == thanksView) {
                resultListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);

            } else if (v == okayView) {
                resultListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    public void setResultListener(DialogInterface.OnClickListener resultListener) {
        this.resultListener = resultListener;
    }

}
