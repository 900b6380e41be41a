/*
 * Drives an on-screen countdown from five to one, with one one-second alpha animation per number,
 * and reports each step to an optional CountdownListener. start shows the views and calls tick.
 * Each animation's start writes the current number, and its end either decrements and ticks again
 * or, at 1, resets and finishes. The running flag links these steps: reset clears it, so callbacks
 * from an animation still in flight do nothing.
 */
package app.media;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.musuikit.animation.MusicalTechniques;

public class RecordCountdown {

    private TextView textView;
    private View view;
    private int countdownValue = 5;
    private boolean running = false;
    CountdownListener listener;

    public RecordCountdown(TextView textView, View countdownContainer) {
        this.textView = textView;
        this.view = countdownContainer;
    }

    /**
     * A null textView makes this call do nothing; otherwise view must be non-null as well.
     */
    public void start() {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            running = true;
            tick();
        }
    }

    public void tick() {

        if (!running) {
            return;
        }

        if (listener != null) {
            listener.onTick();
        }
        AnimationRunner.with(MusicalTechniques.MusicalHandFreeAlpha).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (textView != null && running) {
                    updateText();
                    if (listener != null) {
                        listener.onCountChanged(countdownValue);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (textView != null && running) {
                    // At 1 the countdown resets before onFinished. A listener therefore sees
                    // onCountChanged 5, 4, 3, 2, 1, then onReset, then onFinished, about five
                    // seconds after start.
                    if (countdownValue == 1) {
                        reset();
                        if (listener != null) {
                            listener.onFinished();
                        }
                    } else {
                        countdownValue--;
                        tick();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(1000L).into(textView);
    }

    public void reset() {
        // Restores 5 for the next start and clears running so pending animation callbacks are
        // ignored.
        countdownValue = 5;
        running = false;
        updateText();
        if (view != null) {
            view.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void updateText() {
        if (textView != null) {
            textView.setText(String.valueOf(countdownValue));
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public interface CountdownListener {

        void onTick();

        void onCountChanged(int newValue);

        void onFinished();

        void onReset();

    }

}
