/*
 * Group-avatar container that stacks five image views: left half, right half, top-right and
 * bottom-right quarters, and a full image. onMeasure takes the size the parent offers, onLayout
 * places the children by fixed fractions of it, and dispatchDraw paints the children, optional
 * divider lines, and then white corners outside an inscribed ellipse so the result looks round.
 */
package com.talnenia.chatsdk.chat.common.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatIcon extends ViewGroup {

    /**
     * White, 2 px, outline only; used for the divider lines.
     */
    private Paint strokePaint;
    /**
     * Solid white with anti-aliasing, used to paint the corners outside the ellipse.
     */
    private Paint fillPaint;
    /**
     * Cached from the measured size on each layout; drawing reads getWidth and getHeight instead.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * 0 draws no divider, 1 a vertical center line, 2 that line plus one across the right half.
     */
    private int dividerMode = 0;
    private List<String> avatarUrls = new ArrayList<>();

    private ImageView leftHalf;
    private ImageView rightHalf;
    private ImageView topRight;
    private ImageView bottomRight;
    private ImageView full;

    public GroupChatIcon(Context context) {
        this(context, null, 0);
        // made in code, so no inflation finishes to add the children
        onFinishInflate();
    }

    public GroupChatIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupChatIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Children exist only after inflation (or the one-argument constructor) and draw in the order
     * added, so full, added last, covers the others.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftHalf = new ImageView(getContext());
        rightHalf = new ImageView(getContext());
        topRight = new ImageView(getContext());
        bottomRight = new ImageView(getContext());
        full = new ImageView(getContext());

        addView(leftHalf);
        addView(rightHalf);
        addView(topRight);
        addView(bottomRight);
        addView(full);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the same specs as this view, and the view then takes exactly the sizes in
        // its specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(leftHalf, widthMeasureSpec, heightMeasureSpec);
        measureChild(topRight, widthMeasureSpec, heightMeasureSpec);
        measureChild(rightHalf, widthMeasureSpec, heightMeasureSpec);
        measureChild(bottomRight, widthMeasureSpec, heightMeasureSpec);
        measureChild(full, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // For a 100 by 100 view the left half spans x 0 to 50, the right half and both quarters x
        // 50 to 100, and the quarters split at y 50.
        leftHalf.layout(0, 0, viewWidth / 2, viewHeight);
        rightHalf.layout(viewWidth / 2, 0, viewWidth, viewHeight);
        topRight.layout(viewWidth / 2, 0, viewWidth, viewHeight / 2);
        bottomRight.layout(viewWidth / 2, viewHeight / 2, viewWidth, viewHeight);
        full.layout(0, 0, viewWidth, viewHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so lines and white corners land on top of the images.
        super.dispatchDraw(canvas);
        switch (dividerMode) {
            case 1:
                canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), strokePaint);
                break;
            case 2:
                canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), strokePaint);
                canvas.drawLine(getWidth() / 2, getWidth() / 2, getWidth(), getHeight() / 2, strokePaint);
                break;
        }
        // Fills the area between each half of the bounds and the ellipse inscribed in them,
        // leaving an oval window on a white background.
        canvas.drawPath(leftHalfPath(getWidth(), getHeight()), fillPaint);
        canvas.drawPath(rightHalfPath(getWidth(), getHeight()), fillPaint);
    }

    private Path leftHalfPath(int width, int height) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width / 2, 0);
        // Angles run clockwise from 3 o'clock, so 270 is the ellipse's top; sweeping -180 goes
        // counter-clockwise through the left side to the bottom at (width/2, height).
        path.arcTo(new RectF(0, 0, width, height), 270, -180);
        path.lineTo(0, height);
        path.close();
        return path;
    }

    private Path rightHalfPath(int width, int height) {
        Path path = new Path();
        path.moveTo(width, 0);
        path.lineTo(width / 2, 0);
        // Sweeping +180 from the top goes clockwise through the right side to the bottom,
        // mirroring the left path.
        path.arcTo(new RectF(0, 0, width, height), 270, 180);
        path.lineTo(width, height);
        path.close();
        return path;
    }

}
