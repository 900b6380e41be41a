/*
 * uploadBitmap generates a new texture name, fills it from a bitmap or with an empty RGBA image,
 * sets filters or automatic mipmaps, and then notifies the listener; subclasses call it from their
 * loaders. Storage size and virtual size are kept apart, and scaleX and scaleY hold their ratio.
 * bind reloads an evicted texture before binding it through GlStateCache, while use counts toward
 * usageLimit and unloads on reaching it.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Wraps a GL texture with optional eviction after a usage count. Subclasses recreate the texture
 * in reload.
 */
public abstract class Texture {
	
	public static boolean logging = true;
	public static final String TAG = Texture.class.getSimpleName();
	
	public interface OnLoadListener {
		public void onLoaded(Texture texture);
	}
	
	protected GL10 gl;
	protected GlStateCache renderer;

	private int minFilter = GL10.GL_NEAREST;
	private int magFilter = GL10.GL_NEAREST;
	private boolean autoMipmap = false;
	public int textureId = 0;
	public float scaleX = 1f;
	public float scaleY = 1f;
	protected OnLoadListener listener;
	protected PointF size = new PointF(0, 0);
	/**
	 * A limit of 0 or less turns eviction off in use.
	 */
	protected int usageLimit = 0;
	protected int usageCount = 0;
	protected boolean evicted = false;

	protected Texture(GlStateCache gl) {
		this.renderer = gl;
		// Keeps the context reference so setRenderer can detect a context change.
		this.gl = this.renderer.gl;
	}

	abstract public void reload();
	
	public void uploadBitmap(Bitmap bitmap, int width, int height, int mipmapLevels) {
		// With a bitmap, its pixel size is the storage size and width and height the virtual size.
		// For example, a 512 x 256 bitmap with 300 x 200 gives scaleX about 0.586 and scaleY about
		// 0.781. With null, both sizes come from the arguments.
		setSize(bitmap != null ? bitmap.getWidth() : width, bitmap != null ? bitmap.getHeight() : height, width, height);

		int[] buffer = new int[1];
		// Clears older errors so the glGetError right after glGenTextures reflects only that call.
		renderer.clearGlErrors();
		gl.glGenTextures(1, buffer, 0);
		textureId = buffer[0];

		int error = gl.glGetError();
		if (logging) {
			Log.v(TAG, String.format("load(%s, %d, %d); id: %d, error: %d", bitmap, width, height, textureId, error));
		}

		if (error != GL10.GL_NO_ERROR || textureId == 0) {
			Log.e(TAG, "Failed to generate Texture: " + GLU.gluErrorString(error), new Exception());
		} 
		else {
			renderer.bindTexture(this);

			if (bitmap == null) {
				gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
			} 
			else {
				// Mipmaps come from GL_GENERATE_MIPMAP, only on GL11 contexts, and are flagged
				// only if setting the parameter raised no error; mipmapLevels is used only as a
				// greater-than-zero switch.
				if (mipmapLevels > 0 && gl instanceof GL11) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1);
					if (gl.glGetError() == 0) {
						autoMipmap = true;
					}
				}
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			}

			if (autoMipmap) {
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,  GL10.GL_LINEAR_MIPMAP_NEAREST);
			} 
			else {
				setFilter(minFilter, magFilter);
			}

			evicted = false;
			usageCount = 0;
		}
		
		// Runs after both a successful upload and a failed name generation.
		if (listener != null) {
			listener.onLoaded(this);
		}
	}
	
	protected void setSize(int boundsWidth, int boundsHeight, int virtualWidth, int virtualHeight) {
		// A virtual size of 0 falls back to the storage size.
		size.x = virtualWidth == 0 ? boundsWidth : virtualWidth;
		size.y = virtualHeight == 0 ? boundsHeight : virtualHeight;
		scaleX = size.x / boundsWidth;
		scaleY = size.y / boundsHeight;
	}

	public PointF getSize() {
		return size;
	}
	
	public void setFilter(int min, int mag) {
		minFilter = min;
		magFilter = mag;

		if (textureId != 0) {
			renderer.bindTexture(this);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
		}
	}

	/**
	 * Reloads only when the texture was evicted and its name freed. If textureId is still 0
	 * afterwards, the cache is unbound instead.
	 */
	public void bind() {
		if (evicted && textureId == 0) {
			reload();
			evicted = false;
			usageCount = 0;
		}
		if (textureId != 0) {
			renderer.bindTexture(this);
			// Binding resets the counter, so the limit counts uses since the last bind.
			usageCount = 0;
		} else {
			renderer.unbindTexture();
		}
	}

	public void unload() {
		if (logging) {
			Log.v(TAG, "unload(): " + textureId);
		}
		
		if (textureId != 0) {
			int[] buffer = { textureId };
			// Binding first makes the cache point at this texture, so the unbindTexture after
			// deletion clears that record.
			renderer.bindTexture(this);
			gl.glDeleteTextures(1, buffer, 0);
			textureId = 0;
			renderer.unbindTexture();
		}
	}
	
	public int getId() {
		return textureId;
	}
	
	public boolean isLoaded() {
		return textureId != 0;
	}
	
	public void setRenderer(GlStateCache renderer) {
		this.renderer = renderer;
		// A different context reference means the old name is meaningless there, so the id is
		// zeroed without a delete call and reload builds the texture again.
		if (gl != this.renderer.gl) {
			gl = this.renderer.gl;
			textureId = 0;
			reload();
		}
	}
	
	/**
	 * @return true if both dimensions of this texture's size are powers of two
	 */
	public boolean isPowerOfTwo() {
		return TextureUtils.isPowerOfTwo((int)size.x) && TextureUtils.isPowerOfTwo((int)size.y);
	}
	
	/**
	 * Notifies the texture that it is being used [count] times.
	 * If the texture usage limit is reached, the texture is unloaded!
	 * After the requested number of accesses, you must call bind() again to load the texture.
	 * @param count how many times to use the texture.
	 */
	public void use(int count) {
		// Evicted textures and those without a limit ignore the call. With a limit of 3, use(2)
		// followed by use(1) reaches 3 and unloads.
		if (evicted || usageLimit <= 0) {
			return;
		}
		usageCount += count;
		if (usageCount >= usageLimit) {
			unload();
			evicted = true;
		}
	}
	
	/**
	 * @return true if the texture is currently unloaded by texture eviction.
	 */
	public boolean isEvicted() {
		return evicted;
	}

	@Override
	public String toString() {
		return "Texture {id: " + textureId + ", size: " + size.x + " x " + size.y + "}";
	}
	
}
