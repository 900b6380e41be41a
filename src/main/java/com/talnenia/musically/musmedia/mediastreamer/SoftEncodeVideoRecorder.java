/*
 * Records preview frames into a chain of numbered mp4 segment files through MediaStreamer, then
 * joins them into the file at mPublishUrl. start builds a fresh handler, streamer and options from
 * RecordingSetting and opens segment 0. Each resume opens the next segment, and pause closes the
 * current one. Streamer events arrive as messages on RecordStatusHandler on the main looper; they
 * move mRecordStatus and fire listener callbacks. mPublishUrlQueue and the two millisecond
 * counters carry segment order and total recorded time across segments. saveVideo later copies a
 * lone segment to the target, or writes an ffmpeg concat list and runs it.
 */
package com.talnenia.musically.musmedia.mediastreamer;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;

import app.media.AppLogger;
import app.media.FfmpegServiceClient;
import app.media.FourCc;
import app.media.MediaFiles;
import app.media.SimpleSubscriber;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SoftEncodeVideoRecorder {

    private static final String TAG = SoftEncodeVideoRecorder.class.getSimpleName();
    private String mPublishUrl;
    /**
     * Lock shared by pause and enqueuePreviewFrame; enqueuePreviewFrame also holds the instance
     * monitor, while pause holds only this lock.
     */
    private final Object mVideoRecorderFence = new Object();
    /**
     * Timestamp of the first frame fed into the current segment; 0 means unset, so start and
     * resume zero it to make the next frame the new base.
     */
    private volatile long mStartTsInMs;
    /**
     * Volatile because frames arrive on the caller's thread while RecordStatusHandler changes the
     * status on the main thread.
     */
    private volatile RecordStatus mRecordStatus = RecordStatus.IDLE;
    /**
     * Streamer built without the status handler; finish swaps it into mMediaStreamer so later
     * calls reach it instead of the stopped streamer.
     */
    private MediaStreamer mDummyMediaStreamer = new MediaStreamer();
    private MediaStreamer mMediaStreamer = mDummyMediaStreamer;
    private RecordStatusHandler mRecordStatusHandler;
    private MediaStreamer.VideoOptions mVideoOptions = new MediaStreamer.VideoOptions();
    private MediaStreamer.AudioOptions mAudioOptions = new MediaStreamer.AudioOptions();
    private RecordingSetting mRecordingSetting;
    /**
     * Set on message 6 as mLastTsInMs plus the reported segment time, e.g. 3000 + 1200 = 4200.
     */
    private int mCurrentTsInMs;//当前视频所在时间点
    /**
     * pause copies mCurrentTsInMs here so the next segment's times add on from that point.
     */
    private int mLastTsInMs; //上段视频so far所在时间点
    /**
     * Suffix number for the next segment file; start sets it back to 0.
     */
    private int mRecordingCount;
    /**
     * Segments in recording order, newest last; each entry keeps the total time at which its
     * segment began.
     */
    private ArrayDeque<SegmentInfo> mPublishUrlQueue;
    /**
     * Filled by mergeTsFileToMP4; null when there was only one segment or writing the list failed.
     */
    private String mTsIndexFileName;
    private static final int COMPRESSION_RATIO_NORMAL_QUALITY = 30;
    /**
     * Divisor in the high-quality bitrate formula in initRecordParams.
     */
    private static final int COMPRESSION_RATIO_HIGH_QUALITY = 18;

    /**
     * Set by start when the publish URL is an absolute path; message 4 reads it to decide whether
     * to delete that file.
     */
    private boolean mIsLocalFile = false;

    /**
     * No-op listener; callbacks are skipped by comparing mRecordListener with this instance by
     * identity.
     */
    private SoftEncodeRecordListener mDummyRecordListener = new SoftEncodeRecordListener() {
        @Override
        public void onRecordReady() {

        }

        @Override
        public void onRecordError(int nError) {

        }

        @Override
        public void onRecordVideoInfo(int bFrontCamera) {

        }

        @Override
        public void onRecordFinished() {

        }

        @Override
        public void onRecordReset() {

        }

        @Override
        public void onUpdateRecordTime(int nTimeMs) {

        }

        @Override
        public void onRecordResumed(boolean bResume) {

        }
    };

    /**
     * Never null, because setRecordListener maps null to the no-op listener.
     */
    private SoftEncodeRecordListener mRecordListener = mDummyRecordListener;

    /**
     * One segment file plus the total recorded time when it began, so dropping it can rewind the
     * timer.
     */
    static class SegmentInfo {

        public SegmentInfo(String url, int startTsInMs) {
            mUrl = url;
            mStartTsInMs = startTsInMs;
        }

        public String mUrl;

        public int mStartTsInMs;


    }


    /**
     * start replaces both the handler and the streamer created here.
     */
    public SoftEncodeVideoRecorder(RecordingSetting recordingSetting) {
        mRecordStatusHandler = new RecordStatusHandler(Looper.getMainLooper());
        mMediaStreamer = new MediaStreamer(mRecordStatusHandler);
        mRecordingSetting = recordingSetting;
        mPublishUrlQueue = new ArrayDeque<>();
    }

    /**
     * The speed also scales the frame timestamps computed in enqueuePreviewFrame.
     */
    public synchronized void setVideoSpeed(float speed) {
        mVideoOptions.videoSpeed = speed;
        mMediaStreamer.changeVideoSpeed(speed);
    }

    public float getRecordSpeed() {
        return mVideoOptions.videoSpeed;
    }


    /**
     * Only tells the streamer; pause is what changes the status and the time counters.
     */
    public void pauseRecording() {
        mMediaStreamer.PauseRecording();
    }

    /**
     * The new segment is queued before the streamer is asked to resume into it.
     */
    public void resumeRecording() {
        String segmentPublishUrl = generatePublishUrl();
        mMediaStreamer.ResumeRecording(segmentPublishUrl);
    }

    /**
     * For "/sdcard/a.mp4" with count 2 this returns "/sdcard/a___2.mp4". mPublishUrl must contain
     * ".mp4", otherwise substring gets -1 and throws StringIndexOutOfBoundsException.
     */
    private String generatePublishUrl() {
        int lastIndex = mPublishUrl.lastIndexOf(".mp4");
        String prefixPublishUrl = mPublishUrl.substring(0, lastIndex);
        String suffixPublishUrl = prefixPublishUrl + "___" + mRecordingCount + ".mp4";
        mPublishUrlQueue.add(new SegmentInfo(suffixPublishUrl, mCurrentTsInMs));
        mRecordingCount++;
        return suffixPublishUrl;
    }

    /**
     * Removes and deletes the newest segment file. The timer is rewound to that segment's start
     * only when a real listener is set.
     */
    public void deleteLastSegment() {
        if (!mPublishUrlQueue.isEmpty()) {
            SegmentInfo lastSegment = mPublishUrlQueue.pollLast();
            if (lastSegment != null) {
                MediaFiles.deleteFile(lastSegment.mUrl);

                if (mRecordListener != mDummyRecordListener) {
                    mCurrentTsInMs = lastSegment.mStartTsInMs;
                    mLastTsInMs = mCurrentTsInMs;
                    mRecordListener.onUpdateRecordTime(mCurrentTsInMs);
                }
            }
        }
    }

    /**
     * RESET is set before Stop so the later stop message reports onRecordReset. All segment files
     * are deleted and the counters are zeroed.
     */
    public synchronized void reset() {
        if (isActive()) {
            mRecordStatus = RecordStatus.RESET;
            mMediaStreamer.Stop();
            deleteTsFiles();
            mLastTsInMs = 0;
            mStartTsInMs = 0;
            mCurrentTsInMs = 0;
        }
    }

    /**
     * Saving the current time here lets message 6 in the next segment continue the total rather
     * than restart it.
     */
    public void pause() {
        synchronized (mVideoRecorderFence) {
            if (isActive()) {
                pauseRecording();
                mLastTsInMs = mCurrentTsInMs;
                mRecordStatus = RecordStatus.PAUSED;
            }
        }
    }

    /**
     * Only valid from PAUSED. Zeroing mStartTsInMs makes the next frame the time base of the new
     * segment.
     */
    public void resume() {
        AppLogger.debug(TAG, "resume, current status " + mRecordStatus);
        if (isPaused()) {
            mStartTsInMs = 0;
            resumeRecording();
            mRecordStatus = RecordStatus.RESUMED;
        }
    }

    /**
     * Ignored while a session is active. Pending messages of the old handler are dropped so they
     * cannot act on the new session.
     */
    public synchronized void start() {
        AppLogger.debug(TAG, "start, current status " + mRecordStatus);
        if (!isActive()) {
            mRecordStatus = RecordStatus.STARTED;
            if (mRecordStatusHandler != null) {
                mRecordStatusHandler.removeCallbacksAndMessages(null);

            }
            mRecordStatusHandler = new RecordStatusHandler(Looper.getMainLooper());
            mMediaStreamer = new MediaStreamer(mRecordStatusHandler);
            // Must run before Start, which reads mVideoOptions and mAudioOptions.
            initRecordParams();

            mPublishUrl = mRecordingSetting.mPublishUrl;
            mRecordingCount = 0;
            mPublishUrlQueue = new ArrayDeque<>();
            mStartTsInMs = 0;
            mLastTsInMs = 0;
            mCurrentTsInMs = 0;

            if (mPublishUrl == null) {
                mPublishUrl = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ExampleApp.mp4";
            }

            // The first segment gets suffix ___0 and start time 0.
            String segmentPublishUrl = generatePublishUrl();

            if (mPublishUrl.startsWith(File.separator)) {
                mIsLocalFile = true;
            }

            mMediaStreamer.Start(mVideoOptions, mAudioOptions, segmentPublishUrl);
        }
    }

    /**
     * Quality 1 derives the bitrate from frame size and fps. Any other value takes mBitrateInkbps
     * unchanged. Audio is turned off.
     */
    private void initRecordParams() {
        mVideoOptions.hasVideo = true;
        mVideoOptions.videoWidth = mRecordingSetting.mEncodingWidth;
        mVideoOptions.videoHeight = mRecordingSetting.mEncodingHeight;
        mVideoOptions.videoFps = mRecordingSetting.mVideoFps;

        if (mRecordingSetting.mVideoQuality == 1) {
            // E.g. 720x1280 at 30 fps: 921600 * 12 * 30 / 18 = 18432000; 1920x1080 at 60 fps still
            // fits in an int.
            mVideoOptions.videoBitRate = (mVideoOptions.videoWidth * mVideoOptions.videoHeight *
                    12 * mVideoOptions.videoFps) / COMPRESSION_RATIO_HIGH_QUALITY;
            mVideoOptions.quality = -5;
        } else {
            mVideoOptions.videoBitRate = mRecordingSetting.mBitrateInkbps;
            mVideoOptions.quality = 0;
        }

        mVideoOptions.videoRawType = 1;
        mVideoOptions.encodeMode = 0;
        mVideoOptions.maxKeyFrameIntervalMs = 1000;
        mVideoOptions.bStrictCBR = false;
        mVideoOptions.deblockingFilterFactor = 0;

        mAudioOptions.hasAudio = false;
        mAudioOptions.audioSampleRate = 44100;
        mAudioOptions.audioNumChannels = 1;
        mAudioOptions.audioBitRate = 64000;
    }

    /**
     * Drops the failed segment and sets PAUSED, so resume can open a fresh segment.
     */
    private void handleError() {
        AppLogger.info(TAG, "handleError");
        deleteLastSegment();
        mRecordStatus = RecordStatus.PAUSED;
    }

    /**
     * Deletes every segment file and leaves the queue empty.
     */
    private void deleteTsFiles() {
        while (!mPublishUrlQueue.isEmpty()) {
            SegmentInfo lastSegment = mPublishUrlQueue.pollLast();
            if (lastSegment != null) {
                MediaFiles.deleteFile(lastSegment.mUrl);
            }
        }
    }

    /**
     * Only with two or more segments: writes one "file <url>" line per segment, oldest first, into
     * ts_index_files.txt in mPublishUrl's directory. A clone is drained so the real queue stays
     * intact; returns null on I/O failure.
     */
    private String createTsIndexFile() {
        String tsIndexFileName = null;
        if (mPublishUrl != null && mPublishUrlQueue.size() > 1) {
            ArrayDeque<SegmentInfo> tsIndexFileDeque = mPublishUrlQueue.clone();
            BufferedWriter bufferedWriter = null;
            try {
                while (!tsIndexFileDeque.isEmpty()) {
                    SegmentInfo segmentInfo = tsIndexFileDeque.poll();
                    if (segmentInfo != null) {
                        // The writer is opened lazily on the first entry, after deleting any older
                        // list.
                        if (bufferedWriter == null) {
                            tsIndexFileName = mPublishUrl.substring(0, mPublishUrl.lastIndexOf("/")) + "/ts_index_files.txt";
                            File tsIndexFileNameFile = new File(tsIndexFileName);
                            if (tsIndexFileNameFile.exists()) {
                                tsIndexFileNameFile.delete();
                            }
                            bufferedWriter = new BufferedWriter(new FileWriter(tsIndexFileName));
                        }

                        // Line format read by ffmpeg's concat demuxer.
                        bufferedWriter.write("file " + segmentInfo.mUrl);
                        bufferedWriter.newLine();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Null tells mergeTsFileToMP4 to skip the ffmpeg step.
                tsIndexFileName = null;
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        tsIndexFileName = null;
                    }
                }
            }
        }
        return tsIndexFileName;
    }

    /**
     * Merges on an io-scheduler thread and calls onRecordFinished from that thread. If the merge
     * throws, the callback is skipped.
     */
    public void saveVideo() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                mergeTsFileToMP4();
                if (mRecordListener != mDummyRecordListener) {
                    mRecordListener.onRecordFinished();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<Object>() {

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * An empty queue does nothing: the list is null and the size is not 1.
     */
    private void mergeTsFileToMP4() {
        mTsIndexFileName = createTsIndexFile();
        // createTsIndexFile returns null for one segment, so this branch copies the segment to the
        // target instead.
        if (mPublishUrlQueue.size() == 1) {
            File dstFile = new File(mPublishUrl);
            File srcFile = new File(mPublishUrlQueue.peek().mUrl);
            try {
                FileUtils.copyFile(srcFile, dstFile);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else if (mTsIndexFileName != null) {
            // -safe 0 accepts absolute paths in the list, -c copy joins the streams without
            // re-encoding, and -y overwrites the target.
            String mp4CmdStr = "ffmpeg -f concat -safe 0 -i %s -c copy %s -y";
            String commandLine = String.format(mp4CmdStr, mTsIndexFileName, mPublishUrl);
            AppLogger.info(TAG, commandLine);
            FfmpegServiceClient.runCommand(commandLine);
        }
    }

    public String getTsIndexFileName() {
        return mTsIndexFileName;
    }

    /**
     * After stopping, the no-op streamer and listener replace the live ones, so later calls go to
     * no-ops.
     */
    public synchronized void finish() {
        AppLogger.debug(TAG, "finish, current status " + mRecordStatus);
        if (isActive()) {
            mRecordStatus = RecordStatus.FINISHED;
            mMediaStreamer.Stop();
            mMediaStreamer = mDummyMediaStreamer;
            mRecordListener = mDummyRecordListener;
        }
    }

    /**
     * Runs on message 5: back to IDLE, and pending messages are dropped.
     */
    private void clear() {
        AppLogger.debug(TAG, "release, current status " + mRecordStatus);
        mRecordStatus = RecordStatus.IDLE;
        mRecordStatusHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same as reset, so a session already finished or idle is left untouched.
     */
    public void release() {
        reset();
    }

    public void setRecordListener(SoftEncodeRecordListener recordListener) {
        if (recordListener != null) {
            mRecordListener = recordListener;
        } else {
            mRecordListener = mDummyRecordListener;
        }
    }

    /**
     * Frames are used only in RECORDING or RESUMED; frames in STARTED are dropped until message 2.
     * E.g. base 10000, frame 10500, speed 2.0 gives 1000. Setting RECORDING moves a resumed
     * session back into the state that message 6 updates.
     */
    public synchronized void enqueuePreviewFrame(byte[] byFrameData, int nWidth, int nHeight,
            int nOrientation, int nType, long lTimeStampsInMs,
            boolean bFrontCamera) {
        synchronized (mVideoRecorderFence) {
            if (mRecordStatus == RecordStatus.RECORDING || mRecordStatus == RecordStatus.RESUMED) {
                if (mStartTsInMs == 0) {
                    mStartTsInMs = lTimeStampsInMs;
                }
                mMediaStreamer.InputPreviewFrame(byFrameData, nWidth, nHeight,
                        getVideoRawType(nType), nOrientation,
                        (long) ((lTimeStampsInMs - mStartTsInMs) * mVideoOptions.videoSpeed),
                        bFrontCamera);

                mRecordStatus = RecordStatus.RECORDING;
            }
        }
    }

    /**
     * Maps the FourCc format to the streamer's raw-type code; any unmatched format gives 3.
     */
    private int getVideoRawType(int format) {
        int type = 3;
        if (format == FourCc.YUVA) {
            type = 6;
        } else if (format == FourCc.I420) {
            type = 1;
        } else if (format == FourCc.RGBA) {
            type = 5;
        }
        return type;
    }


    /**
     * True for STARTED, RECORDING, PAUSED and RESUMED.
     */
    private boolean isActive() {
        return mRecordStatus != RecordStatus.IDLE && mRecordStatus != RecordStatus.FINISHED &&
                mRecordStatus != RecordStatus.RESET;
    }

    public boolean isPaused() {
        return mRecordStatus == RecordStatus.PAUSED;
    }

    /**
     * Built on the main looper, so every branch runs on the main thread; msg.what selects the
     * event.
     */
    class RecordStatusHandler extends Handler {

        public RecordStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // streamer ready
                case 2: {
                    // Only the first ready event after start moves the state and notifies.
                    if (mRecordStatus == RecordStatus.STARTED) {
                        mRecordStatus = RecordStatus.RECORDING;
                        if (mRecordListener != mDummyRecordListener) {
                            mRecordListener.onRecordReady();
                        }
                    }
                }
                break;
                // streamer error
                case 3: {
                    if (mRecordListener != mDummyRecordListener) {
                        mRecordListener.onRecordError(msg.arg1);
                    }
                    // The listener hears the error before the segment is dropped and the status
                    // paused.
                    handleError();
                }
                break;
                // video info
                case 4: {
                    // This deletes the final target file, not a segment.
                    if (msg.arg1 == 0 && mIsLocalFile) {
                        MediaFiles.deleteFile(mPublishUrl);
                    }
                    if (mRecordListener != mDummyRecordListener) {
                        mRecordListener.onRecordVideoInfo(msg.arg1);
                    }
                }
                break;
                // streamer stopped
                case 5: {
                    if (mRecordStatus == RecordStatus.RESET) {
                        if (mRecordListener != mDummyRecordListener) {
                            mRecordListener.onRecordReset();
                        }
                    } else if (mRecordStatus == RecordStatus.FINISHED) {
                        if (mRecordListener != mDummyRecordListener) {
                            mRecordListener.onRecordFinished();
                        }
                    }
                    clear();
                }
                break;
                // encoded time update
                case 6: {
                    if (mRecordListener != mDummyRecordListener &&
                            mRecordStatus == RecordStatus.RECORDING) {
                        // arg1 is the time encoded in the current segment only.
                        mCurrentTsInMs = mLastTsInMs + msg.arg1;
                        mRecordListener.onUpdateRecordTime(mCurrentTsInMs);
                    }
                }
                break;
                // recording resumed
                case 7: {
                    if (mRecordListener != mDummyRecordListener) {
                        boolean resumeSuccess = msg.arg1 == 1;
                        mRecordListener.onRecordResumed(resumeSuccess);
                    }
                }
                break;
                // recording paused; arg1 == 0 drops the last queued segment
                case 8: {
                    if (msg.arg1 == 0) {
                        // Removes the newest queue entry without deleting its file.
                        mPublishUrlQueue.pollLast();
                    }
                }
                break;
            }
        }
    }

}
