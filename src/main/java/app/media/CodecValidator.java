/*
 * Self-test that checks whether the device's hardware video encoder and decoder round-trip frames
 * correctly at 1280x720. startValidation runs the test on a new thread: runTest renders five solid
 * gray frames, the encoder hands each packet to deliver(), which feeds the decoder, and the
 * decoder's output goes to checkFrame, which samples pixels. checkFrame adds color distances into
 * two running sums that run() then averages and compares with fixed limits. The frame counters,
 * expected colors and sums are shared between the test thread and the codec callbacks, and
 * progress, failures and the verdict are sent to the listener as numeric event codes.
 */
package app.media;

import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CodecValidator implements Runnable, EncoderEventDispatcher.Listener, VideoEncoderCore.OutputCallback {
    /**
     * Receives each numbered step of the test; failure paths in runTest all use code 4 with a
     * different second value.
     */
    public interface ValidatorListener {
        public void event(int cmd, int result);
    }

    /**
     * Used in place of a null listener so every event call can go ahead without null checks.
     */
    public class NoOpListener implements ValidatorListener {
        @Override
        public void event(int cmd, int result) {

        }
    }

    //callbacks
    private ValidatorListener listener;

    // fixed datas
    private TextureMovieEncoder surface;
    private TextureQueue textureQueue;
    private VideoEncoderCore encoder;
    private VideoDecoder decoder;

    private int deliveredFrames = 0;
    private int decodedFrames = 0;
    /**
     * Maps each frame's presentation time in ms (66, 132, up to 330) to the negated gray color
     * rendered for it.
     */
    private Map<Integer, Integer> expectedValues;
    /**
     * Number of random pixel pairs taken from each checked decoded frame.
     */
    private int sampleCount = 5;
    private double selfVariance = 0;
    /**
     * Both averages must fall strictly below their limits for code 2 to be sent.
     */
    private double maxSelfVariance = 3.897;
    private double maxTargetVariance = 22.08;
    private double targetVariance = 0;

    private CodecValidator(ValidatorListener listener) {
        if (listener == null) listener = new NoOpListener();
        this.listener = listener;

        //fixed paras
        encoder = new VideoEncoderCore(new EncoderEventDispatcher(this), true);
        // These fields are static, so the values apply to the class as a whole, not just this
        // encoder.
        VideoEncoderCore.iFrameInterval = 15;
        VideoEncoderCore.frameRate = 15;
        VideoEncoderCore.bitRate = 4000000;
        VideoEncoderCore.width = 1280;
        VideoEncoderCore.height = 720;
        surface = new TextureMovieEncoder();

        // Decoded output is routed into checkFrame, which performs the pixel checks.
        decoder = new VideoDecoder(null, new VideoEncoderCore.OutputCallback() {
            @Override
            public void deliver(ByteBuffer data, MediaCodec.BufferInfo info) {
                checkFrame(data, info);
            }
        });

        // With useSampler true, queue textures are created with id -1, so no GL texture is
        // allocated for them.
        textureQueue = new TextureQueue(16, 1280, 720, true);
    }

    @Override
    public void run() {
        // Sent before runTest, so listeners hear that the test started even when it fails on its
        // first check.
        listener.event(1, 5);
        runTest();
        if (decodedFrames > 1) {
            // Averages per sample. Only the first four decoded frames are sampled, so 5 decoded
            // frames give a divisor of 20.
            int sampledFrames = Math.min(decodedFrames, 4);
            selfVariance /= (sampledFrames * sampleCount);
            targetVariance /= (sampledFrames * sampleCount);
            // If runTest returned early, decodedFrames is still 0, so neither averaging nor code 2
            // happens.
            if (selfVariance < maxSelfVariance && targetVariance < maxTargetVariance) {
                listener.event(2, 0);
                AppLogger.debugCaller("codec is valid ~~~~~~~~");
            }
        }
        AppLogger.debugCaller(" mSelfVariance " + selfVariance + " vs " + maxSelfVariance +
                ": mTargetVariance " + targetVariance + " vs " + maxTargetVariance);
        // Always sent last, carrying the decoded frame count; 0 means no frame came back.
        listener.event(6, decodedFrames);
    }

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
    public void deliver(ByteBuffer data, MediaCodec.BufferInfo info) {
        // Codec-config buffers hold no frame, so they are fed to the decoder but not counted; the
        // fifth real packet triggers code 5.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            deliveredFrames ++;
            if (deliveredFrames == 5) {
                listener.event(5, 1);
            }
        }

        // A negative sample size is re-fed up to 3 times, 66 ms apart, before giving up.
        int retryCount = 3;
        int sampleSize = -1;
        // An exception leaves sampleSize at -1, so it is treated like a rejected feed and retried.
        try {
            sampleSize = decoder.feedAndDrain(data, info);
        } catch (Exception e) {
        }
        while (sampleSize < 0 && retryCount > 0) {
            retryCount --;
            AppLogger.debugCaller("input data faild. at " + info.presentationTimeUs + " retry (" + retryCount + ")");
            try {
                Thread.sleep(66);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                sampleSize = decoder.feedAndDrain(data, info);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The class lock covers construction, whose static encoder settings would otherwise race
     * between concurrent calls; the test itself runs unlocked on the new thread.
     */
    public static void startValidation(ValidatorListener listener) {
        synchronized (CodecValidator.class){
            CodecValidator validator = new CodecValidator(listener);
            new Thread(validator).start();
        }
    }

    /**
     * Reads one random pixel from a planar YUV 4:2:0 buffer, with the full Y plane first, then the
     * quarter-size U plane, then the V plane, and returns it as packed RGB.
     */
    private int samplePixelDiff(ByteBuffer yuv, int width, int height){
        Random rand = new Random();
        int x = rand.nextInt(width);
        int y = rand.nextInt(height);
        // For width 1280 and pixel (100, 50): Y index 64100, chroma offset 16050, so U is at
        // 921600 + 16050 and V at 1152000 + 16050.
        int chromaOffset = y / 2 * width / 2 + x / 2;
        int pixelIdx1 = y * width + x;
        int pixelIdx2 = width * height + chromaOffset;
        int pixelIdx3 = chromaOffset + (height * width + height * width / 4);

        byte yb = yuv.get(pixelIdx1);
        byte ub = yuv.get(pixelIdx2);
        byte vb = yuv.get(pixelIdx3);

        return VideoDecoder.yuvToRgb(yb, ub, vb);
    }

    /**
     * The counter rises before the check, so only the first four decoded frames are sampled and
     * the fifth only sends code 5.
     */
    private void checkFrame(ByteBuffer yuv, MediaCodec.BufferInfo info) {
        decodedFrames ++;
        if (decodedFrames == 5) {
            listener.event(5, 2);
        }

        if (decodedFrames < 5) {
            Integer idx = (int)info.presentationTimeUs;
            // Negating again recovers the positive gray value runTest packed into the frame.
            int expectedRgb = expectedValues.get(idx) * -1;

            int expectedR = (expectedRgb >> 16) & 0xFF;
            int expectedG = (expectedRgb >> 8) & 0xFF;
            int expectedB = expectedRgb & 0xFF;

            // Each pass draws two random pixels; a correct frame is a single flat color, so both
            // distances should stay small.
            for (int i = sampleCount; i > 0; --i) {
                Random rand = new Random();
                //self variance
                int rgb = samplePixelDiff(yuv, 1280, 720);
                int r1 = (rgb >> 16 ) & 0xFF;
                int g1 = (rgb >> 8) & 0xFF;
                int b1 = (rgb) & 0xFF;
                rgb = samplePixelDiff(yuv, 1280, 720);
                int r2 = (rgb >> 16 ) & 0xFF;
                int g2 = (rgb >> 8) & 0xFF;
                int b2 = (rgb) & 0xFF;
                // Euclidean RGB distance; for example, (103, 98, 100) against an expected (100,
                // 100, 100) adds sqrt(9 + 4 + 0) ≈ 3.61 to the target sum.
                selfVariance += Math.sqrt(Math.pow((r1 - r2), 2) + Math.pow((g1 - g2), 2) + Math.pow((b1 - b2), 2));

                //target variance
                targetVariance += Math.sqrt(Math.pow((expectedR - r1), 2) + Math.pow((expectedG - g1), 2) + Math.pow((expectedB - b1), 2));
            }

            AppLogger.debugCaller("mSelfVariance " + selfVariance + " mTargetVariance " + targetVariance);
            listener.event(7, decodedFrames);
        }
    }

    private void runTest() {
        // Code 4 with 3 means the EGL 1.4 or KitKat requirement failed, and no codec is touched.
        if (!GlUtil.hasEgl14() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.event(4, 3);
            return;
        }

        listener.event(3, 0);
        encoder.setVideoSize(1280, 720);
        surface.setSize(1280, 720);
        surface.setEncoderCore(encoder);
        encoder.setOutputCallback(this);

        //start decoder
        boolean suc = decoder.configure();
        // On a failed configure the decoder is released and nulled; encoding still runs, but
        // nothing is decoded, so the verdict cannot pass.
        if (!suc) {
            listener.event(4, 1);
            decoder.release();
            decoder = null;
        } else {
            decoder.start();
        }

        surface.startRecording(new TextureMovieEncoder.EglContextHolder(null));

        // Spins without sleeping until the recording thread reports running, because frames sent
        // earlier would not be encoded.
        while (!surface.isRunning()) { }

        Random rand = new Random();
        expectedValues = new HashMap<>();
        long t = System.currentTimeMillis();
        int presentationTimeMs = 66;
        final int FRAME_COUNT = 5;
        // Each frame is one random gray value from 0 to 254 in all three channels; v = 16 gives
        // 0x101010, which is stored and rendered as -1052688.
        for (int i = 0; i < FRAME_COUNT; ++i) {
            int v = rand.nextInt(255);
            int rgb = v | v << 16 | v << 8;
            rgb = rgb * -1;
            expectedValues.put(presentationTimeMs, rgb);

            // The queue texture is handed back right away; the frame drawn comes from TexturePool
            // in that color.
            ExtendedVideoInfo texture = textureQueue.acquire();
            surface.frameAvailable(presentationTimeMs * 1000, TexturePool.obtain(1280, 720, rgb));
            texture.release();

            presentationTimeMs += 66;
        }

        // Waits at most 33 × 10 ms for the encoder to emit all five packets, then goes on with
        // what it has.
        int retry = 33;
        while (deliveredFrames < FRAME_COUNT && retry -- > 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                listener.event(4, 2);
                return;
            }
        }

        //drain decoder
        AppLogger.debugCaller("Process decoder output." );
        // Keeps pulling decoder output with null input until decoded frames catch up with
        // delivered ones, for at most 33 tries 10 ms apart.
        retry = 33;
        while (decoder != null && decodedFrames < deliveredFrames && retry -- > 0) {
            try {
                decoder.feedAndDrain(null, null);
            } catch (Exception e) {}
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                listener.event(4, 2);
                return;
            }
        }

        //release encoder
        surface.stopRecording();
        // Clearing the callback stops deliver() from feeding packets to the decoder while it is
        // being released.
        encoder.setOutputCallback(null);
        encoder = null;
        surface = null;
        if (decoder != null) {
            decoder.release();
        }
        decoder = null;

        // Destroys every texture the queue created and wakes any thread still waiting on it.
        textureQueue.invalidate();

        AppLogger.debugCaller("test framecounts " + FRAME_COUNT + " encode " + deliveredFrames + " decode " + decodedFrames + " cost time " + (System.currentTimeMillis() - t));
    }

}
