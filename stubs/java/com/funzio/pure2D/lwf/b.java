// Stand-in for LWF's manager (obfuscated name b): creates players for parsed data.
package com.funzio.pure2D.lwf;

public class b {
    public LWF a(LWFData data) {
        return new LWF(data);
    }
}
