// Stand-in for DanmakuFlameMaster's Danmakus (obfuscated name d): items kept in show-time order.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.l;

import java.util.ArrayList;
import java.util.List;

public class d implements l {
    private final List<c> items = new ArrayList<c>();

    @Override
    public synchronized void a(c item) {
        int index = items.size();
        while (index > 0 && items.get(index - 1).a > item.a) {
            index--;
        }
        items.add(index, item);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }
}
