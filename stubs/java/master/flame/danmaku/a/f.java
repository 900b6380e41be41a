// Stand-in for DanmakuFlameMaster's IDanmakuView (obfuscated name f): the view that shows items, with the obfuscated method names the callers use.
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public interface f {
    /** Adds an item. */
    void a(master.flame.danmaku.danmaku.model.c item);

    /** Removes an item (or marks it shown). */
    void a(master.flame.danmaku.danmaku.model.c item, boolean remove);

    long getCurrentTime();

    void setCallback(c.a_2 callback);

    /** Prepares the view with a parser and settings. */
    void a(a_2 parser, DanmakuContext context);

    /** Enables the drawing cache. */
    void a(boolean enabled);

    /** Whether the view is prepared. */
    boolean a();

    /** Whether the view is paused. */
    boolean b();

    /** Starts. */
    void c();

    /** Stops. */
    void d();

    /** Pauses. */
    void e();

    /** Resumes. */
    void f();

    /** Releases. */
    void g();
}
