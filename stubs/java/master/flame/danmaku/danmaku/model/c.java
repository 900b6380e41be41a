// Stand-in for DanmakuFlameMaster's BaseDanmaku (obfuscated name c): one comment item; fields keep the obfuscated names the callers use.
package master.flame.danmaku.danmaku.model;

public abstract class c {
    /** Time (ms) at which the item is shown. */
    public long a;
    /** Text to draw. */
    public CharSequence b_3;
    /** Caller's tag. */
    public Object e;
    /** Text shadow colour. */
    public int i;
    /** Padding around the text (px). */
    public int m;
    /** Priority: 1 shows the item whatever the limits. */
    public byte n;
    /** Whether the item comes from a live stream. */
    public boolean v;

    /** The item kind (1: scrolling right to left). */
    public abstract int getType();
}
