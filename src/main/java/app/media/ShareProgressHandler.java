/*
 * Drives a loading view and share actions from messages handled on the Looper given to the
 * constructor. Codes 0, 4 and 10 show the view, codes 1, 3, 5 and 7 hide it, and codes 2 and 6 set
 * its progress. Codes 8, 9 and 11 start a share through the share helpers, using data from the
 * message, and code 11 also hides the view. Code 0 stamps a start time that code 1 turns into a
 * duration event, so a flow that wants a duration sends 0 before 1.
 */
package app.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

public class ShareProgressHandler extends Handler {

    Activity activity;

    /**
     * Set only by a code 0 message, and stays 0 before the first one arrives.
     */
    private long startTime;

    private MuseCommonLoadingView loadingView;

    public ShareProgressHandler(Looper looper, MuseCommonLoadingView loadingView, Activity activity) {
        super(looper);
        this.loadingView = loadingView;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Falls through to show the view, just like codes 4 and 10.
                startTime = System.currentTimeMillis();
            case 4:
            case 10:
                int percentage = 0;
                if(msg.obj != null) {
                    percentage = (int) msg.obj;
                }
                loadingView.show();
                break;

            case 1:
                SSystemEvent shareEvent = new SSystemEvent("SYS_RESPONSE", "SHARE_TO_OTHER_MEDIA_DURATION");
                // Sends the time elapsed since the last code 0, then falls through to hide the
                // view as code 5 does.
                shareEvent.putData("duration", Long.valueOf(System.currentTimeMillis() - startTime)).send();
            case 5:
                loadingView.hide();
                break;
            case 2:
            case 6:
                // obj must be an Integer here, because it is unboxed without a null check.
                int progress = (int)msg.obj;
                loadingView.setProgress(progress);
                break;
            case 3:
            case 7:
                loadingView.hide();

                break;
            case 8:
                // A null share type is skipped, and the view is left as it is.
                ShareType shareType = (ShareType) msg.obj;
                if(shareType != null) {
                    ShareHelper.getInstance().shareOrWarn(shareType, activity);
                }
                break;
            case 9:
                Bundle shareBundle = msg.getData();
                String shareId = shareBundle.getString("path");
                // Reads the path, the serializable share type and the text from the message bundle
                // and passes them on unchanged.
                ShareType shareType2 = (ShareType) shareBundle.getSerializable("share_type");
                String accessToken = shareBundle.getString("text") ;
                ShareHelper2.share(activity, shareId, accessToken, shareType2);
                break;
            case 11:
                Bitmap thumb = null;
                if(msg.obj != null) {
                    thumb = (Bitmap) msg.obj;
                }
                Bundle bundle = msg.getData();
                // The "text" entry is passed on as the id and "web_view_url" as the tag name,
                // along with the thumbnail, which may be null.
                String musicalId = bundle.getString("text");
                String hashTagName = bundle.getString("web_view_url");
                ShareHelper2.shareToVk(activity, hashTagName, musicalId, thumb);
                if(loadingView != null) {
                    loadingView.hide();
                }
                break;
        }
    }

}
