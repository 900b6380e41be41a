/*
 * Allocates an empty RGBA texture of a requested size. When forceCompat is set and the device
 * lacks NPOT support, it rounds the storage up to powers of two and keeps the requested size as
 * the virtual size.
 */
package app.media;

public class BlankTexture extends Texture {

	protected BlankTexture(GlStateCache renderer, int width, int height, boolean forceCompat) {
		super(renderer);
		int w = width;
		int h = height;
		if (forceCompat && !DrawUtils.npotSupported) {
			w = TextureUtils.nextPowerOfTwo(width);
			h = TextureUtils.nextPowerOfTwo(height);
		}
		allocate(w, h, width, height, 0);
	}
	
	public void allocate(int width, int height, int virtualW, int virtualH, int mipmapLevels) {
		uploadBitmap(null, width, height, mipmapLevels);
		setSize(width, height, virtualW, virtualH);
	}

	@Override
	public void reload() {
		uploadBitmap(null, (int)size.x, (int)size.y, 0);
	}
}
