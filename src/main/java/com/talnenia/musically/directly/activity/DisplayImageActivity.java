/*
 * Full-screen viewer for a chat image message passed as the "message" parcelable extra. On resume,
 * a sent message loads from local storage and enables long press at once. A received one shows the
 * loading view and loads remotely; the listener hides the loading view and enables long press only
 * after the final image arrives. Long press opens a one-item menu that saves the view's rendered
 * bitmap as a JPEG, scans it into the media store, then shows a toast and closes. Any tap on the
 * image closes the page.
 */
package com.talnenia.musically.directly.activity;

import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import app.media.StorageDirs;
import com.talnenia.musically.common.utils.ScreenUtils;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import app.media.BitmapUtils;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 显示大图页面
 */
public class DisplayImageActivity extends BaseDirectlyActivity implements View.OnClickListener, View.OnLongClickListener, MusIosDialog.OnItemSelectedListener {
    private static final String logTag = DisplayImageActivity.class.getSimpleName();

    private SimpleDraweeView imageView;
    private LoadingView loadingView;

    /**
     * An intermediate image already hides the loading view. A failure logs and hides it but leaves
     * long press off, so a failed image cannot be saved.
     */
    private ControllerListener imageListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            showFinalImage(id, (ImageInfo) imageInfo, animatable);
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            showIntermediateImage(id, (ImageInfo) imageInfo);
        }

        public void showIntermediateImage(String id, ImageInfo imageInfo) {
            hideLoading();
        }

        public void showFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
            // Returns before hideLoading, so with no image info the loading view stays up and long
            // press stays off.
            if (imageInfo == null) {
                Log.d(logTag, "imageInfo == null, return");
                return;
            }
            QualityInfo qualityInfo = imageInfo.getQualityInfo();
            String imageDesc = String.format(
                    "Final image received! " +
                            "Size %d x %d " +
                            "Quality level %d, good enough: %s, full quality: %s",
                    imageInfo.getWidth(),
                    imageInfo.getHeight(),
                    qualityInfo.getQuality(),
                    qualityInfo.isOfGoodEnoughQuality(),
                    qualityInfo.isOfFullQuality());
            Log.d(logTag, "downloaded, imageDesc=" + imageDesc);

            // Switches to the UI thread before touching the views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageView != null) {
                        imageView.setOnLongClickListener(DisplayImageActivity.this);
                    }
                    hideLoading();
                }
            });
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            Log.e(logTag, "Error loading " + id + ",error=" + throwable.getMessage());
            hideLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the page reloads the image and shows the loading
        // view again for received messages.
        loadImage();
    }

    private void initViews() {
        imageView = (SimpleDraweeView) findViewById(R.id.sdv_image);
        imageView.setOnClickListener(this);
        findLoadingView();
    }

    private void findLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.reset();
                }
            }
        });
    }

    private void loadImage() {
        EMMessage message = getIntent().getParcelableExtra("message");
        // A missing extra closes the page at once instead of showing an empty viewer.
        if (message == null) {
            finish();
        } else if (message.direct == EMMessage.Direct.SEND) {
            DirectlyChatUtils.loadLocalImage(message, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), imageView);
            imageView.setOnLongClickListener(this);
        } else {
            loadingView.show();
            DirectlyChatUtils.loadRemoteImage(message, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), imageView, imageListener);
        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public boolean onLongClick(View view) {
        showSaveMenu();
        return true;
    }

    private void showSaveMenu() {
        // The single menu id 0 is handled in onItemSelected, which calls saveImage.
        List<Integer> menuItems = MusDialogs.toIntList(new int[]{0});
        MusDialogs.createIosDialog(this, null, this, null, -1, menuItems).create();
    }

    private void saveImage() {
        // A random UUID file name means each save writes a new file in the app's storage directory
        // instead of overwriting an earlier one.
        String fileName = StorageDirs.getMusicalDir().getAbsolutePath() + File.separator + UUID.randomUUID() + ".jpg";
        // The drawing cache is switched on only long enough to capture the view, so the saved
        // bitmap is the view as rendered at screen size, not the original image file.
        imageView.setDrawingCacheEnabled(true);
        BitmapUtils.saveBitmap(imageView.getDrawingCache(), fileName);
        imageView.setDrawingCacheEnabled(false);
        scanAndNotify(fileName);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, whether from a tap or after saving, plays this exit animation with no
        // enter animation.
        overridePendingTransition(0, R.anim.abc_popup_exit);
    }

    private void scanAndNotify(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"image/jpg"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // The scan-completed callback is not tied to the UI thread, so the toast and
                // finish are posted to the main looper.
                new Handler(DisplayImageActivity.this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DisplayImageActivity.this, getString(R.string.save_gallery_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onItemSelected(int position, int id, Object obj) {
        switch (id) {
            case 0:
                saveImage();
                break;
        }
    }
}
