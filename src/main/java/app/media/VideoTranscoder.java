/*
 * Re-encodes the video track of an input file into an MPEG-4 file, with optional trimming by start
 * and end time, frame dropping for speeds below 1x, and drawing through a FrameRenderer that
 * applies rotation, flip, overlay bitmaps, a filter and watermark text. Callers configure an
 * instance through the setters and then call transcode. It reads the input's size, rotation, mime,
 * frame rate and duration, then builds an encoder whose input surface is made current for drawing,
 * and a decoder that outputs onto the renderer's surface. transcodeFrames then pumps samples from
 * extractor to decoder, renderer, encoder and MediaMuxer in one loop, and starts the muxer only
 * once the encoder reports its output format. With audio enabled, the video goes to a temporary
 * file that MediaCutter combines with the input into the output path.
 */
package app.media;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import com.facebook.common.internal.Objects;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoTranscoder {
    private final static String TAG = VideoTranscoder.class.getSimpleName();
    /**
     * Static, so a change here affects every instance. It is used when the input track has no
     * usable frame rate, and for the fallback bitrate.
     */
    public static int defaultFrameRate = 15;//初始化编码帧率,默认15帧
    private TranscodeListener listener;

    //overlay and rendering
    private int renderMode;
    private Bitmap overlayBitmap;
    private Bitmap overlayMask;
    private String filterName;

    private String inputPath;
    private String outputPath;
    private String tempPath;

    /**
     * Set by transcode from the input track's duration, or 15,000,000 µs when the track has none.
     * It feeds the progress total and the fade over the final second.
     */
    private long durationUs = -1;

    //other switch
    private boolean videoEnabled;
    private boolean audioEnabled;
    private boolean flipped = false;

    //video raw
    private int outWidth = -1; // Note: must be multiple of 16.
    private int outHeight = -1;
    /**
     * A value of -1 or less means unknown, and transcode then measures the file. transcode resets
     * both to -1 when it finishes, so a size from setInputSize applies to a single call.
     */
    private int inWidth = -1;
    private int inHeight = -1;

    /**
     * Surface input: the encoder takes frames drawn on its InputSurface, not byte buffers, so
     * there is no per-pixel layout to match.
     */
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
    private String mimeType = null;
    private int bitRate = -1;
    private int iFrameInterval = -1;
    private int frameRate = -1;

    /**
     * Only values below 1 change anything. transcodeFrames turns them into a frame step.
     */
    private float playbackSpeed = 1;
    private int startMs = 0;
    /**
     * A negative value means no end limit. Otherwise decoded frames after this time end the
     * stream.
     */
    private int endMs = -1;

    /**
     * Degrees. transcode overwrites this from the MP4 track matrix when the track format lacks a
     * rotation-degrees key.
     */
    private int rotation = 0;

    private boolean preserveAspect = true;

    /**
     * Walks MediaCodecList in its own order and returns the first encoder that lists the mime
     * type, compared ignoring case, or null when none does.
     */
    private static MediaCodecInfo findEncoder(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException for a null path or a path that is not an existing regular
     * file, before MediaExtractor sees it. The caller owns the returned extractor and must release
     * it.
     */
    public static MediaExtractor createExtractor(String inputFile) throws IOException {
        if (inputFile == null) {
            throw new IllegalArgumentException("mInputFile is required");
        }
        File file = new File(inputFile);
        if (!file.isFile() || !file.exists()) {
            throw new IllegalArgumentException("mInputFile is not exists. " + inputFile);
        }
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(inputFile);
        return extractor;
    }


    public static String getMime(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME);
    }

    /**
     * Selects the first video track found in a {@link MediaExtractor} and returns its index, or -1.
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (isVideoFormat(format)) {
                // An extractor reads samples only from selected tracks, so this call is what lets
                // later readSampleData calls return video.
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }


    /**
     * The extractor is released in every case, including the early null return when the file has
     * no video track. The returned format is a standalone object.
     */
    public static MediaFormat getVideoFormat(String path) throws IOException {
        MediaExtractor extractor = null;
        try {
            extractor = VideoTranscoder.createExtractor(path);
            int videoTrackIndex = VideoTranscoder.selectVideoTrack(extractor);
            if (videoTrackIndex == -1) {
                return null;
            }
            return extractor.getTrackFormat(videoTrackIndex);
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }


    public static int[] getVideoSize(String path) {
        return readVideoSize(path, 640, 480);
    }

    /**
     * First tries the dimensions of a decoded frame from MediaMetadataRetriever. On any failure it
     * falls back to the width and height in the video track format. If that also fails, the passed
     * defaults come back unchanged.
     */
    public static int[] readVideoSize(String path, int defaultWidth, int defaultHeight) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime();
                // If getFrameAtTime returns null, this throws; the catch below treats that like
                // any other failure and moves to the track-format fallback.
                defaultWidth = bitmap.getWidth();
                defaultHeight = bitmap.getHeight();
                return new int[]{
                        defaultWidth, defaultHeight
                };
            } catch (Exception e) {
                // Fall back to the size stored in the video track format.
            }

            try {
                MediaFormat format = getVideoFormat(path);
                if (format != null) {
                    defaultWidth = getWidth(format);
                    defaultHeight = getHeight(format);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new int[]{
                    defaultWidth, defaultHeight
            };
        } finally {
            // Runs for both return paths, so the probe bitmap and retriever are freed even when
            // the first attempt succeeded.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (null != retriever) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isVideoFormat(MediaFormat format) {
        return getMime(format).startsWith("video/");
    }

    public static int getWidth(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_WIDTH);
    }

    public static int getHeight(MediaFormat format) {
        return format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    /**
     * onStart runs before the muxer is created. onProgress runs on the transcoding thread, once
     * per decoded frame that does not end the stream. onComplete runs only after every resource is
     * released and no exception was recorded.
     */
    public interface TranscodeListener {
        void onStart(VideoTranscoder transcoder);

        void onProgress(VideoTranscoder transcoder, long currentTimeUs, long totalTimeUs);

        void onError(VideoTranscoder transcoder, Exception ex);

        void onComplete(VideoTranscoder transcoder);
    }


    /**
     * Failures become unchecked RuntimeExceptions. Inside transcode they are caught, resources are
     * released, and the exception is rethrown.
     */
    public static void require(String message, boolean condition) {
        if (!condition) {
            fail(message);
        }
    }

    public static void fail(String message) {
        throw new RuntimeException(message);
    }


    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setListener(TranscodeListener listener) {
        this.listener = listener;
    }


    public void enableVideo() {
        this.videoEnabled = true;
    }

    public void enableAudio() {
        this.audioEnabled = true;
    }

    /**
     * A size that is not a multiple of 16 is only logged and still stored. transcode later passes
     * both values through MacroBlock.alignToMacroBlock.
     */
    public void setOutputSize(int outputWidth, int outputHeight, boolean flip) {
        if (outputWidth % 16 != 0 || outputHeight % 16 != 0) {
            Log.w(TAG, "WARNING: width or height not multiple of 16");
        }
        outWidth = outputWidth;
        outHeight = outputHeight;
        flipped = flip;
    }

    public void setInputSize(int inputWidth, int inputHeight) {
        inWidth = inputWidth;
        inHeight = inputHeight;
    }


    /**
     * transcode passes this value to the renderer's setWatermarkEnabled.
     */
    public void setPreserveAspect(boolean preserve) {
        preserveAspect = preserve;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOverlay(Bitmap overlayBitmap, Bitmap overlayMask) {
        this.overlayBitmap = overlayBitmap;
        this.overlayMask = overlayMask;
    }

    public void setOverlayText(String overlayText) {
        this.overlayText = overlayText;
    }

    /**
     * Stops a running transcode before its next frame; transcode then throws.
     */
    public void cancel() {
        // Takes effect at the top of the next transcodeFrames loop iteration, which throws
        // "transcode cancelled". transcode then releases everything and rethrows, so onComplete is
        // not called.
        cancelled = true;
    }


    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }


    /**
     * Example: 0.5 gives a frame step of 2, and 0.3 gives 1/0.3 = 3.33, truncated to 3. Values of
     * 1 or more keep every frame.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    /**
     * The extractor seeks to the closest sync sample at or before this time, and output timestamps
     * are shifted so the kept video starts near zero.
     */
    public void setStartMs(int startMs) {
        this.startMs = startMs;
    }

    public void setEndMs(int endMs) {
        this.endMs = endMs;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Prefers the movie-level matrix when it equals the first "vide" track's matrix, or when the
     * track has none. Otherwise it returns the track's matrix, which can be null.
     */
    private static Matrix getVideoMatrix(Movie movie) {
        Matrix result = movie.getMatrix();

        Matrix firstMatrix = null;
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals("vide")) {
                firstMatrix = track.getTrackMetaData().getMatrix();
                break;
            }
        }

        if (Objects.equal(result, firstMatrix)) {
            return result;
        } else if (result != null && firstMatrix == null) {
            return result;
        } else {
            return firstMatrix;
        }
    }

    /**
     * get the rotation degrees of the video from metadata.
     *
     * @return the degrees.
     */
    private int readRotation(String inputFile) {
        DataSource source = null;
        int rotation = 0;
        try {
            source = new FileDataSourceImpl(new File(inputFile));
            Movie movie = MovieCreator.build(source);
            Matrix mx = getVideoMatrix(movie);
            // Only the three exact rotation matrices map to degrees. Any other matrix, a null
            // matrix or an IOException while parsing leaves 0.
            if (Matrix.ROTATE_90.equals(mx)) {
                rotation = 90;
            } else if (Matrix.ROTATE_270.equals(mx)) {
                rotation = 270;
            } else if (Matrix.ROTATE_180.equals(mx)) {
                rotation = 180;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rotation;
    }

    /**
     * Order matters here: the encoder must be configured, give its input surface and start before
     * the renderer and decoder are built on top of it. Every resource is released in the finally
     * block. The first exception from the work or from any release is kept and rethrown after
     * cleanup.
     */
    public void transcode() throws Exception {
        // First exception thrown while transcoding or releasing.
        Exception exception = null;

        /** Video **/
        MediaCodec videoDecoder = null;
        MediaCodec videoEncoder = null;
        MediaExtractor videoExtractor = null;
        InputSurface inputSurface = null;
        FrameRenderer outputSurface = null;
        MediaMuxer muxer = null;

        try {
            if (videoEnabled) {
                videoExtractor = openInputExtractor();
                int videoInputTrack = selectVideoTrack(videoExtractor);
                // A RuntimeException here skips onStart and onComplete. The finally block still
                // releases the extractor.
                require("missing video track in test video", videoInputTrack != -1);
                MediaFormat inputFormat = videoExtractor.getTrackFormat(videoInputTrack);

                // Only probes the file when no positive size was given through setInputSize.
                if (inWidth <= 0 || inHeight <= 0) {
                    int[] size = getVideoSize(inputPath);
                    inWidth = size[0];
                    inHeight = size[1];
                }
                // When the decoder format already reports rotation-degrees, the current rotation
                // field is kept as is. Otherwise the MP4 matrix is parsed with mp4parser.
                if (!inputFormat.containsKey("rotation-degrees")) {
                    rotation = readRotation(inputPath);
                }

                // An explicit mime type is kept. Otherwise the output uses the input's mime, or
                // "video/avc" when the input format has none.
                if (mimeType == null) {
                    if (inputFormat.containsKey(MediaFormat.KEY_MIME)) {
                        mimeType = inputFormat.getString(MediaFormat.KEY_MIME);
                    } else {
                        mimeType = "video/avc";
                    }
                }
                MediaCodecInfo encoderInfo = findEncoder(mimeType);
                // Fail fast if no encoder supports the mime type.
                if (encoderInfo == null) {
                    Log.e(TAG, "Unable to find an appropriate codec for " + mimeType);
                    // Failing here skips onStart and onComplete. The finally block still releases
                    // the extractor and resets the input size.
                    fail("Unable to find an appropriate codec for " + mimeType);
                }

                // An output size of 0 or less means "same as input", checked separately for width
                // and height.
                if (outWidth <= 0) {
                    outWidth = inWidth;
                }
                if (outHeight <= 0) {
                    outHeight = inHeight;
                }

                outWidth = MacroBlock.alignToMacroBlock(outWidth);
                outHeight = MacroBlock.alignToMacroBlock(outHeight);

                MediaFormat outputVideoFormat =
                        MediaFormat.createVideoFormat(mimeType, outWidth, outHeight);

                // Set some properties.  Failing to specify some of these can cause the MediaCodec
                // configure() call to throw an unhelpful exception.
                outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                // An input frame rate replaces whatever frameRate held. defaultFrameRate applies
                // only when the result is still 0 or less.
                if (inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    frameRate = inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
                if (frameRate <= 0) {
                    frameRate = defaultFrameRate;
                }
                // Example: 1280x720 at 30 fps gives 921,600 × 12 × 30 / 18 = 18,432,000 bps. The
                // int product overflows only for very large frames; a non-positive result falls
                // back to calculateBitrate.
                bitRate = outWidth * outHeight * 12 * frameRate / 18;
                if (bitRate <= 0) {
                    bitRate = calculateBitrate(outWidth, outHeight, defaultFrameRate);
                }
                outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                // The duration is in microseconds and drives the progress total and the
                // final-second fade.
                if (inputFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = inputFormat.getLong(MediaFormat.KEY_DURATION);
                } else {
                    durationUs = 15000000L;
                }

                // A one-second keyframe interval is set for every output, replacing the
                // iFrameInterval field.
                iFrameInterval = 1;
                outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

                // createInputSurface must be called after configure and before start. makeCurrent
                // then binds the EGL context, so the renderer's GL setup and drawing target the
                // encoder.
                videoEncoder = createEncoder(encoderInfo, outputVideoFormat);
                inputSurface = new InputSurface(videoEncoder.createInputSurface());
                videoEncoder.start();
                inputSurface.makeCurrent();

                // For 90 and 270 degrees, input width and height are swapped for the renderer.
                // Every positive rotation is applied as its negative.
                if (rotation > 0) {
                    if (rotation != 90 && rotation != 270) {
                        outputSurface = new FrameRenderer(inWidth, inHeight,
                                outWidth, outHeight, flipped, overlayBitmap, overlayMask, filterName, renderMode);
                    } else {
                        outputSurface = new FrameRenderer(inHeight, inWidth,
                                outWidth, outHeight, flipped, overlayBitmap, overlayMask, filterName, renderMode);
                    }
                    outputSurface.setRotation(-rotation);
                } else {
                    outputSurface = new FrameRenderer(inWidth, inHeight,
                            outWidth, outHeight, flipped, overlayBitmap, overlayMask, filterName, renderMode);
                }
                if (overlayText != null && overlayText.trim().length() > 0) {
                    outputSurface.setWatermarkText(overlayText);
                }
                // This flag is what enables or disables the renderer's watermark.
                outputSurface.setWatermarkEnabled(preserveAspect);
                // The decoder is created last, because it needs the renderer's Surface as its
                // output target.
                videoDecoder = createDecoder(inputFormat, outputSurface.getSurface());
            }
            if (listener != null) {
                listener.onStart(this);
            }

            // Created after onStart. With audio enabled, it writes to outputPath plus ".tmp".
            muxer = createMuxer();

            // Perform the transcode.
            transcodeFrames(videoExtractor, videoDecoder, videoEncoder,
                    muxer, inputSurface, outputSurface);
            // The muxer is stopped, released and nulled here so the finished temporary MP4 can be
            // read for merging, and so the finally block does not stop it a second time.
            if (audioEnabled) {
                if (muxer != null) {
                    muxer.stop();
                    muxer.release();
                    muxer = null;
                }
                // MediaCutter combines the temporary video file with the input file into
                // outputPath. The temporary file is then deleted.
                MediaCutter.mergeAudioVideo(this.tempPath,this.inputPath, this.outputPath);
                File tempFile = new File(this.tempPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }

        } catch (Exception ex) {
            exception = ex;
        } finally {
            // Each release sits in its own try, so one failing release does not stop the others
            // from running. A later exception never replaces the first one recorded.
            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    Log.e(TAG, "error while releasing videoExtractor", e);
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            if (videoDecoder != null) {
                try {
                    videoDecoder.stop();
                    videoDecoder.release();
                } catch (Exception e) {
                    Log.e(TAG, "error while releasing videoDecoder", e);
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            if (outputSurface != null) {
                try {
                    outputSurface.release();
                } catch (Exception e) {
                    Log.e(TAG, "error while releasing outputSurface", e);
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            if (videoEncoder != null) {
                try {
                    videoEncoder.stop();
                    videoEncoder.release();
                } catch (Exception e) {
                    Log.e(TAG, "error while releasing videoEncoder", e);
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            if (muxer != null) {
                try {
                    muxer.stop();
                    muxer.release();
                } catch (Exception e) {
                    Log.e(TAG, "error while releasing muxer", e);
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            if (inputSurface != null) {
                try {
                    inputSurface.release();
                } catch (Exception e) {
                    Log.e(TAG, "error while releasing inputSurface", e);
                    if (exception == null) {
                        exception = e;
                    }
                }
            }
            // Cleared on every exit so the next transcode call probes the input size again.
            inWidth = -1;
            inHeight = -1;
        }

        // Callers see failures only as this exception. onComplete is reached only on success.
        if (exception != null) {
            throw exception;
        }
        if (listener != null) {
            listener.onComplete(this);
        }
    }


    /**
     * Example: 1280x720 at 15 fps gives 0.25 × 15 × 921,600 = 3,456,000, which is capped to
     * 3,000,000. The log line divides by 1024 twice, so its Mbps figure uses binary units.
     */
    private int calculateBitrate(int width, int height, int frameRate) {
        final int bitrate = (int) (0.25 * frameRate * width * height);
        Log.i(TAG, String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
        if (bitrate > 3000000) {
            return 3000000;
        }
        return bitrate;
    }

    /**
     * Runs one loop until the encoder emits end of stream. Each pass feeds at most one extractor
     * sample to the decoder, handles at most one decoder output, and takes at most one encoder
     * output buffer. While the encoder's output format is known but the muxer has not started,
     * feeding and draining pause; the block at the end of the pass adds the track and starts the
     * muxer.
     */
    private void transcodeFrames(MediaExtractor videoExtractor,
                                 MediaCodec videoDecoder, MediaCodec videoEncoder,
                                 MediaMuxer muxer, InputSurface inputSurface, FrameRenderer outputSurface) {
        boolean videoExtractorDone = false;
        boolean videoDecoderDone = false;
        boolean videoEncoderDone = false;
        MediaCodec.BufferInfo videoDecoderOutputBufferInfo = null;
        MediaCodec.BufferInfo videoEncoderOutputBufferInfo = null;
        ByteBuffer[] videoDecoderInputBuffers = null;
        ByteBuffer[] videoEncoderOutputBuffers = null;
        int videoInputChunk = 0;
        int videoDecodeCount = 0;
        int videoEncodeCount = 0;
        int videoTrack = -1;

        long lastFramePts = 0;

        boolean muxing = false;
        int frameStep = 1, frameCount = 0;
        long ptsOffsetUs = 0;

        MediaFormat videoOutputFormat = null;

        if (playbackSpeed < 1) {
            // Below 1x, keep one of every frameStep encoded frames,
            // e.g. 0.5x keeps every 2nd frame, 0.3x every 3rd.
            frameStep = (int) (1 / playbackSpeed);

        }

        if (videoEnabled) {
            // Seeking to the closest sync sample can land before startMs. Those earlier frames are
            // still decoded and encoded, and the PTS offset below handles their negative
            // timestamps.
            if (startMs > 0) {
                videoExtractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            videoDecoderInputBuffers = videoDecoder.getInputBuffers();

            videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
            videoDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
            videoEncoderOutputBufferInfo = new MediaCodec.BufferInfo();
        }

        // Both times are in microseconds. An endMs below 0 becomes -1, which the checks of endTime
        // > 0 read as no limit.
        final long endTime = endMs < 0 ? -1 : endMs * 1000L;
        final long startTime = startMs < 0 ? 0 : startMs * 1000L;

        // Loop until the output side is done.
        boolean skip = false;
        while (videoEnabled && !videoEncoderDone) {
            if (cancelled) {
                fail("transcode cancelled");
            }
            // Feed the decoder from the extractor.
            if (videoEnabled && !videoExtractorDone && (videoOutputFormat == null || muxing)) {
                int decodeInputBufferIndex = videoDecoder.dequeueInputBuffer(0);
                if (decodeInputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ByteBuffer inputBuf = videoDecoderInputBuffers[decodeInputBufferIndex];
                    int chunkSize = videoExtractor.readSampleData(inputBuf, 0);
                    long presentationTimeUs = videoExtractor.getSampleTime();
                    if (chunkSize >= 0) {
                        videoDecoder.queueInputBuffer(decodeInputBufferIndex, 0, chunkSize,
                                presentationTimeUs, videoExtractor.getSampleFlags());
                    }
                    // When readSampleData returns a negative size, the same dequeued input buffer
                    // carries the end-of-stream flag instead of data. advance on an exhausted
                    // extractor only returns false.
                    videoExtractorDone = chunkSize < 0;
                    videoExtractor.advance();
                    if (videoExtractorDone) {
                        // This signals end of stream to the decoder once readSampleData() reports
                        // no more samples.
                        videoDecoder.queueInputBuffer(decodeInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    videoInputChunk++;
                }
            }

            // Drain video decoder.
            if (videoEnabled && !videoDecoderDone && (videoOutputFormat == null || muxing)) {
                int decoderOutputBufferIndex = videoDecoder.dequeueOutputBuffer(videoDecoderOutputBufferInfo, 0);
                // Output buffer changes don't matter here, since the decoder renders to a Surface.
                if (decoderOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER
                        && decoderOutputBufferIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The decoder renders to a Surface, so its new output format is fetched only
                    // to acknowledge the change. Output buffers flagged as codec config are
                    // released without rendering.
                    if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        videoDecoder.getOutputFormat();
                    } else if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                    } else {
                        //decoder将解码的数据放置在surface上，以供encoder编码
                        boolean pastEnd = endTime > 0 && videoDecoderOutputBufferInfo.presentationTimeUs > endTime;
                        boolean render = videoDecoderOutputBufferInfo.size != 0 && !pastEnd;
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, render);
                        if (render) {
                            // releaseOutputBuffer with render true only queues the frame to the
                            // renderer's surface. awaitFrame comes before drawing so the frame
                            // drawn next is this one.
                            outputSurface.awaitFrame();

                            // The final second is measured against durationUs. Example: duration
                            // 10,000,000 µs and a frame at 9,250,000 µs leave 750,000 µs, giving a
                            // fade of 1 - 0.75 = 0.25. A frame carrying the end-of-stream flag
                            // gets 1.0.
                            boolean preserve = durationUs - videoDecoderOutputBufferInfo.presentationTimeUs < 1000000l;
                            float fadePercentage = 0.f;
                            if (preserve) {
                                if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    fadePercentage = 1.0f;
                                } else {
                                    fadePercentage = 1 - ((durationUs - videoDecoderOutputBufferInfo.presentationTimeUs) * 1.f / 1000000f);
                                }
                            }
                            outputSurface.drawFrame(preserve, fadePercentage);
                            // Converts the microsecond frame time to nanoseconds for the encoder
                            // surface's timestamp, before swapBuffers submits the frame.
                            inputSurface.setPresentationTime(videoDecoderOutputBufferInfo.presentationTimeUs * 1000);
                            inputSurface.swapBuffers();
                        }
                        // signalEndOfInputStream is the surface-input way to end the encoder's
                        // input. The encoder then emits its own end-of-stream buffer, which ends
                        // the outer loop.
                        if (pastEnd || (videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            videoDecoderDone = true;
                            videoEncoder.signalEndOfInputStream();
                        } else {
                            if (this.listener != null) {
                                // Example: with startMs 2000, a frame at 1,900,000 µs reports
                                // progress 0 rather than a negative value. With an end set, the
                                // total is endTime - startTime instead of the full duration.
                                long timeUs = videoDecoderOutputBufferInfo.presentationTimeUs - startTime;
                                long totalTimeUs = this.durationUs;
                                if (endTime > 0) {
                                    totalTimeUs = endTime - startTime;
                                }
                                this.listener.onProgress(this, timeUs < 0 ? 0 : timeUs, totalTimeUs);
                            }
                        }
                        videoDecodeCount++;
                    }
                }
            }

            // Drain video encoder.
            while (videoEnabled && !videoEncoderDone && (videoOutputFormat == null || muxing)) {
                // A timeout of 0 makes this a non-blocking poll. Every branch below leaves the
                // inner loop after at most one buffer, which lets the decoder side run between
                // encoder outputs.
                int encoderOutputBufferIndex = videoEncoder.dequeueOutputBuffer(videoEncoderOutputBufferInfo, 0);

                if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break; // out of while
                } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
                    break; // out of while
                } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer accepts a track format only once, so a second format change after
                    // the track is added is treated as fatal.
                    if (videoTrack >= 0) {
                        fail("video encoder changed its output format again?");
                    }
                    videoOutputFormat = videoEncoder.getOutputFormat();
                    break; // out of while
                }

                // The loop condition admits real buffers only while muxing. Reaching here with
                // muxing false means a data buffer arrived before the output format, which is
                // treated as fatal.
                require("should have added track before processing output", muxing);

                ByteBuffer encodedData = videoEncoderOutputBuffers[encoderOutputBufferIndex];
                if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Simply ignore codec config buffers.
                    videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                    break; // out of while
                }
                if (videoEncoderOutputBufferInfo.size != 0) {
                    // skip keeps its last value, so with a step of 1 it stays false. Example, step
                    // 3: encoded frames 0, 3, 6 are written, and 1, 2, 4, 5 are dropped.
                    if (frameStep > 1) {
                        skip = frameCount % frameStep != 0;
                        frameCount += 1;
                    }
                    if (!skip) {
                        long pts = videoEncoderOutputBufferInfo.presentationTimeUs;
                        // Example: startTime 2,000,000 µs and a first encoded frame at 1,800,000
                        // µs give relatedUs -200,000, so ptsOffsetUs becomes 200,000 and that
                        // frame lands at 0. The offset is set at most once and then shifts every
                        // later frame the same way.
                        if (startTime > 0) {
                            long relatedUs = pts - startTime;
                            if (relatedUs < 0 && ptsOffsetUs == 0) {
                                // 第一个I帧pts有可能比startUs小
                                // 起始帧一般是0，这里取开始时间的一个偏移作为起始帧。
                                ptsOffsetUs = Math.abs(relatedUs);
                            }
                            pts = relatedUs + ptsOffsetUs;
                            videoEncoderOutputBufferInfo.presentationTimeUs = pts;
                        }

                        // Frames whose timestamp would go backwards are not written.
                        if (lastFramePts <= videoEncoderOutputBufferInfo.presentationTimeUs) {
                            // It uses timestamps stored in the buffer info.
                            muxer.writeSampleData(videoTrack, encodedData, videoEncoderOutputBufferInfo);
                            // lastFramePts starts at 0, so a frame that still has a negative
                            // timestamp after the offset is also dropped. Equal timestamps are
                            // still written.
                            lastFramePts = videoEncoderOutputBufferInfo.presentationTimeUs;
                        }
                    }
                }
                // The end-of-stream flag is checked even on empty or skipped buffers, so dropping
                // frames cannot keep the loop running forever.
                if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    videoEncoderDone = true;
                }
                videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                videoEncodeCount++;
                // Encode one chunk and alternate with the decoder as necessary.
                break; // out of while
            }

            // Start the muxer once the encoder's output format is known.
            if (!muxing && (!videoEnabled || videoOutputFormat != null)) {
                if (videoEnabled) {
                    Log.d(TAG, "muxer: adding video track.");
                    // addTrack must come before start. Codec-specific data reaches the muxer
                    // through this format, which is why codec-config buffers are not written as
                    // samples.
                    videoTrack = muxer.addTrack(videoOutputFormat);
                }
                Log.d(TAG, "muxer: starting");
                muxer.start();
                muxing = true;
            }
        }
    }


    private MediaExtractor openInputExtractor() throws IOException {
        return createExtractor(inputPath);
    }


    private MediaCodec createDecoder(MediaFormat inputFormat, Surface surface)
            throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(getMime(inputFormat));
        decoder.configure(inputFormat, surface, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * Configured without a surface and not started: the caller must create the input surface
     * between configure and start.
     */
    private MediaCodec createEncoder(MediaCodecInfo encoderInfo, MediaFormat outputFormat) throws IOException {
        MediaCodec encoder = MediaCodec.createEncoderByType(getMime(outputFormat));
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return encoder;
    }

    /**
     * With audio enabled, the muxer target is outputPath plus ".tmp", and tempPath is recorded for
     * the later merge and deletion. Missing parent directories are created first.
     */
    private MediaMuxer createMuxer() throws IOException {
        // Set up MediaMuxer for the destination.
        MediaMuxer muxer;

        if (this.outputPath == null) {
            throw new IllegalArgumentException("mOutputFile is required.");
        }

        File outputFile;
        if (this.audioEnabled) {
            this.tempPath = this.outputPath + ".tmp";
            outputFile = new File(this.tempPath);
        } else {
            outputFile = new File(this.outputPath);
        }
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "OUTPUT FILE:" + outputFile.getAbsolutePath());
        }
        muxer = new MediaMuxer(outputFile.getAbsolutePath(),
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        return muxer;
    }

    private String overlayText;

    /**
     * Volatile so that a cancel call from another thread is seen by the transcoding loop.
     */
    private volatile boolean cancelled;
}
