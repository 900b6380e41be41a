/*
 * Loads a bitmap from Android resources by id and uploads it as a GL texture, either right away or
 * through an AsyncTask whose upload is queued back through the renderer's post. setResources must
 * supply the Resources object before any load. resId and options are remembered so reload repeats
 * the last mode.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

public class ResourceTexture extends Texture {

	private boolean asyncLoad;
	private int resId;
	private Resources resources;
	private BitmapOptions options;

	public void loadFromResource(int resId, BitmapOptions options) {
		asyncLoad = false;
		this.resId = resId;
		this.options = options;
		int[] bitmapSize = new int[2];
		// On a null bitmap nothing is uploaded and textureId is left as it was.
		Bitmap productBitmap = TextureUtils.loadBitmap(resources, this.resId, this.options, bitmapSize);
		if (productBitmap != null) {
			uploadBitmap(productBitmap, bitmapSize[0], bitmapSize[1], options != null ? options.mipLevels : 0);
			productBitmap.recycle();
		}
	}

	@Override
	public void reload() {
		if (asyncLoad) {
			loadAsync(resId, options);
		} else {
			loadFromResource(resId, options);
		}
	}

	@SuppressLint("NewApi")
	public void loadAsync(int resourceId, BitmapOptions options) {
		asyncLoad = true;
		resId = resourceId;
		this.options = options;

		// As in AssetTexture.loadAsync, the task is created and started inside a Runnable posted
		// to the view's Handler.
		renderer.getView().getHandler().post(new Runnable() {
			@Override
			public void run() {
				ResourceLoadTask task = new ResourceLoadTask();
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
		});
	}

	public void setResources(Resources res) {
		resources = res;
	}

	protected ResourceTexture() {
		super(null);
	}

	class ResourceLoadTask extends AsyncTask<Void, Void, Void> {

		private ResourceLoadTask() {}

		@Override
		protected Void doInBackground(Void... args) {
			return loadBitmap(args);
		}

		protected Void loadBitmap(Void... args) {
			final int[] bitmapSize = new int[2];
			// Reads resId and options when the task runs, so a newer loadAsync call made before
			// then changes what this task loads.
			final Bitmap bitmap = TextureUtils.loadBitmap(resources, resId, options, bitmapSize);
			renderer.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null) {
						uploadBitmap(bitmap, bitmapSize[0], bitmapSize[1], options != null ? options.mipLevels : 0);
						bitmap.recycle();
					}
					else {
						// Only the numeric id is logged; no resource name is looked up.
						Log.e(TAG, "Unable to load bitmap: " + resId);
						if (listener != null) {
							listener.onLoaded(ResourceTexture.this);
						}
					}
				}
			});
			return null;
		}
	}
}
