package app.media;

/**
 * Core EGL state (display, context, config).
 * <p>
 * The EGLContext must only be attached to one thread at a time.  This class is not thread-safe.
 */
public class EglCore {
	private EglApi impl;

	public EglCore(final Object sharedContext, final int flags) {
		// The implementation is picked once here, and every later call delegates to it.
		if (GlUtil.hasEgl14()) {
			impl = new EglCore14(sharedContext, flags);
		}
		else {
			impl = new EglCore10(sharedContext, flags);
		}
	}

	/**
	 * Discards all resources held by this class, notably the EGL context.  This must be
	 * called from the thread where the context was created.
	 * <p>
	 * On completion, no context will be current.
	 */
	public void release() {
		impl.release();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (impl != null) {
				impl.finalize();
			}
		}
		finally {
			super.finalize();
		}
	}

	/**
	 * Destroys the specified surface.  Note the EGLSurface won't actually be destroyed if it's
	 * still current in a context.
	 */
	public void destroySurface(final Object eglSurface) {
		impl.destroySurface(eglSurface);
	}

	/**
	 * Creates an EGL surface associated with a Surface or SurfaceTexture.
	 * <p>
	 * If this is destined for MediaCodec, the EGLConfig should have the "recordable" attribute.
	 */
	public Object createWindowSurface(final Object surface) {
		return impl.createWindowSurface(surface);
	}

	/**
	 * Creates an EGL surface associated with an offscreen buffer.
	 */
	public Object createPbufferSurface(final int width, final int height) {
		return impl.createPbufferSurface(width, height);
	}

	/**
	 * Makes our EGL context and surface current.
	 */
	public void makeCurrent(final Object eglSurface) {
		impl.makeCurrent(eglSurface);
	}

	/**
	 * Calls eglSwapBuffers.  Use this to "publish" the current frame.
	 *
	 * @return false on failure
	 */
	public boolean swapBuffers(final Object eglSurface) {
		return impl.swapBuffers(eglSurface);
	}

	/**
	 * Sends the presentation time stamp to EGL.  Time is expressed in nanoseconds.
	 */
	public void setPresentationTime(final Object eglSurface, final long nsecs) {
		impl.setPresentationTime(eglSurface, nsecs);
	}

	/**
	 * Uses the same EGL14 test as the constructor and reports the calling thread's current
	 * context.
	 */
	public static Object getCurrentContext() {
		return GlUtil.hasEgl14() ? EglCore14.getCurrentContext() : EglCore10.getCurrentContext();
	}
}
