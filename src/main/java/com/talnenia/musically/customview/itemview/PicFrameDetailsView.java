/*
 * A single picture frame with an image, a corner indicator and a moment badge, built from the
 * layout inflated in each constructor. setData records the flags, picks the indicator and the
 * badge visibility, then calls loadImage. loadImage skips blank urls and urls already recorded on
 * the image's tag. Private images load at once through loadUriWithListener, while others wait for
 * layout through loadImageInto. Both paths use the base controller listener, so animated images
 * follow pause and resume.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

import app.media.FrescoImageHelper;
import app.media.StringUtils3;
import app.media.ViewStates;

public class PicFrameDetailsView extends MusicalFrameItemView {

    @BindView(R.id.picFrame_ImageView)
    public SimpleDraweeView picFrameImageView;
    @BindView(R.id.isPrivate)
    ImageView indicatorView;
    @BindView(R.id.isMoment)
    SimpleDraweeView fimg_Moment;


    /**
     * Kept so loadImage can be called again without new data; the image view's tag holds the url
     * that was last requested.
     */
    private String imageUrl;

    private boolean privateFlag;
    private boolean momentFlag;
    private boolean askMeFlag;

    @BindView(R.id.like_number_view)
    public View mLikeView;
    @BindView(R.id.for_you_like_number)
    public TextView mLikeTextView;
    @BindView(R.id.for_you_shadow_bg)
    public View shadowView;


    public PicFrameDetailsView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_piccoverframe_details, this);
        ButterKnife.bind(this);
    }

    public PicFrameDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_piccoverframe_details, this);
        ButterKnife.bind(this);
    }

    public PicFrameDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_piccoverframe_details, this);
        ButterKnife.bind(this);
    }


    /**
     * In moment mode only the ask-me icon can show, and the private icon is never used. Outside
     * moment mode the private icon shows when privateFlag is set. Example: moment mode true, askMe
     * false and private true gives indicator state 2 and an invisible badge, because privateFlag
     * hides the badge.
     */
    public void setData(String imageUrl, boolean privateFlag, boolean isMusicalMoments, boolean momentsFlag, boolean askMeFlag) {
        this.imageUrl = imageUrl;
        this.privateFlag = privateFlag;
        this.momentFlag = momentsFlag;
        this.askMeFlag = askMeFlag;
        if (momentFlag) {
            if (askMeFlag) {
                indicatorView.setImageResource(R.drawable.askme);
                ViewStates.setViewState(indicatorView, 1);
            } else {
                ViewStates.setViewState(indicatorView, 2);
            }
        } else {

            if (privateFlag) {
                indicatorView.setImageResource(R.drawable.ic_profile_privates_indicator);
                ViewStates.setViewState(indicatorView, 1);
            } else {
                ViewStates.setViewState(indicatorView, 2);
            }
        }

        // The moment badge is shown only for non-private moment musicals while momentsFlag is set
        if (privateFlag || !isMusicalMoments || !momentsFlag) {
            fimg_Moment.setVisibility(View.INVISIBLE);
        } else {
            fimg_Moment.setVisibility(View.VISIBLE);
        }
        loadImage();

    }

    public void loadImage() {

        if(StringUtils3.isBlank(imageUrl)){
            return;
        }

        // The tag holds the url already loaded, so the same image is not requested twice
        if (picFrameImageView.getTag() == null || !picFrameImageView.getTag().equals(imageUrl)) {
            // Private images are loaded straight from the parsed Uri without waiting for the view
            // to be measured.
            if (privateFlag) {
                picFrameImageView.setTag(imageUrl);
                FrescoImageHelper.loadUriWithListener(Uri.parse(imageUrl), picFrameImageView, controllerListener);
            } else {
                picFrameImageView.setTag(imageUrl);
                loadImageInto(picFrameImageView, imageUrl);
            }
        }
    }

    public SimpleDraweeView getFrameImageView(){
        return picFrameImageView;
    }




}
