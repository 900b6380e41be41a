/*
 * Shows two bar waves and a duration label as one inflated layout, driven by duration events from
 * a shared event bus. init inflates the layout, looks up the three children, mirrors the right
 * wave and subscribes. Each event is debounced by 150 ms and delivered on the main thread; it adds
 * its eventId as a sample to both waves and puts its durationText in the label. The subscription
 * is dropped on detach and rebuilt on attach, and reset puts the label and both waves back to
 * their defaults.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.directly.ui.R;

import java.util.concurrent.TimeUnit;

import app.media.AudioDurationEvent;
import app.media.EventBus;
import app.media.SimpleSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AudioWaveCombinedView extends LinearLayout {
    private AudioWaveView leftWave;
    private AudioWaveView rightWave;
    private TextView timeText;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public AudioWaveCombinedView(Context context) {
        super(context);
        init(context);
    }

    public AudioWaveCombinedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioWaveCombinedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets the label text and the bars of both waves to one color. The child fields are set only
     * by init, which every constructor runs first.
     */
    public void setWaveColor(int color) {
        timeText.setTextColor(color);

        leftWave.setBarColor(color);
        rightWave.setBarColor(color);
    }

    private void init(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.directly_audio_wave_combined_view, this);
        leftWave = (AudioWaveView) view.findViewById(R.id.left_wave);
        rightWave = (AudioWaveView) view.findViewById(R.id.right_wave);
        timeText = (TextView) view.findViewById(R.id.time_text);

        // Only the right wave is mirrored, so its bars start at its right edge while the left
        // wave's bars start at its left edge.
        rightWave.setMirrored(true);
        timeText.setText(R.string.directly_audio_default_duration);

        timeText = (TextView) view.findViewById(R.id.time_text);

        subscribeToDurationEvents();
    }

    private void subscribeToDurationEvents() {
        // Kept in subscriptions and released in onDetachedFromWindow, so events stop reaching
        // these child views once the view is detached; made again in onAttachedToWindow.
        subscriptions.add(EventBus.getInstance().toObservable(AudioDurationEvent.class)
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber() {

                            @Override
                            public void onNext(Object obj) {
                                onDurationEvent((AudioDurationEvent) obj);
                            }

                            public void onDurationEvent(AudioDurationEvent audioDuration) {
                                super.onNext(audioDuration);

                                // The eventId value becomes the new bar sample in each wave.
                                leftWave.addSample(audioDuration.eventId);
                                rightWave.addSample(audioDuration.eventId);

                                leftWave.invalidate();
                                rightWave.invalidate();

                                timeText.setText(audioDuration.durationText);
                            }
                        })
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A CompositeSubscription that has been unsubscribed stays unusable, so a new one is
        // needed before subscribing again. On the first attach the one made in init is still live
        // and nothing is redone.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
            subscribeToDurationEvents();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscriptions.unsubscribe();
    }

    public void reset() {
        timeText.setText(R.string.directly_audio_default_duration);

        leftWave.reset();
        rightWave.reset();
    }
}
