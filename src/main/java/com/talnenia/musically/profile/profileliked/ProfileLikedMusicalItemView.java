/*
 * A grid tile for one liked musical that shows a single image. Each constructor inflates the tile
 * layout into the view itself, then binds the image view declared by the layout. bindMusical loads
 * into that image the value MusicalHelper.getDisplayCaption returns for the musical. The play and
 * pause control used by the fragment comes from MusicalFrameItemView.
 */
package com.talnenia.musically.profile.profileliked;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.itemview.MusicalFrameItemView;
import com.talnenia.musically.musservice.domain.Musical;

import app.media.MusicalHelper;

public class ProfileLikedMusicalItemView extends MusicalFrameItemView {
    @BindView(R.id.profile_liked_item)
    SimpleDraweeView mSimpleDraweeView;

    public ProfileLikedMusicalItemView(Context context) {
        super(context);
        this.inflateLayout(context);
    }

    public ProfileLikedMusicalItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflateLayout(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children to it. ButterKnife.bind must
     * come after, since it looks up profile_liked_item among those children.
     */
    public void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_profile_liked_item, this);

        ButterKnife.bind(this);
    }

    /**
     * A null musical is ignored, and the image keeps whatever it showed before.
     */
    public void bindMusical(Musical musical) {
        if(musical != null) {
            this.loadImageInto(this.mSimpleDraweeView, MusicalHelper.getDisplayCaption(musical));
        }

    }
}
