/*
 * Hands a musical's share link to the caller's Handler as a message with what 9 rather than
 * sharing directly. When the musical has a non-blank share URL, ShareBase.canShare calls shareText
 * and stops, so the link path is taken before any download or export. shareFile covers the
 * exported-file path with the same message shape.
 */
package app.media;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;

public class CopyLinkShare extends ShareBase {

    public CopyLinkShare(Activity activity, Handler handler, ShareType shareType) {
        super(activity, handler, shareType);
    }

    @Override
    protected boolean isLinkOnly(Musical musical) {
        return StringUtils2.isNotBlank(musical.getShareUrl());
    }

    @Override
    protected void shareText(Musical musical, String shareTitle, String shareBody) {
        // Reached from canShare with a null title and body, so "text" carries null on that path
        // while "path" holds the share URL.
        if (handler != null) {
            Message message = handler.obtainMessage(9);
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_type", shareType);
            bundle.putString("text", shareBody);
            bundle.putString("path", musical.getShareUrl());
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * handler needs no null check here because onShareFileReady calls shareFile only after
     * checking it; the body comes from the field set in dispatchShare.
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
