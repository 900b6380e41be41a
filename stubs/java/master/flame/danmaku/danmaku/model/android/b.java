// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (obfuscated name b) and its proxy a_2 (told before an item is drawn and when its resources are released).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;

public abstract class b {
    public abstract static class a_2 {
        public abstract void a(c danmaku, boolean fromWorkerThread);

        public abstract void a(c danmaku);
    }

    protected a_2 proxy;

    public void a(a_2 proxy) {
        this.proxy = proxy;
    }
}
