/*
 * Abstracts an EGL backend that creates, binds, swaps, timestamps and destroys surfaces passed
 * around as plain Objects.
 */
package app.media;

public interface EglApi {

	void release();

	void finalize();


	void destroySurface(Object eglSurface);


	Object createWindowSurface(final Object surface);


	Object createPbufferSurface(int width, int height);


	void makeCurrent(Object drawSurface);


	boolean swapBuffers(Object eglSurface);


	void setPresentationTime(Object eglSurface, long nsecs);


}
