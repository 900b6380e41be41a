package com.talnenia.musically.musmedia.processing.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sensetime.stmobile.model.STMobileFaceAction;

import app.media.MusLogger;

/**
 * Face filter library wrapper
 */
public class MusFaceFilter {
    private static final String TAG = "MusFaceFilter";

    static {
        System.loadLibrary("facefilter");
    }

    private String mLastPackageName = "";
    private String mFilterName = "";

    public int mNativeContext;

    /**
     * Volatile so isFilterInited sees the latest value from other threads without taking the lock.
     */
    private volatile boolean mFilterInited;

    public boolean isFilterInited() {
        return mFilterInited;
    }

    public synchronized void init(int width, int height) {
        initEnvironment(width, height);
        mFilterInited = true;
    }

    /**
     * Apply the filter, switching to the filter of the given package first if it changed
     *
     * @param width  width of the texture
     * @param height height of the texture
     * @param modelPath model path
     * @param packageName filter package name
     * @param faceActions face actions from detector
     * @param filter_width filter texture width
     * @param filter_height filter texture height
     * @return whether a previously loaded filter was released
     */
    public boolean doFilter(int width, int height, STMobileFaceAction[] faceActions, int filter_width, int filter_height, String modelPath, String packageName) {
        boolean isFilterReset = false;
        // The native filter is reloaded only when the package name changes. packageName must not
        // be null.
        if (!mLastPackageName.equals(packageName)) {
            // Keeps the text after the last dot, or the whole name if there is no dot. For
            // example, "a.b.sticker___2" gives "sticker___2".
            String aimFilterName = packageName.substring(packageName.lastIndexOf(".") + 1, packageName.length());
            if (aimFilterName.contains("___")) {
                // Cuts at the first "___", so "sticker___2" becomes "sticker".
                aimFilterName = aimFilterName.substring(0, aimFilterName.indexOf("___"));
            }
            // An empty name means no filter is loaded yet, so there is nothing to release.
            if (!"".equals(mFilterName)) {
                MusLogger.info(TAG, "uninitFilter mFilterName:%s", new Object[]{mFilterName});
                uninitFilter(mFilterName);
                isFilterReset = true;
            }
            // doFilter holds no lock, unlike init and uninit, which change the same fields.
            mFilterName = aimFilterName;
            mLastPackageName = packageName;
            MusLogger.info(TAG, "initFilter mFilterName:%s", new Object[]{mFilterName});
            initFilter(filter_width, filter_height, modelPath, mFilterName);
        }

        MusFaceFilterData data = new MusFaceFilterData();
        // Native code always gets a non-null array whose length equals mFaceCount.
        if (faceActions == null || faceActions.length == 0) {
            data.mFaceActions = new STMobileFaceAction[0];
            data.mFaceCount = 0;
        } else {
            data.mFaceActions = faceActions;
            data.mFaceCount = faceActions.length;
        }

        doFaceFilter(width, height, data, mFilterName, null);

        return isFilterReset;
    }

    /**
     * Release the loaded filter and the native environment
     */
    public synchronized void uninit() {
        MusLogger.info(TAG, "uninit", new Object[0]);
        if (!"".equals(mFilterName)) {
            uninitFilter(mFilterName);
        }
        // Clearing both names makes the next doFilter load its filter again, even for the same
        // package.
        mFilterName = "";
        mLastPackageName = "";
        // The loaded filter is released before the environment is torn down.
        uninitEnvironment();
        mFilterInited = false;
    }


    /**
     * Decode a bitmap file as ARGB_8888
     * @param bitmapPath
     * @return bitmap, or null if decoding failed
     */
    public static Bitmap getTextureBitmap(String bitmapPath) {
        Bitmap bitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null on failure. The getConfig call then throws inside the try, and
        // null is returned.
        Bitmap bmp = BitmapFactory.decodeFile(bitmapPath, option);

        try {
            if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
                // Decoded in another config, so it is copied to ARGB_8888 and the original is
                // recycled.
                bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            } else {
                bitmap = bmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /*****************
     * native functions
     ******************/

    private final native void initEnvironment(int width, int height);

    private final native void initFilter(int width, int height, String modelPath, String filterPackageName);

    private final native void uninitEnvironment();

    private final native void uninitFilter(String filterPackageName);

    private final native void doFaceFilter(int width, int height, MusFaceFilterData faceFilterData, String policyPackageName, MusFaceFilterParams params);
}
