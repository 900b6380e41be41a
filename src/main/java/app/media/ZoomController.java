/*
 * Turns pinch gestures and drag distances into camera zoom steps. bind reads the camera's zoom
 * support and range, then installs a ScaleGestureDetector as the view's touch listener; without
 * zoom support nothing is installed. Both onScale and zoomByDelta size the step from the movement,
 * move currentZoom by it within 0..maxZoom, and apply it. Smooth zoom is used when available,
 * camera parameters otherwise.
 */
package app.media;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomController implements ScaleGestureDetector.OnScaleGestureListener {
    private boolean zoomSupported = false;
    private boolean smoothZoomSupported = false;

    private ScaleGestureDetector gestureDetector;
    private Camera camera;

    private int maxZoom = 0;
    private int currentZoom = 0;
    /**
     * Zoom index change per gesture step; adjustZoomStep resizes it from the movement.
     */
    private int zoomStep = 5;

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (null != camera) {
            detector.getScaleFactor();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Span change in pixels since the last event; changes of 1 or less are ignored. For
        // example, a 25 px change gives a step of 9, and a scale factor above 1 adds that step.
        float distDelta = Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan());

        if (distDelta > 1.0f) {
            adjustZoomStep((int) distDelta);
            applyScaleFactor(detector);
        }

        return true;
    }

    private void applyScaleFactor(ScaleGestureDetector detector) {
        float fScale = detector.getScaleFactor();

        if (fScale == 1.0f)
            return;

        if (fScale > 1.0f) {
            currentZoom += zoomStep;
            if (currentZoom > maxZoom)
                currentZoom = maxZoom;

        } else {
            currentZoom -= zoomStep;
            if (currentZoom < 0)
                currentZoom = 0;

        }

        applyZoom(currentZoom);
    }

    private void reapplyZoom() {
        applyZoom(currentZoom);
    }

    private void applyZoom(int value) {
        // Out-of-range values and unbound or non-zooming cameras are ignored. Camera errors are
        // printed, not thrown.
        if (null == camera || value > maxZoom || value < 0 || !zoomSupported)
            return;

        try {
            if (smoothZoomSupported) {
                camera.startSmoothZoom(value);

            } else {
                Camera.Parameters params = camera.getParameters();
                params.setZoom(value);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Returns null when bind found no zoom support, since the detector is created only in that
     * case.
     */
    public ScaleGestureDetector handleTouch(MotionEvent event) {
        if (null != gestureDetector)
            gestureDetector.onTouchEvent(event);

        return gestureDetector;
    }

    public void bind(View view, Camera camera) {
        this.camera = camera;

        Camera.Parameters params = camera.getParameters();

        zoomSupported = params.isZoomSupported();
        if (zoomSupported) {
            smoothZoomSupported = params.isSmoothZoomSupported();

            maxZoom = params.getMaxZoom();

            // currentZoom 0 is taken as no earlier zoom, so the camera's own value is read.
            // Otherwise the kept value is reapplied to this camera.
            if (0 == currentZoom) {
                // 读取相机当前的zoom值
                currentZoom = params.getZoom();
            } else {
                reapplyZoom(); // 应用之前的zoom比例
            }

            gestureDetector = new ScaleGestureDetector(view.getContext(), this);
            view.setOnTouchListener(touchListener);
        }
    }

    public void zoomByDelta(float deltaY) {
        // Negative deltas zoom in. Magnitudes under 3 are ignored, and the step comes from half
        // the magnitude: -50 gives 25, a step of 9, and the zoom rises by 9 up to maxZoom.
        boolean isZoomIn = deltaY < 0;
        deltaY = Math.abs(deltaY);
        if (deltaY < 3.0f)
            return;

        adjustZoomStep((int) deltaY/2);

        if (isZoomIn) {
            currentZoom += zoomStep;
            if (currentZoom > maxZoom)
                currentZoom = maxZoom;

        } else {
            currentZoom -= zoomStep;
            if (currentZoom < 0)
                currentZoom = 0;
        }

        applyZoom(currentZoom);
    }

    /**
     * Maps movement to step size: 2-9 gives 1, 10-19 gives 3, 20-29 gives 9, 30-59 gives 12, and
     * above 80 gives 15. Values of 1 or less and from 60 to 80 keep the current step.
     */
    public void adjustZoomStep(int value) {
        if (value > 1) {
            if (value < 10) {
                zoomStep = 1;
            } else if (value < 20) {
                zoomStep = 3;
            } else if (value < 30) {
                zoomStep = 9;
            } else if (value < 60) {
                zoomStep = 12;
            } else if (value > 80) {
                zoomStep = 15;
            }
        }
    }
}
