// Stand-in for DanmakuFlameMaster's DanmakuContext: the display settings, set through chained calls under the obfuscated names the callers use.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    /** The item factory. */
    public final DanmakuFactory t = new DanmakuFactory();

    private int style;
    private float[] styleValues = new float[0];
    private boolean duplicateMerging;
    private float scrollSpeedFactor = 1.0f;
    private float textScale = 1.0f;
    private final Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
    private final Map<Integer, Boolean> preventOverlapping = new HashMap<Integer, Boolean>();
    private b cacheStuffer;

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Sets the text style (0: none) and its values. */
    public DanmakuContext a(int style, float... values) {
        this.style = style;
        this.styleValues = values == null ? new float[0] : values.clone();
        return this;
    }

    /** Merges duplicate items. */
    public DanmakuContext a(boolean enabled) {
        this.duplicateMerging = enabled;
        return this;
    }

    /** Scroll speed factor. */
    public DanmakuContext b(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    /** Text scale. */
    public DanmakuContext a(float scale) {
        this.textScale = scale;
        return this;
    }

    /** Maximum lines per item kind. */
    public DanmakuContext a(Map<Integer, Integer> lines) {
        maximumLines.clear();
        if (lines != null) {
            maximumLines.putAll(lines);
        }
        return this;
    }

    /** Cache stuffer and its proxy. */
    public DanmakuContext a(b stuffer, b.a_2 proxy) {
        this.cacheStuffer = stuffer;
        if (stuffer != null) {
            stuffer.a(proxy);
        }
        return this;
    }

    /** Whether items of a kind may not overlap. */
    public DanmakuContext b(Map<Integer, Boolean> overlapping) {
        preventOverlapping.clear();
        if (overlapping != null) {
            preventOverlapping.putAll(overlapping);
        }
        return this;
    }
}
