package app.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * An audio file decoded to 16-bit PCM and summed up as one gain (0 to 255) per frame of
 * SAMPLES_PER_FRAME samples, all channels mixed down: what a waveform draws.
 */
public class SoundFile {

    private static final int SAMPLES_PER_FRAME = 1024;
    private static final long TIMEOUT_US = 10000;

    private int sampleRate;
    private int channels;
    private int numFrames;
    private int[] frameGains;

    private SoundFile() {
    }

    /**
     * Decodes the first audio track of the file. Throws when the file is missing, has no audio
     * track or cannot be decoded.
     */
    public static SoundFile create(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        SoundFile soundFile = new SoundFile();
        soundFile.decode(file);
        return soundFile;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    private void decode(File file) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + file.getPath());
            }
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();

            GainCollector collector = new GainCollector(channels);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if (info.size > 0) {
                        ByteBuffer output = decoder.getOutputBuffer(outIndex);
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        collector.add(output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer());
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = decoder.getOutputFormat();
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    collector.setChannels(channels);
                }
            }
            frameGains = collector.finish();
            numFrames = frameGains.length;
        } catch (IllegalStateException e) {
            throw new IOException("cannot decode " + file.getPath(), e);
        } finally {
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                decoder.release();
            }
            extractor.release();
        }
    }

    /**
     * Turns interleaved samples into one gain a frame: the root mean square of the mixed-down
     * samples, scaled from 0..32768 to 0..255.
     */
    private static class GainCollector {
        private int channels;
        private int[] gains = new int[256];
        private int count;
        private double sumSquares;
        private int samplesInFrame;

        GainCollector(int channels) {
            this.channels = Math.max(1, channels);
        }

        void setChannels(int channels) {
            this.channels = Math.max(1, channels);
        }

        void add(ShortBuffer samples) {
            while (samples.remaining() >= channels) {
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += samples.get();
                }
                double value = sum / (double) channels;
                sumSquares += value * value;
                if (++samplesInFrame == SAMPLES_PER_FRAME) {
                    closeFrame();
                }
            }
        }

        private void closeFrame() {
            if (count == gains.length) {
                int[] grown = new int[gains.length * 2];
                System.arraycopy(gains, 0, grown, 0, count);
                gains = grown;
            }
            double rms = Math.sqrt(sumSquares / samplesInFrame);
            gains[count++] = (int) Math.min(255, rms / 128.0);
            sumSquares = 0;
            samplesInFrame = 0;
        }

        int[] finish() {
            if (samplesInFrame > 0) {
                closeFrame();
            }
            int[] result = new int[count];
            System.arraycopy(gains, 0, result, 0, count);
            return result;
        }
    }
}
