/*
 * Holds a shared 4x4 identity matrix and copies float arrays into direct, native-order float
 * buffers for OpenGL ES calls.
 */
package com.talnenia.musically.utils.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlBufferUtils {

    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public static FloatBuffer toFloatBuffer(float[] matArray) {
        // Four bytes per float, so a 16-element matrix needs 64 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(matArray.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer matBuffer = byteBuffer.asFloatBuffer();
        matBuffer.put(matArray);
        // Rewind, since put leaves the position at the end and readers would see nothing.
        matBuffer.position(0);
        return matBuffer;
    }
}
