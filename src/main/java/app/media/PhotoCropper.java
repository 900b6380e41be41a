/*
 * Turns a photo path into resized JPEG files through an EventBus pipeline. startCrop selects a
 * mode and builds a callback that, given a URI, posts its path as a StringHolder with position 2.
 * In mode 1, an io thread decodes that path into JPEGs at 0.9 and 0.5 scale and passes them to the
 * ResultListener with the static tag. Any other mode compresses the image to a square of at most
 * 300 and hands the URI to the UriListener. startCrop must run before checkPermissionAndCapture,
 * onActivityResult or release, and each call replaces the previous subscription.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import org.hybridsquad.android.library.b;
import org.hybridsquad.android.library.c;
import org.hybridsquad.android.library.d;

import java.io.File;
import java.util.List;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @brief cropper
 */
public class PhotoCropper {
    /**
     * Static, so a tag set through any instance is seen by every instance and cleared by any
     * release.
     */
    private static Object callbackTag;
    /**
     * Receives the saved file's URI in non-crop mode.
     */
    UriListener uriListener;
    ResultListener resultListener;
    private int mode = 0;
    private d cropOptions;
    private b cropCallback;
    /**
     * The active EventBus subscription, swapped by subscribeForMode and ended by release.
     */
    private Subscription subscription;
    
    
    public void setCallbackTag(Object tag) {
        callbackTag = tag;
    }
    
    /**
     * start a crop
     * @param activity destination
     */
    
