/*
 * Extends BitmapFactory.Options with per-axis scale factors, a scaling switch and a mipmap level
 * count that the texture loaders read; createDefault also sets decoding flags for 32-bit,
 * unscaled, undithered, purgeable bitmaps.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapOptions extends BitmapFactory.Options {

	public float scaleX = 1f;
	public float scaleY = 1f;

	public boolean scalingEnabled = !DrawUtils.npotSupported;
	public int mipLevels = 0;

	protected BitmapOptions() {}
	
	public static BitmapOptions createDefault() {
		BitmapOptions options = new BitmapOptions();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		options.inDither = false;
		options.inPurgeable = true;

		options.scaleX = 1f;
		options.scaleY = 1f;
		options.scalingEnabled = !DrawUtils.npotSupported;
		options.mipLevels = 0;
		
		return options;
	}
}
