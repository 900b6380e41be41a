/*
 * Builds a full-width ad view around a NativeAd. The constructor measures the ad's image, can
 * place a blurred, darkened copy of it behind the media view, and then adds the media view, a
 * caption and a more button. Image sizes and blurred bitmaps are kept in static maps keyed by file
 * path, so later views for the same image skip measuring and decoding. markImpressed pauses
 * playback and hands the view to the holder's bindAd, and the more button calls unbindView.
 * clearViews drops the media view, the background and the ad, after which getAdId and
 * isContentReady report 0 and false.
 */
package app.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdView;
import com.torrobex.crystalexpress.demo.ui.util.LayoutManager;
import com.torrobex.sdk.NativeAd;
import com.talnenia.musically.musad.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-width ad view for a NativeAd. It adds a media view, a blurred background when the image is
 * shorter than the layout height getScreenHeight(), a caption, and a more button.
 */
public class NativeAdView extends CEAdView {
    /**
     * Shared by every NativeAdView instance; entries are added per image path, and nothing in this
     * class removes them.
     */
    public static Map<String, ImageSize> sizeCache = new HashMap<String, ImageSize>();
    /**
     * Blurred backgrounds shared across instances by image path; an entry whose bitmap was
     * recycled is treated as missing and rebuilt by setupBackground.
     */
    public static Map<String, CachedBitmap> bitmapCache = new HashMap<String, CachedBitmap>();

    private NativeAd nativeAd = null;
    private NativeAd.MediaView mediaView = null;
    private TextView captionView = null;
    private String imagePath = null;
    private Bitmap blurredBitmap = null;
    protected LayoutManager layoutManager = null;
    protected CEAdManager.AdViewHolder listener = null;
    private BlurBackgroundView backgroundView = null;

    public class CachedBitmap {
        Bitmap bitmap;
        String path;

        /**
         * Recycles at most once; after that bitmap is null, so isRecycled reports true and the
         * cache entry gets rebuilt.
         */
        public void recycle() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        /**
         * A null bitmap counts as recycled, which is what makes setupBackground decode the file
         * again.
         */
        public boolean isRecycled() {
            return (bitmap != null ? bitmap.isRecycled() : true);
        }
    }

    /**
     * Result of measureImage: the display sizes fill the screen in at least one dimension, while
     * screenWidth and scaledHeight are the width-fitted size used for the media view.
     */
    public class ImageSize {
        int originalWidth;
        int originalHeight;
        int displayWidth;
        int displayHeight;
        int screenWidth;
        int scaledHeight;
    }

