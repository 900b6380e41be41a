/*
 * Shares a musical's watermarked video to Facebook with a caption-based message. Marking it as a
 * file share makes ShareBase download the video first when no local copy exists. Once the export
 * is ready, shareFile posts what 9 to the Handler with the exported file path, the share type and
 * the body built here.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;

public class FacebookShare extends ShareBase {

    public FacebookShare(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected boolean isFileShare() {
        return true;
    }

    /**
     * Three format arguments in order: the caption, the share text, and the track's share name
     * turned into a hashtag by StringUtils2.
     */
    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        return String.format(context.getString(com.talnenia.lively.R.string.share_message_for_facebook),
                musical.getCaption(),
                ShareHelper2.getShareText(context, musical, shareType),
                StringUtils2.toHashtag(ShareHelper2.getTrackShareName(track)));
    }

    /**
     * handler is non-null here because onShareFileReady checks it before calling.
     */
    @Override
    protected void shareFile(Handler handler, Musical musical, File exportFile) {
        Message message = handler.obtainMessage(9);
        Bundle bundle = new Bundle();
        bundle.putString("path", exportFile.getAbsolutePath());
        bundle.putSerializable("share_type", shareType);
        bundle.putString("text", shareBody);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
