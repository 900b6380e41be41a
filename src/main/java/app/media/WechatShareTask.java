/*
 * Shares a musical to a WeChat chat or to WeChat Moments as text with a title. The body is the
 * caption, or, when the caption is blank, the china_share_qq_caption template filled with the
 * author handle. The title is china_share_title filled the same way. shareToTarget picks the
 * ShareSDK platform name from the share type and hands body and title to
 * ShareHelper2.shareToPlatform.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;

public class WechatShareTask extends ShareBase {

    public WechatShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        String shareText;

        if (StringUtils2.isBlank(musical.getCaption())) {
            shareText = context.getString(R.string.china_share_qq_caption);
            shareText = String.format(shareText, musical.getAuthHandle());
        } else {
            shareText = musical.getCaption();

        }

        return shareText;
    }

    @Override
    protected String getShareTitle(Context context, Musical musical, Track track) {
        String shareTitle = context.getString(R.string.china_share_title);
        shareTitle = String.format(shareTitle, musical.getAuthHandle());
        return shareTitle;
    }


    @Override
    protected MimeType getMimeType() {
        return MimeType.MIME_TYPE_TEXT;
    }

    @Override
    protected void shareToTarget(Activity activity, Musical musical, Track track, String shareTitle, String shareBody, String fileName) {
        // Session shares use Wechat.NAME and circle shares use WechatMoments.NAME; other share
        // types send nothing.
        if (ShareType.SHARE_TYPE_WECHAT_SESSION == shareType) {
            ShareHelper2.shareToPlatform(musical, shareBody, shareTitle, Wechat.NAME);
        } else if (ShareType.SHARE_TYPE_WECHAT_CIRCLE == shareType) {
            ShareHelper2.shareToPlatform(musical, shareBody, shareTitle, WechatMoments.NAME);
        }
    }
}
