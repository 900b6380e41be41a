/*
 * Inflates a bottom button layout into this LinearLayout and exposes setButtonText to change its
 * label.
 */
package com.talnenia.musically.customview.slideshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talnenia.musically.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.StringUtils2;

public class SlideShowBottomButton extends LinearLayout {

    private FontableTextView buttonText;

    public SlideShowBottomButton(Context context) {
        this(context, null);
    }

    public SlideShowBottomButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_bottom_button_slide_show, this);
        // The label view must be a FontableTextView in the inflated layout, or this cast throws.
        buttonText = (FontableTextView) findViewById(R.id.button_text);
    }

    /**
     * Blank or null text is ignored, so the label keeps the value from the layout or from the last
     * non-blank call.
     */
    public void setButtonText(String text) {
        if (!StringUtils2.isBlank(text)) {
            buttonText.setText(text);
        }
    }

}
