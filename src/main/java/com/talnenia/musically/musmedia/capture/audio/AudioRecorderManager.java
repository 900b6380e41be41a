package com.talnenia.musically.musmedia.capture.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.talnenia.musically.musmedia.processing.filter.AudioFilter;
import com.talnenia.musically.musresources.bean.FaceFilterBean;
import com.talnenia.musically.musresources.bean.MusResourcesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Records the microphone in segments for the shoot screen. start() opens the microphone and keeps
 * reading it; only while a segment is open (startRecord ... pauseRecord) the samples are kept, in
 * one raw PCM file per segment. A segment started with a face filter whose resources ask for it
 * gets that filter's voice effect. stopRecord() joins the segments and encodes them as AAC into
 * the output file, then tells the listener on the main thread.
 */
public class AudioRecorderManager {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 128000;
    private static final int BYTES_PER_SAMPLE = 2;

    public interface RecordListener {
        void onAudioRecordError();

        void onConvertFinished();
    }

    /** One recorded piece: its raw samples and the face filter it was shot with. */
    private static class Segment {
        final File pcmFile;
        final FaceFilterBean filter;

        Segment(File pcmFile, FaceFilterBean filter) {
            this.pcmFile = pcmFile;
            this.filter = filter;
        }
    }

    private final File outputFile;
    private final File segmentDir;
    private final List<Segment> segments = new ArrayList<Segment>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecordListener listener;
    private AudioRecord audioRecord;
    private Thread captureThread;
    private volatile boolean capturing;
    private OutputStream segmentOutput;
    private final Object segmentLock = new Object();

