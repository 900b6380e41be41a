// Stand-in for DanmakuFlameMaster's DrawHandler (obfuscated name c): holds its callback a_2.
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.e;

public class c {
    public interface a_2 {
        /** The view is prepared. */
        void a();

        /** An item was shown. */
        void a(master.flame.danmaku.danmaku.model.c danmaku);

        /** The drawing clock moved. */
        void a(e timer);

        /** Drawing finished. */
        void b();
    }
}
