/*
 * Wraps a native encoder that writes to an HLS output. Start hands the options, the URL and a weak
 * reference to this object to native code, and native events come back through postEventFromNative
 * as Handler messages. isWorking allows one Start before a matching Stop, and mLastPts drops any
 * frame whose timestamp does not increase. An instance built without a Handler is a mock: every
 * public call only logs a warning and returns.
 */
package com.talnenia.musically.musmedia.mediastreamer;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

public class MediaStreamer {
    private static final String TAG = MediaStreamer.class.getSimpleName();

    /**
     * Public int field whose value is not set by any Java code here.
     */
    public int mNativeContext;

    private Handler mediaStreamerCallbackHandler = null;

    private boolean isWorking = false;

    private WeakReference<MediaStreamer> mWeakReferenceMediaStreamer_this = null;

    /**
     * Largest pts passed to native so far. MIN_VALUE lets the first frame after Start or
     * ResumeRecording through.
     */
    private long mLastPts = Long.MIN_VALUE;

    private boolean mIsMockStreamer;
    /**
     * Option holders read by Native_Start. The raw type constants run from 1 to 6, and all fields
     * default to 0 or false except videoSpeed.
     */
    public static class VideoOptions {
        public static final int VIDEOFRAME_RAWTYPE_I420 = 1;
        public static final int VIDEOFRAME_RAWTYPE_NV12 = 2;
        public static final int VIDEOFRAME_RAWTYPE_NV21 = 3;
        public static final int VIDEOFRAME_RAWTYPE_BGRA = 4;
        public static final int VIDEOFRAME_RAWTYPE_RGBA = 5;
        public static final int VIDEOFRAME_RAWTYPE_YUVA = 6;

        public boolean hasVideo = false;
        public int videoWidth = 0;
        public int videoHeight = 0;
        public int videoFps = 0;
        public int videoBitRate = 0;
        public int videoRawType = 0;
        public float hls_time = 0;
        public int encodeMode = 0;
        public int quality = 0;
        public int maxKeyFrameIntervalMs = 0;
        public boolean bStrictCBR = false;
        public int deblockingFilterFactor = 0;
        public float videoSpeed = 1.0f;
    }

    public static class AudioOptions {
        public boolean hasAudio = false;
        public int audioSampleRate = 0;
        public int audioNumChannels = 0;
        public int audioBitRate = 0;
    }

    public MediaStreamer() {
        mediaStreamerCallbackHandler = null;
        mIsMockStreamer = true;
    }

    public MediaStreamer(Handler mediaStreamerCallbackHandler) {
        this.mediaStreamerCallbackHandler = mediaStreamerCallbackHandler;
        mIsMockStreamer = false;
    }

    /**
     * Values repeat across these groups (0 is used three times), so a code can't be identified by
     * its value alone.
     */
    public static final int CALLBACK_MEDIA_STREAMER_INFO_ONLY_HEADER_NO_BODY = 0;

    public static final int CALLBACK_MEDIA_STREAMER_ERROR_CONNECT_FAIL = 0;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_MUX_FAIL = 1;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_COLORSPACECONVERT_FAIL = 2;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_ENCODE_FAIL = 3;
    public static final int CALLBACK_MEDIA_STREAMER_CONNECTING = 0;
    public static final int CALLBACK_MEDIA_STREAMER_CONNECTED = 1;
    public static final int CALLBACK_MEDIA_STREAMER_STREAMING = 2;
    public static final int CALLBACK_MEDIA_STREAMER_STREAMING_TIME = 6;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR_UNKNOWN = -1;
    public static final int CALLBACK_MEDIA_STREAMER_ERROR = 3;
    public static final int CALLBACK_MEDIA_STREAMER_INFO = 4;
    public static final int CALLBACK_MEDIA_STREAMER_END = 5;
    public static final int CALLBACK_MEDIA_STREAMER_RESUMED = 7;
    public static final int CALLBACK_MEDIA_STREAMER_PAUSED = 8;

