/*
 * Grid item for one musical that inflates layout_detail_item into itself and binds its three child
 * views with ButterKnife. Each constructor does this in initView, so bindMusical can rely on the
 * fields. bindMusical shows or hides the champion badge and the official tag. It then loads the
 * frame image through the inherited loadImageInto, using the caption from MusicalHelper.
 */
package com.talnenia.musically.detail.detailmusical.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.musservice.domain.Musical;

import app.media.MusicalHelper;

public class DetailMusicalItemView extends MusicalFrameItemView {
    @BindView(R.id.sdv_musical_item_frame)
    SimpleDraweeView mSimpleDraweeView;
    @BindView(R.id.iv_champion)
    ImageView mIvChampion;
    @BindView(R.id.tv_official)
    TextView mTvOfficial;


    public DetailMusicalItemView(Context context) {
        super(context);
        initView(context);
    }

    public DetailMusicalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_detail_item, this);
        ButterKnife.bind(this);
    }

    /**
     * Every branch sets visibility explicitly, so a reused view never keeps a badge or tag from an
     * earlier musical. A badge appears only when showChampion is true and index is below 3. A
     * negative index also passes that check and gets the third icon.
     */
    public void bindMusical(Musical musical, boolean showChampion, int index) {
        //champion logo
        if (showChampion && index < 3) {
            mIvChampion.setVisibility(View.VISIBLE);
            mIvChampion.setImageResource(getChampionIcon(index));
        } else {
            mIvChampion.setVisibility(View.GONE);
        }

        //official tag
        if (musical.isOfficial()) {
            mTvOfficial.setVisibility(View.VISIBLE);
        } else {
            mTvOfficial.setVisibility(View.GONE);
        }

        //load musical frame
        loadImageInto(mSimpleDraweeView, MusicalHelper.getDisplayCaption(musical));
    }

    /**
     * Maps 0 to the first icon and 1 to the second; every other position, including 2, falls to
     * the third.
     */
    private static int getChampionIcon(int position) {
        int iconId;
        switch (position) {
            case 0:
                iconId = R.drawable.ic_champion_1;
                break;
            case 1:
                iconId = R.drawable.ic_champion_2;
                break;
            default:
                iconId = R.drawable.ic_champion_3;
                break;
        }
        return iconId;
    }
}