    public void startCrop(final Activity activity, int mode) {
        
        subscribeForMode(mode);
        
        cropOptions = new d();
        
        cropCallback = new b() {
            @Override
            public void a(Uri uri) {
                
                try {
                    // Posts the URI's path with position 2 for whichever pipeline subscribeForMode
                    // installed; the save pipeline ignores every other position.
                    EventBus.getInstance().post(new StringHolder(uri.getPath(), 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void a() {
                Log.e("crop photo", "cancle");
            }
            
            @Override
            public void a(String message) {
                // Wraps the message in an exception only to print its stack trace; nothing
                // propagates.
                try {
                    throw new IllegalArgumentException(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public d b() {
                // Sets 800 by 800 on the shared options object each time this is called.
                cropOptions.outputWidth = 800;
                cropOptions.outputHeight = 800;
                return cropOptions;
            }
            
            @Override
            public Activity c() {
                // Returns the activity captured when startCrop ran.
                return activity;
            }
        };
    }
    
    /**
     * 根据当前模式&要求
     * 订阅相关事件
     *
     * @param mode mode
     */
    private void subscribeForMode(int mode) {
        Subscription s = null;
        // Mode 1 selects the two-size crop pipeline; every other value, including 0, selects
        // compress-and-save.
        switch (mode) {
            case 1:
                s = subscribeCrop();
                break;
            default:
                s = subscribeSave();
                break;
        }
        // The old subscription is dropped so only one pipeline handles each posted path.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = s;
    }
    
    private Subscription subscribeCrop() {
        return EventBus.getInstance()
                .observe(StringHolder.class)
                .subscribeOn(Schedulers.io())
                .map(new Func1<StringHolder, CropResult[]>() {
                    @Override
                    public CropResult[] call(StringHolder holder) {
                        String path = holder.getValue();
                        // Both outputs come from the same source path.
                        CropResult small = cropImage(path, 0.9f, false);
                        
                        CropResult large = cropImage(path, 0.5f, true);
                        
                        // The array holds the 0.5-scale thumbnail-dir file first, then the
                        // 0.9-scale chat-dir file.
                        return new CropResult[]{large, small};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<CropResult[]>() {
                    @Override
                    public void onNext(CropResult[] cropResults) {
                        super.onNext(cropResults);
                        // Dispatches only when both files were written; if either fails, the event
                        // is dropped silently.
                        if (cropResults[0] != null && cropResults[1] != null) {
                            // The 0.5-scale file goes in the first, small, position.
                            dispatchResult(cropResults[0], cropResults[1]);
                        }
                    }
                    
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }
    
    private Subscription subscribeSave() {
        return EventBus.getInstance()
                .observe(StringHolder.class)
                .subscribeOn(Schedulers.io())
                .map(new Func1<StringHolder, StringHolder>() {
                    @Override
                    public StringHolder call(StringHolder holder) {
                        String path = holder.getValue();
                        // Replaces the path inside the same holder, so position survives into the
                        // consumer.
                        holder.setValue(compressImage(path));
                        return holder;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StringHolder>() {
                    @Override
                    public void call(StringHolder holder) {
                        if (holder == null) {
                            return;
                        }
                        int pos = holder.position;
                        String path = holder.getValue();
                        
                        // Only position-2 events whose compressed file exists reach the
                        // UriListener.
                        if (pos != 2 || !MediaFiles.fileExists(path)) {
                            return;
                        }
                        File file = new File(path);
                        try {
                            dispatchUri(Uri.fromFile(file));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
    
    public void release() {
        
        // Calling b() on the callback also resets the 800 sizes. Its options' b field is passed to
        // c.b before the subscription ends and the static tag is cleared.
        if (cropCallback.b() != null) {
            c.b(cropCallback.b().b);
        }
        subscription.unsubscribe();
        callbackTag = null;
    }
    
    
    /**
     * 处理回调
     *
     * @param requestCode requestcode
     * @param resultCode  result code
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Delegates with the callback built in startCrop.
        c.handleResult(cropCallback, requestCode, resultCode, data);
    }
    
    public void checkPermissionAndCapture(final Activity activity) {
        
        // Clears MediaChooser selections before asking for camera and storage permissions.
        MediaChooser.getInstance().clearAll();
        PermissionRequest
                .with(activity)
                .permissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .listener(new PermissionListener() {
                    @Override
                    public void onResult(PermissionResult result) {
                        // Only a grant launches the camera; a denial does nothing further.
                        if (result.isGranted()) {
                            launchCamera(activity);
                        }
                    }
                    
                    @Override
                    public void onRationale(List<PermissionInfo> denied, PermissionCallback callbacks) {
                        // Rationale prompts are skipped by proceeding at once.
                        callbacks.proceed();
                    }
                })
                
                .request();
    }
    
    
    
    /**
     * 调用相机拍照
     *
     * @param activity activity
     */
    private void launchCamera(Activity activity) {
        // Passes the previous capture target to c.b, then replaces it with a fresh UUID-named file
        // in the chat dir.
        c.b(cropOptions.b);
        File file = new File(ChatCacheManager.getChatDir(), UUID.randomUUID().toString() + ".jpg");
        
        cropOptions.b = Uri.fromFile(file);
        Intent intent = c.buildCaptureIntent(cropOptions.b);
        try {
            // Uses request code 128; start failures are printed and otherwise ignored.
            activity.startActivityForResult(intent, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    private void dispatchUri(Uri uri) {
        if (uriListener != null) {
            uriListener.onUriReady(uri);
        }
    }
    //缩略图，大图
    private void dispatchResult(CropResult small, CropResult large) {
        // With no listener set, the result is dropped; the static tag lets receivers filter.
        if (resultListener != null) {
            resultListener.onCropResult(small, large, callbackTag);
        }
    }
    
    
    /**
     * 将照片压缩，成方形并保存在chart目录
     *
     * @param src src file
     * @return target path
     */
    public String compressImage(String src) {
        
        // A missing source returns the input path unchanged, and so does a save failure.
        if (MediaFiles.fileExists(src)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap source = BitmapFactory.decodeFile(src, options);
            // Sources with both sides at most 300 are saved unscaled and not square.
            Bitmap bitmap = scaleAndCrop(source, 300);
            
            File file = new File(ChatCacheManager.getChatDir(), UUID.randomUUID().toString() + ".jpg");
            
            try {
                MediaFiles.saveBitmapAsJpeg(bitmap, file.getAbsolutePath());
                // On success, the returned path is the new UUID JPEG in the chat dir.
                src = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        return src;
    }
    
    /**
     * 调用缩放
     */
    public CropResult cropImage(String path, float scale, boolean isThumbnail) {
        
        CropResult result = null;
        // Returns null when the file is missing, cannot be decoded or cannot be saved.
        if (MediaFiles.fileExists(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            
            options.inJustDecodeBounds = true;
            
            
            options.inJustDecodeBounds = false;
            
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                return null;
            }
            
            // Example: a 1000x800 source at 0.5 becomes 500x400, and those scaled sizes are
            // recorded in the result.
            Bitmap zoom = scaleBitmap(decoded, scale);
            // isThumbnail chooses the thumbnail dir instead of the chat dir.
            File file = new File(isThumbnail ? ChatCacheManager.getThumbnailDir() : ChatCacheManager.getChatDir(),
                                 UUID.randomUUID().toString() + ".jpg");
            
            try {
                MediaFiles.saveBitmapAsJpeg(zoom, file.getAbsolutePath());
                
                result = new CropResult();
                result.uri = Uri.fromFile(file);
                result.height = zoom.getHeight();
                result.width = zoom.getWidth();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            
        }
        
        return result;
    }
    
    /**
     * 缩放&裁剪
     *
     * @param bitmap bmp
     * @param size   size to crop
     * @return bitmap
     */
    private static Bitmap scaleAndCrop(Bitmap bitmap, int size) {
        // Null input or a size of zero or less yields null.
        if (bitmap == null || size <= 0) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        
        // 图片不大于size时原样返回
        if (width <= size && height <= size) {
            return bitmap;
        }
        //需要缩放到的尺寸
        int scaledHeight,scaledWidth;
        //根据size大小,长宽按比例缩放
        if (width > height) {
            scaledHeight = size;
            scaledWidth = Math.max(width, height) * scaledHeight / Math.min(width, height);
        } else {
            scaledWidth = size;
            scaledHeight = Math.max(width, height) * scaledWidth / Math.min(width, height);
            
        }
        
        //scale
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return null;
        }
        
        
        // Centred crop offsets: 400x300 gives x = (400-300)/2 = 50 and y = 0, a 300x300 square
        // from the middle.
        int x = (scaledWidth - size) / 2, y = (scaledHeight - size) / 2;
        
        
        try {
            Bitmap bmp = Bitmap.createBitmap(bitmap, x, y, size, size);
            
            bitmap.recycle();
            bitmap = bmp;
        } catch (Exception e) {
            return null;
        }
        
        
        return bitmap;
    }
    
    /**
     * Uniform filtered scale; 0.5 halves each side.
     */
    private static Bitmap scaleBitmap(Bitmap origin, float scale) {
        //生成矩阵
        Matrix matrix = new Matrix();
        //按照比例生成缩放矩阵
        matrix.postScale(scale, scale);
        //返回缩放矩阵的新图
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }
    
    
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }
    
    
    public interface UriListener {
        void onUriReady(Uri uri);
    }
    
    /**
     * small and large arrive in the order dispatchResult passes them, with the shared static tag.
     */
    public interface ResultListener {
        void onCropResult(CropResult small, CropResult large, Object tag);
    }
    
    /**
     * 裁剪结果
     */
    public final class CropResult {
        public Uri uri;
        public int width = 0;
        public int height = 0;
    }
}
