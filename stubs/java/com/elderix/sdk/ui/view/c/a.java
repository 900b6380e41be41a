// Stand-in for the ad SDK's creative view base (obfuscated name com.elderix.sdk.ui.view.c.a): holds the slot, its settings and the layout a creative builds into; it draws no ad badge or sponsor icon.
package com.elderix.sdk.ui.view.c;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.h.e.LayoutSettings;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.c_2;
import com.elderix.sdk.model.l;
import com.elderix.sdk.ui.view.creative.BaseAdView;

import app.media.AdViewFactory;
import app.media.ImageAsset;
import app.media.ResizableImageView;

public class a extends BaseAdView {
    /** Context. */
    protected Context a_3;
    /** Ad-info kind. */
    protected l b;
    /** Slot config. */
    protected c_2 c;
    /** Event callback. */
    protected AdViewFactory.AdEventCallback d;
    /** Layout settings. */
    protected LayoutSettings g = new LayoutSettings();
    /** Overlay tint color, -1 for none. */
    protected int n = -1;
    /** Hide the ad badge. */
    protected boolean E;
    /** Hide the sponsor icon. */
    protected boolean F;
    /** The layout the creative is built into. */
    protected RelativeLayout J;

    public a(Context context, l adInfo, c_2 slotConfig, AdViewFactory.AdEventCallback callback) {
        this.a_3 = context;
        this.b = adInfo;
        this.c = slotConfig;
        this.d = callback;
    }

    /** Builds the creative into the layout. */
    public void a(RelativeLayout layout) {
        J = layout;
    }

    /** Content width. */
    public int x() {
        return 0;
    }

    /** Content height. */
    public int y() {
        return 0;
    }

    /** Releases the creative. */
    public void q() {
        J = null;
    }

    /** Told when the view's visibility changes. */
    public void a(View changedView, boolean visible) {
    }

    /** Binds the image asset of the slot to the view. */
    protected void a(com.elderix.sdk.model.a.b slot, ImageView imageView) {
        Asset asset = c != null ? c.a(slot) : null;
        if (asset instanceof ImageAsset && ((ImageAsset) asset).getPath() != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(((ImageAsset) asset).getPath()));
        }
    }

    /** Ad badge placed beside the view with the given id; none here. */
    protected ResizableImageView a(boolean topAligned, int anchorId) {
        return null;
    }

    /** Sponsor icon placed beside the view with the given id; none here. */
    protected ResizableImageView a(int width, int height, int margin, boolean topAligned, int anchorId,
                                   boolean alignLeft, boolean clickable) {
        return null;
    }

    @Override
    public void prepare() {
        if (container != null) {
            a(container);
        }
    }

    @Override
    public int getContentWidth() {
        return x();
    }

    @Override
    public int getContentHeight() {
        return y();
    }

    @Override
    public void release() {
        q();
        super.release();
    }
}
