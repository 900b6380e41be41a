/*
 * Extends the GL surface renderer with scene duties: attaching to a host, invalidation and
 * refresh, readiness, and mapping rectangles into scene bounds.
 */
package app.media;

import android.graphics.RectF;
import android.opengl.GLSurfaceView;

public interface SceneRenderer extends GLSurfaceView.Renderer, Event {
	public interface Listener {
		void onChanged(GlStateCache renderer, boolean ready);
	}

	void attach(Host host);
	int getFlags();
	GlStateCache getCanvas();
	void invalidate();
	void refresh();
	RectF getBounds();
	void mapRect(RectF src, RectF dst);
	boolean isReady();
}
