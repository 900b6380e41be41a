/*
 * Draws its text as a looping horizontal scroll instead of the normal layout. Measuring or setting
 * text rebuilds a tripled copy of the text and records its width. Each onDraw paints that copy
 * shifted left by an eased offset, advances the offset and posts another redraw, so scrolling
 * keeps going while the view is drawn. Scrolling runs only while setIsStop is false,
 * setIsRealVisible is true and stopScroll has not been called; otherwise the superclass draws the
 * text normally.
 */
package com.talnenia.musically.customview.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.internal.IconFontDescriptorWrapper;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * MarqueeTextView scroll textView
 */
public class MarqueeTextView extends IconTextView {

    /**
     * Text width
     */
    private float textWidth = 0f;

    /**
     * The scroll offset
     */
    private float scrollOffset = 0f;

    /**
     * The scroll speed
     */
    private float scrollSpeed = 1.6f;

    /**
     * The scroll distance
     */
    private float scrollDistance = 0f;

    /**
     * Cache text
     */
    private CharSequence lastText = null;

    /**
     * The scroll text
     */
    private String scrollText = null;

    /**
     * Whether to stop the scroll
     */
    private boolean stopped = false;

    /**
     * Whether visible
     */
    private boolean visible = false;

    /**
     * Whether scrolling was stopped by stopScroll
     */
    private boolean scrollStopped = false;

    /**
     * Maps linear progress through one cycle to the drawn offset, so the default eases in and out
     * at each loop.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Redraw task
     */
    private Runnable invalidateTask = new Runnable() {
        public void run() {
            invalidate();
        }
    };

    private Icon music_icon = Iconify.findIconForKey("fa-music");
    private Typeface iconTypeface;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paint takes the typeface of the font holding the music icon, so measureText and
        // drawText here use that font; if no font or typeface is found, the paint keeps its
        // default.
        IconFontDescriptorWrapper tw = Iconify.findTypefaceOf(music_icon);
        if (tw != null) {
            iconTypeface = tw.getTypeface(context);
            if (iconTypeface != null) {
                getPaint().setTypeface(iconTypeface);
            }
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateScrollText();
    }

    /**
     * Update the scroll text
     */
    private void updateScrollText() {
        if (stopped) {
            return;
        }

        // Four spaces of padding separate one pass of the text from the next.
        CharSequence text = getText() + "    ";

        if (text == null) {
            return;
        }

        // Re-measuring with unchanged text returns early, so the scroll position is not reset on
        // every layout pass.
        if (text.equals(lastText)) {
            return;
        }

        lastText = text;
        textWidth = getPaint().measureText(text.toString());

        StringBuilder sb = new StringBuilder();
        // Three copies keep text to the right of the first copy while it is shifted left by up to
        // one full text width.
        sb.append(text).append(text).append(text);

        scrollText = sb.toString();
        scrollOffset = 0;
        // One cycle covers exactly one copy's width, so wrapping to zero lands on an identical
        // frame.
        scrollDistance = textWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (stopped || !visible || scrollStopped) {
            super.onDraw(canvas);
            return;
        }

        final TextPaint paint = getPaint();
        paint.setColor(getTextColors().getDefaultColor());

        // For example, a 200 px text with scrollOffset 100 gives d = 0.5, the
        // accelerate-decelerate curve returns 0.5, and the text is drawn 100 px to the left.
        float d = scrollOffset / scrollDistance;
        float offset = interpolator.getInterpolation(d) * scrollDistance;
        float y = getBaseline();

        canvas.drawText(scrollText, -offset, y, paint);

        scrollOffset += scrollSpeed;
        // At the default speed of 1.6 px per frame, a 200 px text passes its width and wraps back
        // to zero after about 125 frames.
        if (scrollOffset > scrollDistance) {
            scrollOffset = 0;
        }

        // Posting the redraw from onDraw is what keeps the animation running; the early return
        // above skips it, which ends the loop.
        post(invalidateTask);
    }

    /**
     * Set the interpolation
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Set the scroll speed, defaults to 1.6
     *
     * @param speed the speed
     */
    public void setSpeed(float speed) {
        scrollSpeed = speed;
    }

    /**
     * Stop scroll
     */
    public void stopScroll() {
        // Drops the pending redraw and keeps later onDraw calls from posting again until startScroll.
        scrollStopped = true;
        removeCallbacks(invalidateTask);
    }

    /**
     * Start scroll
     */
    public void startScroll() {
        scrollStopped = false;
        // While stopped, onDraw no longer posts redraws, so one is posted here to restart the
        // loop.
        post(invalidateTask);
    }

    public void setIsStop(boolean stop) {
        this.stopped = stop;
    }

    public void setIsRealVisible(boolean visible) {
        this.visible = visible;
        // Only becoming visible posts a redraw; turning visibility off lets the next onDraw take
        // the normal path and stop posting.
        if (this.visible) {
            post(invalidateTask);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        updateScrollText();
    }
}
