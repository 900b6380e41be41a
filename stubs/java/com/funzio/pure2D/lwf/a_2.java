// Stand-in for LWF's data parser (obfuscated name a): parsing needs the native LWF library, which is absent, so it fails.
package com.funzio.pure2D.lwf;

import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    public LWFData a(InputStream stream) throws IOException {
        stream.close();
        throw new IOException("LWF native library not available");
    }
}
