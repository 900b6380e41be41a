/*
 * Shows a removable thumbnail. Each bind method loads an image into the drawee and wires the cross
 * icon to report the bound position. The image can come from a stored Musical's frame URL, a plain
 * Uri or a slideshow photo file. Deletion goes through a single PhotoViewDeletedListener set by
 * setOnPhotoViewDeletedListener; it is read when the icon is clicked, so it may be set before or
 * after binding.
 */
package com.talnenia.musically.customview.slideshow;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.SlideShowPhoto;
import com.talnenia.musically.musservice.domain.Musical;

import app.media.DaoFactory;
import app.media.FrescoImageHelper;
import app.media.StringUtils2;

public class PhotoThumbView extends FrameLayout {

    /**
     * Receives the position passed to the last bind call when that view's cross icon is tapped.
     */
    public interface PhotoViewDeletedListener {
        void onPhotoDeleted(int position);
    }

    private SimpleDraweeView photoView;
    private View closeIcon;
    private PhotoThumbView.PhotoViewDeletedListener listener;

    public PhotoThumbView(Context context) {
        super(context);
        initViews();
    }

    public PhotoThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_photo_thumb, this);
        photoView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        closeIcon = findViewById(R.id.ic_cross);
    }


    public void bindMusical(final int position, Long musicalId) {
        // Looks the Musical up by id through the DAO, then prefers its WebP frame URL and falls
        // back to the first-frame URL when the WebP one is blank.
        Musical musical = DaoFactory.getFilterDao().findById(musicalId);
        String imageUrl = null;
        if (!StringUtils2.isBlank(musical.getWebPFrameUrl())) {
            imageUrl = musical.getWebPFrameUrl();
        } else {
            imageUrl = musical.getFirstFrameUrl();
        }

        // When both URLs are blank no load happens, and the drawee keeps its previous image.
        if (StringUtils2.isNotBlank(imageUrl)) {
            FrescoImageHelper.loadUriAnimated(Uri.parse(imageUrl), photoView);
        }
        // Each bind replaces the click listener, so the icon always reports the position from the
        // most recent bind.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhotoDeleted(position);
                }
            }
        });
    }

    public void bindUri(final int position, Uri uri) {
        FrescoImageHelper.loadUriAnimated(uri, photoView);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhotoDeleted(position);
                }
            }
        });
    }

    public void bindPhoto(SlideShowPhoto photo, final int position, int height) {
        // A non-blank crop path is used in place of the original path.
        String path = StringUtils2.isBlank(photo.getCropPath()) ? photo.getPath() : photo.getCropPath();
        FrescoImageHelper.loadFilePath(path, photoView);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhotoDeleted(position);
                }
            }
        });
    }

    public void setOnPhotoViewDeletedListener(PhotoThumbView.PhotoViewDeletedListener listener) {
        this.listener = listener;
    }
}
