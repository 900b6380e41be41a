/*
 * Builds an SMS share with the same body format as email: the share text followed by the share
 * URL. The title is a fixed phrase, plus the caption when there is one.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

public class SmsShare extends ShareBase {

    public SmsShare(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        return String.format(context.getString(com.talnenia.lively.R.string.share_musical_content_sms_line_email),
                ShareHelper2.getShareText(context,musical,shareType), musical.getShareUrl());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either gives the bare phrase without the
     * colon.
     */
    @Override
    protected String getShareTitle(Context context, Musical musical, Track track) {
        if (TextUtils.isEmpty(musical.getCaption())) {
            return context.getString(com.talnenia.lively.R.string.checkout_this_musical);
        } else {
            return context.getString(com.talnenia.lively.R.string.checkout_this_musical) + ": " + musical.getCaption();
        }
    }
}
