/*
 * Shares a musical to Sina Weibo as text without requiring login. The body fills
 * china_share_content_weibo with the author handle and, when the Weibo client is valid, the share
 * URL; otherwise the URL slot gets an empty string. shareToTarget calls ShareHelper2.shareToWeibo
 * with the activity for the normal type, and shareMusicalToWeibo without one for the silent type.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;

public class WeiboShareTask extends ShareBase {

    public WeiboShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        String shareBody = context.getString(R.string.china_share_content_weibo);
        if (!PlatformManager.getInstance().getPlatform(SinaWeibo.NAME).isClientValid()) {

            // without installed sina weibo.
            shareBody = String.format(shareBody, musical.getAuthHandle(), "");
        } else {

            // with installed sina weibo.
            shareBody = String.format(shareBody, musical.getAuthHandle(), musical.getShareUrl());
        }

        return shareBody;
    }

    @Override
    protected MimeType getMimeType() {
        return MimeType.MIME_TYPE_TEXT;
    }

    @Override
    protected void shareToTarget(Activity activity, Musical musical, Track track, String shareTitle, String shareBody, String fileName) {

        // Any other share type does nothing.
        if (ShareType.SHARE_TYPE_SINAWEIBO == shareType) {
            ShareHelper2.shareToWeibo(activity, musical, shareBody);
        } else if (ShareType.SHARE_TYPE_SINAWEIBO_SILENCE == shareType) {
            ShareHelper2.shareMusicalToWeibo(musical, shareBody);
        }
    }
}
