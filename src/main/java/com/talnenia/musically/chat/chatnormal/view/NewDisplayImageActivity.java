/*
 * Shows a chat image message full screen, starting from the thumbnail and fetching the full image
 * on request. The message is found by the uuid in the intent, and views are wired only when it
 * resolves, so every click path can rely on it being set. The Fresco cache file for the full image
 * URL is the shared state. If that file exists, the full image shows at once; a download copies
 * into it, and the long-press save dialog and the gallery save both read from it. Downloads run on
 * an io thread, and their results are applied on the main thread.
 */
package com.talnenia.musically.chat.chatnormal.view;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import com.talnenia.chatsdk.chat.common.subscriber.BaseSubscriber;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatBaseMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatImageMessage;
import com.talnenia.chatsdk.chat.dao.domain.message.ChatMessageFactory;
import com.talnenia.chatsdk.chat.manager.MessageManager;
import com.talnenia.musically.R;
import com.talnenia.musically.directly.activity.BaseDirectlyActivity;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

import java.io.File;

import app.media.FrescoImageHelper;
import app.media.MediaFiles;
import app.media.StorageDirs;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewDisplayImageActivity extends BaseDirectlyActivity implements View.OnClickListener, View.OnLongClickListener,
        MusIosDialog.OnItemSelectedListener {
    private static final String TAG = NewDisplayImageActivity.class.getSimpleName();

    private ImageView thumbnailView;
    private ImageView fullImageView;
    private AvenirTextView fullImageButton;
    private LoadingView loadingView;

    /**
     * Null when the intent has no uuid or no stored message matches it; in that case no listeners
     * are set at all.
     */
    private ChatImageMessage chatImageMessage;

    private String messageUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image_new);

        // Resolves the image message from the intent, which initViews checks first, so these two
        // calls cannot swap order.
        setTranslucentStatusBar();

        initViews();
    }


    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setTranslucentStatusBar() {
        // A missing "chat_message_uuid" extra leaves the message null.
        messageUuid = getIntent().getStringExtra("chat_message_uuid");
        if (messageUuid != null) {
            ChatBaseMessage chatBaseMessage = MessageManager.getInstance().getMessageByKey(messageUuid);
            if (chatBaseMessage != null) {
                // The stored message is converted to its file-message form and cast, so a uuid
                // naming a non-image message would fail this cast.
                chatImageMessage = (ChatImageMessage) ChatMessageFactory.getInstance()
                        .convertFileMessage(chatBaseMessage);
            }
        }

    }

    private void initViews() {
        if (chatImageMessage != null) {
            thumbnailView = (ImageView) findViewById(R.id.sdv_image);
            fullImageView = (ImageView) findViewById(R.id.img_full);
            fullImageButton = (AvenirTextView) findViewById(R.id.btn_full_img);
            loadingView = (LoadingView) findViewById(R.id.loading_view);

            // The label shows the full image length divided by 1024 using integer division: a
            // length of 204800 gives "200k", and any length under 1024 gives "0k".
            fullImageButton.setText(MentionUtils.getFormattedString(R.string.chat_im_full_image, chatImageMessage.getFullImageCover().getLength() / 1024 + "k"));

            // Both image views and the button share one listener, and onClick tells them apart by
            // view id.
            thumbnailView.setOnClickListener(this);
            thumbnailView.setOnLongClickListener(this);
            fullImageView.setOnClickListener(this);
            fullImageView.setOnLongClickListener(this);
            fullImageButton.setOnClickListener(this);

            // The cache file decides the starting state: if present, the full image was fetched
            // before, so it is shown and the thumbnail and button are hidden.
            File file = FrescoImageHelper.getCacheFile(Uri.parse(chatImageMessage.getFullImageCover().getRemoteURL()));
            if (MediaFiles.fileExists(file)) {
                ImageLoader.loadImage(file.getAbsolutePath(), fullImageView);
                thumbnailView.setVisibility(View.GONE);
                fullImageButton.setVisibility(View.GONE);
            } else {
                loadThumbnail();
            }
        }
    }

    private void loadThumbnail() {
        if (chatImageMessage != null) {
            ImageLoader.loadImage(chatImageMessage.getThumbnailCover().getRemoteURL(), thumbnailView);
        }
    }

    private void loadFullImage() {
        // The spinner shows before the work starts and is reset on every outcome in onFileLoaded.
        loadingView.show();
        // The work runs on an io thread because Glide's get() blocks until the file is downloaded.
        Observable.just(chatImageMessage).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return loadFile((ChatImageMessage) o);
            }

            public File loadFile(ChatImageMessage imageMessage) {
                File bitmap = null;
                // An interrupted or failed download leaves the result null, which onFileLoaded
                // treats as a missing file.
                try {
                    // Integer.MIN_VALUE for both sizes asks Glide for the original size rather
                    // than a resized copy.
                    bitmap = Glide.with(NewDisplayImageActivity.this)
                            .load(imageMessage.getFullImageCover().getRemoteURL())
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                return bitmap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber() {
            // observeOn moves delivery to the main thread, so the view changes below happen there.
            @Override
            public void onNext(Object file) {
                onFileLoaded((File) file);
            }

            ;

            public void onFileLoaded(File file) {
                super.onNext(file);
                // A null or missing file from a failed download ends here once the loading view is
                // reset, before any other view is changed.
                if (!MediaFiles.fileExists(file)) {
                    if (loadingView != null) {
                        loadingView.reset();
                    }
                    return;
                }

                // The download is copied into the Fresco cache path so that later checks in
                // initViews, showSaveDialog and saveImageToGallery find it.
                File localFile = FrescoImageHelper.getCacheFile(Uri.parse(chatImageMessage.getFullImageCover().getRemoteURL()));
                try {
                    FileUtils.copyFile(file, localFile);
                } catch (IOException e1) {
                    // On copy failure only the spinner resets; the thumbnail and button stay, so
                    // the user can tap again.
                    e1.printStackTrace();
                    if (loadingView != null) {
                        loadingView.reset();
                    }
                    return;
                }

                ImageLoader.loadImage(localFile.getAbsolutePath(), fullImageView);
                if (loadingView != null) {
                    loadingView.reset();
                }
                thumbnailView.setVisibility(View.GONE);
                fullImageButton.setVisibility(View.GONE);
            }

            ;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_full_img:
                loadFullImage();
                break;
            // The only other wired views are the two images, so tapping either image closes the
            // screen.
            default:
                finish();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        showSaveDialog();
        // Returning true consumes the long press, so no click follows and the screen stays open.
        return true;
    }

    private void showSaveDialog() {
        // saving is only offered once the full image is in the local cache
        File cachedFile = FrescoImageHelper.getCacheFile(Uri.parse(chatImageMessage.getFullImageCover().getRemoteURL()));
        if (MediaFiles.fileExists(cachedFile)) {
            // The one-item list holds 0, the value onItemSelected receives as itemStringResId to
            // start the save.
            MusDialogs.createIosDialog(this,
                            null,
                            this,
                            null,
                            -1,
                            MusDialogs.toIntList(new int[]{0})
            ).create();
        }
    }

    /**
     * create a new file under musically directory and notify the system to refresh for sync
     */
    private void saveImageToGallery() {
        // A random UUID names each copy, so saving the same image twice makes two files instead of
        // overwriting one.
        String fileName = StorageDirs.getMusicalDir().getAbsolutePath() + File.separator + UUID.randomUUID() + ".jpg";
        File downloadCacheFile = FrescoImageHelper.getCacheFile(Uri.parse(chatImageMessage.getFullImageCover().getRemoteURL()));
        try {
            FileUtils.copyFile(downloadCacheFile, new File(fileName));
        } catch (IOException e) {
            // When the copy fails, nothing is scanned and no success toast appears.
            e.printStackTrace();
            return;
        }

        scanImageToGallery(fileName);

    }

    @Override
    public void finish() {
        // Every close, including taps handled in onClick, uses no enter animation and the popup
        // exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.abc_popup_exit);
    }

    private void scanImageToGallery(String path){
        // The media scanner indexes the new file so gallery apps list it. Its completion callback
        // can arrive off the main thread, so the toast is posted to the main looper.
        MediaScannerConnection.scanFile(this, new String[] { path },
                new String[] { "image/jpg" },
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path,final Uri uri) {
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatAccountManager.getInstance().getContext(),
                                        getString(R.string.save_gallery_successfully),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    @Override
    public void onItemSelected(int dialogId, int itemStringResId, Object tag) {
        switch (itemStringResId) {
            case 0:
                saveImageToGallery();
                break;
        }
    }
}
