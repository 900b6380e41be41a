// Stand-in for Pure2D's TextureManager: hands out textures for asset paths.
package com.funzio.pure2D.c.a.a;

public class TextureManager {
    /** Creates the texture of an asset image. */
    public d a(String assetPath, Object options) {
        return new d(assetPath);
    }
}
