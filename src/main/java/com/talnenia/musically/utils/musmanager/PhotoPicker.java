/*
 * Lets an activity get a photo from the camera or the system picture picker and hands the result
 * to a CropCallback as a file Uri. initCrop must run first: it subscribes to PhotoSelectEvent on
 * the activity and builds cropOptions and the cropper, which onActivityResult, cleanupCrop and
 * launchCamera all read. launchCamera stores a fresh file Uri in cropOptions.b before starting the
 * camera intent. Each selection event has its path replaced by a 300-pixel square JPEG copy, and
 * type 2 events are then delivered through deliverUri, the same route the cropper's Uri override
 * takes.
 */
package com.talnenia.musically.utils.musmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.karumi.dexter.a.b_2;
import com.karumi.dexter.j;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.data.PhotoSelectEvent;
import com.talnenia.musically.common.rx.EventBus;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.CrashLogger;
import com.talnenia.musically.common.utils.FileUtils2;
import com.talnenia.musically.musuikit.dialog.DialogUtils;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.utils.ActivityNavigator;
import com.talnenia.musically.utils.ImageCropUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.hybridsquad.android.library.b;
import org.hybridsquad.android.library.d;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PhotoPicker {
    private d cropOptions;
    private b cropper;
    /**
     * Package-private and may stay null, in which case deliverUri silently drops every result.
     */
    CropCallback listener;

    /**
     * Scales the shorter side to size and center-crops a size x size square, returning null on
     * null input, non-positive size or any scaling or cropping exception.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        if ((bitmap == null) || (size <= 0)) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The check uses "and", so only an image with both sides at or below size is returned
        // unscaled.
        if ((width <= size) && (height <= size)) {
            return bitmap;
        }

        int scaledWidth;
        int scaledHeight;
        // Example: 600x400 with size 300 gives 600*300/400 = 450 by 300, then an x offset of
        // (450-300)/2 = 75 and y offset 0; a 200x500 image is scaled up to 300x750 because only
        // one side exceeded size.
        if (width > height) {
            scaledWidth = Math.max(width, height) * size / Math.min(width, height);
            scaledHeight = size;
        } else {
            scaledHeight = Math.max(width, height) * size / Math.min(width, height);
            scaledWidth = size;

        }

        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception ex) {
            return null;
        }

        // 从中间截取所需要的大小
        int xoff = (scaledWidth - size) / 2;
        int yoff = (scaledHeight - size) / 2;
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(scaledBitmap, xoff, yoff, size, size);
        } catch (Exception ex) {
            return null;
        }
        // createBitmap hands back the scaled bitmap itself when nothing has to be cut off
        if (result != scaledBitmap) {
            scaledBitmap.recycle();
        }
        return result;
    }

    /**
     * Does nothing for a null context or a BaseFragmentActivity that is finishing, so no dialog is
     * attached to a dying window.
     */
    public static void showPhotoDialog(Context context, MusIosDialog.ActionListener listener) {
        if (context != null) {
            if (context instanceof BaseFragmentActivity)
                if (((BaseFragmentActivity) context).isFinishing()) {
                    return;
                }
            MusIosDialog dialog = new MusIosDialog(context);
            List<Integer> actionList = new LinkedList<>();
            // Item 17 is offered only when the device reports a camera feature; item 18 is always
            // added.
            if (PhotoPicker.hasCamera()) {
                actionList.add(17);
            }
            actionList.add(18);
            dialog.setActionListener(listener);
            dialog.setItems(actionList);
            dialog.show();
        }
    }

    private void deliverUri(Uri uri){
        if(listener!=null){
            listener.onUriReady(uri);
        }
    }

    /**
     * The activity must be a BaseFragmentActivity or the cast throws ClassCastException; this must
     * run before launchCamera, cleanupCrop or onActivityResult, which dereference cropOptions and
     * cropper.
     */
    public void initCrop(final Activity activity) {
        subscribeCropEvents((BaseFragmentActivity) activity);
        cropOptions = new d();
        cropper = new b() {
            @Override
            public d b() {
                return cropOptions;
            }

            @Override
            public void a(Uri uri) {
                try {
                    deliverUri(uri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void a(String field) {
                // The field is wrapped in an exception only to print a stack trace; nothing
                // propagates to the caller.
                try {
                    throw new IllegalArgumentException(field);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void a() {
                Log.e("crop photo", "cancle");
            }

            @Override
            public Activity c() {
                return activity;
            }
        };
    }

    private void subscribeCropEvents(BaseFragmentActivity activity) {
        // The subscription is owned by the activity, and because observeOn precedes map,
        // compressImage runs on the main thread for every event, whatever its type.
        activity.addSubscription(EventBus.getInstance().observe(PhotoSelectEvent.class).observeOn
                (AndroidSchedulers.mainThread()).map(new Func1<PhotoSelectEvent, PhotoSelectEvent>() {

            @Override
            public PhotoSelectEvent call(PhotoSelectEvent event) {
                event.setPath(compressImage(event.getPath()));
                return event;
            }
        }).subscribe(new Action1<PhotoSelectEvent>() {

            @Override
            public void call(PhotoSelectEvent event) {
                if (event != null) {
                    switch (event.type) {
                        // Only type 2 events whose compressed file exists reach the listener;
                        // other types are ignored after their path was already rewritten.
                        case 2:
                            if (FileUtils2.isFileExists(event.getPath())) {
                                File crop = new File(event.getPath());
                                try {
                                    deliverUri(Uri.fromFile(crop));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }, new Action1<Throwable>() {

            // Errors from the stream are swallowed, so a failure ends the subscription without any
            // log.
            @Override
            public void call(Throwable throwable) {
            }
        }));
    }

    /**
     * Returns false when ContextUtils.app() is null instead of failing.
     */
    public static boolean hasCamera() {
        if (ContextUtils.app() != null) {
            PackageManager pm = ContextUtils.app().getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } else {
            return false;
        }
    }

    /**
     * Writes a new random-named JPEG in the image download directory and returns its path; a
     * missing file, or a save that throws, returns the original path unchanged.
     */
    public String compressImage(String path) {
        if (FileUtils2.isFileExists(path)) {
            BitmapFactory.Options tilbmpfactoryoptions = new BitmapFactory.Options();
            tilbmpfactoryoptions.inJustDecodeBounds = true;
            tilbmpfactoryoptions.inJustDecodeBounds = false;
            tilbmpfactoryoptions.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(path, tilbmpfactoryoptions);

            // A 1200x900 photo becomes 400x300 and is then center-cropped to 300x300 before
            // saving.
            Bitmap scaledBitmap = scaleBitmap(bitmap, 300);
            File file = new File(ContextUtils.getImageDownloadDir(), UUID.randomUUID() + ".jpg");
            try {
                FileUtils2.saveBitmap(scaledBitmap, file.getAbsolutePath());
                return file.getAbsolutePath();
            } catch (Exception ex) {
                ex.printStackTrace();
                return path;
            }
        } else {
            return path;
        }
    }

    /**
     * Throws NullPointerException if initCrop has not run, since cropper is still null.
     */
    public void cleanupCrop(){
        if(cropper.b()!=null){
            ImageCropUtils.clearCropCache(cropper.b().b);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed to the anonymous cropper built in initCrop, so its overrides decide
        // what reaches the listener.
        ImageCropUtils.handleActivityResult(cropper, requestCode, resultCode, data);
    }

    public void setListener(CropCallback listener) {
        this.listener = listener;
    }

    public interface CropCallback{
        void onUriReady(Uri uri);
    }

    public void requestCameraPermission(final Activity activity) {
        // The whole request is skipped when com.karumi.dexter.b.a() returns true.
        if (!com.karumi.dexter.b.a()) {
            com.karumi.dexter.b.b(new com.karumi.dexter.a.b.a_2() {
                @Override
                public void a(com.karumi.dexter.a.c permission, j token) {
                    token.a();
                }

                @Override
                public void a(b_2 response) {
                    launchCamera(activity);
                }

                @Override
                public void a(com.karumi.dexter.a.a_2 response) {
                    // Only when response.a() is true does it show the camera permission dialog and
                    // log EVENT_PERMISSION_PERMANENTLY_DENIED with permission_type set to
                    // permission_camera.
                    if (response.a()) {
                        DialogUtils.showCameraPermissionDialog(activity, null);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("permission_type", "permission_camera");
                        CrashLogger.logEventWithParams("EVENT_PERMISSION_PERMANENTLY_DENIED", params);
                    }
                }
              }, android.Manifest.permission.CAMERA);
        }
    }

    public void launchCamera(Activity activity) {
        // The previous cropOptions.b is handed to this call before being replaced, so it must
        // happen first; cropOptions must already exist from initCrop.
        org.hybridsquad.android.library.c.b(cropOptions.b);
        File file = new File(ContextUtils.getImageDownloadDir(), UUID.randomUUID() + ".jpg");
        cropOptions.b = Uri.fromFile(file);
        Intent cameraIntent = ImageCropUtils.createCameraIntent(cropOptions.b);
        try {
            // Request code 128 is what onActivityResult passes on; a failure to start the camera
            // is printed and otherwise ignored.
            activity.startActivityForResult(cameraIntent, 128);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void openLibrary(Activity activity) {
        ActivityNavigator.openSystemPic(activity);
    }
}
