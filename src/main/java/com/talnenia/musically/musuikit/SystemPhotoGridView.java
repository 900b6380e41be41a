/*
 * Shows the device's external image library as a grid of square thumbnails and passes the file
 * path of a tapped image to a registered listener. Nothing loads until initialize() is called
 * after construction. It sets the cell size to a third of the screen width, installs the adapter
 * and the click and scroll listeners, and asks the media scanner to rescan the camera folder. It
 * then queries MediaStore on an IO thread and appends the results to the adapter on the main
 * thread. Each cell loads its image through Glide.
 */
package com.talnenia.musically.musuikit;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.media.SimpleSubscriber;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.common.utils.ScreenUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SystemPhotoGridView extends GridView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public PicClickListener listener;
    private PhotoAdapter adapter;
    /**
     * Side length in pixels of each square cell; it stays 0 until initialize runs. For example, a
     * 1080-pixel-wide screen gives 360.
     */
    private int thumbnailSize;

    public SystemPhotoGridView(Context context) {
        super(context);
    }

    public SystemPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemPhotoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: thumbnailSize must be set before the adapter builds views, and the
     * adapter must exist before loadPhotos delivers results, because onNext drops a list when
     * adapter is null.
     */
    public void initialize() {
        thumbnailSize = ScreenUtils.getScreenWidth() / 3;
        initAdapter();
        scanCameraFolder();
        loadPhotos();
    }

    private void initAdapter() {
        adapter = new PhotoAdapter();
        setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        setOnItemClickListener(this);
        setOnScrollListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check keeps getPathAt from throwing on an index outside the LinkedList.
        if (position >= 0 && position < adapter.getCount()) {
            if (listener != null) listener.onPicked(adapter.getPathAt(position));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        switch (state) {
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The broadcast only requests a scan of DCIM/Camera so that new files there can appear in
     * MediaStore; sendBroadcast returns immediately, so the query in loadPhotos does not wait for
     * the scan.
     */
    private void scanCameraFolder() {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String targetFolder = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
            intent.setData(Uri.fromFile(new File(targetFolder)));
            ContextUtils.app().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPhotos() {
        // The query runs on the IO scheduler, and results are delivered on the main thread because
        // the adapter's list and notifyDataSetChanged are touched there.
        queryPhotos().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<PhotoItem>>() {
            @Override
            public void onNext(List<PhotoItem> items) {
                super.onNext(items);
                if (adapter != null) {
                    adapter.addPhotos(items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Emits one list of all images, or, when the cursor is null or has no rows, only onCompleted,
     * so the grid stays empty and onNext never runs.
     */
    private Observable<List<PhotoItem>> queryPhotos() {
        return Observable.create(new Observable.OnSubscribe<List<PhotoItem>>() {
            @Override
            public void call(Subscriber<? super List<PhotoItem>> subscriber) {
                ContentResolver cr = ContextUtils.app().getContentResolver();
                String[] projection = {MediaStore.Images.Media.DATA};
                // Rows are sorted ascending by datetaken, so starting at the last row and stepping
                // back yields newest first; taken dates 1, 2, 3 become the list 3, 2, 1.
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToLast();
                    List<PhotoItem> photos = new LinkedList<PhotoItem>();
                    do {
                        // Get the field values
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        PhotoItem photo = new PhotoItem();
                        photo.setThumbnailPath(thumbPath);
                        photo.setPath(path);
                        photos.add(photo);
                        Logger.error("load_pic %s", path);
                        Logger.error("load_pic thumbnails %s", thumbPath);
                    } while (cursor.moveToPrevious());
                    // The cursor is closed before the list is emitted, so no further reads happen
                    // on it.
                    cursor.close();
                    subscriber.onNext(photos);
                    Logger.error("load_pic %s", "close");
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    subscriber.onCompleted();
                }
            }
        });
    }

    private class PhotoAdapter extends BaseAdapter {
        /**
         * Backing list for the grid; addPhotos only appends to it and never clears it.
         */
        private LinkedList<PhotoItem> photos = new LinkedList<PhotoItem>();

        public void addPhotos(List<PhotoItem> photos) {
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }

        public String getPathAt(int position) {
            return photos.get(position).getPath();
        }

        public String getThumbnailAt(int position) {
            return photos.get(position).getThumbnailPath();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled cell is reused as is; only a new ImageView receives the square
            // thumbnailSize layout params.
            if (convertView == null) {
                // 如果缓存convertView为空，则需要创建View
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(thumbnailSize, thumbnailSize));
            } else {
                imageView = (ImageView) convertView;
            }
            // The context cast requires the grid to live in a FragmentActivity, and Glide ties the
            // request to that activity's lifecycle. The request loads the file URI built from the
            // thumbnail path, center-crops it to the square cell, skips the memory cache and
            // caches on disk.
            Glide.with((FragmentActivity) getContext())
                    .load(getPathAt(position))
                    .load("file://" + getThumbnailAt(position)).listener(new RequestListener<String, GlideDrawable>() {
                // Returning false leaves error handling to Glide's default behaviour.
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                        isFirstResource) {
                    return false;
                }

                // Returning false lets Glide set the loaded drawable into the ImageView itself.
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                        Target<GlideDrawable> target, boolean
                        isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).centerCrop().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            return imageView;
        }
    }

    /**
     * Per-image record filled from one cursor row.
     */
    private class PhotoItem {
        String thumbnailPath;
        String path;

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns click reporting off
     * because onItemClick checks for null.
     */
    public void setOnSystemPicClickListener(PicClickListener listener) {
        this.listener = listener;
    }

    public interface PicClickListener {
        void onPicked(String path);
    }
}
