// Stand-in for DanmakuFlameMaster's DanmakuFactory: creates items of a kind.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;

public class DanmakuFactory {
    public static final int TYPE_SCROLL_RL = 1;

    /** Creates an item of the kind (only right-to-left scrolling items exist here). */
    public c a(final int type, DanmakuContext context) {
        if (type != TYPE_SCROLL_RL) {
            return null;
        }
        return new c() {
            @Override
            public int getType() {
                return type;
            }
        };
    }
}
