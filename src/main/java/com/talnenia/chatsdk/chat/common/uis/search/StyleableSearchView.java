/*
 * Edit text that paints its own hint and search icon while it holds no text, in two layouts:
 * unfocused, icon and hint are centred together as a group; focused, the icon becomes a left
 * compound drawable with the hint beside it. The icon is loaded on attach and dropped on detach,
 * and drawHint draws it only when present, so before attach or after a failed load only the hint
 * text appears. initPaint copies the colour and size fields into the paint once, so later changes
 * to those fields do not reach the paint.
 */
package com.talnenia.chatsdk.chat.common.uis.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirEditText;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTypefaces;

/**
 * Edit text that paints its own centred search icon and hint while empty. Every constructor builds
 * the paint; only the two-argument constructor reads attributes and sets the 50-character limit.
 */
public class StyleableSearchView extends AvenirEditText {

    /**
     * Icon edge length in pixels, used both for the square icon bounds and for the horizontal
     * space reserved before the hint text.
     */
    float iconWidth = 0;
    float textSize = 0;
    int textColor = Color.BLACK;
    Drawable icon;
    /**
     * Default hint; setInitStringVaule or the styled init attribute replaces it.
     */
    String hintText = getContext().getString(R.string.live_search);
    Paint paint;

    //use to let seach icon display white
    private int iconResId = R.drawable.ic_action_search;

    public StyleableSearchView(Context context) {
        super(context);
        initPaint();
    }

    public StyleableSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        initPaint();

        setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.searchedit);
        float scale = context.getResources().getDisplayMetrics().density;
        // The fallback converts 18 dp to pixels with rounding; at density 2.0 this gives 36.5,
        // which becomes 36 when the icon bounds are set.
        iconWidth = a.getDimension(R.styleable.searchedit_imagewidth, 18 * scale + 0.5f);
        textColor = a.getColor(R.styleable.searchedit_textColor, 0xFF848484);
        textSize = a.getDimension(R.styleable.searchedit_textSize, 14 * scale + 0.5f);
        // This overrides the default from the field initialiser, so it takes the attribute value
        // or null when the attribute is absent.
        hintText = a.getString(R.styleable.searchedit_init);
        a.recycle();
    }

    public StyleableSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setInitStringVaule(String value) {
        // Null is ignored, so the previous hint stays in place.
        if (value != null) {
            hintText = value;
            invalidate();
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(AvenirTypefaces.getInstance().getAvenirTypeface());
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHint(canvas);
    }

    private void drawHint(Canvas canvas) {
        // Unfocused case: the group of icon, an 8-pixel gap and the text is centred. For example,
        // width 300, icon 36 and text 100 give a start x of (300 - 36 - 100 - 8) / 2 = 78.
        if (getText().toString().length() == 0 && !hasFocus()) {
            float textWidth = paint.measureText(hintText);
            float textHeight = getTextHeight(paint);
            float hintStartX = (getWidth() - iconWidth - textWidth - 8.0f) / 2;
            float hintStartY = (getHeight() - iconWidth) / 2;
            // Clearing the compound drawable keeps the TextView from drawing the icon at the left
            // edge in addition to this centred copy.
            this.setCompoundDrawables(null, null, null, null);
            canvas.save();
            // Adding the scroll offsets keeps the hint fixed in the visible area when the text
            // view has scrolled.
            canvas.translate(hintStartX + getScrollX(), hintStartY
                    + getScrollY());
            if (icon != null) {
                icon.draw(canvas);
            }
            // The baseline vertically centres the text's full height; subtracting hintStartY
            // cancels the translate applied above, which moved the canvas down to place the icon.
            canvas.drawText(hintText, iconWidth + 8.0f,
                    getHeight() - (getHeight() - textHeight)
                            / 2 - paint.getFontMetrics().bottom - hintStartY,
                    paint);
            canvas.restore();
        } else if (getText().toString().length() == 0) {
            float textWidth = paint.measureText(hintText);
            float textHeight = getTextHeight(paint);
            float hintStartX = (getWidth() - iconWidth - textWidth - 8.0f) / 2;
            float hintStartY = (getHeight() - iconWidth) / 2;
            canvas.save();
            canvas.translate(getScrollX(), getScrollY() + hintStartY);
            this.setCompoundDrawables(icon, null, null, null);

            canvas.drawText(hintText,
                    25 + iconWidth,
                    getHeight() - (getHeight() - textHeight)
                            / 2 - paint.getFontMetrics().bottom - hintStartY,
                    paint);

            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The icon is loaded only when none is held, and its square bounds come from iconWidth;
        // any failure leaves it null, and then drawHint skips the icon.
        if (icon == null) {
            try {
                icon = getContext().getResources().getDrawable(iconResId);
                icon.setBounds(0, 0, (int) iconWidth, (int) iconWidth);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the id is stored; it takes effect when onAttachedToWindow next loads the icon, which
     * happens after a detach has cleared it.
     */
    public void setSeachIconWhite(int res) {
        iconResId = res;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != icon) {
            icon.setCallback(null); // release the drawable's callback reference to this view
            icon = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The full line height from the lowest descent to the highest ascent, used to centre the hint
     * vertically.
     */
    public float getTextHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return (fm.bottom - fm.top);
    }

}
