/*
 * Reads the pixels of a GL texture frame into a byte array and passes them to a
 * PreviewFrameListener. start creates the one reader that readerType selects, plus a
 * ShaderProgram. onFrameAvailable draws the texture with a composition type chosen from its flags
 * and the reader state, and readFrame copies the result into raw and reports it with a FourCC
 * format. stop releases every reader and restores the empty listener, so start must run again
 * before the next frame. Subclasses decide when start runs and track it with started.
 */
package app.media;

import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.talnenia.musically.musmedia.graphic.MusNativeGraphic;
import com.talnenia.musically.musmedia.graphic.tex.PreviewAppearance;

import java.nio.ByteBuffer;

public abstract class SurfaceDataReader {
  // reader types
  public static final int PACKED = 2;

  public static final int PLANAR = 0;

  public static final int ZIMAGE = 1;
  
  /**
   * Number of native-reader frames dropped after each start.
   */
  private static final int WRITE_IGNORE_COUNT = 3;
  private static final String TAG = "SurfaceDataReader";
  
  // render to java rgba format.
  private RgbaRenderer semiPlanarReader;
  // render to native data.
  private MusNativeGraphic nativeGraphic;
  // render to java packed format.
  private PackedBufferReader packedReader;
  // render to java planar format.
  private YuvPlaneRenderer planarReader;
  // shader renderer.
  private ShaderProgram renderer;
  /**
   * Allocated only while the native reader exists. readFrame takes the native copy path whenever
   * this is non-null.
   */
  private ByteBuffer pixelBuffer;
  /**
   * Reused across frames and reallocated only when the frame size changes.
   */
  private byte[] raw;
  private int outWidth;
  private int outHeight;
  /**
   * Counts native frames dropped since start, compared against WRITE_IGNORE_COUNT.
   */
  private int skippers;
  protected boolean started;

  /**
   * No-op listener used as a sentinel. readFrame and GatedSurfaceDataReader compare against it by
   * reference to tell that no consumer is attached.
   */
  protected PreviewFrameListener emptyListener = new PreviewFrameListener() {

    @Override
    public void onSurfacePreviewFrame(byte[] data, int width, int height,
        int outWidth, int outHeight, int offset, int format, boolean flipped,
        long timestampMs) {
      
    }

    @Override
    public void onSurfacePreviewFrame(ExtendedVideoInfo info,
        int width, int height, int outWidth, int outHeight, int format,
        boolean flipped, long timestampMs) {
    }

    @Override
    public void onEglContextUpdate(EGLContext ctx) {
    }
  };
  protected PreviewFrameListener listener = emptyListener;
  protected int readerType;

  public SurfaceDataReader(int readerType) {
    this.readerType = readerType;
  }

  public void setListener(PreviewFrameListener listener) {
    if (listener == null) {
      // null maps to the sentinel, so listener never holds null.
      this.listener = emptyListener;
    } else {
      this.listener = listener;
    }
  }

  private void createPackedReader(int iw, int ih) {
    packedReader = new PackedBufferReader();
    packedReader.initialize(iw, ih);
  }

  private void createPlanarReader(int iw, int ih) {
    planarReader = new YuvPlaneRenderer();
    planarReader.initialize(iw, ih);
  }

  private void createSemiPlanarReader(int iw, int ih) {
    semiPlanarReader = new RgbaRenderer();
    semiPlanarReader.initialize(iw, ih);
  }

  private void createNativeReader(int iw, int ih) {
    nativeGraphic = new MusNativeGraphic();
    // init reports success as a boolean rather than throwing.
    boolean initializedPoly = nativeGraphic.init();
    // if native graphic init issue, fallback to a java getter.
    if (!initializedPoly) {
      MusLogger.error(TAG, "MusNativeGraphic init error.");
      // After a failed init a planar reader takes over, so output becomes I420 even though
      // readerType is ZIMAGE.
      nativeGraphic = null;
      createPlanarReader(iw, ih);
    }
  }
  