    // Called from native code with the weak reference passed to Native_Start
    private static void postEventFromNative(Object mediaStreamerWeak_this, int what, int arg1, int arg2, Object obj) {
        // Once Stop clears the weak reference or the object is collected, get returns null and the
        // event is dropped. It is also dropped when no Handler was given.
        MediaStreamer _this = (MediaStreamer) ((WeakReference) mediaStreamerWeak_this).get();
        if (_this == null) {
            return;
        }

        if (_this.mediaStreamerCallbackHandler == null)
            return;

        // Posts what, arg1, arg2 and obj unchanged to the Handler's thread.
        _this.mediaStreamerCallbackHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    public void Start(VideoOptions videoOptions, AudioOptions audioOptions, String OutputHlsUrl) {
        if (mIsMockStreamer) {
            Log.w(TAG, "Start failed in mock mode");
            return;
        }

        if (isWorking) {
            Log.w(TAG, "MediaStreamer is Working!!");
            return;
        }

        // Set before the native start, so a second Start is refused until Stop runs.
        isWorking = true;

        // Drop any reference left over from an earlier session
        if (mWeakReferenceMediaStreamer_this != null) {
            mWeakReferenceMediaStreamer_this.clear();
            mWeakReferenceMediaStreamer_this = null;
        }

        mWeakReferenceMediaStreamer_this = new WeakReference<MediaStreamer>(this);

        mLastPts = Long.MIN_VALUE;

        // Native code keeps this weak reference, not this object, and passes it back on each
        // event.
        Native_Start(videoOptions, audioOptions, OutputHlsUrl, mWeakReferenceMediaStreamer_this);
    }

    /**
     * Unlike Start and Stop, pause, resume and speed changes do not check isWorking.
     */
    public void PauseRecording() {
        if (mIsMockStreamer) {
            Log.w(TAG, "pause failed failed in mock mode");
            return;
        }
        Native_Pause();
    }

    public void ResumeRecording(String outputHlsUrl) {
        if (mIsMockStreamer) {
            Log.w(TAG, "resume failed failed in mock mode");
            return;
        }
        // Reset so the first frame after resuming is accepted even if its pts is lower than
        // before.
        mLastPts = Long.MIN_VALUE;
        Native_Resume(outputHlsUrl);
    }

    public void Stop() {
        if (mIsMockStreamer) {
            Log.w(TAG, "Stop failed failed in mock mode");
            return;
        }

        if (!isWorking) {
            Log.w(TAG, "MediaStreamer is not Working!!");
            return;
        }

        Native_Stop();
        // Clean the isWorking
        if (mWeakReferenceMediaStreamer_this != null) {
            mWeakReferenceMediaStreamer_this.clear();
            mWeakReferenceMediaStreamer_this = null;
        }
        // Cleared only after Native_Stop returns, which allows a new Start.
        isWorking = false;
    }

    public void changeVideoSpeed(float videoSpeed1) {
        if (mIsMockStreamer) {
            Log.w(TAG, "changeVideoSpeed failed in mock mode");
            return;
        }
        Native_ChangeSpeed(videoSpeed1);
    }

    /**
     * previewFrame.length is read, so a null frame throws. A frame is dropped unless its pts is
     * strictly greater than the last one sent; for example, after pts 100, frames with pts 100 or
     * 90 are skipped and pts 101 is sent.
     */
    public void InputPreviewFrame(byte[] previewFrame, int frameWidth, int frameHeight, int rotation, int rawType, long pts, boolean isFront) {
        if (mIsMockStreamer) {
            Log.w(TAG, "InputPreviewFrame failed in mock mode");
            return;
        }
        if (mLastPts < pts) {
            Native_InputPreviewFrame(previewFrame, previewFrame.length, frameWidth, frameHeight, pts, rotation, rawType, isFront);
            mLastPts = pts;
        }
    }

    // Start the encoding
    private native void Native_Start(VideoOptions videoOptions, AudioOptions audioOptions, String OutputHlsUrl, Object mediaStreamerObject);

    private native void Native_Pause();

    private native void Native_Resume(String outputHlsUrl);

    private native void Native_Stop();

    private native void Native_ChangeSpeed(float videoSpeed1);

    private native void Native_InputPreviewFrame(byte[] previewFrame, int previewFrameSize, int frameWidth, int frameHeight, long pts, int rotation, int rawType, boolean isFront);

    private final static native void Native_Init();

    static {
        // ijkffmpeg is loaded before MediaStreamer. Native_Init then runs once, when the class is
        // initialized, before any instance exists.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("MediaStreamer");
        Native_Init();
    }

}
