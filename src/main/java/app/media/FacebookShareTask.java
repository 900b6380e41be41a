/*
 * Shares a musical to Facebook as text plus a preview image. The body joins the share text, the
 * share URL and an app link. shareToTarget fetches the musical's first frame through Fresco, crops
 * it square and hands text, URL and bitmap to the handler. Progress during the fetch is reported
 * as message 10 and the finished result as message 11; errors and cancellation send nothing.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;

public class FacebookShareTask extends ShareBase {

    public FacebookShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        // The body is share_message_content filled with the share text and then the URL, followed
        // by a space and share_get_app_with_url.
        String shareText = ShareHelper2.getShareText(context, musical, shareType);
        String shareUrl = musical.getShareUrl();

        return String.format(context.getString(R.string.share_message_content), shareText, shareUrl) + " "
                + context.getString(R.string.share_get_app_with_url);
    }

    @Override
    protected MimeType getMimeType() {
        return MimeType.MIME_TYPE_TEXT;
    }

    @Override
    protected void shareToTarget(final Activity activity, final Musical musical, Track track, String shareTitle, final String text, String fileName) {
        final FrescoImageHelper.ImageFetchCallback callback = new FrescoImageHelper.ImageFetchCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // With no handler nothing is reported, and the fetched bitmap is dropped.
                if (handler != null) {
                    Message message = handler.obtainMessage(11);
                    Bundle data = new Bundle();
                    data.putString("text", text);
                    data.putString("web_view_url",  musical.getShareUrl());
                    if (bitmap != null) {
                        // A separate immutable copy is attached, so the message does not carry the
                        // bitmap handed to the callback. A null bitmap leaves obj unset, while
                        // text and URL are still sent.
                        message.obj = bitmap.copy(bitmap.getConfig(), false);
                    }
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (handler != null) {
                    // Each progress callback sends message 10 without the progress value.
                    handler.sendMessage(handler.obtainMessage(10));
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onCancelled() {
            }
        };

        // crops a square from the frame, starting at a tenth of its height
        BasePostprocessor imageCropper = new BasePostprocessor() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                // For a 720x1280 frame this takes rows 128 to 848, a 720x720 square. The side is
                // shortened when the rows below that offset are fewer than the width.
                int top = sourceBitmap.getHeight() / 10;
                int side = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight() - top);
                return bitmapFactory.createBitmap(sourceBitmap,
                        0,
                        top,
                        side,
                        side);
            }
        };

        // The crop runs as a Fresco postprocessor, so onBitmap receives the cropped square.
        FrescoImageHelper.fetchBitmap(Uri.parse(musical.getFirstFrameUrl()), activity, callback, imageCropper);
    }
}