  // decide who will be responsible for putting the final pixels
  // into a buffer.
  protected int computeReadMode(int textureId, int angle, int sx, int sy,int ex, int ey, boolean doMirror,
      boolean doSwizzle, boolean doSecondPass, boolean forceJavaReader) {
    // Result: 3 for swizzle with a second pass, or swizzle when the native reader is usable. 2 for
    // swizzle on a Java reader. 1 for a second pass alone, or for a usable native reader without
    // swizzle. Otherwise 0. Example: doSwizzle true, doSecondPass false, forceJavaReader true
    // gives 2. renderer must have been created by start.
    int compositionType = 0;
    if (doSwizzle && doSecondPass) {
      compositionType = 3;
    } else if (doSwizzle) {
      if (nativeGraphic != null && !forceJavaReader) {
        compositionType = 3;
      } else {
        compositionType = 2;
      }
    } else if (doSecondPass) {
      compositionType = 1;
    } else if (nativeGraphic != null && !forceJavaReader) {
      compositionType = 1;
    }
    return renderer.drawTexture(0, textureId, angle, doMirror, compositionType);
  }

  protected int computeReadModeWithFormat(int textureId, int angle, int videoFormat, int sx, int sy,
      int ex, int ey, boolean doMirror, boolean doSwizzle, boolean doSecondPass, boolean forceJavaReader) {
    // Same selection as computeReadMode. Only the draw call differs, because it also receives
    // videoFormat.
    int compositionType = 0;
    if (doSwizzle && doSecondPass) {
      compositionType = 3;
    } else if (doSwizzle) {
      if (nativeGraphic != null && !forceJavaReader) {
        compositionType = 3;
      } else {
        compositionType = 2;
      }
    } else if (doSecondPass) {
      compositionType = 1;
    } else if (nativeGraphic != null && !forceJavaReader) {
      compositionType = 1;
    }

    return renderer.drawTexture(0, textureId, angle, videoFormat, doMirror, compositionType);
  }
  
  /** Output the pixels into the buffer, based on the output type. */
  protected void readFrame(int compositionType, int clipWidth, int clipHeight, int frameWidth,
      int frameHeight, boolean hasMasking) {
    // 4 bytes per pixel by default: a 1280x720 frame needs 3,686,400 bytes.
    int bufferSize = 4 * frameWidth * frameHeight;
    long now = System.currentTimeMillis();
    // planar output needs 12 bits per pixel
    if (planarReader != null) {
      // Full-size Y plus quarter-size U and V: 1280x720 gives 1,382,400 bytes.
      bufferSize = frameWidth * frameHeight * 3 / 2;
    }
    if (raw == null || raw.length != bufferSize) {
      raw = new byte[bufferSize];
    }

    if (nativeGraphic != null) {
      if (pixelBuffer == null || pixelBuffer.capacity() != bufferSize) {
        pixelBuffer = ByteBuffer.allocateDirect(bufferSize);
      }
    }

    ByteBuffer buffer = null;
    ByteBuffer[] planes = null;
    ByteBuffer semiPlanarBuffer = null;
    // The first non-null reader in this order fills its buffer. start creates only one of them.
    if (planarReader != null) {
      planes = planarReader.renderPlanes(compositionType, false, hasMasking ? 1 : 0);
    } else if (packedReader != null) {
      buffer = packedReader.renderToBuffer(compositionType, false, hasMasking ? 1 : 0);
    } else if (semiPlanarReader != null) {
      semiPlanarBuffer = semiPlanarReader.renderToBuffer(compositionType, false, 0);
      // output type is native.
    } else if (nativeGraphic != null) {
      pixelBuffer.clear();
      // Waits for GL drawing to finish before the native side reads the pixels.
      GLES20.glFinish();

      nativeGraphic.getOutputPixels(pixelBuffer, compositionType, frameWidth, frameHeight);
    }

    if (pixelBuffer != null) {
      // the first frames read from the native graphic are dropped
      if (skippers < WRITE_IGNORE_COUNT) {
        skippers++;
        return;
      }
      pixelBuffer.rewind();
      // pixelBuffer was sized to bufferSize, the same as raw.length, so this copy fills raw
      // exactly.
      pixelBuffer.get(raw, 0, pixelBuffer.capacity());
    } else if (buffer != null) {
      buffer.rewind();
      // The reader's buffer capacity must not exceed raw.length, or get throws
      // BufferOverflowException.
      buffer.get(raw, 0, buffer.capacity());
    } else if (semiPlanarBuffer != null) {
      semiPlanarBuffer.rewind();
      semiPlanarBuffer.get(raw, 0, semiPlanarBuffer.capacity());
    } else if (planes != null) {
      int pos = 0;
      // The planes are laid out back to back in array order, and pos advances by each plane's
      // capacity.
      for (ByteBuffer planeBuffer : planes) {
        planeBuffer.rewind();
        planeBuffer.get(raw, pos, planeBuffer.capacity());
        pos += planeBuffer.capacity();
      }
    }

    // RGBA for the native and RGBA readers, YUVA for packed, I420 for planar. The same order of
    // checks as the copy above decides the format.
    int format = FourCc.RGBA;
    if (packedReader != null) {
      format = FourCc.YUVA;
    } else if (planarReader != null) {
      format = FourCc.I420;
    }
    if (listener != emptyListener) {
      // The reported outWidth and outHeight are the frame sizes that start stored.
      listener.onSurfacePreviewFrame(raw, clipWidth, clipHeight, outWidth, outHeight,
          0, format, false, now);
    }
    // The mapped buffers are released only after the listener returns. The listener receives raw,
    // the array that was copied into, not the mapped buffers.
    if (planarReader != null) {
      planarReader.unmapPlanes();
    }
    if (packedReader != null) {
      packedReader.unmapBuffer();
    }
    if (semiPlanarReader != null) {
      semiPlanarReader.unmapPixels();
    }
  }
  
