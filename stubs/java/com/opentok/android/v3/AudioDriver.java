// Stand-in for the OpenTok v3 engine's audio driver registry (com.opentok.android.v3, the native
// engine under the served opentok-android-sdk 2.15.3, which no registry serves): it keeps the
// driver class the served SDK's AudioDeviceManager registers; with no engine nothing drives it.
package com.opentok.android.v3;

public final class AudioDriver {

    private static Class<?> driverClass;

    private AudioDriver() {
    }

    public static void setAudioDriver(Class<?> driver) {
        if (driver == null || !AudioDriverInterface.class.isAssignableFrom(driver)) {
            throw new IllegalArgumentException("not an audio driver: " + driver);
        }
        driverClass = driver;
    }

    public enum OutputMode {
        SpeakerPhone, Handset
    }

    /** Where the engine reports audio failures to; the driver only keeps it. */
    public interface AudioError {
    }

    public static class AudioSettings {
        public final int sampleRate;
        public final int numChannels;
        public final int bytesPerSample;

        public AudioSettings(int sampleRate, int numChannels, int bytesPerSample) {
            this.sampleRate = sampleRate;
            this.numChannels = numChannels;
            this.bytesPerSample = bytesPerSample;
        }
    }
}
