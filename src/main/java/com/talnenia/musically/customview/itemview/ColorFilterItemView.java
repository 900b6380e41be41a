/*
 * Color-filter choice view whose preview is a GPUImageView and whose label is an AvenirTextView,
 * inflated from its own layout. Both constructors share initView, so inflation and binding happen
 * exactly once per instance.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musmedia.processing.gpuimage.GPUImageView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ColorFilterItemView extends RelativeLayout {

    /**
     * Despite the field's name, the bound view is a GPUImageView.
     */
    @BindView(R.id.img_timemachine_example)
    GPUImageView mSimpleDraweeView;

    @BindView(R.id.line_be_choosen)
    View mLineBeChoosen;

    @BindView(R.id.tx_effect_typename)
    AvenirTextView mTxEffectTypename;

    @BindView(R.id.icon_lock)
    View mLockIcon;

    public ColorFilterItemView(Context context) {
        super(context);
        initView(context);
    }

    public ColorFilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates first and binds second, since ButterKnife needs the child views to exist under
     * this.
     */
    private void initView(Context context){
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.itemview_colorfilters, this);
        ButterKnife.bind(this);
    }

}
