/*
 * Wraps SurfaceDataReader so that the readers and renderer are created lazily on the first frame,
 * and frames are ignored until a real listener is attached.
 */
package app.media;

public final class GatedSurfaceDataReader extends SurfaceDataReader {

  public GatedSurfaceDataReader(int readerType) {
    super(readerType);
  }

  @Override
  public void onFrameAvailable(int textureId, int clipWidth, int clipHeight, int frameWidth, int frameHeight,
      boolean doMirror, boolean doSwizzle, boolean doSecondPass, boolean forceJavaReader) {
    // Frames are dropped while the empty listener is set, so start uses the sizes of the first
    // frame that arrives after setListener.
    if (listener != emptyListener) {
      if (!started) {
        start(clipWidth, clipHeight, frameWidth, frameHeight);
        started = true;
      }
      super.onFrameAvailable(textureId, clipWidth, clipHeight, frameWidth, frameHeight, doMirror,doSwizzle,doSecondPass, forceJavaReader);
    }
  }
}
