package app.media;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Maps a descendant's rect into an ancestor's coordinates, taking each view's transform
 * (View.getMatrix, API 11) into account.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class HoneycombRectUtils {

    static void offsetDescendantRect(ViewGroup group, View child, Rect rect) {
        Matrix m = new Matrix();
        offsetDescendantMatrix(group, child, m);

        RectF rectF = new RectF(rect);
        m.mapRect(rectF);
        rect.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    private static void offsetDescendantMatrix(ViewParent target, View view, Matrix m) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != target) {
            View vp = (View) parent;
            offsetDescendantMatrix(target, vp, m);
            m.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }

        m.preTranslate(view.getLeft(), view.getTop());

        if (!view.getMatrix().isIdentity()) {
            m.preConcat(view.getMatrix());
        }
    }
}
