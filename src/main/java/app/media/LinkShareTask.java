/*
 * Builds the same share body as TextShareTask: share_message_content filled with the share text
 * and the musical's share URL, followed by share_get_app. It keeps ShareBase's MIME type and
 * sharing steps.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

public class LinkShareTask extends ShareBase {

    public LinkShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        String shareText = ShareHelper2.getShareText(context, musical, shareType);
        String shareUrl = musical.getShareUrl();
        return String.format(context.getString(R.string.share_message_content), shareText, shareUrl) + " "
                + context.getString(R.string.share_get_app);
    }
}
