/*
 * A frame item that inflates its own layout, holding an image, a featured label, a recommendation
 * label and a like status, and binds those views. Image loading, and pausing or resuming an
 * animation, come from the base class. The class only builds and binds the views; callers fill
 * them through the package-visible fields.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.customview.TransparentTextTextView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class MusicalWebpItemView extends MusicalFrameItemView {

    @BindView(R.id.musical_frame)
    SimpleDraweeView mMusicalFrame;

    @BindView(R.id.tx_is_featured)
    TextView mTxFeatured;
    @BindView(R.id.tx_recommend)
    TransparentTextTextView mTxRecommend;
    @BindView(R.id.musical_like_status)
    AvenirTextView mLikeStatus;


    /**
     * super runs first, so the controller listener exists before the layout is inflated and bound.
     */
    public MusicalWebpItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.musical_webp_item, this);
        ButterKnife.bind(this);

    }

    public MusicalWebpItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.musical_webp_item, this);
        ButterKnife.bind(this);
    }
}
