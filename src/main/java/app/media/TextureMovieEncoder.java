/*
 * Runs a video encoder on its own looper thread. Callers on other threads post messages to an
 * EncoderHandler, which runs each handle method on that thread, where the EGL objects are current.
 * startRecording starts the thread and blocks on lock until run() has built the handler, then
 * queues the start. Start prepares the encoder, wraps its input surface in an EGL window surface
 * and launches a side thread that drains encoder output. Each frame is drawn as a texture or a
 * solid color, stamped and swapped into that surface. Stop ends the drain thread and frees every
 * resource, and quit then ends the loop.
 */
package app.media;

import android.annotation.TargetApi;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnenia.musically.musmedia.processing.gpuimage.Rotation;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * 
 * Encode a movie from frames rendered from an external texture image.
 * 
 */
public class TextureMovieEncoder implements Runnable {

	/**
	 * flag indicate that the encoder is prepared, thread is running
	 */
	private boolean threadReady, threadRunning;
	/**
	 * lock and object wait, notify
	 */
	private Object lock;

	/**
	 * the video encoder
	 */
	private VideoEncoderCore encoderCore;

	private EglCore eglCore;

	private SurfaceRenderer windowSurface;

	private GlFilterProgram drawFilter, outputFilter;

	private GlFilterProgram secondaryFilter;

	private ExtendedVideoInfo frameSource;

	private long startTimeNs = 0;
	/**
	 * Static, so all instances share these two buffers, and each constructor, EglContextHolder and
	 * rotation message rewrites them.
	 */
	private static FloatBuffer vertexBuffer;
	private static FloatBuffer textureBuffer;
	private int videoWidth = -1, videoHeight = -1;
	/**
	 * Taken from the encoder core after prepare and used as the output filter's size.
	 */
	private int frameWidth = -1, frameHeight = -1;
	private Thread drainThread;
	/**
	 * Volatile because the encoder thread writes it while the drain thread polls it.
	 */
	private volatile boolean stopDraining = false;
	/**
	 * Must be called before startRecording, since the start, frame and stop paths all call
	 * encoderCore.
	 */
	public void setEncoderCore(VideoEncoderCore builder) {
		if (builder == null) {
			throw new RuntimeException("setVideoEncoderCore param illegal!!!");
		}
		this.encoderCore = builder;
	}

