/*
 * Captures a short clip from camera texture frames. startLiveMomentShoot builds a texture encoder,
 * then onSurfacePreviewFrame feeds it a limited number of spaced frames and caches them. Once the
 * last frame is captured, a background thread replays the cache back and forth until enough frames
 * are encoded. Encoded output arrives in deliver, which appends it to a raw .h264 file; when the
 * configured count is reached, ffmpeg wraps that file into an MP4 at the save path. setConfig and
 * setSaveFilePath are needed before starting, and all events go to the registered listener.
 */
package com.talnenia.musically.musmedia.mediastreamer;

import android.media.MediaCodec;
import android.opengl.EGLContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.media.EncoderEventDispatcher;
import app.media.ExtendedVideoInfo;
import app.media.FfmpegServiceClient;
import app.media.MusLogger;
import app.media.PreviewFrameListener;
import app.media.TextureMovieEncoder;
import app.media.VideoEncoderCore;

public class MusLiveMomentManagerWithTex implements PreviewFrameListener, EncoderEventDispatcher.Listener, VideoEncoderCore.OutputCallback {

    /**
     * encodeFrames is how many encoded frames end the clip, captureFrames how many preview frames
     * are grabbed live, and intervalMs the minimum gap between grabs and the timestamp step used
     * during replay.
     */
    public static final class LiveMomentConfig {
        public int encodeFrames;
        public int encodeFps;
        public int encodeWidth;
        public int encodeHeight;

        public int captureFrames;
        public int intervalMs;
    }

    public static interface LiveMomentStatusLister {
        public final static int kEventProgress = 1;
        /**
         * Passed as the value of a kEventError event when the .h264 file is missing or cannot be
         * written or closed.
         */
        public final static int kErrorWriteFile = 1;
        public final static int kEventBegin = 2;
        public final static int kEventEnd = 3;
        public final static int kEventError = 4;
        public final static int KEventCaptured = 5; //params: current shoot frame index

        void event(int type, int value);
    }

    /**
     * Volatile because the encoder output callback, the replay thread and the caller all read or
     * clear it; clearing it also stops the replay loop.
     */
    private volatile boolean mIsCapturingLiveMoment = false;
    private boolean mFirstFrame = false;

    /**
     * Counts non-config encoder outputs; it is volatile because the replay thread polls it to
     * decide when to stop feeding.
     */
    private volatile int mAlreadyEncodeFrames = 0;
    private int mCaptureFrameCnt;
    private List<ExtendedVideoInfo> mCaptureFrameCache;
    private LiveMomentConfig mConfig;

    private TextureMovieEncoder mTexEncoder;
    private FileOutputStream mOutH264;
    private VideoEncoderCore mEncoder;
    private String mFilePath;
    private LiveMomentStatusLister mLister;
    private long mFirstInputTime;
    private EGLContext mEglCtx;
    private long mLastFrameTimestamp;
    private int mFrameMutiplexIdx;

    public boolean isCapturing() {
        return mIsCapturingLiveMoment;
    }

    /**
     * The dispatcher's network and argument-error callbacks do nothing here.
     */
    @Override
    public void onNetworkWeak() {

    }

