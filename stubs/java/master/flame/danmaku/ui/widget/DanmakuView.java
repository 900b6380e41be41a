// Stand-in for DanmakuFlameMaster's DanmakuView: the view that shows the items added to it once it is
// prepared. Nothing scrolls, so start, stop, pause and resume only set the paused state: each item is
// drawn as one line, newest at the bottom, as many as fit.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuView extends View implements f {

    private final List<master.flame.danmaku.danmaku.model.c> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private c.a_2 callback;
    private boolean prepared;
    private boolean paused;
    private long startTime = SystemClock.uptimeMillis();

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    @Override
    public synchronized void a(master.flame.danmaku.danmaku.model.c item) {
        items.add(item);
        postInvalidate();
    }

    @Override
    public synchronized void a(master.flame.danmaku.danmaku.model.c item, boolean remove) {
        items.remove(item);
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        return SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public void setCallback(c.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public void a(a_2 parser, DanmakuContext context) {
        parser.b();
        prepared = true;
        postInvalidate();
        startTime = SystemClock.uptimeMillis();
        if (callback != null) {
            callback.a();
        }
    }

    @Override
    public void a(boolean enabled) {
    }

    @Override
    public boolean a() {
        return prepared;
    }

    @Override
    public boolean b() {
        return paused;
    }

    @Override
    public void c() {
        paused = false;
    }

    @Override
    public void d() {
        paused = true;
    }

    @Override
    public void e() {
        paused = true;
    }

    @Override
    public void f() {
        paused = false;
    }

    @Override
    public synchronized void g() {
        items.clear();
        prepared = false;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || getWidth() == 0) {
            return;
        }
        int bottom = getHeight();
        for (int n = items.size() - 1; n >= 0 && bottom > 0; n--) {
            CharSequence text = items.get(n).b_3;
            if (text == null || text.length() == 0) {
                continue;
            }
            StaticLayout line = new StaticLayout(text, paint, getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            bottom -= line.getHeight() + items.get(n).m;
            canvas.save();
            canvas.translate(0, bottom);
            line.draw(canvas);
            canvas.restore();
        }
    }
}
