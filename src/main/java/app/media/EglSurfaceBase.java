package app.media;

import android.util.Log;

/**
 * Common base class for EGL surfaces.
 * <p>
 * There can be multiple surfaces associated with a single context.
 */
public class EglSurfaceBase {

  // EglCore object we're associated with.  It may be associated with multiple surfaces.
  protected EglCore core;

  private Object surface = null;
  /**
   * -1 means the size is unknown; only pbuffer surfaces record their size.
   */
  private int width = -1;
  private int height = -1;
  private static int eglWidth = 0x3057;
  private static int eglHeight = 0x3056;

  protected EglSurfaceBase(final EglCore core) {
    this.core = core;
  }

  /**
   * Creates a window surface.
   * <p>
   *
   * @param surface May be a Surface or SurfaceTexture.
   */
  public void createWindowSurface(final Object surface) {
    // Only one surface is allowed per object, and release must run before another can be created.
    if (this.surface != null) {
      throw new IllegalStateException("surface already created");
    }
    this.surface = core.createWindowSurface(surface);
  }

  /**
   * Creates an off-screen surface.
   */
  public void createPbufferSurface(final int width, final int height) {
    if (surface != null) {
      throw new IllegalStateException("surface already created");
    }
    surface = core.createPbufferSurface(width, height);
    this.width = width;
    this.height = height;
  }

  /**
   * Release the EGL surface.
   */
  public void release() {
    // Clearing the fields lets a new surface be created on this object afterwards.
    core.destroySurface(surface);
    surface = null;
    width = height = -1;
  }

  /**
   * Makes our EGL context and surface current.
   */
  public void makeCurrent() {
    // Several surfaces may share this core's single context; this binds that context to this
    // surface.
    core.makeCurrent(surface);
  }

  /**
   * Calls eglSwapBuffers.  Use this to "publish" the current frame.
   *
   * @return false on failure
   */
  public boolean swapBuffers() {
    final boolean result = core.swapBuffers(surface);
    if (!result) {
      Log.d("EglSurfaceBase", "WARNING: swapBuffers() failed");
    }
    return result;
  }

  /**
   * Sends the presentation time stamp to EGL.
   *
   * @param nsecs Timestamp, in nanoseconds.
   */
  public void setPresentationTime(final long nsecs) {
    core.setPresentationTime(surface, nsecs);
  }
}
