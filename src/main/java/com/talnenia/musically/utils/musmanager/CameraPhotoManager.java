package com.talnenia.musically.utils.musmanager;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import app.media.ChatCacheManager;
import app.media.ImageUtils;
import app.media.PermissionCallback;
import app.media.PermissionInfo;
import app.media.PermissionListener;
import app.media.PermissionRequest;
import app.media.PermissionResult;

/**
 * Takes a photo with the camera app for a chat screen and hands back two copies of it: a
 * thumbnail and a medium image of at most 1200 px a side, turned upright.
 */
public class CameraPhotoManager {

    private static final int REQUEST_TAKE_PHOTO = 0x1c01;

    /**
     * Told of each photo taken, with the extra set before the camera was opened.
     */
    public interface ResultCallback {
        void onResult(ImageInfo2 thumbImage, ImageInfo2 mediumImage, Object extra);
    }

    /**
     * A stored image file and its size in pixels.
     */
    public static class ImageInfo2 {
        public Uri uri;
        public int width;
        public int height;
    }

    private Activity activity;
    private ResultCallback resultCallback;
    private Object extra;
    private File photoFile;

    /**
     * Binds the activity whose onActivityResult is passed on to this manager. Mode 1, taking a
     * photo with the camera, is the only mode.
     */
    public void attachWithMode(Activity activity, int mode) {
        this.activity = activity;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Tags the next photo, so the callback can tell who asked for it.
     */
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Opens the camera once the camera and storage permissions are granted; a denial does
     * nothing.
     */
    public void requestCameraPermission(final Activity activity) {
        PermissionRequest.with(activity).permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .listener(new PermissionListener() {
                    @Override
                    public void onResult(PermissionResult permission) {
                        if (permission.isGranted()) {
                            openCamera(activity);
                        }
                    }

                    @Override
                    public void onRationale(List<PermissionInfo> permissionInfos, PermissionCallback permissionCallback) {
                        permissionCallback.proceed();
                    }
                }).request();
    }

    private void openCamera(Activity activity) {
        photoFile = new File(ChatCacheManager.getPhotoDir(), UUID.randomUUID() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        try {
            (this.activity != null ? this.activity : activity).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            photoFile = null;
        }
    }

    /**
     * Handles the camera's answer: a photo taken makes the two copies and calls back. Other
     * requests, a cancel or a missing file do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != Activity.RESULT_OK
                || photoFile == null || !photoFile.exists()) {
            return;
        }
        String mediumPath = ImageUtils.getMediumThumbPath(photoFile.getAbsolutePath(),
                readRotation(photoFile.getAbsolutePath()));
        String thumbPath = ImageUtils.getSmallThumbPath(mediumPath);
        photoFile = null;
        if (resultCallback != null) {
            resultCallback.onResult(toImageInfo(thumbPath), toImageInfo(mediumPath), extra);
        }
    }

    /**
     * Drops the activity, the callback and the extra.
     */
    public void release() {
        activity = null;
        resultCallback = null;
        extra = null;
    }

    private static ImageInfo2 toImageInfo(String path) {
        ImageInfo2 info = new ImageInfo2();
        int[] size = ImageUtils.getImageSize(path);
        info.uri = Uri.fromFile(new File(path));
        info.width = size[0];
        info.height = size[1];
        return info;
    }

    /**
     * The clockwise turn in degrees that makes the photo upright, from its EXIF data.
     */
    private static int readRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