	public TextureMovieEncoder() {
		lock = new Object();
		// Sized as float count times 4 bytes, in native byte order.
		vertexBuffer = ByteBuffer.allocateDirect(GlGeometry.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		vertexBuffer.put(GlGeometry.VERTEX_COORDS).position(0);

		textureBuffer = ByteBuffer.allocateDirect(GlGeometry.TEXTURE_COORDS.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer.put(GlGeometry.INITIAL_TEXTURE_COORDS).position(0);
	}

	private void updateTexCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
		// Runs on the encoder thread, so the next draw picks up the new coordinates.
		textureBuffer.position(0);
		textureBuffer.put(TextureCoordinates.forRotation(rotation, flipHorizontal, flipVertical)).position(0);
	}

	/**
	 * start record, the method must be called in other thread, not the encoder
	 * thread
	 */
	public void startRecording(EglContextHolder contextHolder) {
		synchronized (lock) {
			if (threadRunning) {
				MusLogger.warnCaller(TAG, "Encoder thread already running");
				return;
			}

			new Thread(this, TAG).start();
			// Looping on the flag covers spurious wakeups, and wait() releases lock so run() can
			// take it and set threadReady; interrupts are ignored and the wait continues.
			while (!threadReady) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
				}
			}
			// Set only once the thread is ready, so a second call returns early at the check
			// above.
			threadRunning = true;
		}
		handler.sendMessage(handler.obtainMessage(MSG_START_RECORDING, contextHolder));
	}

	public void stopRecording() {
		MusLogger.debugCaller(TAG, "Encoder: stopRecording()");
		synchronized (lock) {
			// With no looper thread to post to, the stop path runs directly on the caller's
			// thread.
			if (!threadReady) {
				handleStopRecording();
				return;
			}
		}
		
		// Drops queued updates so stop and quit are not stuck behind them. Queued frames are kept
		// so each one is finished and released. Stop is queued before quit because quit ends the loop.
		handler.removeMessages(MSG_UPDATE_SHARED_CONTEXT);
		handler.removeMessages(MSG_SET_TEXTURE_BUFFER);
		handler.removeMessages(MSG_SET_TEXTURE_ROTATION);
		handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORDING));
		handler.sendMessage(handler.obtainMessage(MSG_QUIT));
	}

	public boolean isRunning() {
		synchronized (lock) {
			return threadRunning;
		}
	}

	/**
	 * The context is swapped on the encoder thread by handleUpdatedSharedContext.
	 */
	public void updateSharedContext(EGLContext sharedContext) {
		handler.sendMessage(handler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
	}

	@TargetApi(14)
	public void frameAvailable(long timestamp, ExtendedVideoInfo frameSrc) {
		final EncoderHandler h;
		synchronized (lock) {
			if (!threadReady) {
				return;
			}
			h = handler;
		}
		frameSrc.getWidth();
		// Message carries only int args, so the 64-bit timestamp is split into its high half in
		// arg1 and its low half in arg2.
		h.sendMessage(h.obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestamp >> 32), (int) timestamp,
				frameSrc));
	}

	/**
	 * encoder thread entry point
	 */
	@Override
	public void run() {
		// A Handler binds to the current thread's looper, so the looper must be prepared before
		// the handler is built.
		Looper.prepare();
		synchronized (lock) {
			handler = new EncoderHandler(this);
			threadReady = true;
			// Wakes startRecording, which is waiting on lock for threadReady.
			lock.notify();
		}
		// Blocks here, handling messages until MSG_QUIT calls quit().
		Looper.loop();
		MusLogger.debugCaller(TAG, "Encoder thread exiting");
		synchronized (lock) {
			// Cleared so that a later startRecording starts a fresh thread.
			threadReady = threadRunning = false;
			handler = null;
		}
	}

	private void handleStartRecording(EglContextHolder contextHolder) {
		MusLogger.debugCaller("handleStartRecording " + contextHolder);
		initEncoder(contextHolder.context);

		// drawFilter is non-null only if initEncoder got through prepare and EglCore creation, so
		// a failed setup starts no drain thread.
		if (drawFilter != null) {
			stopDraining = false;
			drainThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (!stopDraining) {
						// Inside the loop the flag passed is false; the final drain happens in
						// handleStopRecording.
						encoderCore.drainEncoder(stopDraining);
						try {
							// About 30 drains per second.
							Thread.sleep(33);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					MusLogger.debugCaller("Exit DrainEncodeBuffer");// DrainEncodeBuffer exit
				}
			});
			drainThread.setName("DrainEncodeBuffer");
			drainThread.start();
		}
	}

	private void handleFrameAvailable(ExtendedVideoInfo frameSrc, long timestamp) {
		// Dropped frames are released without finishFrame.
		if (encoderCore.shouldDropFrames()) {
			frameSrc.release();
			return;
		}

		this.frameSource = frameSrc;
		int frameFlag = frameSource.getTextureId();
		if (frameFlag == 0) {
			frameSource.finishFrame();
			frameSrc.release();
			return;
		}

		new Random();
		// Clears to opaque black first, so any area the texture leaves uncovered stays black.
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (frameFlag > 0) {
			// a positive value is the texture to draw
			outputFilter.draw(frameFlag, vertexBuffer, textureBuffer);
			GLES20.glGetError();
		} else if (frameFlag < 0) {
			// a negative value is a solid RGB color to fill with
			int rgb = frameFlag * -1;
			// Example: frameFlag -0xFF8000 gives rgb 0xFF8000, so red 255, green 128 and blue 0,
			// and the clear color becomes (1.0, about 0.502, 0, 1).
			int red = (rgb >> 16) & 0xFF;
			int green = (rgb >> 8) & 0xFF;
			int blue = rgb & 0xFF;
			GLES20.glClearColor((float) red / 255.0f, (float) green / 255.0f, (float) blue / 255.0f, 1.0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
		// releaseEncoder resets this to 0, so each recording records its own first timestamp.
		if (startTimeNs == 0) {
			// just set the first frame time
			startTimeNs = timestamp;
		}
		// The time must be set before swapBuffers, because the swap submits the frame to the
		// encoder.
		windowSurface.setPresentationTime(timestamp);
		windowSurface.swapBuffers();
		frameSource.finishFrame();
		frameSource.release();
	}

	private void handleStopRecording() {
		MusLogger.debugCaller("handleStopRecording");
		if (drainThread != null) {
			// Polls every 33 ms until the drain thread exits, so the final drain and release do
			// not run alongside it.
			stopDraining = true;
			while (drainThread.isAlive()) {
				try {
					Thread.sleep(33);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			drainThread = null;
		}
		// If a drain thread ran, the flag is true here and this is the only drain still running.
		encoderCore.drainEncoder(stopDraining);
		releaseEncoder();
	}

	private void setFrameSource(ExtendedVideoInfo videoInfo) {
		this.frameSource = videoInfo;
	}

	private void handleUpdatedSharedContext(final EGLContext context) {
		MusLogger.debugCaller("handleUpdatedSharedContext " + context);
		// An update needs an encoder set up by initEncoder; otherwise it is logged and ignored.
		if (eglCore == null || windowSurface == null || context == null) {
			MusLogger.errorCaller("Maybe the codec is exception and egl context no created done.");
			return;
		}
		// Surface, filters and the old EglCore are torn down before a new EglCore is built on the
		// new context; the same window surface object is reattached with setContext.
		windowSurface.release();
		drawFilter.destroy();
		outputFilter.destroy();
		eglCore.release();

		try {
			eglCore = new EglCore(context, 1);
		} catch (RuntimeException e) {
			encoderCore.release();
			return;
		}

		windowSurface.setContext(eglCore);
		windowSurface.makeCurrent();

		drawFilter = new GlFilterProgram();
		drawFilter.init();

		outputFilter = new GlFilterProgram();
		if (outputFilter != null) {
			outputFilter.init();
			outputFilter.setOutputSize(frameWidth, frameHeight);
		}
	}

	/**
	 * Prepares the video encoder.
	 */
	private void initEncoder(EGLContext context) {
		// The encoder is prepared first because its size and input surface are needed below; if
		// prepare fails, nothing else is built.
		if (!encoderCore.prepare()) {
			// encoderCore setup fail
			return;
		}

		frameWidth = encoderCore.getWidth();
		frameHeight = encoderCore.getHeight();

		try {
			eglCore = new EglCore(context, 1);
		} catch (RuntimeException e) {
			encoderCore.release();
			return;
		}

		// The window surface wraps the encoder's input surface, so swapBuffers feeds the encoder;
		// it is made current before the GL programs are created.
		windowSurface = new SurfaceRenderer(eglCore, encoderCore.getInputSurface(), true);
		windowSurface.makeCurrent();

		drawFilter = new GlFilterProgram();
		drawFilter.init();

		outputFilter = new GlFilterProgram();
		if (outputFilter != null) {
			outputFilter.init();
			outputFilter.setOutputSize(frameWidth, frameHeight);
		}
	}

	/**
	 * The encoder core is released first, then each GL object is destroyed and nulled, so a
	 * repeated call skips those objects.
	 */
	private void releaseEncoder() {
		encoderCore.release();
		MusLogger.debug(TAG, "releaseEncoder");
		if (windowSurface != null) {
			windowSurface.releaseWithSurface();
			windowSurface = null;
		}
		if (drawFilter != null) {
			drawFilter.destroy();
			drawFilter = null;
		}
		if (outputFilter != null) {
			outputFilter.destroy();
			outputFilter = null;
		}
		if (secondaryFilter != null) {
			secondaryFilter.destroy();
			secondaryFilter = null;
		}
		if (eglCore != null) {
			eglCore.release();
			eglCore = null;
		}
		startTimeNs = 0;
	}

	// runs on encoder thread
	private volatile EncoderHandler handler;

	/**
	 * Holds the encoder weakly; once the encoder has been collected, messages are dropped with a
	 * warning.
	 */
	static class EncoderHandler extends Handler {
		private WeakReference<TextureMovieEncoder> weakEncoder;

		public EncoderHandler(TextureMovieEncoder encoder) {
			weakEncoder = new WeakReference<TextureMovieEncoder>(encoder);
		}

		@Override
		public void handleMessage(Message inputMessage) {
			int what = inputMessage.what;
			Object obj = inputMessage.obj;
			TextureMovieEncoder encoder = weakEncoder.get();

			if (encoder == null) {
				MusLogger.warnCaller(TAG, "EncoderHandler.handleMessage: encoder is null");
				return;
			}

			switch (what) {
			case MSG_START_RECORDING:
				MusLogger.debugCaller(TAG, "looper handleStartRecording.");
				encoder.handleStartRecording((EglContextHolder) obj);
				break;
			case MSG_STOP_RECORDING:
				MusLogger.debugCaller(TAG, "looper handleStopRecording.");
				encoder.handleStopRecording();
				break;

			case MSG_FRAME_AVAILABLE:
				// Masking stops arg2's sign from spreading. Example: 0x180000000 travels as arg1=1
				// and arg2=0x80000000, which is negative, and the mask restores 0x80000000 before
				// it is ORed with 1<<32.
				long timestamp = (((long) inputMessage.arg1) << 32) | (((long) inputMessage.arg2) & 0xffffffffL);
				encoder.handleFrameAvailable((ExtendedVideoInfo) obj, timestamp);
				break;

			case MSG_SET_TEXTURE_BUFFER:
				encoder.setFrameSource((ExtendedVideoInfo) inputMessage.obj);
				break;

			case MSG_UPDATE_SHARED_CONTEXT:
				MusLogger.debug(TAG, "looper handleUpdateSharedContext.");
				encoder.handleUpdatedSharedContext((EGLContext) inputMessage.obj);
				break;
			case MSG_QUIT:
				MusLogger.debug(TAG, "looper quit.");
				// Ends Looper.loop() in run(); messages still queued after this are not handled.
				Looper.myLooper().quit();
				break;
			case MSG_SET_TEXTURE_ROTATION:
				// A non-zero arg1 means flip horizontally, and a non-zero arg2 means flip
				// vertically.
				encoder.updateTexCoords((Rotation) obj, (inputMessage.arg1 == 0 ? false : true), (inputMessage.arg2 == 0 ? false : true));
				break;
			default:
				// An unknown code throws on the encoder thread.
				throw new RuntimeException("Unhandled msg what=" + what);
			}
		}
	}

	private static final String TAG = "MusTextureMovieEncoder";
	private static final int MSG_START_RECORDING = 0;
	private static final int MSG_STOP_RECORDING = 1;
	private static final int MSG_FRAME_AVAILABLE = 2;
	private static final int MSG_SET_TEXTURE_BUFFER = 3;
	private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
	private static final int MSG_QUIT = 5;
	private static final int MSG_SET_TEXTURE_ROTATION = 8;

	public void setSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	/**
	 * Carries the context to handleStartRecording; building one also resets the shared texture
	 * buffer to its initial coordinates, discarding any earlier rotation.
	 */
	public static class EglContextHolder {

		final EGLContext context;

		public EglContextHolder(EGLContext context) {
			this.context = context;

			textureBuffer.clear();
			textureBuffer.put(GlGeometry.INITIAL_TEXTURE_COORDS).position(0);
		}
	}
}
