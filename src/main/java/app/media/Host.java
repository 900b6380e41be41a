/*
 * Supplies a renderer with its area, UI thread handler, resources and a way to queue work.
 */
package app.media;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;

public
interface Host
{
	Rect getRect();
	void queueEvent(Runnable action);
	Handler getHandler();
	Resources getResources();
}
