/*
 * Builds the SMS or email share body from the share_musical_content_sms_line_email template,
 * filled with the share text first and the musical's share URL second. All other sharing steps
 * come from ShareBase.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

public class SmsShareTask extends ShareBase {

    public SmsShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        return String.format(context.getString(R.string.share_musical_content_sms_line_email), ShareHelper2.getShareText(context, musical, shareType), musical.getShareUrl());
    }
}
