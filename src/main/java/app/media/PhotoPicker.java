/*
 * Connects the crop library's callbacks to an EventBus stream of PhotoEvents and to two listener
 * interfaces. The listener built in openPickerMode turns a picked image URI into a type 2
 * PhotoEvent. The subscription chosen by mode transforms that event and hands the result to
 * cropCallback or loadingListener on the main thread. requestCameraPermission checks the CAMERA
 * permission through Dexter and, once it is granted, calls launchCamera, which stores a fresh
 * photo file URI in cropOptions.b and starts capture with request code 128. The activity and
 * fragment result methods pass the outcome, together with cropListener, to c.handleResult, while
 * static helpers check for a camera and build option dialogs.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;

import org.hybridsquad.android.library.b;
import org.hybridsquad.android.library.c;
import org.hybridsquad.android.library.d;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Picks or captures a photo and delivers results through EventBus PhotoEvents. Mode 1 subscribes the
 * crop pipeline, which makes two scaled copies. Any other mode subscribes the resize pipeline,
 * which makes a 300x300 JPEG. openPicker or openPickerMode must run before release and the camera
 * methods, since those use cropListener and cropOptions.
 */
public class PhotoPicker {
    /**
     * Static, so one value is shared by every instance. It is passed to onCropped and cleared by
     * release.
     */
    private static Object extraData;
    private int mode = 0;

    /**
     * Built by openPickerMode and null until then.
     */
    private b cropListener;
    /**
     * Its b field holds the URI of the latest camera output file. The listener's b() sets its
     * output size to 800x800 each time it is called.
     */
    private d cropOptions;
    CropCallback cropCallback;
    LoadingListener loadingListener;

    public void openPicker(Activity activity) {
        openPickerMode(activity, 0);
    }

