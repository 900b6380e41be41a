/*
 * Hosts the record button, a waveform and a status text, turns the button's recording stages into
 * text, colour and waveform changes, and forwards the stages to an outer RecordActionListener.
 * setStyle supplies the text, colour and icon resources, and it must be called with a style before
 * recording starts, because several handlers read that style directly. setRecordState feeds
 * recorder state in from outside: 1000 marks the recording as too long, and any other value
 * becomes the button's mode. recordStatus tracks idle, recording or paused, so the too-long notice
 * can only appear while recording.
 */
package com.talnenia.directly.wrapper.messagelist.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AudioWaveCombinedView;
import com.talnenia.musically.musmedia.mediastreamer.RecordStatus;

/**
 * 录制音频界面
 */
public class TakeAudioDetailView extends LinearLayout implements TakeAudioButton.RecordActionListener {

    private TextView descView;
    private AudioWaveCombinedView waveView;
    private TakeAudioButton takeButton;
    /**
     * Set by showTooLong and cleared when a new recording starts; while it is set, resuming after
     * a cancel hint keeps the too-long text instead of the recording text.
     */
    private boolean tooLong;
    private AudioDetailStyle style;
    private TakeAudioButton.RecordActionListener listener;
    private RecordStatus recordStatus = RecordStatus.IDLE;
    /**
     * When false, the waveform stays visible in every state; when true, it is hidden whenever its
     * visibility is switched off.
     */
    private boolean canHideWave;

    public TakeAudioDetailView(Context context) {
        this(context, null);
    }

