package com.talnenia.musically.musuikit.datepicker;

import android.content.Context;
import android.media.AudioManager;

/**
 * The tick a date picker plays each time one of its wheels moves to another value. It uses the
 * system click effect, so it follows the device's touch sound setting.
 */
public class Sound {

    private final AudioManager audioManager;

    public Sound(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void playTick() {
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
