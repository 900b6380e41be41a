/*
 * Hosts the camera capture screen. It builds a RecordFragment, pairs it with a CameraPresenter for
 * the owner id from the launching intent, and adds the fragment to fl_content with swipe-back
 * switched off. The presenter is kept in a field so that results delivered to this activity can be
 * forwarded to it.
 */
package com.talnenia.directly.gallery.camera.record;

import android.content.Intent;
import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.gallery.R;

import app.media.CameraPresenter;
import app.media.CameraPresenterContract;

public class RecordActivity extends BaseActivity {

    /**
     * Assigned in setupFragment during onCreate, so it is non-null by the time onActivityResult
     * can be delivered.
     */
    private CameraPresenterContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_im_mvp_base_activity);
        setSwipeBackEnable(false);
        setupFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    private void setupFragment() {
        String ownerUUID = getIntent().getStringExtra("EXTRA_UUID");
        RecordFragment fragment = new RecordFragment();
        // RecordFragment.onCreate calls presenter.onStart(), so the presenter has to be in place
        // before the fragment is added.
        presenter = new CameraPresenter(fragment, ownerUUID);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the presenter and not to RecordFragment, which does not override
        // onActivityResult.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
