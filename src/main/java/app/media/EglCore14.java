package app.media;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

@TargetApi(18)
public class EglCore14 implements EglApi {
  private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
  private EGLContext context = EGL14.EGL_NO_CONTEXT;
  private EGLConfig config = null;

  /**
   * Prepares EGL with a GLES 2 context.
   */
  public EglCore14(final Object sharedContext, final int flags) {
    if (display != EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("EGL already set up");
    }

    // A null shared context means the new context shares no objects.
    Object sharedContext1 = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext;

    display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    if (display == EGL14.EGL_NO_DISPLAY) {
      throw new RuntimeException("unable to get EGL14 display");
    }
    int[] version = new int[2];
    // The major version goes into index 0 and the minor version into index 1.
    if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
      display = null;
      throw new RuntimeException("unable to initialize EGL14");
    }

    if (context == EGL14.EGL_NO_CONTEXT) {
      // Bit 1 of flags asks for a recordable config.
      final EGLConfig config = chooseConfig(flags, 2);
      if (config == null) {
        throw new RuntimeException("Unable to find a suitable EGLConfig");
      }
      final int[] attrib2_list = new int[]{
          EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
          EGL14.EGL_NONE
      };
      final EGLContext context = EGL14.eglCreateContext(display, config, (EGLContext) sharedContext1, attrib2_list, 0);
      // Throws if context creation failed, so a failed context is never stored.
      checkEglError("eglCreateContext");
      // The config is kept because every later window or pbuffer surface is created with it.
      this.config = config;
      this.context = context;
    }
  }

  /**
   * Discards all resources held by this class, notably the EGL context.  This must be
   * called from the thread where the context was created.
   * <p>
   * On completion, no context will be current.
   */
  @Override
  public void release() {
    if (display != EGL14.EGL_NO_DISPLAY) {
      // Android is unusual in that it uses a reference-counted EGLDisplay.  So for
      // every eglInitialize() we need an eglTerminate().
      EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
      EGL14.eglDestroyContext(display, context);
      // eglReleaseThread is called only on API 19 and above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        EGL14.eglReleaseThread();
      }
      EGL14.eglTerminate(display);
    }

    // Resetting the fields makes a second release, or the finalizer after an explicit release, do
    // nothing.
    display = EGL14.EGL_NO_DISPLAY;
    context = EGL14.EGL_NO_CONTEXT;
    config = null;
  }

  @Override
  public void finalize() {
    if (display != EGL14.EGL_NO_DISPLAY) {
      // We're limited here -- finalizers don't run on the thread that holds
      // the EGL state, so if a surface or context is still current on another
      // thread we can't fully release it here.  Complain in the log file.
      Log.w("EGL14", "WARNING: EglCore was not explicitly released -- state may be leaked");
      release();
    }
  }

  /**
   * Destroys the specified surface.  Note the EGLSurface won't actually be destroyed if it's
   * still current in a context.
   */
  @Override
  public void destroySurface(final Object eglSurface) {
    EGL14.eglDestroySurface(display, (EGLSurface) eglSurface);
  }

  /**
   * Creates an EGL surface associated with a Surface or SurfaceTexture.
   * <p>
   * If this is destined for MediaCodec, the EGLConfig should have the "recordable" attribute.
   */
  @Override
  public Object createWindowSurface(final Object surface) {
    if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
      throw new RuntimeException("invalid surface: " + surface);
    }

    // Create a window surface, and attach it to the Surface we received.
    final int[] surfaceAttribs = {
        EGL14.EGL_NONE
    };
    final EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, surfaceAttribs, 0);
    checkEglError("eglCreateWindowSurface");
    if (eglSurface == null) {
      throw new RuntimeException("surface was null");
    }
    return eglSurface;
  }

  /**
   * Creates an EGL surface associated with an offscreen buffer.
   */
  @Override
  public Object createPbufferSurface(final int width, final int height) {
    // Create a pbuffer surface.
    final int[] surfaceAttribs = {
        EGL14.EGL_WIDTH, width,
        EGL14.EGL_HEIGHT, height,
        EGL14.EGL_NONE
    };
    final EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
    checkEglError("eglCreatePbufferSurface");
    if (eglSurface == null) {
      throw new RuntimeException("surface was null");
    }
    return eglSurface;
  }

  /**
   * Makes our EGL context and surface current.
   */
  @Override
  public void makeCurrent(final Object drawSurface) {
    // This only logs; the eglMakeCurrent call below still runs and throws if it fails.
    if (display == EGL14.EGL_NO_DISPLAY) {
      // called makeCurrent() before create?
      Log.d("EGL14", "NOTE: makeCurrent w/o display");
    }
    if (!EGL14.eglMakeCurrent(display, (EGLSurface) drawSurface, (EGLSurface) drawSurface, context)) {
      throw new RuntimeException("eglMakeCurrent failed");
    }
  }

  /**
   * Calls eglSwapBuffers.  Use this to "publish" the current frame.
   *
   * @return false on failure
   */
  @Override
  public boolean swapBuffers(final Object eglSurface) {
    // Failure is reported by the return value, not by an exception.
    return EGL14.eglSwapBuffers(display, (EGLSurface) eglSurface);
  }

  /**
   * Sends the presentation time stamp to EGL.  Time is expressed in nanoseconds.
   */
  @Override
  public void setPresentationTime(final Object eglSurface, final long nsecs) {
    EGLExt.eglPresentationTimeANDROID(display, (EGLSurface) eglSurface, nsecs);
  }

  /**
   * Finds a suitable EGLConfig.
   *
   * @param flags   Bit flags from constructor.
   * @param version Must be 2 or 3.
   */
  private EGLConfig chooseConfig(final int flags, final int version) {
    // Version 2 requests ES2 only, while 3 or higher also adds the ES3 bit.
    int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
    if (version >= 3) {
      renderableType |= EGLExt.EGL_OPENGL_ES3_BIT_KHR;
    }

    // Requires 8 bits for each of red, green, blue and alpha.
    final int[] attribList = {
        EGL14.EGL_RED_SIZE, 8,
        EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_RENDERABLE_TYPE, renderableType,
        EGL14.EGL_NONE, 0,      // placeholder for recordable [@-3]
        EGL14.EGL_NONE
    };
    // Without this bit, the EGL_NONE at length - 3 ends the list early and the trailing pair is
    // ignored.
    if ((flags & 1) != 0) {
      attribList[attribList.length - 3] = 12610; // EGL_RECORDABLE_ANDROID
      attribList[attribList.length - 2] = 1;
    }
    // Only the first matching config is asked for. A true return with zero matches leaves
    // configs[0] null, which the constructor reports.
    final EGLConfig[] configs = new EGLConfig[1];
    final int[] numConfigs = new int[1];
    if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
      Log.w("EGL14", "unable to find RGB8888 / " + version + " EGLConfig");
      return null;
    }
    return configs[0];
  }

  /**
   * Checks for EGL errors.
   */
  private void checkEglError(final String msg) {
    final int error;
    // eglGetError also clears the error, so each check sees only failures since the previous call.
    if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
      throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
    }
  }

  /**
   * Returns the context current on the calling thread, or EGL_NO_CONTEXT if there is none.
   */
  public static Object getCurrentContext() {
    return EGL14.eglGetCurrentContext();
  }
}
