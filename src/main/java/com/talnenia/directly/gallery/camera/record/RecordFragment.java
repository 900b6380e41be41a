/*
 * Drives the camera capture screen and maps each gesture and lifecycle step to a
 * CameraPresenterContract call. The presenter is injected with setPresenter and is used from
 * onCreate on, so it must be set before the fragment is added. The calls come in order: onStart in
 * onCreate, initRecorder once the views exist, onRecorderReady on each resume, then onPause and
 * onDestroy on teardown. The presenter updates the UI back through the capture, progress and
 * preview-path setters and takes the GL surface from getPreviewView.
 */
package com.talnenia.directly.gallery.camera.record;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.gallery.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.ui.widget.TakeCameraButton;

import app.media.CameraPresenterContract;
import app.media.CameraViewContract;

public class RecordFragment extends BaseFragment implements View.OnClickListener, TakeCameraButton.TakeCameraListener, CameraViewContract {

    private GLSurfaceView surfaceView;
    private TakeCameraButton takeButton;
    private View closeButton;
    private View switchCameraButton;
    private DirectlyLoadingView loadingView;
    private ProgressBar progressBar;
    private AutoResizeDraweeView firstPictureView;

    /**
     * Null until setPresenter; onCreate dereferences it right away.
     */
    private CameraPresenterContract presenter;

    @Override
    public void setPresenter(CameraPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStart() runs before any view exists. Only initRecorder(), called after initViews, may touch
        // views.
        presenter.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directly_fragment_camera_record, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The surface returned by getPreviewView is non-null only after initViews, so initRecorder
        // must come second.
        presenter.initRecorder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onViewCreated; onPause below
        // is its counterpart.
        presenter.onRecorderReady();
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
    public void setCaptureEnabled(boolean visible) {
        // true shows the close, switch and thumbnail controls; false makes them INVISIBLE, which
        // keeps their layout space so the screen does not shift.
        closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        switchCameraButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        firstPictureView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setProgressVisible(boolean loading) {
        if (loading)
            loadingView.show();
        else
            loadingView.hide();
    }

    @Override
    public void setProgressValue(int progress) {
        progressBar.setProgress(progress);
        // Zero both clears and hides the bar with GONE, and any other value shows it; for example,
        // 40 shows the bar filled to 40 of its maximum.
        if (progress == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the hosting activity, which getActivity gives as null while the fragment is not
     * attached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public GLSurfaceView getPreviewView() {
        return surfaceView;
    }

    @Override
    public void setPreviewPath(String path) {
        firstPictureView.setImageURI(path);
    }

    private void initViews(View view) {
        surfaceView = (GLSurfaceView) view.findViewById(R.id.gl_surface);
        takeButton = (TakeCameraButton) view.findViewById(R.id.btn_take);
        closeButton = view.findViewById(R.id.iv_close);
        switchCameraButton = view.findViewById(R.id.iv_switch_camera);
        loadingView = (DirectlyLoadingView) view.findViewById(R.id.lv_loading);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_record_progress);
        firstPictureView= (AutoResizeDraweeView) view.findViewById(R.id.first_picture_icon);

        takeButton.setTakeCameraListener(this);
        closeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        firstPictureView.setOnClickListener(this);
    }

    /**
     * A long press on the capture button maps to presenter.onResume and its release to
     * presenter.onStop, while a short click takes a photo.
     */
    @Override
    public void onLongPressStart() {
        presenter.onResume();
    }

    @Override
    public void onLongPressEnd() {
        presenter.onStop();
    }

    @Override
    public void onShortClick() {
        presenter.takePhoto();
    }

    /**
     * One listener serves three views, so they are told apart by identity; the capture button is
     * not among them because it reports through TakeCameraListener.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            getActivity().finish();
        } else if (v == switchCameraButton) {
            presenter.startVideo();
        }else if (v==firstPictureView){
            presenter.chooseFromGallery();
        }
    }
}
