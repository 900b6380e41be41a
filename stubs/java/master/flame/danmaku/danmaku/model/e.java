// Stand-in for DanmakuFlameMaster's DanmakuTimer (obfuscated name e): the drawing clock.
package master.flame.danmaku.danmaku.model;

public class e {
    public long currMillisecond;

    public long update(long millis) {
        long elapsed = millis - currMillisecond;
        currMillisecond = millis;
        return elapsed;
    }
}
