/*
 * Shows the abuse report form with a back button, a submit button and a text field, and forwards
 * submission and lifecycle events to a ReportPresenter that must be set through setPresenter
 * before the view is created.
 */
package com.talnenia.directly.wrapper.reportabuse;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.wrapper.R;

import app.media.ClickGuard;
import app.media.ReportContract;

public class ReportAbuseFragment extends BaseFragment implements ReportContract.ReportView,
        View.OnClickListener {

    private View backButton;
    private TextView submitButton;
    private EditText contentInput;

    /**
     * Dereferenced in onViewCreated, onDestroy and onClick without null checks, so setPresenter
     * has to run before the fragment's view is created.
     */
    private ReportContract.ReportPresenter presenter;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_im_fragment_abuse_report, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.start();
    }

    @Override public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment leaves the foreground so it does not stay
        // open.
        ClickGuard.hideKeyboard(contentInput);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Tells the presenter to stop its pending work once the fragment is destroyed.
        presenter.cancel();
    }

    @Override public void setPresenter(ReportContract.ReportPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.btn_back);
        submitButton = (TextView) rootView.findViewById(R.id.tx_report_submit);
        contentInput = (EditText) rootView.findViewById(R.id.edtx_report_ab);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The hint string is formatted with 140 as its argument.
        contentInput.setHint(getString(R.string.directly_charactersthan140, 140));
    }

    @Override public void onClick(View view) {
        if (view == backButton) {
            getActivity().finish();
        } else if (view == submitButton) {
            ClickGuard.hideKeyboard(contentInput);
            // The text goes through as typed, empty or not; no length check against the hinted 140
            // happens here.
            presenter.submitComment(contentInput.getText().toString());
        }
    }

    @Override public Activity getHostActivity() {
        return getActivity();
    }
}
