/*
 * Span that draws the text it covers in one given Typeface, set on the paint each time the text is
 * drawn.
 */
package com.talnenia.musically.customview.span;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class TypefaceSpan extends CharacterStyle implements UpdateAppearance {
  /**
   * Custom Typeface based span.
   * @param typeface the typeface to use.
   */
  public TypefaceSpan(Typeface typeface) {
    mTypeface = typeface;
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Only the typeface changes, and size, colour and other paint settings stay as they were.
    ds.setTypeface(mTypeface);
  }

  /**
   * Set once in the constructor and reused on every draw.
   */
  private final Typeface mTypeface;
}