    @Override
    public void onNetworkResume() {

    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {

    }

    @Override
    public void deliver(ByteBuffer bb, MediaCodec.BufferInfo bi) {

        if (mIsCapturingLiveMoment) {

            if (!mFirstFrame) {
                mFirstFrame = true;
            }

            // A null stream means setSaveFilePath failed to open the file or was never called, so
            // capture ends with a write error.
            if (mOutH264 == null) {
                mIsCapturingLiveMoment = false;
                mLister.event(LiveMomentStatusLister.kEventError, LiveMomentStatusLister.kErrorWriteFile);
            } else {
                byte[] outData = new byte[bi.size];
                bb.get(outData);

                try {
                    mOutH264.write(outData);
                } catch (IOException e) {
                    mIsCapturingLiveMoment = false;
                    mLister.event(LiveMomentStatusLister.kEventError, LiveMomentStatusLister.kErrorWriteFile);
                    return;
                }

                // Codec-config buffers are written so the stream stays decodable, but they do not
                // count toward encodeFrames.
                if ((bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {

                } else {
                    ++mAlreadyEncodeFrames;
                    mLister.event(LiveMomentStatusLister.kEventProgress, mAlreadyEncodeFrames);
                }

                // With encodeFrames 30, the 30th non-config buffer closes the stream and triggers
                // the MP4 wrap on this same callback thread.
                if (mAlreadyEncodeFrames >= mConfig.encodeFrames) {
                    try {
                        mOutH264.close();
                    } catch (IOException e) {
                        mIsCapturingLiveMoment = false;
                        closeAndClearFile();
                        mLister.event(LiveMomentStatusLister.kEventError, LiveMomentStatusLister.kErrorWriteFile);
                        return;
                    }

                    wrapperToMp4(mFilePath + ".h264", mFilePath);
                }
            }
        }
    }

    private void wrapperToMp4(String strH264, String strMp4) {
        // "-c copy" copies the H.264 stream into the container without re-encoding, and -framerate
        // sets its timing; for example, 30 frames at 15 fps gives a two-second clip.
        String cmd0 = "ffmpeg -framerate " + mConfig.encodeFps + " -i " + strH264 + " -c copy " + strMp4;
        FfmpegServiceClient.runCommand(cmd0);

        // The MP4 file's existence is checked only to label the log line; the end event below
        // fires either way.
        File fileH264 = new File(strMp4);

        MusLogger.debugCaller("LiveMoment record done, cost " +
                (System.currentTimeMillis() - mFirstInputTime) + " ms [" +
                (fileH264.exists() ? "Succeed" : "Failed]"), new Object[0]);

        mIsCapturingLiveMoment = false;
        closeAndClearFile();
        mLister.event(LiveMomentStatusLister.kEventEnd, 0);
    }

    public void setConfig(LiveMomentConfig cfg) {
        mConfig = cfg;
    }

    protected void closeAndClearFile() {
        if (mOutH264 != null) {
            try {
                mOutH264.close();
            } catch (IOException e) {

            }

            mOutH264 = null;
        }
    }

    public void setSaveFilePath(String sFile) {

        // Any stream still open from an earlier path is closed before the new one replaces it.
        closeAndClearFile();

        if (sFile != null) {
            try {
                // The encoder writes to sFile plus ".h264", while sFile itself becomes the MP4
                // output; if opening fails, mOutH264 stays null and deliver reports it.
                mOutH264 = new FileOutputStream(new File(sFile + ".h264"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        mFilePath = sFile;

        MusLogger.debugCaller("Setup save path [" + sFile + "]", new Object[0]);
    }

    /**
     * Only texture frames are captured; byte-buffer previews are ignored.
     */
    @Override
    public void onSurfacePreviewFrame(byte[] previewBuff, int frameWidth, int frameHeight,
                                      int pixelStride, int rowPadding, int pixelFormat, int rotation,
                                      boolean flipHorizontal, long timestampEncode) {
    }

    @Override
    public void onSurfacePreviewFrame(ExtendedVideoInfo textureVideoFrame, int frameWidth, int frameHeight,
                                      int frameSize, int pixelFormat
            , final int rotation, boolean flipHorizontal, long timestampEncode) {
        boolean captureNewFrame;
        int interval;

        synchronized (this) {
            if (mTexEncoder != null && mTexEncoder.isRunning()) {

                // Until deliver sees the first output, each input overwrites this start time, and
                // wrapperToMp4 logs its cost from it.
                if (!mFirstFrame) {
                    mFirstInputTime = timestampEncode;
                }

                int leftFrames = mConfig.captureFrames - mCaptureFrameCnt;

                // The required gap alternates: with intervalMs 100, frames are taken when at least
                // 100, 120, 100, 120 ms have passed since the last one.
                interval = (mCaptureFrameCnt % 2 == 0) ? 0 : 20;

                captureNewFrame = leftFrames > 0 //capture frame first
                        && mIsCapturingLiveMoment
                        && (timestampEncode - mLastFrameTimestamp >= mConfig.intervalMs + interval)
                        ;

                if (captureNewFrame) {

                    ++mCaptureFrameCnt;
                    // The timestamp is scaled by 1,000,000, turning the millisecond value used for
                    // gaps into nanoseconds.
                    mTexEncoder.frameAvailable(timestampEncode * 1000L * 1000L, textureVideoFrame);
                    // Retained before caching so the frame outlives this callback;
                    // releaseCacheFrames balances it with release.
                    textureVideoFrame.retain();
                    mCaptureFrameCache.add(textureVideoFrame);
                    // The value sent is 1-based because the count is incremented first.
                    mLister.event(LiveMomentStatusLister.KEventCaptured, mCaptureFrameCnt);

                    mLastFrameTimestamp = timestampEncode;

                    // Replay starts only on the last live capture and needs at least three cached
                    // frames to move back and forth.
                    if (leftFrames <= 1 && mCaptureFrameCache.size() > 2) {
                        // Replays the cached frames back and forth until enough frames are encoded
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mLister.event(LiveMomentStatusLister.kEventBegin, 0);

                                long lastTimestamp = mLastFrameTimestamp;

                                int feedCnt = mCaptureFrameCache.size();

                                // The last cached frame was just encoded live, so replay starts
                                // one before it; with four frames the order is 2,1,0,1,2,3,2,1,0
                                // and so on.
                                mFrameMutiplexIdx = feedCnt - 2;

                                ExtendedVideoInfo frame;
                                boolean descend = true;

                                // This compares the encoder's output count, not frames fed, so
                                // feeding continues until deliver has counted encodeFrames or
                                // capture is cleared.
                                while (mAlreadyEncodeFrames < mConfig.encodeFrames && mIsCapturingLiveMoment) {

                                    // The lock keeps release from stopping the encoder or emptying
                                    // the cache while a frame is fed; an empty cache yields null
                                    // and ends the loop.
                                    synchronized (MusLiveMomentManagerWithTex.this) {
                                        frame = (mIsCapturingLiveMoment && mTexEncoder != null)
                                                ? getCacheFrame(mFrameMutiplexIdx) : null;

                                        if (frame == null) {
                                            break;
                                        }

                                        // Each replayed frame's timestamp is intervalMs later than
                                        // the one before, continuing on from the last live
                                        // capture.
                                        lastTimestamp += mConfig.intervalMs;

                                        mTexEncoder.frameAvailable(lastTimestamp * 1000L * 1000L, frame);
                                    }

                                    if (descend) {
                                        --mFrameMutiplexIdx;
                                        if (mFrameMutiplexIdx <= 0) {
                                            descend = false;
                                        }
                                    } else {
                                        ++mFrameMutiplexIdx;
                                        if (mFrameMutiplexIdx >= feedCnt - 1) {
                                            descend = true;
                                        }
                                    }

                                    try {
                                        // Roughly 33 ms between feeds paces input at about 30 per
                                        // second.
                                        Thread.sleep(1000 / 30);
                                    } catch (InterruptedException e) {
                                        break;
                                    }
                                }

                                // An early exit (capture cleared, missing frame or interrupt)
                                // before enough frames are encoded is reported as an error with
                                // value 0.
                                if (mAlreadyEncodeFrames < mConfig.encodeFrames) {
                                    mLister.event(LiveMomentStatusLister.kEventError, 0);
                                }

                                synchronized (MusLiveMomentManagerWithTex.this) {
                                    releaseCacheFrames();
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    private ExtendedVideoInfo getCacheFrame(int index) {
        // An out-of-range index yields null instead of throwing, which ends the replay loop.
        ExtendedVideoInfo frame = null;
        try {
            frame = mCaptureFrameCache.get(index);
        } catch (IndexOutOfBoundsException e) {
        }

        return frame;
    }

    private void releaseCacheFrames() {

        // Each removed frame is released once, balancing the retain done when it was cached.
        while (mCaptureFrameCache.size() > 0) {

            ExtendedVideoInfo extendedVideoInfo = mCaptureFrameCache.remove(0);
            extendedVideoInfo.release();
        }

        mCaptureFrameCache.clear();
    }

    @Override
    public void onEglContextUpdate(EGLContext eglContext) {
        updateEGLContex(eglContext);
    }

    public void setLiveMomentStatusLister(LiveMomentStatusLister listener) {
        mLister = listener;
    }


    public void startLiveMomentShoot() {

        synchronized (this) {

            //prepare encoder
            final int frameRate = mConfig.encodeFps;
            // These static fields are set before the encoder is built; iFrameInterval equals the
            // frame rate value.
            VideoEncoderCore.bitRate = 2048 * 1024;
            VideoEncoderCore.frameRate = frameRate;
            VideoEncoderCore.iFrameInterval = frameRate;

            //init encoder
            mEncoder = new VideoEncoderCore(null, true);
            mEncoder.setVideoSize(mConfig.encodeWidth, mConfig.encodeHeight);
            mEncoder.setOutputCallback(this);

            //start encoding
            mTexEncoder = new TextureMovieEncoder();
            mTexEncoder.setEncoderCore(mEncoder);
            mTexEncoder.setSize(mConfig.encodeWidth, mConfig.encodeHeight);

            MusLogger.debugCaller("Create tex encoder with EGLContext " + mEglCtx, new Object[0]);

            // The encoder shares the last EGL context received, so it can read the preview
            // textures.
            mTexEncoder.startRecording(new TextureMovieEncoder.EglContextHolder(mEglCtx));

            mCaptureFrameCache = new ArrayList<>();
            mCaptureFrameCnt = 0;
            mAlreadyEncodeFrames = 0;
            mFirstFrame = false;
            mLastFrameTimestamp = 0;

            // Set last, after counters reset, so callbacks start capturing only with a fresh cache
            // and counts.
            mIsCapturingLiveMoment = true;
        }
    }

    public void release() {

        synchronized (this) {

            // Clearing the flag first makes deliver ignore late output and lets the replay loop
            // exit.
            mIsCapturingLiveMoment = false;

            if (mTexEncoder != null) {
                mTexEncoder.stopRecording();
                mTexEncoder = null;
                mEncoder = null;
            }

            closeAndClearFile();

            if (mCaptureFrameCache != null) {
                releaseCacheFrames();
            }
        }
    }

    @Override
    protected void finalize() {

        closeAndClearFile();
    }

    public void reset() {

        release();
    }

    public void updateEGLContex(EGLContext eglCtx) {

        synchronized (this) {
            MusLogger.debugCaller("EGLContext update!", new Object[0]);

            mEglCtx = eglCtx;

            // The stored context is used by the next start; a running encoder is switched to it
            // immediately.
            if (mTexEncoder != null && eglCtx != null) {
                mTexEncoder.updateSharedContext(eglCtx);
            }
        }
    }
}
