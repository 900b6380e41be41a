/*
 * Shows an editable group notice with back and done buttons and passes user actions to a
 * GroupRenameContract presenter. The presenter drives the view through showLoading and
 * setTitleText and reads the text back with getTitleText. setPresenter must run before the view is
 * created, because onViewCreated wires the views and then calls start.
 */
package com.talnenia.directly.wrapper.conversationdetail.groupnotice;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.wrapper.R;

import app.media.DefaultIconProvider;
import app.media.DialogTheme;
import app.media.GroupRenameContract;

public class GroupNoticeFragment
        extends BaseFragment
        implements View.OnClickListener, GroupRenameContract.GroupRenameView {
    // component
    private View backView;
    private View doneView;
    private EditText contentEdit;
    private DirectlyLoadingView loadingView;
    // presenter
    private GroupRenameContract.GroupRenamePresenter presenter;

    @Override
    public void setPresenter(GroupRenameContract.GroupRenamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.directly_fragment_group_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        presenter.start();
    }

    private void initViews(View view) {
        // get
        this.backView = view.findViewById(R.id.iv_back);
        this.doneView = view.findViewById(R.id.tv_done);
        this.contentEdit = (EditText) view.findViewById(R.id.et_notice_content);
        this.loadingView = (DirectlyLoadingView) view.findViewById(R.id.lv_loading);
        // The done button gets a DialogTheme background built with 0 only when DefaultIconProvider
        // reports enabled; otherwise the layout's own background stays.
        if (DefaultIconProvider.isEnabled()) {
            doneView.setBackground(new DialogTheme(0));
        }
        // set
        backView.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields: back goes to onCancel, and done
        // submits the edit field's current text unchanged.
        if (v == backView) {
            presenter.onCancel();
        } else if (v == doneView) {
            presenter.onTitleSubmitted(contentEdit.getText().toString());
        }
    }

    @Override
    public void showLoading(boolean b) {
        // INVISIBLE hides the done button but keeps its space in the layout; a false argument also
        // makes the edit field non-focusable by key and by touch.
        doneView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        if (!b) {
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void setTitleText(String text) {
        contentEdit.setText(text);
        // The cursor moves to the end only while the done button is visible, that is after
        // showLoading(true); for example, text "abc" puts it at index 3.
        if (doneView.getVisibility() == View.VISIBLE) {
            // move edit cursor to the end
            contentEdit.setSelection(text.length());
        }
    }

    @Override
    public String getTitleText() {
        return contentEdit.getText().toString();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }
}
