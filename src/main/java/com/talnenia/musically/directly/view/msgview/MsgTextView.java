/*
 * Text view that paints its own chat bubble behind the text. setCurrentType picks one of three
 * shapes and sets padding, text size and fill colour; onDraw then draws the matching rounded
 * rectangle with a small triangle tail before letting the text draw on top. Type 0 puts the tail
 * at the top right, type 1 at the top left, and type 2 is a black card with a tail at the bottom
 * right. Once type 2 is set, the type can no longer change.
 */
package com.talnenia.musically.directly.view.msgview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class MsgTextView extends AvenirTextView {

    private boolean typeFixed = false; //卡片类型设定后不再改变

    //圆角矩形部分
    private RectF rect; //矩形

    //填充颜色相关
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor = Color.parseColor("#E8F8F5");
    {
        // This initializer runs after fillColor is assigned, so the paint already has the default
        // colour before setCurrentType is ever called.
        paint.setColor(fillColor);
    }

    //尾巴相关
    private Path tailPath = new Path(); //尖括号

    //矩形尺寸
    private int rectWidth = 200;

    //气泡类型
    public int currentType = 0; //默认为0：右侧带尾巴气泡，1：左侧带尾巴，2：卡片形式气泡

    private double tailRatio = (double) 2 / (double) 3;
    private int tailWidth = 18;
    private int tailHeight = 10;

    public MsgTextView(Context context) {
        super(context);
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {

        if(!typeFixed){
            this.currentType = currentType;

            this.setTextSize(14); //统一设置文字大小

            switch (this.currentType ){
                case 0: //气泡右侧的
                    fillColor = Color.parseColor("#E8F8F5");
                    this.setPadding(10, 5, 23, 5);
                    break;
                case 1:
                    fillColor = Color.parseColor("#FAFAF0");
                    this.setPadding(23, 5, 10, 5);
                    break;

                case 2: //装在卡片中的消息
                    applyCardStyle();

                    // The right padding depends on rectWidth at call time. That is 200 before the
                    // first draw, giving 63 + 10 = 73, and the last drawn width after it.
                    this.setPadding(43, 33, 63 + (int)(rectWidth * 0.05), 33);

                    fillColor = Color.parseColor("#000000");

                    typeFixed = true;
                    break;
            }

            // A type other than 0, 1 or 2 still gets text size 14 but keeps the previous fill
            // colour.
            paint.setStyle(Paint.Style.FILL); //实心
            paint.setColor(fillColor);
            paint.setAntiAlias(true); //抗锯齿
        }
    }



    /**
     * The card is filled black, so its text is white.
     */
    private void applyCardStyle() {
        this.setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // rectWidth is reset to the real width on every draw, so a value from setRectWidth only
        // lasts until the next onDraw. Types other than 0, 1 and 2 draw no background.
        rectWidth = getWidth();
        tailPath.reset();

        switch (currentType ) {
            case 0: //气泡右侧的
                drawRightTailBubble(canvas);
                break;
            case 1:
                drawLeftTailBubble(canvas);
                break;

            case 2:
                drawCardBubble(canvas);
                break;

        }
        super.onDraw(canvas);
    }

    /*
     * 气泡右侧带尾巴的
     */
    private void drawRightTailBubble(Canvas canvas) {

        //圆角矩形，矩形取值时要预留空间给小三角
        rect = new RectF(0, 0, rectWidth - 13, getHeight());
        canvas.drawRoundRect(rect, 10, 10, paint);

        //尖括号
        tailPath.moveTo(rectWidth, 0);
        // For a 200-pixel width, the rectangle spans 0 to 187 and the tail triangle has corners
        // (200,0), (182,0) and (182,10), so it overlaps the rectangle's right edge.
        tailPath.lineTo(rectWidth - tailWidth, 0);
        tailPath.lineTo(rectWidth - tailWidth, tailHeight);
        tailPath.close();

        canvas.drawPath(tailPath, paint);

    }

    /*
     * 气泡左侧带尾巴的
     */
    private void drawLeftTailBubble(Canvas canvas) {
        //圆角矩形，矩形取值时要预留空间给小三角
        rect = new RectF(13, 0, rectWidth, getHeight());
        canvas.drawRoundRect(rect, 10, 10, paint);

        //尖括号
        tailPath.moveTo(0, 0);
        tailPath.lineTo(tailWidth,0);
        tailPath.lineTo(tailWidth, tailHeight);
        tailPath.close();

        canvas.drawPath(tailPath, paint);
    }

    /*
    MsgType = 2 卡片形式气泡
     */
    private void drawCardBubble(Canvas canvas) {
        //圆角矩形
        rect = new RectF(0, 0, (int) (rectWidth * 0.96), getHeight());
        canvas.drawRoundRect(rect, 11, 11, paint);
        //尖括号
        tailPath.moveTo(rectWidth, getHeight());
        // With width 200, the card spans 0 to 192 and the tail runs from (200,h) to (188,h) up to
        // (188,h-8).
        tailPath.lineTo((int) (rectWidth * 0.94), getHeight());
        tailPath.lineTo((int) (rectWidth * 0.94), (int) (getHeight() - rectWidth * 0.04));
        tailPath.close();
        canvas.drawPath(tailPath, paint);
    }



    public int getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }


}
