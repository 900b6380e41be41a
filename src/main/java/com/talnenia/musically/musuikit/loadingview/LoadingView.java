/*
 * Overlay that shows loading progress either as an indeterminate ProgressBar with a text value or
 * as a ProgressLoadingView percentage ring, plus a result text that can replace the spinner.
 * setProgressType picks the mode, and setProgressValue reads its string according to that mode. By
 * default it swallows every touch: onInterceptTouchEvent takes events from its children unless
 * setCanTouch(true) is called, and onTouchEvent consumes whatever reaches it, so views behind it
 * never receive them. reset hides it and clears the ring and the value text; show makes it visible
 * again.
 */
package com.talnenia.musically.musuikit.loadingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import org.apache.commons.lang3.StringUtils;

public class LoadingView extends FrameLayout {

    private TextView valueText;

    private ProgressBar progressBar;

    private AvenirTextView resultText;

    private ProgressLoadingView percentView;

    private Paint paint;

    private boolean canTouch = false;

    /**
     * 0 is spinner mode and 1 is ring mode; 2 or any other value leaves visibility as it is and
     * makes setProgressValue ignore its input.
     */
    private int progressType = 0;

    /**
     * When true, setProgressValue caps the ring at 99 instead of hiding the overlay at 100.
     */
    private boolean preview = false;

    public LoadingView (Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_loadingview, this, true);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_loadingview, this, true);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_loadingview, this, true);
        initViews();
    }

    private void initViews(){
        valueText = (TextView)findViewById(R.id.tx_progressvaule);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        resultText = (AvenirTextView)findViewById(R.id.tx_resultshow);
        percentView = (ProgressLoadingView)findViewById(R.id.progressPercent);
        paint = new Paint();
    }

    public void reset(){
        setVisibility(View.GONE);
        percentView.setProgress(0);
        valueText.setText("");
    }

    public void show(){
        setVisibility(View.VISIBLE);
    }

    public void setCanTouch(boolean isCan){
        canTouch = isCan;
    }

    public void clearProgressBackground(){
        progressBar.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // Returning true claims the whole gesture from the children, so views inside the overlay
        // only respond after setCanTouch(true).
        if(canTouch)
            return super.onInterceptTouchEvent(ev);
        else
            return true;
    }

    public void setProgressType(int type){
        progressType = type;
        switch (progressType) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.VISIBLE);
                break;
            case 2:
                break;
        }
    }

    public void setIsPreview(boolean isPreview){
        this.preview = isPreview;
    }

    public void showValueText(){
        valueText.setVisibility(View.VISIBLE);
    }

    public void setProgressValue(String value){
        switch (progressType) {
            case 0:
                valueText.setText(value);
                break;
            case 1:
                // In ring mode "45%" loses its percent sign, trims to "45" and becomes 45; blank
                // text or text such as "-5" or "4.5" fails isBlank or isNumeric and is ignored,
                // while a digit string beyond int range passes isNumeric but makes parseInt throw
                // NumberFormatException.
                if(!StringUtils.isBlank(value)) {
                    value = value.replace("%", StringUtils.EMPTY);
                    if(StringUtils.isNumeric(StringUtils.trim(value))){
                        int intValue = Integer.parseInt(StringUtils.trim(value));
                        // Progress only moves forward; a value at or below the ring's current
                        // progress is dropped.
                        if(intValue > percentView.getProgress()) {
                            // Outside preview, reaching 100 hides the overlay and zeroes the ring,
                            // but setProgress below then stores the value, clamped to the ring's
                            // max, so later values up to it are dropped until reset is called
                            // again.
                            if(!preview && intValue >= 100) {
                                reset();
                            }
                            // In preview the ring stops at 99, so the overlay stays visible and a
                            // later 100 still passes the check above.
                            if(preview && intValue >= 100) {
                                intValue = 99;
                            }
                            percentView.setProgress(intValue);
                        }
                    }
                }
                break;
            case 2:
                break;
        }
    }

    /**
     * Swaps the spinner for the result text; showProgressBar swaps them back. The ring's
     * visibility is left alone.
     */
    public void setResultValue(String value){
        progressBar.setVisibility(View.INVISIBLE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(value);
    }

    public void showProgressBar(){
        progressBar.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.INVISIBLE);
    }

    public void setResultTextColor(int color){
        resultText.setTextColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        return true;
    }

    /**
     * The hint is measured at the ring's text size in the default typeface and 100 px is added,
     * and the ring becomes that many pixels square: a hint measuring 140 px gives a 240 by 240
     * ring. A hint that StringHelper.isBlank reports blank changes nothing.
     */
    public void setHintString(String str){
        if(!StringHelper.isBlank(str)) {
            paint.setTextSize(percentView.getTextSize());
            paint.setTypeface(Typeface.DEFAULT);
            ViewGroup.LayoutParams params = percentView.getLayoutParams();
            params.width = (int) paint.measureText(str) + 100;
            params.height = params.width;
            percentView.setLayoutParams(params);
            percentView.setHintText(str);
        }
    }

}
