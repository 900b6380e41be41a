/*
 * Builds an email share body; the video MIME type and the dispatch flow come from ShareBase.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

public class EmailShare extends ShareBase {

    public EmailShare(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        // The format string takes two arguments in this order: the share text, then the share URL.
        return String.format(context.getString(com.talnenia.lively.R.string.share_musical_content_sms_line_email),
                ShareHelper2.getShareText(context,musical,shareType), musical.getShareUrl());
    }
}