    public TakeAudioDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeAudioDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.chat_im_widget_audio_detail, this, true);
        setGravity(Gravity.CENTER);

        waveView = (AudioWaveCombinedView) findViewById(R.id.view_audiowave);
        takeButton = (TakeAudioButton) findViewById(R.id.btn_take);
        descView = (TextView) findViewById(R.id.tv_desc);

        // The button reports to this view, which passes each stage on to the outer listener.
        takeButton.setTakeAudioListener(this);
    }

    public void setStyle(AudioDetailStyle style) {
        // A null style is ignored and the previous one is kept.
        if (style == null) return;
        this.style = style;
        descView.setText(getResources().getText(this.style.getIdleText()));
        // The style also serves as the button's icon set, because AudioDetailStyle extends
        // IconResources; this call also shows the idle icon.
        takeButton.setIconResources(this.style);
        waveView.setWaveColor(getResources().getColor(this.style.getRecordingWaveColor()));
    }

    public void setTakeAudioListener(TakeAudioButton.RecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void inflateLayout() {
        // When recording starts, clears the too-long flag and resets the waveform, notifies the
        // outer listener, then shows the waveform with the recording colour and text.
        tooLong = false;
        recordStatus = RecordStatus.RECORDING;
        waveView.reset();
        if (listener != null) {
            listener.inflateLayout();
        }
        setAudioWaveViewVisibility(true);
        waveView.setWaveColor(getResources().getColor(style.getRecordingWaveColor()));
        descView.setText(style == null ? "" : getResources().getText(style.getRecordingText()));
    }

    @Override
    public void onCancelHint() {
        // The finger has left the button, so the status becomes PAUSED, and showTooLong ignores
        // calls until the finger returns.
        recordStatus = RecordStatus.PAUSED;
        descView.setText(getResources().getString(R.string.chat_im_audio_cancel));
        descView.setTextColor(getResources().getColor(R.color.live_red_light));
    }

    @Override
    public void onRecordResume() {
        recordStatus = RecordStatus.RECORDING;
        if (tooLong == false) {
            descView.setText(style == null ? "" : getResources().getText(style.getRecordingText()));
            descView.setTextColor(getResources().getColor(R.color.live_gray_888));
        }
        waveView.setWaveColor(getResources().getColor(style.getRecordingWaveColor()));
    }

    @Override
    public void onRecordFinish() {
        // Finish and cancel both forward the event first, then restore the grey idle text and hide
        // the waveform if hiding is allowed.
        recordStatus = RecordStatus.IDLE;
        if (listener != null) {
            listener.onRecordFinish();
        }
        descView.setTextColor(getResources().getColor(R.color.live_gray_888));
        setAudioWaveViewVisibility(false);
        descView.setText(style == null ? "" : getResources().getText(style.getIdleText()));
    }

    @Override
    public void onRecordCancel() {
        recordStatus = RecordStatus.IDLE;
        if (listener != null) {
            listener.onRecordCancel();
        }
        setAudioWaveViewVisibility(false);
        descView.setTextColor(getResources().getColor(R.color.live_gray_888));
        descView.setText(style == null ? "" : getResources().getText(style.getIdleText()));
    }

    public void setRecordState(int recordState) {
        // Only 1000 is handled here; any other value goes to the button, where 1 replays the last
        // touch and 2 decides how a release inside the button ends. For 2 and 3, the waveform and
        // idle text are also refreshed 100 ms later.
        if (1000 == recordState) {
            showTooLong();
        } else {
            takeButton.setMode(recordState);
            if (3 == recordState
                    || 2 == recordState) {
                refreshWaveLater();
            }
        }
    }

    public void setIsCanHideAudioWave(boolean canHide) {
        canHideWave = canHide;
        setAudioWaveViewVisibility(!canHide);
    }

    private void setAudioWaveViewVisibility(boolean visible) {
        // Example: with canHideWave false, either argument gives VISIBLE; with canHideWave true
        // and visible false, it gives INVISIBLE, which keeps the waveform's space in the layout.
        waveView.setVisibility((canHideWave && !visible) ? INVISIBLE : VISIBLE);
    }

    private void showTooLong() {
        if (recordStatus == RecordStatus.RECORDING) {
            tooLong = true;
            descView.setText(getResources().getString(R.string.chat_im_audio_toolong));
            descView.setTextColor(getResources().getColor(R.color.live_red_light));
        }
    }

    /**
     * Posts the refresh to the waveform view after 100 ms; the runnable reads style when it runs,
     * so a style must be set by then.
     */
    private void refreshWaveLater() {
        waveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                waveView.reset();
                waveView.setWaveColor(getResources().getColor(style.getRecordingWaveColor()));
                descView.setText(style == null ? "" : getResources().getText(style.getIdleText()));
            }
        }, 100);
    }


    /**
     * Holds resource ids for texts and colours together with the button icons; the builder's
     * cancel icon is stored in cancelIcon2 and returned by the overridden getCancelIcon, so the
     * button's cancel icon comes from there.
     */
    public static class AudioDetailStyle extends TakeAudioButton.IconResources {
        int idleWaveColor;
        int idleText;
        int recordingText;
        int recordingWaveColor;
        int cancelText;
        int cancelIcon2;

        private AudioDetailStyle(Builder builder) {
            idleWaveColor = builder.idleWaveColor;
            idleText = builder.idleText;
            recordingText = builder.recordingText;
            recordingWaveColor = builder.recordingWaveColor;
            cancelText = builder.cancelText;

            idleIcon = builder.idleIcon;
            recordingIcon = builder.recordingIcon;
            cancelIcon2 = builder.cancelIcon;
        }

        /**
         * Any value whose setter is not called stays 0, and build copies every value into a new
         * style.
         */
        public static final class Builder {
            private int idleWaveColor;
            private int idleText;
            private int recordingText;
            private int recordingWaveColor;
            private int cancelText;

            private int idleIcon;
            private int recordingIcon;
            private int cancelIcon;

            public Builder() {
            }

            public Builder setIdleWaveColor(int val) {
                idleWaveColor = val;
                return this;
            }

            public Builder setIdleText(int val) {
                idleText = val;
                return this;
            }

            public Builder setRecordingText(int val) {
                recordingText = val;
                return this;
            }

            public Builder setRecordingWaveColor(int val) {
                recordingWaveColor = val;
                return this;
            }

            public Builder setCancelText(int val) {
                cancelText = val;
                return this;
            }

            public Builder setIdleIcon(int val) {
                idleIcon = val;
                return this;
            }

            public Builder setRecordingIcon(int val) {
                recordingIcon = val;
                return this;
            }

            public Builder setCancelIcon(int val) {
                cancelIcon = val;
                return this;
            }

            public AudioDetailStyle build() {
                return new AudioDetailStyle(this);
            }
        }


        public int getIdleWaveColor() {
            return idleWaveColor;
        }

        public int getIdleText() {
            return idleText;
        }

        public int getRecordingText() {
            return recordingText;
        }

        public int getRecordingWaveColor() {
            return recordingWaveColor;
        }

        @Override
        public int getCancelIcon() {
            return cancelIcon2;
        }
    }

}