  public void onFrameAvailable(int textureId, int clipWidth, int clipHeight, int frameWidth, int frameHeight,
      boolean doMirror, boolean doSwizzle, boolean doSecondPass, boolean forceJavaReader) {
    // Angle 0. The clip and frame sizes fill the unused rectangle parameters.
    int compositionType = computeReadMode(textureId, 0, clipWidth, clipHeight, frameWidth, frameHeight, doMirror,doSwizzle,doSecondPass,forceJavaReader);
    // doSecondPass also serves as hasMasking, which the planar and packed readers receive as 1 or
    // 0.
    readFrame(compositionType, clipWidth, clipHeight, frameWidth, frameHeight, doSecondPass);
  }

  public void stop() {
    MusLogger.debug(TAG, "handleStopRecording");
    // Resetting the listener first makes readFrame skip delivery and stops the gated subclass from
    // drawing.
    listener = emptyListener;
    if (renderer != null) {
      renderer.release();
      renderer = null;
    }
    if (packedReader != null) {
      packedReader.release();
      packedReader = null;
    }
    if (planarReader != null) {
      planarReader.releasePlanes();
      planarReader = null;
    }
    if (nativeGraphic != null) {
      nativeGraphic.release();
      nativeGraphic = null;
    }
    if (semiPlanarReader != null) {
      semiPlanarReader.release();
      semiPlanarReader = null;
    }
    // Cleared so a gated subclass calls start again on its next frame.
    started = false;
  }

  /**
   * Creates the reader for the reader type and sets up the renderer.
   */
  protected void start(int outWidth, int outHeight, int frameWidth, int frameHeight) {
    // 3 selects the RGBA reader. Any other unlisted value creates no reader, so readFrame copies
    // nothing and reports raw as RGBA.
    switch (readerType) {
      case PLANAR:
        createPlanarReader(frameWidth, frameHeight);
        break;
      case ZIMAGE:
        createNativeReader(frameWidth, frameHeight);
        break;
      case PACKED:
        createPackedReader(frameWidth, frameHeight);
        break;
      case 3:
        createSemiPlanarReader(frameWidth, frameHeight);
        break;
    }
    // An existing renderer is reused, but init runs on every start.
    if (renderer == null) {
      renderer = new ShaderProgram();
    }
    renderer.init(frameWidth, frameHeight, true);
    // The output size sets the draw rectangle over the full unit area, with FULL scaling.
    renderer.setRect(outWidth, outHeight, 0.0f, 0.0f, 1.0f, 1.0f, PreviewAppearance.ScaleType.FULL);

    // Frame sizes, not the outWidth and outHeight parameters, are stored here.
    this.outWidth = frameWidth;
    this.outHeight = frameHeight;
    skippers = 0;
  }
}
