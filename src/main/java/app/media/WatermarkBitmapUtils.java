package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

/**
 * The watermark drawn over a shared video: a transparent picture of the video's size holding the
 * logo and a text (the author's handle or a hashtag) in the top left corner of the part of the
 * frame that stays visible.
 */
public class WatermarkBitmapUtils {

    private static final String VIDEO_MIME_TYPE = "video/avc";

    /**
     * A device without an H.264 encoder cannot re-encode the video, so the watermark cannot be
     * drawn on it.
     */
    public static boolean isUnsupportedDevice() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (VIDEO_MIME_TYPE.equalsIgnoreCase(type)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A videoWidth x videoHeight picture, transparent but for the logo and the text. With a
     * positive crop size the marks go into the centred crop of that size (the part a square
     * crop keeps); otherwise into the whole frame. textBeside puts the text on the logo's right,
     * else it goes under the logo. Returns null on an unsupported device, without a logo, or for
     * a size that is not positive.
     */
    public static Bitmap createWatermarkIfSupported(int videoWidth, int videoHeight, int cropWidth, int cropHeight,
                                                    Bitmap logo, String text, boolean textBeside) {
        if (videoWidth <= 0 || videoHeight <= 0 || logo == null || logo.isRecycled() || isUnsupportedDevice()) {
            return null;
        }
        int areaWidth = cropWidth > 0 ? Math.min(cropWidth, videoWidth) : videoWidth;
        int areaHeight = cropHeight > 0 ? Math.min(cropHeight, videoHeight) : videoHeight;
        int left = (videoWidth - areaWidth) / 2;
        int top = (videoHeight - areaHeight) / 2;

        Bitmap watermark = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watermark);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // The logo takes a fifth of the area's shorter side, keeping its proportions.
        int shortSide = Math.min(areaWidth, areaHeight);
        int margin = Math.max(1, shortSide / 30);
        int logoWidth = Math.max(1, shortSide / 5);
        int logoHeight = Math.max(1, logoWidth * logo.getHeight() / Math.max(1, logo.getWidth()));
        Rect logoRect = new Rect(left + margin, top + margin, left + margin + logoWidth, top + margin + logoHeight);
        canvas.drawBitmap(logo, null, logoRect, paint);

        if (!TextUtils.isEmpty(text)) {
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
            if (textBeside) {
                paint.setTextSize(logoHeight * 0.6f);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                float baseline = logoRect.centerY() - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(text, logoRect.right + margin / 2f, baseline, paint);
            } else {
                paint.setTextSize(shortSide / 24f);
                canvas.drawText(text, logoRect.left, logoRect.bottom + margin / 2f - paint.ascent(), paint);
            }
        }
        return watermark;
    }
}
