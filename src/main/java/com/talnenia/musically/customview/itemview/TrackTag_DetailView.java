/*
 * Shows a track tag as a cover image above its display name. The shorter constructors chain into
 * the three-argument one, which sets vertical orientation, inflates the layout into this view and
 * binds the two fields. bindData then copies the tag's cover URL and name into them.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.TrackTag;

import app.media.FrescoImageHelper;

public class TrackTag_DetailView extends LinearLayout {

    @BindView(R.id.fimg_track_tag)
    SimpleDraweeView fimgTrackTag;
    @BindView(R.id.tx_track_name)
    TextView txTrackName;

    public TrackTag_DetailView(Context context) {
        this(context, null);
    }

    public TrackTag_DetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackTag_DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before inflating so the children stack vertically.
        setOrientation(VERTICAL);
        // The layout is attached to this view, so the views exist before ButterKnife.bind looks
        // them up.
        LayoutInflater.from(context).inflate(R.layout.layout_tracktagdetail, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Needs a non-null tag; both image and text are replaced on each call, so a reused view shows
     * only the latest tag.
     */
    public void bindData(TrackTag trackTag) {
        FrescoImageHelper.loadImage(trackTag.getCoverURL(), fimgTrackTag);
        this.txTrackName.setText(trackTag.getDisplayName());
    }
}