    public NativeAdView(Activity activity, CEAdManager.AdViewHolder listener, NativeAd nativeAd) {
        super(activity);

        layoutManager = LayoutManager.getInstance(activity);
        this.nativeAd = nativeAd;
        this.listener = listener;

        // setupBackground runs before the media view is added, so the background and its shade
        // come first in child order and draw beneath it.
        ImageSize dimension = setupBackground();
        // With a measured image the media view gets exactly the width-fitted size; for example, a
        // 1000x500 image on a 1080-wide screen gives 1080x540. Without a measurement it takes the
        // screen width and wraps its height.
        RelativeLayout.LayoutParams vcLayout = (dimension != null
                ? new RelativeLayout.LayoutParams(dimension.screenWidth, dimension.scaledHeight)
                : new RelativeLayout.LayoutParams(layoutManager.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        vcLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        // tailor widgets
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("HIDE_COUNTDOWN", true);
        options.put("HIDE_SPEAKER", true);
        options.put("HIDE_WIFITAG", true);
        options.put("HIDE_AD_ICON", true);
        options.put("AUTO_CONTROL_VOLUME", false);
        options.put("VIDEO_AUTO_REPEAT", true);
        options.put("SILENT_START", false);

        mediaView = new NativeAd.MediaView(getContext().getApplicationContext(), options);
        mediaView.setLayoutParams(vcLayout);
        mediaView.setNativeAd(nativeAd);

        // disable event
        mediaView.setOnTouchListener(null);
        addView(mediaView);

        // Inflating with this view as the root attaches the caption layout directly to it, so
        // findViewById searches this view's children.
        View descriptionView = View.inflate(getContext(), R.layout.ad_des_layout, this);
        captionView = (TextView) descriptionView.findViewById(R.id.tx_caption);

        // show caption
        if (StringUtils2.isNotBlank(nativeAd.getAdBody())) {
            // For a blank or missing body the caption keeps whatever visibility the inflated
            // layout gives it.
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(nativeAd.getAdBody());
        }

        // A square icon-size button pinned to the bottom-right corner, with margins taken from
        // LayoutManager.
        vcLayout = new RelativeLayout.LayoutParams(layoutManager.getSize(LayoutManager.LayoutID.ICON_SIZE), layoutManager.getSize(LayoutManager.LayoutID.ICON_SIZE));
        vcLayout.bottomMargin = layoutManager.getSize(LayoutManager.LayoutID.ICON_OTHER_BOTTOM_MARGIN);
        vcLayout.rightMargin = layoutManager.getSize(LayoutManager.LayoutID.ICON_RIGHT_MARGIN);
        vcLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vcLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ImageView deleteButton = new ImageView(getContext().getApplicationContext());
        deleteButton.setLayoutParams(vcLayout);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        deleteButton.setImageResource(R.drawable.mus_ic_more);
        // Tapping the more button asks the holder to unbind this view; with no holder the tap does
        // nothing.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeAdView.this.listener != null) {
                    NativeAdView.this.listener.unbindView(NativeAdView.this);
                }
            }
        });
        addView(deleteButton);
        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isPlaying() is true the click goes through markImpressed(); otherwise
                // stop() is called on the media view.
                if (mediaView.isPlaying()) {
                    NativeAdView.this.markImpressed();
                } else {
                    mediaView.stop();
                }
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void markImpressed() {
        super.markImpressed();

        // After clearViews the media view is null, so only the base call runs and the holder is
        // not notified.
        if (mediaView == null) {
            return;
        }

        mediaView.pause();
        impressed = true;

        if (listener != null) {
            // The holder gets this view, -1 and the ad, and only after playback has been paused.
            listener.bindAd(this, -1, nativeAd);
        }
    }

    /**
     * Stops playback and releases the ad but keeps both references, whereas clearViews also sets
     * them to null.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mediaView != null) {
            mediaView.stop();
        }

        if (nativeAd != null) {
            nativeAd.release();
        }
    }

    /**
     * Each resource is detached and set to null here, so later calls such as markImpressed,
     * getAdId and isContentReady find nulls and take their empty branches.
     */
    @Override
    public void clearViews() {
        if (mediaView != null) {
            if (mediaView.getParent() != null) {
                ((ViewGroup)mediaView.getParent()).removeView(mediaView);
            }

            mediaView.stop();
            mediaView = null;
        }

        releaseBackground();
        backgroundView = null;

        if (nativeAd != null) {
            nativeAd.setAdListener((NativeAdListener)null);
            nativeAd.release();
            nativeAd = null;
        }

        super.clearViews();
    }

    /**
     * Only unhooks the drawable callback; the blurred bitmap is left as it is, because bitmapCache
     * may still hand it to other views.
     */
    private void releaseBackground() {
        if (backgroundView != null) {
            BitmapDrawable bd = (BitmapDrawable)backgroundView.getBackground();

            if (bd != null) {
                bd.setCallback(null);
            }
        }
    }

    /**
     * Builds the background only when the scaled height is less than getScreenHeight(). The
     * blurred image is cached per path.
     */
    private ImageSize setupBackground() {
        // The string from nativeAd.getAdTitle is used as the file path of the image to measure and
        // blur; null skips the background, and the caller then falls back to wrap-content sizing.
        imagePath = nativeAd.getAdTitle(getContext().getApplicationContext());
        ImageSize dimension = null;

        if (imagePath != null) {
            dimension = measureImage(imagePath);

            // With a 1000x500 image on a 1080x1920 screen, scaledHeight 540 is below 1920, so a
            // background is built; an image whose width-fitted height reaches the screen height
            // gets none.
            if (dimension != null && dimension.scaledHeight < layoutManager.getScreenHeight()) {
                RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(dimension.displayWidth, dimension.displayHeight);
                backgroundParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // The background takes the height-fitted display size and is centered
                // horizontally, so for a wide image it is wider than the screen.
                backgroundView = new BlurBackgroundView(getContext().getApplicationContext(), dimension.displayWidth, dimension.displayHeight);
                backgroundView.setLayoutParams(backgroundParams);

                CachedBitmap cached = bitmapCache.get(imagePath);

                // On a cache miss or a recycled entry the file is decoded with inSampleSize 2,
                // which halves each dimension and so leaves a quarter of the pixels to blur.
                if (cached == null || cached.isRecycled()) {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inPurgeable = true;
                    bitmapOptions.inSampleSize = 2;

                    Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);

                    // The decoded source is blurred with radius 16 and then recycled, so only the
                    // blurred copy stays in memory; if blurring returns null, the background view
                    // is still added without a drawable.
                    if (imageBitmap != null) {
                        this.blurredBitmap = FastBlur.fastBlur(imageBitmap, 16, false);

                        if (this.blurredBitmap != null) {
                            cached = new CachedBitmap();
                            cached.bitmap = this.blurredBitmap;
                            cached.path = imagePath;

                            // set background to the blurred bitmap
                            BitmapDrawable bd = new BitmapDrawable(this.blurredBitmap);
                            backgroundView.setBackgroundDrawable(bd);
                            bitmapCache.put(imagePath, cached);
                        }

                        // recycle the bitmap
                        imageBitmap.recycle();
                    }
                } else {
                    // A cache hit wraps the shared bitmap in a new drawable for this view.
                    backgroundView.setBackgroundDrawable(new BitmapDrawable(cached.bitmap));
                }

                // A black view with alpha 140 out of 255, about 55 percent opacity, uses the same
                // params as the background to darken the blur.
                View shR = new View(getContext().getApplicationContext());
                shR.setLayoutParams(backgroundParams);
                shR.setBackgroundColor(Color.BLACK);
                shR.getBackground().setAlpha(140);

                // The shade is added after the background, so it draws over it.
                this.addView(backgroundView);
                this.addView(shR);
            }
        }

        return dimension;
    }

    /**
     * Reads only the image bounds through inJustDecodeBounds and caches the result per path, so
     * each path is measured once as long as measuring succeeds.
     */
    private ImageSize measureImage(String path) {
        ImageSize dimension = null;
        if (NativeAdView.sizeCache.containsKey(path)) {
            dimension = NativeAdView.sizeCache.get(path);
        } else {
            // Any Throwable is swallowed; the method then returns whatever dimension holds at that
            // point and caches nothing, so the next call for the path measures again.
            try {
                // calculate the dimension of the image
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inJustDecodeBounds = true;
                bitmapOptions.inPurgeable = true;

                BitmapFactory.decodeFile(path, bitmapOptions);

                dimension = new ImageSize();
                dimension.originalWidth = bitmapOptions.outWidth;
                dimension.originalHeight = bitmapOptions.outHeight;

                // scale to fit width
                float scale = (float) layoutManager.getScreenWidth() / dimension.originalWidth;
                // The width fit is tried first; if it leaves the image shorter than the screen,
                // the height fit is used instead. Example: 1000x500 on 1080x1920 gives
                // 500*1.08=540, which is below 1920, so scale becomes 3.84 and the display size is
                // 3840x1920.
                if (dimension.originalHeight * scale < layoutManager.getScreenHeight()) {
                    // scale to fit width doesn't work, scale to fit height instead
                    scale = ((float) layoutManager.getScreenHeight() / dimension.originalHeight);
                }

                dimension.displayWidth = (int) (dimension.originalWidth * scale);
                dimension.displayHeight = (int) (dimension.originalHeight * scale);
                dimension.screenWidth = layoutManager.getScreenWidth();
                // scaledHeight always uses the width-fit scale, whichever branch ran above, so in
                // the example it is 540, not 1920.
                dimension.scaledHeight = (int) (dimension.originalHeight * ((float) layoutManager.getScreenWidth() / dimension.originalWidth));

                // store to size cache
                NativeAdView.sizeCache.put(path, dimension);
            } catch (Throwable t) {
            }
        }

        return dimension;
    }

    @Override
    public int getAdId() {
        // Returns 0 once clearViews has dropped the ad.
        return (nativeAd != null ? nativeAd.getId() : 0);
    }

    @Override
    public boolean isContentReady() {
        // Returns false once clearViews has dropped the ad.
        return (nativeAd != null ? nativeAd.isReady() : false);
    }
}
