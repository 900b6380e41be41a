package com.talnenia.musically.uikit.loadingview.circleloading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A circular spinner centred in the view, with an optional percent text under it. The view starts
 * hidden; show() and its aliases make it visible, hide() and its aliases hide it again and clear
 * the percent.
 */
public class MuseCommonLoadingView extends FrameLayout {

    private static final int BLACK_BG_COLOR = 0x99000000;

    private ProgressBar progressBar;

    private TextView progressText;

    private boolean needBlackBg;

    public MuseCommonLoadingView(Context context) {
        super(context);
        init(context);
    }

    public MuseCommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MuseCommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        int size = dp(40);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        progressText.setGravity(Gravity.CENTER);
        progressText.setVisibility(GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(6);
        content.addView(progressText, textParams);

        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        progressText.setText(null);
        progressText.setVisibility(GONE);
    }

    public void dismiss() {
        hide();
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        hide();
    }

    public void dismissLoading() {
        hide();
    }

    public void startLoading() {
        show();
    }

    public void stopLoading() {
        hide();
    }

    /**
     * With the black background the whole view is dimmed behind the spinner; without it the view
     * is transparent.
     */
    public void setNeedBlackBg(boolean needBlackBg) {
        this.needBlackBg = needBlackBg;
        setBackgroundColor(needBlackBg ? BLACK_BG_COLOR : Color.TRANSPARENT);
    }

    public boolean isNeedBlackBg() {
        return needBlackBg;
    }

    /**
     * Colours the spinner and the percent text.
     */
    public void setColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        progressText.setTextColor(color);
    }

    /**
     * Shows the percent under the spinner, e.g. 33 as "33%".
     */
    public void setProgress(int percent) {
        progressText.setVisibility(VISIBLE);
        progressText.setText(percent + "%");
    }
}
