/*
 * Builds an image-only ad inside the layout passed to a(RelativeLayout). That layout gets one
 * image view bound to the IMAGE1 asset, an optional press overlay, and an optional badge and
 * sponsor icon tied to the image's id. A ClickRangeHandler shows the overlay on press, hides it on
 * release or cancel, and turns a click into layout.performClick. x() and y() report the image size
 * chosen there, and q() releases the touch handler.
 */
package app.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.c_2;

public class NativeImageAd extends com.elderix.sdk.ui.view.c.a {
    private RelativeLayout.LayoutParams imageParams = null;
    private View overlayView = null;
    private ClickRangeHandler touchHandler = null;

    private int savedWidth = 0;
    private int savedHeight = 0;

    //sponsor icon
    private ResizableImageView sponsorIconView = null;

    public NativeImageAd(Context context, com.elderix.sdk.model.l adInfo, c_2 slotConfig, AdViewFactory.AdEventCallback callback) {
        super(context, adInfo, slotConfig, callback);
    }

    @Override
    public void a(RelativeLayout layout) {
        super.a(layout);
        J = layout;

        int maxHeight = -1;
        int maxWidth = -1;

        // keep the image's aspect ratio when only the width is fixed
        if (layout.getLayoutParams() != null && layout.getLayoutParams().width > 0 && layout.getLayoutParams().height < 0) {
            // This runs only when the layout's width is fixed and its height is negative, such as
            // wrap-content; the height then follows the IMAGE1 ratio, so a 1200x800 image in a
            // 600-wide layout gets 600x400. Otherwise both sizes stay -1, which is MATCH_PARENT.
            ImageAsset image = (ImageAsset)c.a(com.elderix.sdk.model.a.b.IMAGE1);

            if (image != null) {
                int origWidth = image.getWidth();
                int origHeight = image.getHeight();
                int newWidth = layout.getLayoutParams().width;
                int newHeight = (int)(origHeight * ((float)newWidth / (float)origWidth));

                maxWidth = newWidth;
                maxHeight = newHeight;
            }
        }

        imageParams = new RelativeLayout.LayoutParams(maxWidth, maxHeight);

        ImageView imageView = new ImageView(a_3);
        // Id 10001 is also passed to the badge and sponsor icon builders below.
        imageView.setId(10001);
        imageView.setLayoutParams(imageParams);

        int clickRange = g.a(com.elderix.sdk.h.e.a.CLICK_RANGE);
        // Gives press feedback: down shows the overlay, up and cancel hide it, moves do nothing,
        // and a click is forwarded to the container through performClick.
        touchHandler = new ClickRangeHandler(clickRange, new ClickRangeHandler.ClickRangeCallback() {
            @Override
            public void onDown(View v) {
                showOverlay();
            }

            @Override
            public void onUp(View v) {
                hideOverlay();
            }

            @Override
            public void onCancel(View v) {
                hideOverlay();
            }

            @Override
            public void onMove(View v) {
            }

            @Override
            public void onClick(View v) {
                layout.performClick();
            }
        });
        imageView.setOnTouchListener(touchHandler);

        imageView.setLayoutParams(imageParams);

        // bind image 1
        a(com.elderix.sdk.model.a.b.IMAGE1, imageView);
        layout.addView(imageView);

        // create our overlay view
        if (n != -1) {
            // The overlay exists only when n is not -1; it uses n as its color, shares the image's
            // params and starts hidden.
            overlayView = new View(a_3);
            overlayView.setLayoutParams(imageParams);
            overlayView.setBackgroundColor(n);
            overlayView.setVisibility(View.GONE);
            layout.addView(overlayView);
        }

        // The badge is skipped when E is true and the sponsor icon when F is true; a null result
        // from either builder adds nothing.
        if (!E) {
            ResizableImageView badgeImage = a(false, 10001);
            if (badgeImage != null) {
                layout.addView(badgeImage);
            }
        }

        // add sponsor icon
        if (!F) {
            int width = g.a(com.elderix.sdk.h.e.a.AD_SPONSOR_ICON_W);
            int height = g.a(com.elderix.sdk.h.e.a.AD_SPONSOR_ICON_H);
            int margin = g.a(com.elderix.sdk.h.e.a.AD_SPONSOR_ICON_MG);
            sponsorIconView = a(width, height, margin, false, 10001, false, false);
            if (sponsorIconView != null) {
                layout.addView(sponsorIconView);
            }
        }
    }

    /**
     * Both return 0 until a(RelativeLayout) has set imageParams, and -1 when the MATCH_PARENT
     * default was chosen.
     */
    @Override
    public int x() {
        return imageParams != null ? imageParams.width : 0;
    }

    @Override
    public int y() {
        return imageParams != null ? imageParams.height : 0;
    }

    private void showOverlay() {
        int visible = View.VISIBLE;

        ThreadUtils.setVisibility(visible, new View[]{overlayView});
    }

    private void hideOverlay() {
        int gone = View.GONE;

        ThreadUtils.setVisibility(gone, new View[]{overlayView});
    }

    /**
     * The base teardown runs first; then the touch handler is released and dropped.
     */
    @Override
    public void q() {
        super.q();

        // unhook the touch handler
        if (touchHandler != null) {
            touchHandler.release();
            touchHandler = null;
        }
    }

    /**
     * Records the container's width and height whenever the view becomes visible; a change to
     * hidden leaves the saved values as they were.
     */
    @Override
    public void a(View changedView, boolean visible) {
        if (visible) {
            savedWidth = J.getLayoutParams().width;
            savedHeight = J.getLayoutParams().height;
        }
    }

    public static class NativeImageAdFactory implements AdViewFactory {
        @Override
        public com.elderix.sdk.ui.view.c.a create(Context context, com.elderix.sdk.model.l adInfo, c_2 slotConfig, AdEventCallback callback) {
            return new NativeImageAd(context, adInfo, slotConfig, callback);
        }
    }
}
