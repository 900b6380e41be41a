/*
 * Shows a block of text that, when it runs past a set number of lines, is cut to that many lines
 * with a toggle button, and animates its own height between the cut and full forms when the text
 * or button is clicked. setText marks a measure as pending. The next onMeasure measures the text
 * with no line limit, records the full and collapsed heights and decides whether the button shows.
 * onClick then runs an ExpandAnimation between those heights, which also fades the text in from a
 * start alpha. The layout must be vertical and hold the TextView and ImageButton looked up in
 * initViews.
 */
package com.talnenia.musically.musuikit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.musically.musuikit.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    protected TextView expandableText;
    protected ImageButton expandCollapseButton;

    /**
     * Full height of the text with every line shown, plus its compound padding; set in onMeasure
     * and used as the expand target.
     */
    private int textHeight;
    private int collapsedHeight;
    /**
     * Space in this layout not taken by the text, such as the button; it is subtracted from each
     * animated height to get the text's max height.
     */
    private int heightOffset;

    /**
     * When true the text is held to maxCollapsedLines and the button shows expandDrawable;
     * listeners receive the negation as isExpanded.
     */
    private boolean expanded = true;
    /**
     * True while an ExpandAnimation runs; onInterceptTouchEvent returns it.
     */
    private boolean animating;
    /**
     * Set by setText so that only the first visible measure after new text redoes the line count
     * work.
     */
    private boolean measurePending;

    private Drawable collapseDrawable;
    private Drawable expandDrawable;

    private int maxCollapsedLines;
    private int animDuration;
    private float animAlphaStart;

    private ExpandStateListener expandStateListener;
    private SparseBooleanArray expandStates;
    private int position;


    public interface ExpandStateListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View view) {
        // Text with few enough lines leaves the button GONE, so clicks on the text then do
        // nothing.
        if (expandCollapseButton.getVisibility() != View.VISIBLE) {
            return;
        }
        expanded = !expanded;
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }
        animating = true;

        Animation animation;
        // Collapsing animates back to the height recorded in onMeasure; expanding grows by the
        // hidden text, e.g. layout 200, text view 150 and full text 400 give a target of 450.
        if (expanded) {
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            animation = new ExpandAnimation(this, getHeight(), getHeight() + textHeight - expandableText.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setViewAlpha(expandableText, animAlphaStart);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout params keep the height set by the last frame, so clearing the
                // animation leaves the final size in place.
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(expandableText, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Drops a running animation so the new one starts from the current height.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, touches go to this layout instead of the text and button, so a second
        // toggle cannot start mid-animation.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally unless new text is waiting, and skips the work while GONE, which
        // setText uses for empty text; the flag stays set until a visible measure.
        if (!measurePending || (getVisibility() == View.GONE)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measurePending = false;
        // Button hidden and no line limit so the first pass sees the whole text.
        expandCollapseButton.setVisibility(GONE);
        expandableText.setMaxLines(Integer.MAX_VALUE);
        // Pre-measure the view so that height change can be captured in the subsequent measure call
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text, e.g. 5 lines with the default limit of 8, keeps the button hidden and the
        // layout at full height.
        if (expandableText.getLineCount() <= maxCollapsedLines) {
            return;
        }
        // Height of all lines, measured while no line limit is set.
        textHeight = getCollapsedTextHeight(expandableText);
        if (expanded) {
            expandableText.setMaxLines(maxCollapsedLines);
        }
        expandCollapseButton.setVisibility(VISIBLE);
        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expanded) {
            // The split between text and other space is read after layout, hence the post;
            // collapsedHeight is taken now from the line-limited measure.
            expandableText.post(new Runnable() {
                @Override
                public void run() {
                    heightOffset = getHeight() - expandableText.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(ExpandStateListener listener) {
        this.expandStateListener = listener;
    }

    public void setText(CharSequence text) {
        measurePending = true;
        expandableText.setText(text);
        // GONE for null or empty text; any other text makes the layout visible so the pending
        // measure can run.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTextAndState(CharSequence text, boolean state) {
        clearAnimation();
        this.expanded = state;
        expandCollapseButton.setImageDrawable(this.expanded ? expandDrawable : collapseDrawable);
        setText(text);
        // Clears the fixed height that ExpandAnimation leaves in the layout params so the next
        // measure sizes to the new text and state.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public CharSequence getText() {
        // Empty string if called before inflation has found the text view.
        if (expandableText == null) {
            return "";
        }
        return expandableText.getText();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Defaults: 8 collapsed lines, 300 ms animation, text starting at 0.7 alpha.
        maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
        animDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, 300);
        animAlphaStart = typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);

        expandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Hidden until setText receives non-empty text.
        setVisibility(GONE);
    }

    private void initViews() {
        expandableText = (TextView) findViewById(R.id.expandable_text);
        // Both children route clicks to onClick, so tapping the text also toggles.
        expandableText.setOnClickListener(this);
        expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        expandCollapseButton.setOnClickListener(this);
    }

    private static boolean isAlphaSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View view, float alpha) {
        // Before API 11 there is no View.setAlpha, so a zero-length AlphaAnimation held with
        // fillAfter fixes the alpha instead.
        if (isAlphaSupported()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    private static int getCollapsedTextHeight(TextView textView) {
        int collapsedTextLines = textView.getLineCount();
        // getLineTop of the line count is the bottom of the last line, e.g. 10 lines of 20 px give
        // 200, plus top and bottom compound padding.
        return textView.getLayout().getLineTop(collapsedTextLines) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }


    class ExpandAnimation extends Animation {

        private final View target;

        private final int startHeight;

        private final int endHeight;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;

            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear step between heights, e.g. 200 to 450 at time 0.5 gives 325.
            final int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            expandableText.setMaxHeight(newHeight - heightOffset);
            // Fades from animAlphaStart up to 1; a start of exactly 1 skips the alpha work.
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                setViewAlpha(expandableText, animAlphaStart + (interpolatedTime * (1.0f - animAlphaStart)));
            }
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
