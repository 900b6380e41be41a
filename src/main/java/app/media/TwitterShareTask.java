/*
 * Sends Twitter shares to the handler as message 9 rather than sharing directly. The body fills
 * share_message_for_twitter with the share URL, the share text and the track's share name as a
 * hashtag, in that order. Text shares carry the share URL as path, file shares carry the file's
 * absolute path and the body, and no login is required.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;

public class TwitterShareTask extends ShareBase {

    public TwitterShareTask(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        return String.format(context.getString(R.string.share_message_for_twitter),
                musical.getShareUrl(),
                ShareHelper2.getShareText(context, musical, shareType),
                StringUtils2.toHashtag(ShareHelper2.getTrackShareName(track)));
    }

    @Override
    protected void shareText(Musical musical, String downloadMessage, String textMessage) {

        // Without a handler the share is dropped.
        if (handler != null) {
            Message message = handler.obtainMessage(9);
            Bundle data = new Bundle();
            data.putSerializable("share_type", shareType);
            data.putString("text", textMessage);
            data.putString("path", musical.getShareUrl());
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    @Override
    protected void shareFile(Handler handler, Musical musical, File file) {
        // Uses the handler passed in and the shareBody field as the text, with the file's absolute
        // path as path.
        Message message = handler.obtainMessage(9);
        Bundle data = new Bundle();
        data.putString("path", file.getAbsolutePath());
        data.putSerializable("share_type", shareType);
        data.putString("text", shareBody);
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }
}
