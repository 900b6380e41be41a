/*
 * Loads a bitmap from the app's assets and uploads it as a GL texture, either right away or
 * through an AsyncTask that decodes in the background and queues the upload through the renderer's
 * post. Both paths store the path and options first, so reload can repeat whichever mode ran last.
 * A failed decode is reported to the listener here; a successful upload reaches the listener
 * through uploadBitmap.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

public class AssetTexture extends Texture {

	/**
	 * Records which load path ran last; reload branches on it.
	 */
	private boolean asyncLoad = false;
	private String assetPath;
	private AssetManager assets;
	private BitmapOptions options;

	protected AssetTexture(GlStateCache renderer, AssetManager assets, String assetPath, BitmapOptions options) {
		super(renderer);
		this.assets = assets;
		// assets must already be assigned, because this call reads it immediately.
		loadFromAssets(assetPath, options);
	}

	public void loadFromAssets(String assetPath, BitmapOptions options) {
		asyncLoad = false;
		this.assetPath = assetPath;
		this.options = options;

		int[] bitmapSize = new int[2];
		Bitmap bitmap = TextureUtils.loadBitmap(assets, this.assetPath, this.options, bitmapSize);
		if (bitmap != null) {
			uploadBitmap(bitmap, bitmapSize[0], bitmapSize[1], options != null ? options.mipLevels : 0);
			// uploadBitmap has already copied the pixels into GL, so the Java bitmap can be
			// released at once.
			bitmap.recycle();
		} else {
			Log.e(TAG, "Unable to load bitmap: " + assetPath);
			if (listener != null) {
				listener.onLoaded(this);
			}
		}
	}
	
	@Override
	public void reload() {
		if (asyncLoad) {
			loadAsync(assetPath, options);
		} else {
			loadFromAssets(assetPath, options);
		}
	}

	@SuppressLint("NewApi")
	public void loadAsync(String assetPath, BitmapOptions options) {
		asyncLoad = true;
		this.assetPath = assetPath;
		this.options = options;

		// AsyncTask expects execute to be called on the main thread, so the task is created and
		// started inside a Runnable posted to the view's Handler.
		renderer.getView().getHandler().post(new Runnable() {
			@Override
			public void run() {
				AssetLoadTask task = new AssetLoadTask();
				// From Honeycomb on, plain execute runs tasks one at a time, so the pool executor
				// is chosen to let loads overlap.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		});
	}
	
	@Override
	public String toString() {
		return assetPath;
	}

	class AssetLoadTask extends AsyncTask<Void, Void, Void> {

		private AssetLoadTask() {}

		@Override
		protected Void doInBackground(Void... args) {
			return loadBitmap(args);
		}

		protected Void loadBitmap(Void... args) {
			final int[] bitmapSize = new int[2];
			final Bitmap bitmap = TextureUtils.loadBitmap(assets, assetPath, options, bitmapSize);
			// Decoding stays on the worker thread; the upload and recycle are queued through
			// renderer.post instead of running here.
			renderer.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null) {
						uploadBitmap(bitmap, bitmapSize[0], bitmapSize[1], options != null ? options.mipLevels : 0);
						bitmap.recycle();
					} 
					else {
						Log.e(TAG, "Unable to load bitmap: " + assetPath);
						if (listener != null) {
							listener.onLoaded(AssetTexture.this);
						}
					}
				}
			});
			return null;
		}
	}
}
