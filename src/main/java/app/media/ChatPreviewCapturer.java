/*
 * Feeds camera preview frames from a preview surface view into the video SDK as a custom capturer.
 * startCapture and stopCapture toggle a capturing flag under a lock. deliverFrame, called for each
 * frame, forwards frames only while that flag is set and hands the buffer back to the camera for
 * reuse. The view is held weakly, so settings and frames stop flowing once the view is collected.
 */
package app.media;

import android.hardware.Camera;

import com.opentok.android.BaseVideoCapturer;
import com.talnenia.directly.common.videocall.widget.VideoChatPreviewCameraSurfaceView;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class ChatPreviewCapturer extends BaseVideoCapturer {
    private WeakReference<VideoChatPreviewCameraSurfaceView> viewRef;
    /**
     * Guards the capturing flag, which start and stop write and deliverFrame reads for every
     * frame.
     */
    private ReentrantLock lock = new ReentrantLock();
    private boolean started;
    private boolean capturing;

    public ChatPreviewCapturer(VideoChatPreviewCameraSurfaceView view) {
        viewRef = new WeakReference<VideoChatPreviewCameraSurfaceView>(view);
    }

    @Override
    public void init() {
    }

    @Override
    public int startCapture() {
        // A second start while already started returns -1 and changes nothing.
        if (started) {
            return -1;
        }

        lock.lock();
        capturing = true;
        lock.unlock();

        started = true;
        return 0;
    }

    @Override
    public int stopCapture() {
        lock.lock();
        try {
            if (capturing) {
                capturing = false;
            }
        } catch (RuntimeException exception) {
            return -1;
        }
        lock.unlock();

        started = false;
        return 0;
    }

    @Override
    public void destroy() {
        stopCapture();
    }

    @Override
    public boolean isCaptureStarted() {
        return started;
    }

    @Override
    public CaptureSettings getCaptureSettings() {
        // Returns null once the view is gone. Otherwise the rate and size come from the view's
        // camera configuration, with no expected delay.
        VideoChatPreviewCameraSurfaceView view = viewRef.get();

        if (view == null) {
            return null;
        }

        CaptureSettings settings = new CaptureSettings();
        settings.fps = view.getCameraFps();
        settings.width = view.getCameraPreviewWidth();
        settings.height = view.getCameraPreviewHeight();
        settings.format = 1;
        settings.expectedDelay = 0;
        return settings;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    public void deliverFrame(byte[] frame, Camera camera) {
        lock.lock();
        if (capturing) {
            VideoChatPreviewCameraSurfaceView view = viewRef.get();
            if (view != null) {
                // A frame whose length differs from the view's expected size is neither forwarded
                // nor returned to the camera's buffer queue.
                if (frame.length == view.getExpectedFrameSize()) {
                    provideByteArrayFrame(frame, 1, view.getPushEncodeWidth(), view.getPushEncodeHeight(), view.getCameraRotation(), view.isFrontCamera());
                    // The buffer is returned only after provideByteArrayFrame, so the camera does
                    // not refill it while the SDK is still reading it.
                    camera.addCallbackBuffer(frame);
                }
            }
        } else {
            // When not capturing, the buffer is handed straight back so the camera can keep
            // filling it.
            camera.addCallbackBuffer(frame);
        }
        lock.unlock();
    }
}
