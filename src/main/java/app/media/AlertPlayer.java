/*
 * Plays an alert as a repeating vibration, a sound from a URI, or both. A Builder writes settings
 * straight into one instance, then build() creates the Vibrator and MediaPlayer only for the
 * channels that are enabled, so start, stop and release act only on what was created. The expected
 * order is build, then start, then stop or release. After release the player is gone, so a later
 * start can still vibrate but plays no sound.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

public class AlertPlayer {
    private Vibrator vibrator;
    private MediaPlayer player;
    private Uri alertUri;
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    private boolean looping = false;

    private AlertPlayer() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public void start() {
        if (vibrator != null) {
            // The pattern waits 3000 ms and then vibrates for 3000 ms. Repeat index 0 loops it
            // from the start until cancel() is called in stop or release.
            vibrator.vibrate(new long[]{3000, 3000}, 0);
        }

        if (player != null) {
            try {
                // MediaPlayer must be prepared again after stop before it can start, so preparing
                // here lets start follow stop repeatedly. The data source was already set in
                // build().
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (vibrator != null) {
            vibrator.cancel();
        }

        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (player != null) {
            try {
                player.release();
                // The field is cleared only if release did not throw, so start and stop skip sound
                // from then on.
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Builder {
        /**
         * This is the instance being configured. The setters write its private fields directly,
         * and build returns this same object.
         */
        private AlertPlayer player;

        private Builder() {
            player = new AlertPlayer();
        }

        public Builder setUri(Uri uri) {
            player.alertUri = uri;
            return this;
        }

        public Builder setVibrateEnabled(boolean enabled) {
            player.vibrateEnabled = enabled;
            return this;
        }

        public Builder setSoundEnabled(boolean enabled) {
            player.soundEnabled = enabled;
            return this;
        }

        public Builder setLooping(boolean looping) {
            player.looping = looping;
            return this;
        }

        /**
         * Each channel is created only if it is enabled and not already present, so calling build
         * twice returns the same instance without a second MediaPlayer. If setDataSource fails,
         * the player still exists, and the prepare in start throws; start catches and prints that
         * failure.
         */
        public AlertPlayer build() {
            if (player.vibrator == null && player.vibrateEnabled) {
                player.vibrator = (Vibrator) AppGlobals.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }

            if (player.player == null && player.soundEnabled) {
                player.player = new MediaPlayer();
                try {
                    player.player.setDataSource(AppGlobals.getContext(), player.alertUri);
                    player.player.setLooping(player.looping);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return player;
        }
    }
}
