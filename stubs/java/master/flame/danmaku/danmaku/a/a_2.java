// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (obfuscated name a): a() parses the items to show.
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.l;

public abstract class a_2 {
    protected abstract l a();

    /** Returns the parsed items. */
    public l b() {
        return a();
    }
}
