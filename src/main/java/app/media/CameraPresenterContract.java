package app.media;

import android.content.Intent;

/**
 * What the capture screen asks of its presenter, in the order the screen's lifecycle and
 * gestures call it.
 */
public interface CameraPresenterContract {

    /**
     * Sets up the recorder on the view's preview surface; needs the view's layout in place.
     */
    void initRecorder();

    void onStart();

    /**
     * Starts the preview once the screen is shown.
     */
    void onRecorderReady();

    void onPause();

    void onDestroy();

    /**
     * A long press began: starts recording a clip.
     */
    void onResume();

    /**
     * The long press ended: stops the clip.
     */
    void onStop();

    void takePhoto();

    /**
     * Switches between the front and the back camera.
     */
    void startVideo();

    void chooseFromGallery();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
