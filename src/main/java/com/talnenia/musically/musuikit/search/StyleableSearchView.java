/*
 * An edit text that paints its own hint text and search icon whenever the field is empty. Without
 * focus, the icon and hint are drawn together and centered. With focus, the icon becomes the left
 * compound drawable and the hint is drawn beside it. Styling comes from the searchedit attributes,
 * which only the two-argument constructor reads. The icon is loaded when the view is attached to a
 * window and dropped when it is detached.
 */
package com.talnenia.musically.musuikit.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirEditText;

import app.media.TypefaceCache;

public class StyleableSearchView extends AvenirEditText {
  Drawable icon;
  /**
   * Side of the square icon in pixels, and the horizontal offset of the hint; it stays 0 unless
   * the attributes are read.
   */
  float imageWidth = 0;
  float textSize = 0;
  int textColor = Color.BLACK;
  String hint = getContext().getString(R.string.search);
  Paint paint;
  private int iconTextMargin;
  /**
   * Read only when the icon is loaded in onAttachedToWindow.
   */
  private int iconResId = R.drawable.search_icon;

  public StyleableSearchView(Context context) {
    super(context);
    initPaint();
  }

  public StyleableSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  /**
   * Only this constructor reads the attributes and caps input at 50 characters.
   */
  public StyleableSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attributes must be read before initPaint, because the paint copies textColor and textSize
    // when it is created.
    loadTypeface(context, attrs);
    initPaint();
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
  }

  private void loadTypeface(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.searchedit);
    float scale = context.getResources().getDisplayMetrics().density;
    // The default is 18 dp converted to pixels plus 0.5: at density 2 that is 18*2+0.5 = 36.5.
    imageWidth =
        ta.getDimension(R.styleable.searchedit_imagewidth, 18 * scale + 0.5f);
    textColor = ta.getColor(R.styleable.searchedit_textColor, 0xFF848484);
    textSize =
        ta.getDimension(R.styleable.searchedit_textSize, 14 * scale + 0.5f);
    hint = ta.getString(R.styleable.searchedit_init);
    if (hint == null) {
      hint = getContext().getString(R.string.search);
    }
    // Read as a plain integer and used in pixels as the gap between icon and hint when the field
    // is unfocused.
    iconTextMargin = ta.getInt(R.styleable.searchedit_iconTextMargin, 8);
    ta.recycle();
  }

  /**
   * Null keeps the current hint; invalidate makes onDraw repaint with the new one.
   */
  public void setInitStringVaule(String val) {
    if (val == null) return;
    hint = val;
    invalidate();
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(TypefaceCache.getInstance().getRegularTypeface());
    paint.setColor(textColor);
    paint.setTextSize(textSize);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawHint(canvas);
  }

  private void drawHint(Canvas canvas) {
    if (hint == null) hint = "";
    // Empty and unfocused: the icon and hint are painted centered as one group.
    if ((getText().toString().length() == 0) && !hasFocus()) {
      float textWidth = paint.measureText(hint);
      float textHeight = getTextHeight(paint);
      // Centers icon, an 8-pixel gap and the hint horizontally: a width of 400, icon 36 and text
      // 100 give (400-36-100-8)/2 = 128.
      float left = (getWidth() - imageWidth - textWidth - 8) / 2;
      // Centers the icon vertically; the canvas is shifted by this value, so the text y below
      // subtracts it again.
      float top = (getHeight() - imageWidth) / 2;
      // Clears the compound drawables so the icon appears only through the translated draw below.
      setCompoundDrawables(null, null, null, null);
      canvas.save();
      // Adding the scroll offsets keeps the drawing in the visible area after the text has
      // scrolled.
      canvas.translate(left + getScrollX(), top + getScrollY());
      if (icon != null) {
        icon.draw(canvas);
      }
      // The text box is centered vertically: height minus half the free space gives the box
      // bottom, minus the font's bottom gives the baseline, and minus top undoes the translate.
      canvas.drawText(hint, imageWidth + getScrollX() + iconTextMargin,
          getScrollY() + getHeight() - ((getHeight() - textHeight) / 2) - (paint.getFontMetrics().bottom)
              - top, paint);
      canvas.restore();
    } else if (getText().toString().length() == 0) {
      float textWidth = paint.measureText(hint);
      float textHeight = getTextHeight(paint);
      float left = (getWidth() - imageWidth - textWidth - 8) / 2;
      float top = (getHeight() - imageWidth) / 2;
      canvas.save();
      canvas.translate(getScrollX(), top + getScrollY());
      setCompoundDrawables(icon, null, null, null);
      canvas.drawText(hint, imageWidth + getScrollX() + 25,
          getScrollY() + getHeight() - ((getHeight() - textHeight) / 2) - (paint.getFontMetrics().bottom)
              - top, paint);
      canvas.restore();
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Loads the icon once per attachment; detaching clears it, so the next attach reloads it from
    // iconResId. Any exception leaves icon null, and drawing then skips the icon.
    if (icon == null) {
      try {
        icon = getContext().getResources().getDrawable(iconResId);
        icon.setBounds(0, 0, (int) imageWidth, (int) imageWidth);
      } catch (Exception e) {
      }
    }
  }

  /**
   * The new id takes effect only at the next load in onAttachedToWindow; an icon that is already
   * loaded stays.
   */
  public void setSeachIconWhite(int resId) {
    this.iconResId = resId;
    invalidate();
  }

  @Override protected void onDetachedFromWindow() {
    // Clearing the callback unhooks the drawable from this view before the reference is dropped.
    if (icon != null) {
      icon.setCallback(null);
      icon = null;
    }
    super.onDetachedFromWindow();
  }

  /**
   * 获取文本高度
   *
   * @param paint 文本绘制工具
   */
  public float getTextHeight(Paint paint) {
    // Font metrics top is negative, so top -15 and bottom 4 give a height of 19.
    Paint.FontMetrics fm = paint.getFontMetrics();
    return fm.bottom - fm.top;
  }
}
