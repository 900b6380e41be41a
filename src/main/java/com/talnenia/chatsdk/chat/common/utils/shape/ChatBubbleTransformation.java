/*
 * Glide bitmap transformation that clips a loaded image into a chat-bubble shape and outlines it.
 * transform copies the source into a same-sized ARGB_8888 bitmap by filling a closed path with a
 * BitmapShader. The path has three rounded corners, with the top-right left sharp, or the top-left
 * when inverted. A second pass strokes the same outline in a fixed light grey, using the radius
 * grown by the inset. All sizes are converted from dp through the context held by
 * ChatAccountManager, so that context must exist before an instance is built.
 */
package com.talnenia.chatsdk.chat.common.utils.shape;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talnenia.chatsdk.chat.ChatAccountManager;

public class ChatBubbleTransformation extends BitmapTransformation {
    Paint fillPaint;
    Paint strokePaint;

    private boolean inverted;
    /**
     * These field initializers run before the constructor body and call dpToPx once each. At a
     * density of 2 the inset is 1px and the radius is 20px.
     */
    private float strokeInset = dpToPx(0.5f);
    private float cornerRadius = dpToPx(10f);

    public ChatBubbleTransformation(Context context, boolean inverted) {
        super(context);
        this.inverted = inverted;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // The stroke is 2dp wide and centred on the outline, so it straddles the bubble edge.
        strokePaint.setStrokeWidth(dpToPx(2));
        strokePaint.setColor(Color.parseColor("#FFEEEEEE"));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    // Rounded bubble outline whose top-right corner stays sharp.
    private Path buildRightTailPath(Bitmap outBitmap, float cornerRadius) {
        Path path = new Path();

        // Traced for a 100x60 bitmap with inset 1 and radius 20: the path starts at (99,1) and
        // runs down to (99,38). It arcs around centre (78,38) to (78,59), runs along the bottom to
        // (22,59), and arcs to (1,38). It then goes up to (1,22), arcs around (22,22) to (22,1),
        // and closes straight back to (99,1), which leaves that corner square.
        path.moveTo(outBitmap.getWidth() - strokeInset * 1, 1 * strokeInset);

        path.lineTo(outBitmap.getWidth() - strokeInset * 1, outBitmap.getHeight() - cornerRadius - strokeInset * 2);

        // arcTo without forceMoveTo joins the current point to the arc's start with a line, so
        // each arc continues the outline instead of starting a separate contour.
        path.arcTo(new RectF(
                outBitmap.getWidth() - cornerRadius * 2 - (strokeInset * 3),
                outBitmap.getHeight() - cornerRadius * 2 - (strokeInset * 3),
                outBitmap.getWidth() - strokeInset,
                outBitmap.getHeight() - strokeInset), 0, 90);


        path.lineTo(cornerRadius + strokeInset * 2, outBitmap.getHeight() - strokeInset * 1);
        path.arcTo(new RectF(
                strokeInset,
                outBitmap.getHeight() - cornerRadius * 2 - (strokeInset * 3),
                strokeInset * 3 + cornerRadius * 2,
                outBitmap.getHeight() - strokeInset * 1), 90, 90);

        path.lineTo(strokeInset * 1, 2 * strokeInset + cornerRadius);
        path.arcTo(new RectF(
                strokeInset,
                strokeInset * 1,
                cornerRadius * 2 + (strokeInset * 3),
                cornerRadius * 2 + (strokeInset * 3)
        ), 180, 90);

        path.close();

        return path;
    }

    // Rounded bubble outline whose top-left corner stays sharp.
    private Path buildLeftTailPath(Bitmap outBitmap, float cornerRadius) {
        Path path = new Path();

        path.moveTo(strokeInset * 1, 1 * strokeInset);

        // The top edge stops one radius plus insets short of the right side, so the 270-to-360
        // degree arc that follows begins where this line ends.
        path.lineTo(outBitmap.getWidth() - strokeInset * 2 - cornerRadius, 1 * strokeInset);

        path.arcTo(new RectF(
                outBitmap.getWidth() - cornerRadius * 2 - (strokeInset * 3),
                strokeInset * 1,
                outBitmap.getWidth() - strokeInset,
                cornerRadius * 2 + (strokeInset * 3)
        ), 270, 90);

        path.lineTo(outBitmap.getWidth() - strokeInset * 1, outBitmap.getHeight() - strokeInset - 2 * cornerRadius);

        path.arcTo(new RectF(
                outBitmap.getWidth() - cornerRadius * 2 - (strokeInset * 3),
                outBitmap.getHeight() - cornerRadius * 2 - (strokeInset * 3),
                outBitmap.getWidth() - strokeInset,
                outBitmap.getHeight() - strokeInset), 0, 90);

        path.lineTo(cornerRadius + strokeInset * 2, outBitmap.getHeight() - strokeInset * 1);
        path.arcTo(new RectF(
                strokeInset,
                outBitmap.getHeight() - cornerRadius * 2 - (strokeInset * 3),
                strokeInset * 3 + cornerRadius * 2,
                outBitmap.getHeight() - strokeInset * 1), 90, 90);

        // Closing draws the straight left edge back up to the start point, which keeps the
        // top-left corner square.
        path.close();

        return path;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap;

        if (toTransform == null) {
            bitmap = null;
        } else {
            // The output has the source's dimensions, so paths built from toTransform's width and
            // height fit it exactly. A pooled bitmap is reused when Glide has one; otherwise a new
            // one is allocated.
            bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);

            Shader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // With a CLAMP shader, drawing a path with this paint copies the source pixels that
            // fall inside the outline at their own coordinates.
            fillPaint.setShader(shader);

            if (inverted) {
                canvas.drawPath(buildLeftTailPath(toTransform, cornerRadius), fillPaint);
                // The stroke pass enlarges the radius by the inset, so its curves sit slightly
                // wider than the filled shape's curves.
                canvas.drawPath(buildLeftTailPath(toTransform, cornerRadius + strokeInset), strokePaint);
            } else {
                canvas.drawPath(buildRightTailPath(toTransform, cornerRadius), fillPaint);
                canvas.drawPath(buildRightTailPath(toTransform, cornerRadius + strokeInset), strokePaint);
            }
        }
        return bitmap;
    }

    @Override
    public String getId() {
        // The id feeds Glide's cache key. Appending the flag keeps the two orientations from
        // sharing cached results.
        return getClass().getName() + String.valueOf(inverted);
    }

    /**
     * applyDimension multiplies by the display density, so 10dp at density 3 gives 30px.
     */
    private float dpToPx(float sizeInDp) {
        Resources resources = ChatAccountManager.getInstance().getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, metrics);
    }
}
