// Stand-in for Pure2D's Scene interface (obfuscated name k) and its listener a_2 (told when the GL surface is ready).
package com.funzio.pure2D;

import com.funzio.pure2D.c.a.e;

public interface k {
    interface a_2 {
        void a(e glState, boolean firstTime);
    }

    /** Called by the stage when its GL surface has been created. */
    void onSurfaceCreated(e glState, boolean firstTime);
}
