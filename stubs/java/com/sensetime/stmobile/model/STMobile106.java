// Stand-in for SenseTime's STMobile106: a face's box, 106 landmark points, pose angles and id.
package com.sensetime.stmobile.model;

import android.graphics.PointF;
import android.graphics.Rect;

public class STMobile106 {
    public Rect rect = new Rect();
    public PointF[] points_array = new PointF[0];
    public float yaw;
    public float pitch;
    public float roll;
    public int ID;

    /** The landmark points as x0, y0, x1, y1, ... */
    public float[] getFloatFacePointsArray() {
        float[] values = new float[points_array.length * 2];
        for (int i = 0; i < points_array.length; i++) {
            values[2 * i] = points_array[i].x;
            values[2 * i + 1] = points_array[i].y;
        }
        return values;
    }
}
