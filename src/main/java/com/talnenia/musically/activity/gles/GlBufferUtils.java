/*
 * Supplies an identity matrix and copies float arrays into direct, native-order buffers for OpenGL
 * ES.
 */
package com.talnenia.musically.activity.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlBufferUtils {
    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * data.length);
        // Native order lets GL read the floats as written.
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer dataBuffer = byteBuffer.asFloatBuffer();
        dataBuffer.put(data);
        // Rewound so readers start at the first float.
        dataBuffer.position(0);
        return dataBuffer;
    }

}
