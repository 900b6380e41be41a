/*
 * Shows one color-filter choice: a preview image, a label, a selection underline and a lock icon,
 * inflated from a layout and bound by ButterKnife. Callers push each new state through
 * updateDetail, which may be called many times on the same view. The image view's tag carries the
 * last loaded uri between calls, so the image is fetched again only when the uri changes.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

import app.media.FrescoImageHelper;

public class ColorFilterDetailView extends RelativeLayout{

    @BindView(R.id.img_timemachine_example)
    SimpleDraweeView mSimpleDraweeView;

    @BindView(R.id.line_be_choosen)
    View mLineBeChoosen;

    @BindView(R.id.tx_effect_typename)
    TextView mTxEffectTypename;

    @BindView(R.id.icon_lock)
    View mLockIcon;

    /**
     * Inflating into this must come before ButterKnife.bind, because binding looks up the required
     * child ids in the inflated layout and would fail on an empty view.
     */
    public ColorFilterDetailView(Context context) {
        super(context);
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.detailview_colorfilters, this);
        ButterKnife.bind(this);
    }

    public ColorFilterDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.detailview_colorfilters, this);
        ButterKnife.bind(this);
    }

    public void updateDetail(String text, boolean selected, Uri uri, boolean isLocked){
        // The tag holds the last loaded uri so the image is only reloaded when it changes
        if(mSimpleDraweeView.getTag() == null){
            FrescoImageHelper.loadUri(uri,mSimpleDraweeView);
            mSimpleDraweeView.setTag(uri);
        }else if(!mSimpleDraweeView.getTag().toString().equals(uri.toString())){
            FrescoImageHelper.loadUri(uri, mSimpleDraweeView);
            mSimpleDraweeView.setTag(uri);
        }
        mTxEffectTypename.setText(text);
        if(selected){
            mLineBeChoosen.setVisibility(VISIBLE);
        }else{
            // GONE, not INVISIBLE, so an unselected entry reserves no space for the underline.
            mLineBeChoosen.setVisibility(GONE);
        }
        // Also GONE rather than INVISIBLE, so unlocked entries lay out without the icon's space.
        mLockIcon.setVisibility(isLocked ? VISIBLE : GONE);
    }
}
