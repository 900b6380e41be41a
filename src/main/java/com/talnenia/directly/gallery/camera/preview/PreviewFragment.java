/*
 * Shows the preview screen for media passed in by PreviewActivity and forwards lifecycle events
 * and button presses to a ChatContracts.ChatActions presenter. The presenter is injected through
 * setPresenter before the fragment is attached, and each lifecycle method dereferences it.
 * presenter.start() runs only after the views are looked up, so the presenter can then call
 * setPopTipsVisible or getContainer. The back button finishes the host activity and the send
 * button asks the presenter to export.
 */
package com.talnenia.directly.gallery.camera.preview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.gallery.R;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;

import app.media.ChatContracts;

public class PreviewFragment extends BaseFragment implements View.OnClickListener, ChatContracts.ChatView {

    private View backButton;
    private DirectlyLoadingView loadingView;
    private View sendButton;
    private FrameLayout contentGroup;

    /**
     * Set only through setPresenter and null until then; onViewCreated, onResume, onPause and
     * onDestroy all need it assigned.
     */
    private ChatContracts.ChatActions presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directly_fragment_camera_preview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // start() follows initViews so that loadingView and contentGroup are non-null if the
        // presenter calls setPopTipsVisible or getContainer.
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void setPresenter(ChatContracts.ChatActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPopTipsVisible(boolean visible) {
        if (visible) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    /**
     * Returns the FrameLayout the presenter can fill with the media content; it is null before
     * onViewCreated.
     */
    @Override
    public ViewGroup getContainer() {
        return contentGroup;
    }

    private void initViews(View view) {
        loadingView = (DirectlyLoadingView) view.findViewById(R.id.lv_loading);
        backButton = view.findViewById(R.id.iv_back);
        sendButton = view.findViewById(R.id.tv_send);
        contentGroup = (FrameLayout) view.findViewById(R.id.fl_content_group);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so they are told apart by identity.
        if (v == backButton) {
            getActivity().finish();
        } else if (v == sendButton) {
            presenter.export();
        }
    }
}
