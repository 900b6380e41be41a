/*
 * Wraps a native media-identification library through JNI, declaring its native entry points and
 * exposing four public methods that forward straight to them. Native objects are represented as
 * long handles: createMediaID returns one that generateRequestFromSamples takes, and that call's
 * long result is the handle getRequestAsString reads. The wrappers add no checking or conversion
 * beyond widening, so return values and error codes come back exactly as the native side produces
 * them.
 */
package com.TelleDor.MFMediaIDJNI;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

public class MFMediaIDJNI extends Exception{
    
    // Recorder globals
    private static final int RECORDER_SAMPLERATE_44100 = 44100;
    private static final int RECORDER_SAMPLERATE_8000 = 8000;
    
    private static AudioRecord mRecorder = null;
    /**
     * The active sample rate starts at the 44100 Hz constant; 8000 Hz is the other defined rate.
     */
    private static int mSampleRate = RECORDER_SAMPLERATE_44100;
    private static int mMinBufferSizeBytes = 0;
    private static boolean mIsRecording = false;
    private static long mRecordingError = 0;
    private static Thread recordingThread = null;
    private static boolean mBoolAbort = false;
    
    /**
     * The recorder is set up for single-channel, 16-bit PCM audio, so each sample takes two bytes.
     */
    private static final int 
    RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO,
    RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT,
    RECORDER_SMALL_BUFFER_MULTIPLIER = 4,
    RECORDER_BIG_BUFFER_MULTIPLIER = 16;
    
    /**
     * These codes are instance fields rather than static constants, so they are read through an
     * object and each instance holds its own copy. Response codes run 0 to 2 and status codes 0 to
     * 6, with -1 kept for the current-time value.
     */
    public int MF_16BIT_SIGNED_LINEAR_PCM = 0;
    public int MF_MEDIAID_RESPONSE_UNKNOWN = 0;
    public int MF_MEDIAID_RESPONSE_NOT_FOUND = 1;
    public int MF_MEDIAID_RESPONSE_FOUND = 2;
    public int MF_CURRENT_TIME = -1;
    public int MF_MEDIAID_STATUS_UNKNOWN = 0;
    public int MF_MEDIAID_NOW_INITIALIZED = 1;
    public int MF_MEDIAID_DB_NOW_LOADED = 2;
    public int MF_MEDIAID_NOW_LISTENING = 3;
    public int MF_MEDIAID_NOW_STOPPED_LISTENING = 4;
    public int MF_MEDIAID_IDENTIFIED_NOW = 5;
    public int MF_MEDIAID_IS_DESTROYED = 6;
    
    /**
     * These strings are the key names for the response, media ID, error number and status code
     * values.
     */
    public String MFJNI_RESPONSE_KEY = "Response";
    public String MFJNI_MEDIAID_KEY = "MediaID";
    public String MFJNI_ERRORNUMBER_KEY = "ErrorNumber";
    public String MFJNI_STATUSCODE_KEY = "StatusCode";
    
    private long firstMediaID = 0;
    private long mediaIDCount = 0;
    
    static Handler h;
    
    /**
     * Native methods are bound when first called; a call throws UnsatisfiedLinkError if no loaded
     * native library provides the matching symbol.
     */
    public native long mfTestCallback(long mediaID, long r);
    
    private native long mfRegisterErrorCallback();
    
    private native long mfRegisterStatusCallback(long mediaID);
    private native long mfRegisterIDResponseCallback(long mediaID);
    private native long mfMediaIDCreate(String sPackager);
    private native long mfMediaIDCreateUsingLicenseKey(String sPackager);
    private native long mfMediaIDCreateUsingXMLString(String sPackager);
    private native int mfMediaIDDestroy(long mediaID);
    private native String mfVersion();
    private native int mfGlobalInit();
    private native int mfGlobalInitWithPrivateDataFolder(String privateDataFolder);
    private native long mfIdentifyFile(long mediaID, String szFilename, String szIdentifyParams);
    private native long mfListenToSamples(byte[] samples, int iSampleCount, float fSampleRate, int iSampleType, int iChannelCount);
    private native long mfListenToSamplesInternal(byte[] samples, int iSampleCount, float fSampleRate, int iSampleType, int iChannelCount);
    private native long mfIdentifySamples(long mediaID, byte[] samples, int iSampleCount, float fSampleRate, int iSampleType, int iChannelCount, String szIdentifyParams);
    private native long mfIdentifySamplesWithTimestamp(long mediaID, byte[] samples, int numSamples, float sampleRate, int sampleType, int channelCount, String identifyParams, double timestamp);
    private native long mfAddFileToLocalDatabase(long mediaID, String filename);
    private native long mfLoadDatabaseFromFile(long mediaID,String szDatabaseFilename);
    private native long mfLoadDatabaseFromURL(long mediaID, String szDatabaseFilename, String s);
    private native long mfStartListening(long mediaID);
    private native long mfStopListening(long mediaID);
    private native long mfIdentifyNow(long mediaID);
    private native long mfRequestCreateUsingString(String szRequest);
    private native int mfRequestDestroy(long request);
    private native String mfRequestGetAsString(long request);
    private native long mfGenerateRequest(long mediaID, String szIdentifyParams, String szSuggestions);
    private native long mfGenerateRequestFromSamples(long mediaID, byte[] samples, int iSampleCount, float fSampleRate, int iSampleType, int iChannelCount, String szIdentifyParams);
    private native long mfGenerateRequestFromSamplesWithTimestamp(long mediaID, byte[] samples, int numSamples, float sampleRate, int sampleType, int channelCount, String identifyParams, double timestamp);
    private native long mfPostRequest(long mediaID, long request);
    private native String mfResponseGetAsString(long response);
    private native int mfResponseDestroy(long response);
    private native String mfGetDescription(long mediaID);
    private native int mfInterfaceVersion();
    private native int mfResponseGetIDStatus(long response);
    private native int mfSetOffset(long mediaID, double offset);
    private native double mfGetRequestAndResponseTime(long response);
    private native double mfGetAnalysisTime(long response);
    
    /**
     * The native int result is widened to long, so callers get the same value as a long.
     */
    public long initGlobal(String privateDataFolder) {
        return mfGlobalInitWithPrivateDataFolder(privateDataFolder);
    }
    
    /**
     * The license key goes to mfMediaIDCreate as its single string argument, not to the
     * UsingLicenseKey or UsingXMLString variants. The returned long is the handle that later calls
     * take as mediaID.
     */
    public long createMediaID(String licenseKey) {
        return mfMediaIDCreate(licenseKey);
    }
    
    /**
     * All arguments pass through unchanged, so the sample count, rate, type and channel count must
     * match the byte array. Nothing here compares numSamples with the array length.
     */
    public long generateRequestFromSamples(long mediaID, byte[] samples,
                                           int numSamples, float sampleRate,
                                           int sampleType, int channelCount,
                                           String identifyParams) {
        
        return mfGenerateRequestFromSamples(mediaID, samples, numSamples, sampleRate, sampleType, channelCount, identifyParams);
        
    }
    
    /**
     * Takes a request handle such as the one returned by generateRequestFromSamples and returns
     * the native side's text form of that request.
     */
    public String getRequestAsString(long request) {
        return mfRequestGetAsString(request);
    }

}
