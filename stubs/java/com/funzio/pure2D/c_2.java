// Stand-in for Pure2D's BaseScene (obfuscated name c): holds its children, its texture manager and its listener.
package com.funzio.pure2D;

import com.funzio.pure2D.c.a.a.TextureManager;
import com.funzio.pure2D.c.a.e;

import java.util.ArrayList;
import java.util.List;

public class c_2 implements k {
    private final TextureManager textureManager = new TextureManager();
    private final List<Object> children = new ArrayList<Object>();
    private k.a_2 listener;

    public void a(k.a_2 listener) {
        this.listener = listener;
    }

    /** Adds a child to the scene. */
    public void a(Object child) {
        children.add(child);
    }

    public TextureManager e() {
        return textureManager;
    }

    @Override
    public void onSurfaceCreated(e glState, boolean firstTime) {
        if (listener != null) {
            listener.a(glState, firstTime);
        }
    }
}
