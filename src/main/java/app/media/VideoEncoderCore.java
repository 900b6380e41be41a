package app.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * H.264 encoder around MediaCodec. Frames are drawn into its input surface, and drainEncoder hands
 * each encoded buffer (codec config included) to the output callback.
 */
public class VideoEncoderCore {
    private static final String TAG = "VideoEncoderCore";
    private static final String MIME_TYPE = "video/avc";
    private static final int TIMEOUT_USEC = 10000;
    /**
     * At end of stream the drain waits at most this many timeouts for the codec's last buffer.
     */
    private static final int MAX_EOS_WAITS = 100;

    /**
     * Settings for every encoder prepared afterwards; callers set them before prepare().
     */
    public static int width = 1280;
    public static int height = 720;
    public static int bitRate = 4000000;
    public static int frameRate = 30;
    public static int iFrameInterval = 1;

    public interface OutputCallback {
        void deliver(ByteBuffer data, MediaCodec.BufferInfo info);
    }

    private final EncoderEventDispatcher dispatcher;
    private final boolean surfaceInput;
    private OutputCallback outputCallback;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private MediaCodec encoder;
    private Surface inputSurface;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * @param dispatcher   gets codec errors; may be null
     * @param surfaceInput whether frames come in through getInputSurface()
     */
    public VideoEncoderCore(EncoderEventDispatcher dispatcher, boolean surfaceInput) {
        this.dispatcher = dispatcher;
        this.surfaceInput = surfaceInput;
    }

    public void setOutputCallback(OutputCallback callback) {
        this.outputCallback = callback;
    }

    /**
     * Size for this encoder; without it the static width and height apply.
     */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public int getWidth() {
        return videoWidth > 0 ? videoWidth : width;
    }

    public int getHeight() {
        return videoHeight > 0 ? videoHeight : height;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Creates and starts the codec; false (and nothing left open) when the codec cannot be set up.
     */
    public synchronized boolean prepare() {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, getWidth(), getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, surfaceInput
                ? MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
                : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        try {
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (surfaceInput) {
                inputSurface = encoder.createInputSurface();
            }
            encoder.start();
            return true;
        } catch (IllegalArgumentException e) {
            MusLogger.error(TAG, "encoder rejected format %s: %s", format, e);
            if (dispatcher != null) {
                dispatcher.dispatchIllegalArgument(e);
            }
        } catch (Exception e) {
            MusLogger.error(TAG, "encoder setup failed: %s", e);
        }
        release();
        return false;
    }

    /**
     * Frames are dropped while no codec is running: before prepare, after a failure or release.
     */
    public synchronized boolean shouldDropFrames() {
        return encoder == null;
    }

    /**
     * Hands every encoded buffer that is ready to the output callback. With endOfStream the input
     * is closed first and the drain goes on until the codec's last buffer.
     */
    public synchronized void drainEncoder(boolean endOfStream) {
        if (encoder == null) {
            return;
        }
        try {
            if (endOfStream && surfaceInput) {
                encoder.signalEndOfInputStream();
            }
            ByteBuffer[] outputBuffers = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                outputBuffers = encoder.getOutputBuffers();
            }
            int eosWaits = 0;
            while (true) {
                int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!endOfStream || ++eosWaits > MAX_EOS_WAITS) {
                        break;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        outputBuffers = encoder.getOutputBuffers();
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MusLogger.debug(TAG, "encoder output format changed: %s", encoder.getOutputFormat());
                } else if (index >= 0) {
                    ByteBuffer data = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                            ? outputBuffers[index] : encoder.getOutputBuffer(index);
                    if (data != null && bufferInfo.size > 0 && outputCallback != null) {
                        data.position(bufferInfo.offset);
                        data.limit(bufferInfo.offset + bufferInfo.size);
                        outputCallback.deliver(data, bufferInfo);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (IllegalStateException e) {
            MusLogger.error(TAG, "drain failed: %s", e);
        }
    }

    /**
     * Stops and frees the codec and its input surface; safe to call more than once.
     */
    public synchronized void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
