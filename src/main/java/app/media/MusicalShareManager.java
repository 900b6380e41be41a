/*
 * Routes a musical share request to a sharer object chosen by ShareType. share() records an
 * analytics entry keyed by the musical id and the share key, then gets a sharer from createSharer
 * and hands it the musical through onMusicalReady. The single instance holds one Handler, set
 * through setHandler, which is passed to every sharer created afterwards. A null musical, or a
 * context that is not an Activity, results in no sharer being invoked.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.share.ShareType;

public class MusicalShareManager {

    /**
     * Read when each sharer is created, so a later setHandler call affects only sharers created
     * after it.
     */
    private Handler handler;

    /**
     * Created eagerly; the private constructor keeps every caller on getInstance.
     */
    private static final MusicalShareManager INSTANCE = new MusicalShareManager();

    private MusicalShareManager() {

    }

    public static MusicalShareManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * downloadToken is not used here. Tracking happens before the Activity check, so a
     * non-Activity context is still tracked even though no sharer runs.
     */
    public void share(Context context, ShareType shareType, Musical musical, String downloadToken) {
        if (musical != null) {
            //analytic
            ShareHelper2.trackShareMusical(musical.getMusicalId(), ShareHelper2.getShareKey(shareType));
            // ShareBase is returned as a MusicalCallback, so every non-null result accepts
            // onMusicalReady.
            final MusicalCallback shareBase = createSharer(context, shareType);
            if (shareBase != null) {
                shareBase.onMusicalReady(musical);
            }
        }
    }

    private MusicalCallback createSharer(Context context, ShareType shareType) {
        ShareBase shareBase = null;

        // Non-Activity contexts skip the switch and get null back, which share() treats as nothing
        // to do.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Paired types, such as the normal and silent variants, map to one class, and the
            // exact shareType is passed on in every branch. A null shareType throws
            // NullPointerException at this switch.
            switch (shareType) {
                case SHARE_TYPE_FACEBOOK:
                case SHARE_TYPE_FACEBOOK_SILENT:
                    shareBase = new FacebookShare(activity, handler, shareType);
                    break;
                case SHARE_TYPE_TWITTER:
                case SHARE_TYPE_TWITTER_SILENT:
                    shareBase = new TwitterShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_FACEBOOK_MESSENGER:
                    shareBase = new CopyLinkShare(activity, handler, shareType);
                    break;
                case SHARE_TYPE_SINAWEIBO:
                case SHARE_TYPE_SINAWEIBO_SILENCE:
                    shareBase = new WeiboShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_WECHAT_SESSION:
                case SHARE_TYPE_WECHAT_CIRCLE:
                    shareBase = new WechatShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_QQ:
                case SHARE_TYPE_QZONE:
                    shareBase = new QqShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_WHATSAPP_FILE:
                    shareBase = new LinkShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_WHATSAPP_TEXT:
                    shareBase = new TextShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_INSTAGRAM:
                    shareBase = new InstagramShare(activity, handler, shareType);
                    break;
                case SHARE_TYPE_GALLERY:
                    shareBase = new GallerySaveShare(activity, handler, shareType);
                    break;
                case SHARE_TYPE_SMS_FILE:
                    shareBase = new SmsShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_EMAIL:
                    shareBase = new EmailShare(activity, handler, shareType);
                    break;
                case SHARE_TYPE_COPYLINK:
                    shareBase = new ClipboardShare(activity, handler, shareType);
                    break;
                case SHARE_TYPE_VINE:
                    shareBase = new GenericShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_LINE:
                    shareBase = new SmsShare(activity, handler, shareType);
                    break;
                case SHARE_TYPE_VK:
                    shareBase = new FacebookShareTask(activity, handler, shareType);
                    break;
                case SHARE_TYPE_MAX:
                    shareBase = new MessageShare(activity, handler, shareType);
                    break;
                // Any type not listed above gets the plain ShareBase.
                default:
                    shareBase = new ShareBase(activity, handler, shareType);
            }
        }
        return shareBase;
    }
}
