/*
 * Shares a musical to QQ or Qzone as text with a title. The body is the caption, or, when the
 * caption is blank, the china_share_qq_caption template filled with the author handle. The title
 * is china_share_title filled the same way. shareToTarget passes both to ShareHelper2's QQ or
 * Qzone method, depending on the share type.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;

public class QqShareTask extends ShareBase {

    public QqShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        String shareText;
        // For an author handle of dj, a blank caption yields the template with dj placed in its
        // placeholder.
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

        // Any other share type does nothing.
        if (ShareType.SHARE_TYPE_QQ == shareType) {
            ShareHelper2.shareToQq(activity, musical, shareBody, shareTitle);
        } else if (ShareType.SHARE_TYPE_QZONE == shareType) {
            ShareHelper2.shareToQzone(activity, musical, shareBody, shareTitle);
        }
    }
}
