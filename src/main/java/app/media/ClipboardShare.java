/*
 * Copies a musical's share link to the system clipboard instead of opening a share target. The
 * text MIME type sends ShareBase.dispatchShare either to its warning, when the musical has no
 * public page, or to the override here. That override puts the share URL on the clipboard as a
 * labelled plain-text clip and then shows a toast.
 */
package app.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;

public class ClipboardShare extends ShareBase {

    public ClipboardShare(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected MimeType getMimeType() {
        return MimeType.MIME_TYPE_TEXT;
    }

    @Override
    protected void shareToTarget(Activity activity, Musical musical, Track track, String shareTitle, String shareBody, String filePath) {
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context
                .CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(activity.getString(com.talnenia.lively.R.string.musical_link),
                musical.getShareUrl());
        // This replaces whatever the clipboard held; the title, body and file path arguments are
        // not used by this target.
        clipboard.setPrimaryClip(clip);
        String message = activity.getString(com.talnenia.lively.R.string.link_copied);
        ShareHelper.getInstance().showToast(activity, message);
    }
}
