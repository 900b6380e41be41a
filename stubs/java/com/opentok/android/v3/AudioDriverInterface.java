// Stand-in for the OpenTok v3 engine's audio driver hook (com.opentok.android.v3, the native engine
// under the served opentok-android-sdk 2.15.3, which no registry serves): the served SDK's
// V3AudioDriver implements it to hand the app's audio device to the engine.
package com.opentok.android.v3;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

public interface AudioDriverInterface {

    void initDriver(Context context, AudioDriver.AudioError error);

    void shutdownDriver();

    void pause();

    void resume();

    boolean setOutputMode(AudioDriver.OutputMode mode);

    boolean initCapturer();

    boolean startCapturer(OutputStream out);

    boolean stopCapturer();

    boolean destroyCapturer();

    int getEstimatedCaptureDelay();

    AudioDriver.AudioSettings getCaptureSettings();

    boolean initRenderer();

    boolean startRenderer(InputStream in);

    boolean stopRenderer();

    boolean destroyRenderer();

    int getEstimatedRenderDelay();

    AudioDriver.AudioSettings getRenderSettings();
}
