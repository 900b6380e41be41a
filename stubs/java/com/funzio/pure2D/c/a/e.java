// Stand-in for Pure2D's GLState (obfuscated name com.funzio.pure2D.c.a.e): the GL context a scene draws with.
package com.funzio.pure2D.c.a;

import javax.microedition.khronos.opengles.GL10;

public class e {
    public final GL10 gl;

    public e(GL10 gl) {
        this.gl = gl;
    }
}
