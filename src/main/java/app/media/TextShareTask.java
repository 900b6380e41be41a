/*
 * Shares a musical as plain text: the body is share_message_content filled with the share text and
 * share URL, followed by a space and share_get_app, and getMimeType declares text. Unlike
 * FacebookShareTask it keeps ShareBase's sharing steps, and unlike LinkShareTask it overrides the
 * MIME type.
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

public class TextShareTask extends ShareBase {

    public TextShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        String shareText = ShareHelper2.getShareText(context, musical, shareType);
        String shareUrl = musical.getShareUrl();
        return String.format(context.getString(R.string.share_message_content), shareText, shareUrl) + " "
                + context.getString(R.string.share_get_app);
    }

    @Override
    protected MimeType getMimeType() {
        return MimeType.MIME_TYPE_TEXT;
    }
}
