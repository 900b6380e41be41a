/*
 * Moves a PointF along a cubic Bezier curve from an animator's start value to its end value, using
 * two control points fixed at construction.
 */
package com.talnenia.lively.uikit.widget.layout;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

class BezierEvaluator implements TypeEvaluator {

  PointF control1;
  PointF control2;

  /**
   * This is a raw TypeEvaluator, so the start and end values must be PointF, or the cast throws
   * ClassCastException.
   */
  @Override
  public Object evaluate(float v, Object startValue, Object endValue) {
    return bezierPoint(v, (PointF) startValue, (PointF) endValue);
  }

  public BezierEvaluator(PointF mCP1, PointF mCP2) {
    super();
    this.control1 = mCP1;
    this.control2 = mCP2;
  }

  // Point at t on the cubic Bezier curve from start to end through both control points
  public PointF bezierPoint(float t, PointF start, PointF end) {
    // A new PointF is made on every call, so points returned for earlier frames are never changed.
    PointF P = new PointF();
    // The four weights, (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3, always sum to 1. For example, at
    // t=0.5 with start (0,0), controls (0,100) and (100,100), and end (100,0), the weights are
    // 1/8, 3/8, 3/8 and 1/8, giving x=50 and y=75.
    P.x = start.x * (1.0F - t) * (1.0F - t) * (1.0F - t) + control1.x * 3.0F * t * (1.0F - t) * (1.0F - t)
            + control2.x * 3.0F * t * t * (1.0F - t) + end.x * t * t * t;
    P.y = start.y * (1.0F - t) * (1.0F - t) * (1.0F - t) + control1.y * 3.0F * t * (1.0F - t) * (1.0F - t)
            + control2.y * 3.0F * t * t * (1.0F - t) + end.y * t * t * t;
    return P;
  }
}
