package app.media;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Interpolator which is using cubic-bezier function to interpolate the values.
 * */
public class CubicBezierInterpolator implements Interpolator {

  /** Number of sampled points on the bezier curve */
  private static final int INTERPOLATOR_PRECISION = 4096;

  /** Sample index where the last search stopped */
  private int lastIndex = 0;

  /** first control point of cubic bezier curve */
  private final PointF controlPoint1 = new PointF();

  /** second control point of cubic bezier curve */
  private final PointF controlPoint2 = new PointF();

  public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
    this.controlPoint1.x = x1;
    this.controlPoint1.y = y1;
    this.controlPoint2.x = x2;
    this.controlPoint2.y = y2;
  }

  @Override
  public float getInterpolation(float input) {
    float i = 0;
    // The scan starts at lastIndex, so rising inputs resume where the last search stopped; a
    // smaller input, already reached before lastIndex, restarts the scan from 0.
    if (lastIndex > 0 && cubicBezier(1f * (lastIndex - 1) / INTERPOLATOR_PRECISION, 0,
        controlPoint1.x, controlPoint2.x, 1) >= input) {
      lastIndex = 0;
    }
    for (int t = lastIndex; t < INTERPOLATOR_PRECISION; t++) {
      // t only goes up to 4095, so i stays below 1; if no sample reaches input, i ends at
      // 4095/4096 and lastIndex keeps its old value.
      i = 1f * t / (INTERPOLATOR_PRECISION );
      double X = cubicBezier(i, 0, controlPoint1.x, controlPoint2.x, 1);
      if (X >= input) {
        lastIndex = t;
        break;
      }
    }
    // The curve runs from (0,0) to (1,1), with the control points as the two middle terms.
    double y = cubicBezier(i, 0, controlPoint1.y, controlPoint2.y, 1);

    // Near the end of the curve the scan is reset, so the next animation searches again from 0.
    if (y > 0.999d) {
      lastIndex = 0;
    }

    return (float) y;
  }
  
  /**
   * Bernstein form of a cubic Bezier; for example t=0.5 with points 0, 0, 1, 1 gives 0.375 + 0.125
   * = 0.5.
   */
  public static double cubicBezier(double t, double p0, double p1, double p2,
      double p3) {
    return (1 - t) * (1 - t) * (1 - t) * p0 + 3 * (1 - t) * (1 - t) * t * p1
        + 3 * (1 - t) * t * t * p2 + t * t * t * p3;
  }
}
