/*
 * Hosts the media preview screen. It reads the owner id and the video, audio and photo paths from
 * the launching intent, builds a PreviewFragment, pairs it with a MediaPreviewPresenter and adds
 * the fragment to fl_content. If an extra is absent, getStringExtra yields null and the presenter
 * receives that null.
 */
package com.talnenia.directly.gallery.camera.preview;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.gallery.R;

import app.media.MediaPreviewPresenter;

public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain fl_content, so it is set before setupFragment adds the fragment
        // there.
        setContentView(R.layout.chat_im_mvp_base_activity);
        setupFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    private void setupFragment() {
        String ownerUUID = getIntent().getStringExtra("EXTRA_UUID");
        String videoFilePath = getIntent().getStringExtra("EXTRA_VIDEO_FILE_PATH");
        String audioFilePath = getIntent().getStringExtra("EXTRA_AUDIO_FILE_PATH");
        String photoFilePath = getIntent().getStringExtra("EXTRA_PHOTO_FILE_PATH");
        PreviewFragment fragment = new PreviewFragment();
        // The presenter wires itself to the fragment.
        new MediaPreviewPresenter(fragment, videoFilePath, audioFilePath, photoFilePath, ownerUUID);
        // The presenter is created before the commit because PreviewFragment.onViewCreated calls
        // presenter.start() and would fail on a null presenter.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }
}
