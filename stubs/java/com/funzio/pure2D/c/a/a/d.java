// Stand-in for Pure2D's Texture (obfuscated name com.funzio.pure2D.c.a.a.d): an image file to be drawn.
package com.funzio.pure2D.c.a.a;

public class d {
    private final String path;

    public d(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