    public AudioRecorderManager(String path) {
        this.outputFile = new File(path);
        this.segmentDir = new File(outputFile.getParentFile(), outputFile.getName() + "_segments");
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the microphone, starts reading it and opens the first segment. A second call while
     * reading does nothing.
     */
    public void start() {
        if (capturing) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096) * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            notifyError();
            return;
        }
        audioRecord.startRecording();
        capturing = true;
        final int bufferSize = Math.max(minBuffer, 4096);
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(bufferSize);
            }
        }, "AudioRecorderManager");
        captureThread.start();
        startRecordWithoutFilter();
    }

    private void capture(int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        while (capturing) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                notifyError();
                break;
            }
            synchronized (segmentLock) {
                if (segmentOutput != null && read > 0) {
                    try {
                        segmentOutput.write(buffer, 0, read);
                    } catch (IOException e) {
                        closeSegment();
                        notifyError();
                    }
                }
            }
        }
    }

    /**
     * Opens a new segment; samples from now on are kept until pauseRecord.
     */
    public void startRecord(FaceFilterBean faceFilterBean) {
        synchronized (segmentLock) {
            if (segmentOutput != null) {
                return;
            }
            if (!segmentDir.exists()) {
                segmentDir.mkdirs();
            }
            File pcmFile = new File(segmentDir, "segment_" + segments.size() + "_" + System.nanoTime() + ".pcm");
            try {
                segmentOutput = new FileOutputStream(pcmFile);
                segments.add(new Segment(pcmFile, faceFilterBean));
            } catch (IOException e) {
                segmentOutput = null;
                notifyError();
            }
        }
    }

    public void startRecordWithoutFilter() {
        startRecord(null);
    }

    /**
     * Closes the open segment, if any; the microphone keeps running.
     */
    public void pauseRecord() {
        synchronized (segmentLock) {
            closeSegment();
        }
    }

    private void closeSegment() {
        if (segmentOutput != null) {
            IOUtils.closeQuietly(segmentOutput);
            segmentOutput = null;
        }
    }

    public void deleteLastSegment() {
        synchronized (segmentLock) {
            closeSegment();
            if (!segments.isEmpty()) {
                Segment last = segments.remove(segments.size() - 1);
                FileUtils.deleteQuietly(last.pcmFile);
            }
        }
    }

    /**
     * Closes the open segment and builds the output file from all segments in the background.
     */
    public void stopRecord() {
        final List<Segment> recorded;
        synchronized (segmentLock) {
            closeSegment();
            recorded = new ArrayList<Segment>(segments);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    convert(recorded);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onConvertFinished();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError();
                }
            }
        }, "AudioRecorderManager-convert").start();
    }

    public void finishRecord() {
        stopRecord();
    }

    /**
     * Stops reading the microphone.
     */
    public void stop() {
        capturing = false;
        if (captureThread != null) {
            try {
                captureThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            captureThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the microphone and drops the segments; the output file stays.
     */
    public void release() {
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        synchronized (segmentLock) {
            closeSegment();
            segments.clear();
        }
        FileUtils.deleteQuietly(segmentDir);
    }

    private void convert(List<Segment> recorded) throws IOException {
        File joined = new File(segmentDir, "joined_" + System.nanoTime() + ".pcm");
        OutputStream out = new FileOutputStream(joined);
        try {
            for (Segment segment : recorded) {
                File source = applyFilter(segment);
                InputStream in = new FileInputStream(source);
                try {
                    IOUtils.copy(in, out);
                } finally {
                    IOUtils.closeQuietly(in);
                }
                if (source != segment.pcmFile) {
                    FileUtils.deleteQuietly(source);
                }
            }
        } finally {
            IOUtils.closeQuietly(out);
        }
        try {
            encodeAac(joined, outputFile);
        } finally {
            FileUtils.deleteQuietly(joined);
        }
    }

    /**
     * The voice effect of the segment's face filter, when its resources are installed and ask for
     * one; otherwise the segment's own samples.
     */
    private File applyFilter(Segment segment) {
        FaceFilterBean bean = segment.filter;
        if (bean == null || !bean.isReady()) {
            return segment.pcmFile;
        }
        MusResourcesBean resources = bean.getFaceFilterResourcesBean();
        if (!resources.isUseAudioFilter()) {
            return segment.pcmFile;
        }
        String filterName = resources.getBundleSimpleName();
        File filtered = new File(segmentDir, "filtered_" + System.nanoTime() + ".pcm");
        AudioFilter audioFilter = new AudioFilter();
        audioFilter.init();
        audioFilter.initFilter(resources.getResourceDirectory() + File.separator, filterName);
        int ret = audioFilter.doFilter(segment.pcmFile.getAbsolutePath(), filtered.getAbsolutePath(), filterName);
        audioFilter.uninitFilter(filterName);
        audioFilter.uninit();
        if (ret != 0 || !filtered.exists()) {
            FileUtils.deleteQuietly(filtered);
            return segment.pcmFile;
        }
        return filtered;
    }

    private static void encodeAac(File pcmFile, File target) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaMuxer muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        InputStream in = new FileInputStream(pcmFile);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] chunk = new byte[16384];
        long samplesQueued = 0;
        int track = -1;
        boolean inputDone = false;
        boolean outputDone = false;
        try {
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = codec.getInputBuffer(inIndex);
                        inBuffer.clear();
                        int read = in.read(chunk, 0, Math.min(chunk.length, inBuffer.remaining()));
                        long timeUs = samplesQueued * 1000000L / SAMPLE_RATE;
                        if (read <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            inBuffer.put(chunk, 0, read);
                            codec.queueInputBuffer(inIndex, 0, read, timeUs, 0);
                            samplesQueued += read / (BYTES_PER_SAMPLE * CHANNEL_COUNT);
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        info.size = 0;
                    }
                    if (info.size > 0 && track >= 0) {
                        outBuffer.position(info.offset);
                        outBuffer.limit(info.offset + info.size);
                        muxer.writeSampleData(track, outBuffer, info);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } finally {
            IOUtils.closeQuietly(in);
            codec.stop();
            codec.release();
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    private void notifyError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAudioRecordError();
                }
            }
        });
    }
}
