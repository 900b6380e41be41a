// Stand-in for LWF's LWFData: the texture names of a parsed LWF file and the textures given for them.
package com.funzio.pure2D.lwf;

import com.funzio.pure2D.c.a.a.d;

public class LWFData {
    private final String[] textureNames;
    private d[] textures;

    LWFData(String[] textureNames) {
        this.textureNames = textureNames;
    }

    public int c() {
        return textureNames.length;
    }

    public String a(int index) {
        return textureNames[index];
    }

    public void a(d[] textures) {
        this.textures = textures;
    }
}
