/*
 * Wraps a MediaCodec decoder for "video/avc" that either renders to a Surface or hands raw output
 * buffers to a callback. The expected order is configure, then start, then feedAndDrain for each
 * sample, then release; a failure in configure or start releases the codec. feedAndDrain queues
 * one input sample, then drains every ready output without waiting. It and release lock the
 * instance, so a release cannot interleave with a feed. yuvToRgb is a standalone fixed-point pixel
 * conversion.
 */
package app.media;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;

public class VideoDecoder {

	private String mimeType = "video/avc";
	private MediaCodec codec;
	private Surface outputSurface;
	private VideoEncoderCore.OutputCallback outputCallback;

	public VideoDecoder(Surface surface, VideoEncoderCore.OutputCallback listener) {
		this.outputCallback = listener;
		this.outputSurface = surface;
	}

	public boolean configure() {
		// With neither a surface nor a callback, no codec is created and false is returned.
		if (outputSurface != null || outputCallback != null) {
			try {
				MediaCodec decoder = MediaCodec.createDecoderByType(mimeType);
				this.codec = decoder;
				MediaFormat format = MediaFormat.createVideoFormat(mimeType, 640, 480);
				// Without a surface, planar YUV420 output is requested so the callback receives
				// raw frames.
				if (outputSurface == null) {
					format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
				}
				decoder.configure(format, outputSurface, null, 0);
				return true;
			} catch (Throwable e) {
				release();
			}
		}
		return false;
	}

	public void start() {
		if (this.codec != null) {
			try {
				this.codec.start();
			} catch (Exception exp) {
				release();
			}
		}
	}

	public void release() {
		synchronized (this) {
			if (this.codec != null) {
				try {
					try {
						this.codec.stop();
					} catch (Exception exp) {
					}
					this.codec.release();
				} catch (Exception exp) {
				}
			}
			this.codec = null;
		}
	}

	public int feedAndDrain(ByteBuffer buffer, BufferInfo bufinfo) throws Exception {
		synchronized (this) {
			if (this.codec != null) {
				// stays 0 unless no input buffer could be dequeued
				int inbufindex = 0;
				if (buffer != null) {
					ByteBuffer[] inputbuffers = null;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
						inputbuffers = this.codec.getInputBuffers();
					// A timeout of -1 waits with no limit for a free input buffer.
					inbufindex = this.codec.dequeueInputBuffer(-1);
					if (inbufindex >= 0) {
						ByteBuffer codecbuffer = null;
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
							codecbuffer = inputbuffers[inbufindex];
						else
							codecbuffer = this.codec.getInputBuffer(inbufindex);
						codecbuffer.clear();
						// The sample is copied through a temporary array when the buffer is
						// direct, and straight from the backing array() otherwise.
						if (buffer.isDirect()){
							byte[] arr = new byte[bufinfo.size];
							buffer.position(bufinfo.offset);
							buffer.get(arr, 0, bufinfo.size);
							codecbuffer.put(arr, 0, bufinfo.size);
						}
						else
							codecbuffer.put(buffer.array(),bufinfo.offset,bufinfo.size);
						// Queued at offset 0 because the sample was copied to the start of the
						// codec buffer; the presentation time passes through unchanged.
						codec.queueInputBuffer(inbufindex, 0, bufinfo.size, bufinfo.presentationTimeUs, 0);
						inbufindex = 0;
					}
				}
				BufferInfo info = new BufferInfo();
				ByteBuffer[] outputbuffers = null;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
					outputbuffers = codec.getOutputBuffers();
				// A zero timeout never blocks: the loop runs while buffers are ready or a buffer
				// or format change is reported, and stops at any other negative code.
				int outbufindex = codec.dequeueOutputBuffer(info, 0);
				while (outbufindex >= 0 || outbufindex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || outbufindex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					if (outbufindex >= 0) {
						if (outputCallback != null) {
							ByteBuffer codecbuffer = null;
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
								codecbuffer = outputbuffers[outbufindex];
							} else
								codecbuffer = codec.getOutputBuffer(outbufindex);
							outputCallback.deliver(codecbuffer, info);
						}
						// Renders to the surface only when one was given; otherwise the buffer is
						// just returned to the codec.
						codec.releaseOutputBuffer(outbufindex, this.outputSurface != null);
					} else if (outbufindex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						codec.getOutputFormat();
					} else if (outbufindex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
						// Before Lollipop the output array is fetched again after a
						// buffers-changed notice.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
							outputbuffers = codec.getOutputBuffers();
					}
					outbufindex = codec.dequeueOutputBuffer(info, 0);
				}
				return inbufindex;
			}
			return 0;
		}
	}

	/**
	 * Fixed-point math clamps each channel to 0..262143 (18 bits) and keeps its top 8 bits. For
	 * example, Y=235 and U=V=128 give 261048 (0x3FBB8) per channel, which packs to 0xFFFEFEFE with
	 * opaque alpha.
	 */
	public static int yuvToRgb(int Y, int U, int V) {
		Y = ((Y) & 0xFF) - 16;
		U = ((U) & 0xFF) - 128;
		V = ((V) & 0xFF) - 128;
		Y = Y < 0 ? 0 : Y;
		int R = 1192 * Y + 1634 * V;
		int G = 1192 * Y - 833 * V - 400 * U;
		int B = 1192 * Y + 2066 * U;
		R = R < 0 ? 0 : (R > 262143 ? 262143 : R);
		G = G < 0 ? 0 : (G > 262143 ? 262143 : G);
		B = B < 0 ? 0 : (B > 262143 ? 262143 : B);
		return 0xFF000000 | ((R << 6) & 0xff0000) | ((G >> 2) & 0xff00) | (((B) >> 10) & 0xff);
	}
}
