package app.media;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The EGL10 form of EglCore14, for devices without EGL14 (below API 18).
 */
public class EglCore10 implements EglApi {
  private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
  private static final int EGL_OPENGL_ES2_BIT = 4;
  private static final int EGL_RECORDABLE_ANDROID = 0x3142;

  private final EGL10 egl = (EGL10) EGLContext.getEGL();
  private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
  private EGLContext context = EGL10.EGL_NO_CONTEXT;
  private EGLConfig config = null;

  /**
   * Prepares EGL with a GLES 2 context.
   */
  public EglCore10(final Object sharedContext, final int flags) {
    // A null shared context means the new context shares no objects.
    Object sharedContext1 = sharedContext == null ? EGL10.EGL_NO_CONTEXT : sharedContext;

    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    if (display == EGL10.EGL_NO_DISPLAY) {
      throw new RuntimeException("unable to get EGL10 display");
    }
    int[] version = new int[2];
    if (!egl.eglInitialize(display, version)) {
      display = EGL10.EGL_NO_DISPLAY;
      throw new RuntimeException("unable to initialize EGL10");
    }

    // Bit 1 of flags asks for a recordable config.
    final EGLConfig config = chooseConfig(flags);
    if (config == null) {
      throw new RuntimeException("Unable to find a suitable EGLConfig");
    }
    final int[] attrib2_list = new int[]{
        EGL_CONTEXT_CLIENT_VERSION, 2,
        EGL10.EGL_NONE
    };
    final EGLContext context = egl.eglCreateContext(display, config, (EGLContext) sharedContext1, attrib2_list);
    checkEglError("eglCreateContext");
    this.config = config;
    this.context = context;
  }

  @Override
  public void release() {
    if (display != EGL10.EGL_NO_DISPLAY) {
      egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
      egl.eglDestroyContext(display, context);
      egl.eglTerminate(display);
    }
    display = EGL10.EGL_NO_DISPLAY;
    context = EGL10.EGL_NO_CONTEXT;
    config = null;
  }

  @Override
  public void finalize() {
    if (display != EGL10.EGL_NO_DISPLAY) {
      Log.w("EGL10", "WARNING: EglCore was not explicitly released -- state may be leaked");
      release();
    }
  }

  @Override
  public void destroySurface(final Object eglSurface) {
    egl.eglDestroySurface(display, (EGLSurface) eglSurface);
  }

  @Override
  public Object createWindowSurface(final Object surface) {
    if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture) && !(surface instanceof SurfaceHolder)) {
      throw new RuntimeException("invalid surface: " + surface);
    }
    final int[] surfaceAttribs = {
        EGL10.EGL_NONE
    };
    final EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surface, surfaceAttribs);
    checkEglError("eglCreateWindowSurface");
    if (eglSurface == null) {
      throw new RuntimeException("surface was null");
    }
    return eglSurface;
  }

  @Override
  public Object createPbufferSurface(final int width, final int height) {
    final int[] surfaceAttribs = {
        EGL10.EGL_WIDTH, width,
        EGL10.EGL_HEIGHT, height,
        EGL10.EGL_NONE
    };
    final EGLSurface eglSurface = egl.eglCreatePbufferSurface(display, config, surfaceAttribs);
    checkEglError("eglCreatePbufferSurface");
    if (eglSurface == null) {
      throw new RuntimeException("surface was null");
    }
    return eglSurface;
  }

  @Override
  public void makeCurrent(final Object drawSurface) {
    if (display == EGL10.EGL_NO_DISPLAY) {
      Log.d("EGL10", "NOTE: makeCurrent w/o display");
    }
    if (!egl.eglMakeCurrent(display, (EGLSurface) drawSurface, (EGLSurface) drawSurface, context)) {
      throw new RuntimeException("eglMakeCurrent failed");
    }
  }

  @Override
  public boolean swapBuffers(final Object eglSurface) {
    return egl.eglSwapBuffers(display, (EGLSurface) eglSurface);
  }

  /**
   * EGL10 has no presentation-time extension, so the frame keeps the time the encoder gives it.
   */
  @Override
  public void setPresentationTime(final Object eglSurface, final long nsecs) {
    Log.d("EGL10", "presentation time not supported by EGL10: " + nsecs);
  }

  private EGLConfig chooseConfig(final int flags) {
    final int[] attribList = {
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_ALPHA_SIZE, 8,
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        EGL10.EGL_NONE, 0,      // placeholder for recordable [@-3]
        EGL10.EGL_NONE
    };
    if ((flags & 1) != 0) {
      attribList[attribList.length - 3] = EGL_RECORDABLE_ANDROID;
      attribList[attribList.length - 2] = 1;
    }
    final EGLConfig[] configs = new EGLConfig[1];
    final int[] numConfigs = new int[1];
    if (!egl.eglChooseConfig(display, attribList, configs, configs.length, numConfigs)) {
      Log.w("EGL10", "unable to find RGB8888 / 2 EGLConfig");
      return null;
    }
    return configs[0];
  }

  private void checkEglError(final String msg) {
    final int error;
    if ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
      throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
    }
  }

  /**
   * Returns the context current on the calling thread, or EGL_NO_CONTEXT if there is none.
   */
  public static Object getCurrentContext() {
    return ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
  }
}
