/*
 * Shows a title-less dialog with a row of member icons and cancel and join buttons, and passes the
 * choice to a DialogInterface.OnClickListener after dismissing. Cancel reports 0 and join reports
 * 1 as the which argument, instead of the DialogInterface button constants. Callers set the member
 * icons and the join button background after construction.
 */
package com.talnenia.directly.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.MemberIcons;

import java.util.List;

public class JoinVideoCallDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView joinView;
    private MemberIcons memberIcons;

    private DialogInterface.OnClickListener resultListener;

    public JoinVideoCallDialog(Context context) {
        super(context);

        // Must run before setContentView, which is the point where the window's features are
        // fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_im_dialog_join_video_call);

        initViews();
    }

    private void initViews() {
        // These ids must exist in the layout, because a null result would throw
        // NullPointerException when the click listeners are attached below.
        cancelView = (TextView) findViewById(R.id.abtn_cancel);
        joinView = (TextView) findViewById(R.id.abtn_join);
        memberIcons = (MemberIcons) findViewById(R.id.mi_member_icons);

        cancelView.setOnClickListener(this);
        joinView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
            if (resultListener != null) {
                resultListener.onClick(this, 0);
            }
        } else if (v == joinView) {
            dismiss();
            if (resultListener != null) {
                resultListener.onClick(this, 1);
            }
        }
    }

    public void setResultListener(DialogInterface.OnClickListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setMemberIcons(List<String> icons) {
        memberIcons.setIconList(icons);
    }

    public void setJoinBackground(Drawable drawable) {
        joinView.setBackground(drawable);
    }

}
