/*
 * Shares a musical's watermarked video to Instagram with a body full of hashtags. It is a file
 * share that also asks ShareBase for the remote track lookup, and its square watermark scale comes
 * from the shorter side of the video.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.ShareType;

public class InstagramShare extends ShareBase {

    public InstagramShare(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected boolean isFileShare() {
        return true;
    }

    @Override
    protected boolean requiresTrackLookup() {
        return true;
    }

    /**
     * Example: a 720x1280 video gives 720, which ShareBase passes as both watermark scale
     * arguments.
     */
    @Override
    protected int computeScale(int videoWidth, int videoHeight) {
        return Math.min(videoWidth, videoHeight);
    }

    /**
     * The body is the caption, the Instagram line, a music-note symbol, then "song - track.", an
     * app hashtag, and the song and track names as hashtags. Spaces separate the pieces, except
     * that none follows the caption.
     */
    @Override
    protected String getShareBody(Context context, Musical musical, Track track) {
        return new StringBuilder()
                .append(musical.getCaption())
                .append(context.getString(com.talnenia.lively.R.string.share_message_for_instagram)).append(" ")
                .append("\u266C").append(" ")
                .append(musical.getSongTitle()).append(" - ")
                .append(ShareHelper2.getTrackShareName(track)).append(". ")
                .append("#").append(context.getString(com.talnenia.lively.R.string.musicallyapp)).append(" ")
                .append(StringUtils2.toHashtag(musical.getSongTitle())).append(" ")
                .append(StringUtils2.toHashtag(ShareHelper2.getTrackShareName(track)))
                .toString();
    }
}
