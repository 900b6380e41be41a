// Stand-in for DanmakuFlameMaster's IDanmakus (obfuscated name l): a collection of items.
package master.flame.danmaku.danmaku.model;

public interface l {
    void a(c item);

    int size();
}
