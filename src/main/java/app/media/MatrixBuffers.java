/*
 * Holds a shared identity matrix and copies float arrays into buffers that OpenGL can read.
 */
package app.media;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Buffers for OpenGL matrix processing.
 */
public class MatrixBuffers {
  public static final float[] IDENTITY_MATRIX = new float[16];

  static {
    Matrix.setIdentityM(IDENTITY_MATRIX, 0);
  }

  public static FloatBuffer toFloatBuffer(float[] data) {
    // Four bytes per float in native byte order, as OpenGL expects; the position is reset to 0 so
    // reads start at the first value.
    ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
    bb.order(ByteOrder.nativeOrder());
    FloatBuffer floatBuffer = bb.asFloatBuffer();
    floatBuffer.put(data);
    ((Buffer) floatBuffer).position(0);
    return floatBuffer;
  }
}
