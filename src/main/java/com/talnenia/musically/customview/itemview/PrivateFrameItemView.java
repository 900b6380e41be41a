/*
 * A frame that inflates a layout with one image view. It loads a url into that view at the view's
 * measured size, using the base listener so that an animated image follows pause and resume.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

import app.media.StringUtils2;

public class PrivateFrameItemView extends MusicalFrameItemView {

    @BindView(R.id.picFrame_ImageView)
    SimpleDraweeView picFrameImageView;


    public PrivateFrameItemView(Context context) {
        super(context);
        inflateLayout();
    }


    public PrivateFrameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_private_frame_item, this);
        ButterKnife.bind(this);
    }

    /**
     * A blank url loads nothing and leaves the previous image shown. There is no tag check, so
     * each call with a url queues another load for the next layout pass.
     */
    public void setImageUrl(String imageUrl) {
        if (StringUtils2.isNotBlank(imageUrl)) {
            loadImageInto(picFrameImageView, imageUrl);
        }
    }

}
