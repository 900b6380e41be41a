/*
 * Decides whether the hardware encode pipeline can be used, and picks the recorder class from that
 * answer. The first check made with a Context reads a stored result from SharedPreferences. If
 * nothing is stored yet, it runs a blocking codec validation through CodecValidator and stores 1
 * or 0. After that, the answer is kept in static fields, so later calls in the process skip both
 * the preferences and the probe. create relies on this static cache only.
 */
package com.talnenia.musically.musmedia.mediastreamer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.media.CodecValidator;
import app.media.ExtendedVideoInfo;

public class HardwareEncodeVideoRecorder extends SoftEncodeVideoRecorder {
    /**
     * Preferences file and key for the stored probe result: 1 means supported, 0 means not
     * supported, and absent means not yet probed.
     */
    private static final String gVideoCodecProbename = "mus_video_probe_name";
    private static final String gVideoCodecProbekey = "mus_video_codec_probe_key";
    /**
     * Default for getInt when the key is missing; it must differ from the 1 and 0 that get stored.
     */
    private static final int gUnProbeValue = -1;
    /**
     * Once true, supportPipeline returns gSupport straight away for the rest of the process.
     */
    private static boolean gProbed = false;
    private static boolean gSupport = false;

    private HardwareEncodeVideoRecorder(RecordingSetting settings) {
        super(settings);
    }

    /**
     * Passes a null Context, so this never reads preferences and never probes. It gets the cached
     * gSupport from an earlier supportPipeline(context) call, or false if no such call has
     * finished.
     */
    public static SoftEncodeVideoRecorder create(RecordingSetting settings) {

        if (supportPipeline(null)) {
            return new HardwareEncodeVideoRecorder(settings);
        } else {
            return new SoftEncodeVideoRecorder(settings);
        }
    }

    /**
     * Below KitKat the answer is false before any cache is consulted. With a null Context or null
     * preferences, gProbed stays false, so a later call that has a Context can still probe.
     */
    public static boolean supportPipeline(Context context) {
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        else if(gProbed) {
            return gSupport;
        }
        else {
            if(context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(gVideoCodecProbename, Context.MODE_PRIVATE);
                if(sharedPreferences != null) {
                    int support = sharedPreferences.getInt(gVideoCodecProbekey, gUnProbeValue);
                    switch (support) {
                        case gUnProbeValue: {
                            // Blocks the calling thread until validation reports that it is
                            // finished, then saves the result so later launches skip the probe.
                            gSupport = new ProbeEventImpl().supportSync();
                            sharedPreferences.edit().putInt(gVideoCodecProbekey, gSupport ? 1 : 0).apply();
                        } break;
                        default: {
                            // Any stored value other than 0 counts as supported.
                            gSupport = support != 0;
                        } break;
                    }
                    gProbed = true;
                }
            }
            return gSupport;
        }
    }

    public void enqueuePreviewFrame(ExtendedVideoInfo outputTex, int width, long timestamp, boolean facingBack) {

    }


    /**
     * Collects CodecValidator events into flags. supportSync turns the asynchronous validation
     * into a blocking call by polling mProbeIsDone, which the event callback sets.
     */
    static class ProbeEventImpl implements CodecValidator.ValidatorListener {
        private boolean mSupport;
        private boolean mEncoderIsOk;
        /**
         * Volatile because event writes it and the polling loop in supportSync reads it.
         */
        private volatile boolean mProbeIsDone;

        private ProbeEventImpl() {
            mSupport = false;
            mEncoderIsOk = false;
            mProbeIsDone = false;
        }

        /**
         * Starts validation and then polls every 10 ms until event id 6 arrives. An interrupt is
         * only printed and the loop keeps waiting. The result is whatever event id 2 set before
         * that point, so it is false if id 2 never came.
         */
        public boolean supportSync() {
            CodecValidator.startValidation(this);
            while (!mProbeIsDone) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return mSupport;
        }

        public boolean encoderIsOk() {
            return mEncoderIsOk;
        }

        @Override
        public void event(int id, int content) {
            // Only ids 2, 5 (with content 1) and 6 change state; every other id is ignored.
            switch (id) {
                case 2: {
                    mSupport = true;
                } break;//Pass
                case 5: {
                    if(content == 1) {
                        mEncoderIsOk = true;
                    }
                } break;//Try encode image
                case 6: {
                    mProbeIsDone = true;
                } break;//Probe finished
                default: {

                } break;
            }
        }
    }
}