    public void openPickerMode(final Activity activity, int mode) {
        // The activity must be a BaseFragmentActivity or this cast throws. Each call adds another
        // subscription, so after two calls every PhotoEvent is handled twice.
        subscribeResult((BaseFragmentActivity) activity, mode);

        cropOptions = new d();
        cropListener = new b() {
            @Override
            public void a(Uri result) {
                try {
                    // Type 2 marks a ready image file. A null result throws here, and the
                    // exception is only printed.
                    EventBus.getInstance().post(new PhotoEvent(result.getPath(), 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                Log.e("crop photo", "cancle");
            }

            @Override
            public void a(String s) {
                try {
                    // The error text is wrapped in an exception only so that a stack trace is
                    // printed; nothing leaves this method.
                    throw new IllegalArgumentException(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public d b() {
                cropOptions.outputWidth = 800;
                cropOptions.outputHeight = 800;
                return cropOptions;
            }

            @Override
            public Activity c() {
                return activity;
            }
        };
    }

    private void subscribeResult(BaseFragmentActivity activity, int mode) {
        Subscription subscribe;
        if (mode == 1) {
            subscribe = subscribeCrop();
        } else {
            subscribe = subscribeResize();
        }
        activity.addSubscription(subscribe);
    }

    private Subscription subscribeCrop() {
        return EventBus.getInstance().toObservable(PhotoEvent.class)
                .subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // Runs for every PhotoEvent, not only type 2. For an event whose path is
                        // not an existing file, both results are null and nothing is delivered.
                        return createCropResults((PhotoEvent) o);
                    }

                    public CropResult[] createCropResults(PhotoEvent event) {
                        String path = event.getPath();
                        CropResult high = scaleImage(path, 0.9f);
                        CropResult low = scaleImage(path, 0.5f);
                        // Order matters: index 0 is the 0.5 copy and index 1 the 0.9 copy, which
                        // are passed to onCropped as result and original.
                        return new CropResult[]{low, high};
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResults((CropResult[]) o);

                    }

                    public void handleResults(CropResult[] results) {
                        super.onNext(results);
                        if (results[0] != null && results[1] != null) {
                            notifyCropped(results[0], results[1]);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under the Rx contract an error ends this subscription, so the crop
                        // pipeline processes no later PhotoEvents.
                        super.onError(e);
                    }
                });
    }

    private Subscription subscribeResize() {
        return EventBus.getInstance().toObservable(PhotoEvent.class)
                .subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return applyResize((PhotoEvent) o);
                    }

                    public PhotoEvent applyResize(PhotoEvent event) {
                        // compressPath returns the input path unchanged when the file is missing
                        // or saving fails, so in those cases the event keeps its old path.
                        event.setPath(compressPath(event.getPath()));
                        return event;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResized((PhotoEvent) o);
                    }

                    public void handleResized(PhotoEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Type 2 events carry an image path. Type 100 events carry a flag string:
                        // "show" shows the loading view and any other value hides it.
                        if (event.type == 2) {
                            String path = event.getPath();
                            if (MediaFiles.fileExists(path)) {
                                File imgFile = new File(path);
                                try {
                                    notifyImage(Uri.fromFile(imgFile));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (event.type == 100 && loadingListener != null) {
                            loadingListener.setLoadingViewShow("show".equals(event.getPath()));
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    // Receives any error from the resize pipeline. The Rx contract ends the
                    // subscription after an error, so later events are ignored.
                    public void handleError(Throwable throwable) {

                    }
                });
    }


    public void release() {
        // b() also resets the output size to 800x800.
        if (cropListener.b() != null) {
            c.b(cropListener.b().b);
        }
        // Because the field is static, clearing it affects the next onCropped of every instance.
        extraData = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        c.handleResult(cropListener, requestCode, resultCode, data);
    }

    public void onFragmentResult(int requestCode, Fragment fragment, int resultCode, Intent data) {
        c.handleResult(cropListener, fragment, requestCode, resultCode, data);
    }

    public void requestCameraPermission(final Activity activity) {
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse result) {
                launchCamera(activity);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse result) {
                // A denial that is not permanent does nothing. Only a permanent denial shows the
                // camera permission alert and logs the event.
                if (result.isPermanentlyDenied()) {
                    MusDialogs.showCameraPermissionAlert((Context) activity, (DialogInterface.OnClickListener) null);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("permission_type", "permission_camera");
                    EventLogger.logEventWithParams("EVENT_PERMISSION_PERMANENTLY_DENIED", param);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest info, PermissionToken callback) {
                // Continues straight to the system prompt without showing a rationale.
                callback.continuePermissionRequest();
            }
        }, Manifest.permission.CAMERA);

    }

    public void requestCameraPermissionFragment(final Fragment fragment) {
        // MediaChooser is cleared before the permission check, whatever its outcome.
        MediaChooser.getInstance().clearAll();
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse result) {
                launchCameraFragment(fragment);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse result) {
                // The alert needs a Context, so it is skipped when the fragment is no longer
                // attached to an activity.
                if (result.isPermanentlyDenied() && fragment.getActivity() != null) {
                    MusDialogs.showCameraPermissionAlert((Context) fragment.getActivity(), (DialogInterface.OnClickListener) null);
                    HashMap<String, String> param = new HashMap<>();
                    param.put("permission_type", "permission_camera");
                    EventLogger.logEventWithParams("EVENT_PERMISSION_PERMANENTLY_DENIED", param);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest info, PermissionToken callback) {
                callback.continuePermissionRequest();
            }
        }, Manifest.permission.CAMERA);
    }

    public void launchCamera(Activity activity) {
        c.b(cropOptions.b);
        File photoFile = new File(StorageDirs.getPhotoDir(), UUID.randomUUID() + ".jpg");
        // Each capture gets a new UUID file in the photo directory. Its URI is kept in
        // cropOptions.b and also handed to the capture intent.
        cropOptions.b = Uri.fromFile(photoFile);
        Intent cameraIntent = c.buildCaptureIntent(cropOptions.b);
        try {
            // If no activity can handle the intent, the exception is printed and nothing is
            // launched.
            activity.startActivityForResult(cameraIntent, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as launchCamera, but the capture result is delivered to the fragment instead of
     * an activity.
     */
    public void launchCameraFragment(Fragment fragment) {
        c.b(cropOptions.b);
        File photoFile = new File(StorageDirs.getPhotoDir(), UUID.randomUUID() + ".jpg");
        cropOptions.b = Uri.fromFile(photoFile);
        Intent cameraIntent = c.buildCaptureIntent(cropOptions.b);
        try {
            fragment.startActivityForResult(cameraIntent, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyImage(Uri result) {
        if (loadingListener != null) {
            loadingListener.onImage(result);
        }
    }

    private void notifyCropped(CropResult result, CropResult original) {
        if (cropCallback != null) {
            cropCallback.onCropped(result, original, extraData);
        }
    }

    public String compressPath(String imagePath) {
        if (MediaFiles.fileExists(imagePath)) {
            BitmapFactory.Options mBitOption = new BitmapFactory.Options();
            mBitOption.inJustDecodeBounds = true;
            mBitOption.inJustDecodeBounds = false;
            mBitOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decodes at full size in ARGB_8888. resizeBitmap then gives a centered 300x300 square
            // for any image with a side over 300.
            Bitmap bitmap = resizeBitmap(BitmapFactory.decodeFile(imagePath, mBitOption), 300);
            File f = new File(StorageDirs.getPhotoDir(), UUID.randomUUID() + ".jpg");
            try {
                MediaFiles.saveBitmapAsJpeg(bitmap, f.getAbsolutePath());
                return f.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to the original path when the file is missing or the JPEG save throws.
        return imagePath;
    }

    public CropResult scaleImage(String imagePath, float scale) {
        if (MediaFiles.fileExists(imagePath)) {
            BitmapFactory.Options mBitOption = new BitmapFactory.Options();
            mBitOption.inJustDecodeBounds = true;
            mBitOption.inJustDecodeBounds = false;
            mBitOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(imagePath, mBitOption);
            if (decoded == null) {
                return null;
            }
            // For example, 4000x3000 at 0.5 becomes 2000x1500. The recorded width and height come
            // from the scaled bitmap, not the source.
            Bitmap bitmap = scaleBitmap(decoded, scale);
            File f = new File(StorageDirs.getPhotoDir(), UUID.randomUUID() + ".jpg");
            try {
                MediaFiles.saveBitmapAsJpeg(bitmap, f.getAbsolutePath());

                CropResult result = new CropResult();
                result.uri = Uri.fromFile(f);
                result.height = bitmap.getHeight();
                result.width = bitmap.getWidth();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when the file is missing, decoding fails or saving throws, and the crop pipeline
        // then delivers nothing.
        return null;
    }

    // scales the shorter side to targetSize and crops the centered square
    private static Bitmap resizeBitmap(Bitmap bitmap, int targetSize) {
        // A null input or a non-positive size gives null. An image with neither side above
        // targetSize is returned as it is, not squared.
        if (bitmap != null && targetSize > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Only one side has to exceed the target. For example, 400x200 gives scaleS 600 and a
            // 600x300 upscale, then a crop at x = 150.
            if (w > targetSize || h > targetSize) {
                int scaleW, scaleH;
                int max = Math.max(w, h);
                int min = Math.min(w, h);
                // Worked example, 1200x800 with a target of 300: scaleS = 1200*300/800 = 450. The
                // bitmap becomes 450x300 and the crop starts at x = 75, y = 0, giving a 300x300
                // result.
                int scaleS = max * targetSize / min;

                if (w > h) {
                    scaleW = scaleS;
                    scaleH = targetSize;
                } else {
                    scaleH = scaleS;
                    scaleW = targetSize;
                }
                Bitmap scaledBitmap = null;
                try {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaleW, scaleH, true);
                } catch (Exception e) {
                    return null;
                }
                try {
                    // For portrait images the offset falls on y instead; 800x1200 becomes 300x450
                    // and is cropped at y = 75. scaledBitmap is recycled only after the crop
                    // succeeds.
                    bitmap = Bitmap.createBitmap(scaledBitmap, (scaleW - targetSize) / 2, (scaleH - targetSize) / 2, targetSize, targetSize);
                    scaledBitmap.recycle();
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            return bitmap;
        }
        return null;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scales the whole bitmap through the matrix with filtering on. The output is about the
        // source size times scale on each side.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean hasCamera() {
        // False when no global context is available.
        return null != AppGlobals.getContext() && AppGlobals.getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA
        );
    }

    public static void showCameraChoiceDialog(Context context, MusIosDialog.OnItemClickListener listener) {
        // Skips the dialog for a null context or a finishing BaseFragmentActivity. Other contexts
        // are not checked for finishing.
        if (context != null &&
                (!(context instanceof BaseFragmentActivity) || !((BaseFragmentActivity) context).isFinishing())) {
            MusIosDialog dialog = new MusIosDialog(context);
            List<Integer> data = new LinkedList<Integer>();
            boolean hasCamera = hasCamera();
            if (hasCamera) {
                // Item 17 is offered only when the device reports a camera. Item 18 is always
                // added, after it.
                data.add(17);
            }
            data.add(18);

            dialog.setListener(listener);
            dialog.setItems(data);
            dialog.show();
        }
    }

    public static void showPermissionDialog(Context context, MusIosDialog.OnItemClickListener listener,
                                            boolean hasCamera, boolean hasStorage) {
        if (context != null &&
                (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            MusIosDialog dialog = new MusIosDialog(context);
            List<Integer> data = new LinkedList<>();
            // Cases: hasCamera true gives [308]; false with storage gives [309, 307]; false
            // without storage gives [309].
            data.add(hasCamera ? 308 : 309);
            if (!hasCamera && hasStorage) {
                data.add(307);
            }
            dialog.setListener(listener);
            dialog.setItems(data);
            dialog.show();
        }
    }

    public void setListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Fed by the resize pipeline. Type 100 events call setLoadingViewShow, and type 2 events that
     * point at an existing file call onImage.
     */
    public interface LoadingListener {
        void setLoadingViewShow(boolean isShow);

        void onImage(Uri result);
    }


    /**
     * Called on the main thread with the 0.5 copy as result, the 0.9 copy as original, and the
     * static extraData.
     */
    public interface CropCallback {
        void onCropped(CropResult result, CropResult original, Object extraData);
    }


    /**
     * An inner, non-static class, so each instance is tied to a PhotoPicker. scaleImage fills it
     * in after saving the JPEG.
     */
    public final class CropResult {
        public Uri uri;
        public int width = 0;
        public int height = 0;
    }
}
