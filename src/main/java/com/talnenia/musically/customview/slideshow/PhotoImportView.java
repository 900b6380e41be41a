/*
 * Shows one grid cell for picking a video. The constructor inflates the item layout into this
 * frame and looks up the photo and selection-mark views, and bindVideo then fills them from a
 * MediaVideo. Callers can flip the mark alone with setCheck without reloading the image.
 */
package com.talnenia.musically.customview.slideshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.MediaVideo;

import app.media.FrescoImageHelper;
import app.media.ScreenUtils;

public class PhotoImportView extends FrameLayout {

    private int itemSize;

    private SimpleDraweeView photoView;
    private View checkBox;

    public PhotoImportView(Context context) {
        this(context, null);
    }

    public PhotoImportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoImportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_item_import_photo, this);
        initViews();
    }

    private void initViews() {
        photoView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        checkBox = findViewById(R.id.cb_selected);
        // A quarter of the screen width, so a 1080 px screen gives 270 px per item.
        itemSize = ScreenUtils.getScreenWidth() / 4;
    }

    public void bindVideo(MediaVideo video) {
        loadImage(video.mPath);
        setCheck(video.isSelected());
    }

    /**
     * A null path skips the load, so the drawee keeps whatever image it already had.
     */
    private void loadImage(String imagePath) {
        if (imagePath != null) {
            FrescoImageHelper.loadFilePath(imagePath, photoView);
        }
    }

    public void setCheck(boolean check) {
        checkBox.setSelected(check);
    }

}
