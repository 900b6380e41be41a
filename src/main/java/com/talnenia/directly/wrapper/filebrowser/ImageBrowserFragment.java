/*
 * Displays one image message, preferring the full image: loadImage shows it straight away when
 * either cache holds it, otherwise the thumbnail plus a button labelled with the full image's size
 * that loads the full image on tap. Both loads report to imageListener, which swaps the two views
 * according to showingFull, while progressDrawable writes the download percentage onto the button.
 * A long press offers a save menu; saving copies the file behind loadedUri, records and
 * media-scans the copy, then closes the activity. After first layout, the page of the initially
 * opened message plays an entry animation and suspends ChatMessageLocator.
 */
package com.talnenia.directly.wrapper.filebrowser;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.controller.BaseControllerListener;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.gallery.dragview.DragDraweeView;
import com.talnenia.directly.gallery.dragview.DragPhotoView;
import com.talnenia.directly.ui.widget.dialog.IosDialog;
import com.talnenia.directly.wrapper.R;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.UUID;

import app.media.AppGlobals;
import app.media.ChatDialogs;
import app.media.ChatMediaCache;
import app.media.ChatMessageLocator;
import app.media.ChatSessionManager;
import app.media.MediaFiles;

import org.apache.commons.io.FileUtils;

public class ImageBrowserFragment extends Fragment
        implements View.OnClickListener, View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener, IosDialog.ItemClickListener {
    private DragDraweeView thumbnailView;
    private DragDraweeView fullView;
    private TextView fullImageButton;
    private TextView unableText;
    private View loadingView;
    private View unableDownloadGroup;

    private BaseFileModel thumbnailModel;
    private BaseFileModel imageModel;
    /**
     * True once the full image has been requested; decides which view imageListener reveals, which
     * error text appears and which display type a saved copy is recorded with.
     */
    private boolean showingFull;
    /**
     * The uri returned by the latest loadMedia call; saveImage copies the file behind it.
     */
    private Uri loadedUri;
    private Message message;
    /**
     * Holds the id of the initially opened message from the arguments, not a page index.
     */
    private long initPageIndex = -1;
    /**
     * Shared by both loads: onSubmit shows the spinner, and the final-image or failure callback
     * hides it again.
     */
    private BaseControllerListener imageListener = new BaseControllerListener() {
        @Override
        public void onSubmit(String id, Object callerContext) {
            super.onSubmit(id, callerContext);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            loadingView.setVisibility(View.GONE);
            // A thumbnail result keeps the full-image button on offer; a full result hides both
            // the button and the thumbnail.
            if (!showingFull) {
                fullImageButton.setVisibility(View.VISIBLE);
                fullView.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.VISIBLE);
            } else {
                fullImageButton.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                fullView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            showLoadError();
            loadingView.setVisibility(View.GONE);
        }
    };
    /**
     * Draws nothing; it only serves as fullView's progress bar so that level changes can be turned
     * into a percentage.
     */
    private Drawable progressDrawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        protected boolean onLevelChange(int level) {
            // Drawable levels span 0 to 10000, so level 4550 becomes 45.5, rounded to "46%" on the
            // button.
            fullImageButton.setText(Math.round(level / 100f) + "%");
            return super.onLevelChange(level);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = (Message) getArguments().getSerializable("EXTRA_MESSAGE");
        initPageIndex = getArguments().getLong("EXTRA_PAGE_INIT_INDEX", -1);
        if (message != null) {
            thumbnailModel = message.getDisplayFileModel("thumbnail");
            imageModel = message.getDisplayFileModel("image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_im_fragment_image_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadImage();
    }

    /**
     * Falls back to the thumbnail when there is no image model or neither cache holds the full
     * image.
     */
    private void loadImage() {
        if (imageModel != null) {
            // A cache hit keyed by the remote URL skips the thumbnail entirely.
            if (ChatMediaCache.isCached(Uri.parse(imageModel.getRemoteURL()))) {
                loadFullImage();
                return;
            }
            // 查找磁盘缓存
            File file = ChatMediaCache.getCachedFile(
                    message.getConversationId(),
                    message.getUuid(),
                    imageModel.getDisplayType(),
                    imageModel.getMd5());
            if (file != null && file.exists()) {
                loadFullImage();
                return;
            }
        }
        loadThumbnail();
    }

    private void loadThumbnail() {
        showingFull = false;
        if (thumbnailModel != null) {
            loadedUri = ChatMediaCache.loadMedia(thumbnailView,
                    thumbnailModel.getRemoteURL(),
                    message.getConversationId(),
                    message.getUuid(),
                    thumbnailModel.getDisplayType(),
                    thumbnailModel.getMd5(),
                    imageListener);
        }
        if (imageModel != null) {
            // Integer division shows whole kilobytes: 153600 bytes read "150k" and anything under
            // 1024 bytes reads "0k"; a length of zero or less hides the button instead.
            long length = imageModel.getLength();
            if (length > 0) {
                long size = length / 1024;
                fullImageButton.setText(AppGlobals
                        .getResources()
                        .getString(R.string.chat_im_full_image, size + "k"));
            } else {
                fullImageButton.setVisibility(View.GONE);
            }
        }
    }

    private void loadFullImage() {
        showingFull = true;
        if (imageModel != null) {
            loadedUri = ChatMediaCache.loadMedia(fullView,
                    imageModel.getRemoteURL(),
                    message.getConversationId(),
                    message.getUuid(),
                    imageModel.getDisplayType(),
                    imageModel.getMd5(),
                    imageListener);
        }
    }

    private void bindViews(View view) {
        thumbnailView = (DragDraweeView) view.findViewById(R.id.img_thumbnail);
        fullView = (DragDraweeView) view.findViewById(R.id.img_full);
        fullImageButton = (TextView) view.findViewById(R.id.btn_full_img);
        loadingView = view.findViewById(R.id.loading_view);
        unableDownloadGroup = view.findViewById(R.id.prl_unable_download_group);
        unableText = (TextView) view.findViewById(R.id.atv_unable_text);
        fullImageButton.setOnClickListener(this);
        fullView.setProgressBarImage(progressDrawable);
        fullView.setOnClickListener(this);
        fullView.setOnLongClickListener(this);
        thumbnailView.setOnLongClickListener(this);
        fullView.setThumbnailSource(message.getUuid(), ChatMessageLocator.getInstance());
        thumbnailView.setThumbnailSource(message.getUuid(), ChatMessageLocator.getInstance());
        thumbnailView.setOnTapListener(new DragPhotoView.OnDragRestoreListener() {
            @Override
            public void onDragRestored() {
                if (getActivity() != null) {
                    getActivity().finish();
                    // Called after finish, this replaces the exit animation set in
                    // FileBrowserActivity.finish, so a tap closes without animation.
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
        fullView.setOnTapListener(new DragPhotoView.OnDragRestoreListener() {
            @Override
            public void onDragRestored() {
                if (getActivity() != null) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
        // Registered so onGlobalLayout runs once fullView has been laid out.
        fullView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button loads the full image only while the thumbnail is showing; any other click,
        // including one on fullView, closes the browser.
        if (v == fullImageButton && !showingFull) {
            loadFullImage();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false while a load is in progress leaves the long press unconsumed and shows
        // no menu.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return false;
        }
        // Only the view currently on screen is checked, and the menu opens only when it reports
        // its original state; the press is consumed either way.
        if (showingFull && fullView.isAtOriginalState()) {
            showDialog();
        } else if (!showingFull && thumbnailView.isAtOriginalState()) {
            showDialog();
        }
        return true;
    }

    private void showDialog() {
        ChatDialogs.showSaveImageMenu(getActivity(), this);
    }

    private void saveImage() {
        // A random UUID name keeps each save from overwriting an earlier copy in the app
        // directory.
        String filename = MediaFiles.getAppDir().getAbsolutePath() + File.separator + UUID.randomUUID() + ".jpg";
        File file = null;
        try {
            // First treats the uri as a file uri; a uri with another scheme makes this throw,
            // which is caught so the cache lookup below can take over.
            file = new File(new URI(loadedUri.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also covers a file uri whose file no longer exists.
        if (file == null || !file.exists()) {
            file = ChatMediaCache.getFileFromUri(loadedUri);
        }
        try {
            if (file == null) {
                return;
            }
            FileUtils.copyFile(file, new File(filename));
            // Records the copy with the display type of whichever image is showing, so a saved
            // thumbnail keeps the thumbnail type.
            ChatSessionManager.getInstance().saveLocalFile(
                    filename,
                    loadedUri.toString(),
                    message.getConversationId(),
                    message.getUuid(),
                    message.getMessageId(),
                    showingFull ? imageModel.getDisplayType() : thumbnailModel.getDisplayType());
            scanMedia(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void scanMedia(String path) {
        MediaScannerConnection.scanFile(getActivity(), new String[]{path}, new String[]{"image/jpg"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // The scan callback may arrive off the main thread, so the toast and
                        // finish are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AppGlobals.getContext(), AppGlobals.getResources2().getString(R.string.directly_save_gallery_successfully), Toast.LENGTH_SHORT).show();
                                // The fragment may be detached by the time the scan finishes.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onItemClick(int position, int which, Object o) {
        switch (which) {
            // Menu item 0 saves; other items are ignored.
            case 0:
                saveImage();
                break;
            default:
                break;
        }
    }

    private void showLoadError() {
        unableText.setText(showingFull ? R.string.chat_im_unable_download_full_image : R.string.chat_im_unable_download_image);
        unableDownloadGroup.setVisibility(View.VISIBLE);
        // A failed full load hides the button while keeping its space; after a failed thumbnail
        // the button stays so the full image can still be tried.
        if (showingFull) {
            fullImageButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first callback so the animation check runs at most once per view.
        fullView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Only the page of the initially opened message animates, and only while the locator is
        // not yet suspended; suspending it here stops later pages from animating until
        // FileBrowserActivity.onDestroy resumes it.
        if (initPageIndex == message.getMessageId() && !ChatMessageLocator.getInstance().isSuspended()) {
            ChatMessageLocator.getInstance().suspend();
            if (showingFull) {
                fullView.animateInFromThumbnail();
            } else {
                thumbnailView.animateInFromThumbnail();
            }
        }
    }
}
