/*
 * Maps animation input to output along a cubic Bezier curve from (0,0) to (1,1). It samples the
 * curve parameter in 100 steps instead of solving for x exactly. Each search resumes from the step
 * where the last one stopped, so inputs within one run are expected to rise, and an input of 0 or
 * 1 resets the search.
 */
package app.media;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CoarseCubicBezierInterpolator implements Interpolator {
    /**
     * Sample step where the previous search stopped. It carries over between calls, so one
     * instance tracks a single running animation.
     */
    private int currentIndex = 0;
    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();
    
    public CoarseCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        controlPoint1.x = x1;
        controlPoint1.y = y1;
        controlPoint2.x = x2;
        controlPoint2.y = y2;
    }

    @Override
    public float getInterpolation(float f) {
        float progress = f;
        if (f == 0) {
            currentIndex = 0;
        }
        // The first sample whose x reaches f wins, which rounds the output up by up to one step.
        // If no sample reaches f, progress stays at 99/100 = 0.99.
        for (int i = currentIndex; i < 100; i++) {
            progress = 1f * i / 100;
            double tmpX = bezierPoint(progress, 0, controlPoint1.x, controlPoint2.x, 1);
            if (tmpX >= f) {
                currentIndex = i;
                break;
            }
        }
        double y = bezierPoint(progress, 0, controlPoint1.y, controlPoint2.y, 1);
        if (f == 1) {
            currentIndex = 0;
        }
        return (float) y;
    }

    /**
     * Bernstein form (1-t)^3 p1 + 3(1-t)^2 t c1 + 3(1-t) t^2 c2 + t^3 p2. For example, t = 0.5
     * gives 0.125 p1 + 0.375 c1 + 0.375 c2 + 0.125 p2.
     */
    public static double bezierPoint(double t, double p1, double c1, double c2, double p2) {
        double t2 = 1.0 - t;
        double t2_p2 = t2 * t2;
        return t2 * 3 * t * t * c2 + (t2_p2 * 3 * t * c1 + t2_p2 * t2 * p1) + t * t * t * p2;
    }
}
