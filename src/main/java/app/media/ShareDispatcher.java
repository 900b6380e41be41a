/*
 * Turns a share request for a Musical into one per-target routine, chosen by the ShareType given
 * to share. That routine ends by handing the Musical, a ShareType and a tag to the
 * MusicalShareManager singleton. The class keeps no fields of its own: each routine fetches the
 * AppHooks, GreenrobotEventBus and MusicalShareManager singletons on every call. registerHandler
 * passes a Handler to the same MusicalShareManager instance that the routines use. For WhatsApp,
 * and for Max inside the CIS region, the share is deferred: a choice dialog opens, and its
 * listener later calls back into the routines with the Musical the dialog returns.
 */
package app.media;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.share.ShareType;

/**
 * Maps a ShareType to its platform routine. Most routines first check
 * MusicalHelper.checkNotRestricted. They then record the share under a lowercase tag, post
 * UserContext.get() on GreenrobotEventBus, and pass the same tag to MusicalShareManager.
 */
public class ShareDispatcher {

    /**
     * Stores the Handler on the MusicalShareManager singleton, the same instance every routine
     * below hands its share to; nothing here checks the argument for null.
     */
    public static void registerHandler(Handler handler) {
        MusicalShareManager.getInstance().setHandler(handler);
    }

    /**
     * Dispatches on the enum constant. A null shareType makes the switch throw
     * NullPointerException, and a ShareType with no case here returns without any effect.
     */
    public static void share(Context context, ShareType shareType, Musical musical) {

        switch (shareType) {
            case SHARE_TYPE_QQ:
                shareToQq(context, musical);
                break;
            case SHARE_TYPE_QZONE:
                shareToQzone(context, musical);
                break;
            case SHARE_TYPE_WECHAT_SESSION:
                shareToWechat(context, musical);
                break;
            case SHARE_TYPE_WECHAT_CIRCLE:
                shareToWechatMoments(context, musical);
                break;
            case SHARE_TYPE_SINAWEIBO:
                shareToSinaWeibo(context, musical);
                break;
            case SHARE_TYPE_TWITTER:
                shareToTwitter(context, musical);
                break;
            case SHARE_TYPE_TWITTER_SILENT:
                shareToTwitterSilent(context, musical);
                break;
            case SHARE_TYPE_FACEBOOK:
                shareToFacebook(context, musical);
                break;
            case SHARE_TYPE_FACEBOOK_SILENT:
                shareToFacebookSilent(context, musical);
                break;
            case SHARE_TYPE_INSTAGRAM:
                shareToInstagram(context, musical);
                break;
            case SHARE_TYPE_FACEBOOK_MESSENGER:
                shareToFacebookMessenger(context, musical);
                break;
            case SHARE_TYPE_WHATSAPP:
                shareToWhatsapp(context, musical);
                break;
            case SHARE_TYPE_COPYLINK:
                shareToCopyLink(context, musical);
                break;
            case SHARE_TYPE_EMAIL:
                shareToEmail(context, musical);
                break;
            // Both SMS constants fall through to shareToSmsText, which always passes
            // SHARE_TYPE_SMS_TEXT. A request made with SHARE_TYPE_SMS therefore reaches
            // MusicalShareManager as SHARE_TYPE_SMS_TEXT with the tag sms_text.
            case SHARE_TYPE_SMS:
            case SHARE_TYPE_SMS_TEXT:
                shareToSmsText(context, musical);
                break;
            case SHARE_TYPE_GALLERY:
                shareToGallery(context, musical);
                break;
            // Max may not share at once: shareToMax opens a choice dialog first when the user is
            // in the CIS region.
            case SHARE_TYPE_MAX:
                shareToMax(context,musical);
                break;
            // The WhatsApp text and file types skip the choice dialog that SHARE_TYPE_WHATSAPP
            // opens and go straight to the matching routine.
            case SHARE_TYPE_WHATSAPP_TEXT:
                shareToWhatsappText(context,musical);
                break;

            case SHARE_TYPE_WHATSAPP_FILE:
                shareToWhatsappFile(context, musical);
                break;

            case SHARE_TYPE_VK:
                shareToVk(context, musical);
                break;
            case SHARE_TYPE_SINAWEIBO_SILENCE:
                shareToSinaWeiboSilence(context, musical);
                break;
        }
    }

    /**
     * Pattern for the checked routines: when checkNotRestricted returns false, nothing is
     * recorded, posted or shared. Otherwise the three calls run in this order with the same tag.
     */
    private static void shareToQq(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, "qq");
            // The UserContext is read and posted before MusicalShareManager.share is called, so
            // the event goes out even if the share itself later fails.
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_QQ, musical,"qq");
        }
    }

    private static void shareToQzone(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, "qzone");
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_QZONE, musical,"qzone");
        }
    }

    private static void shareToWechat(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, "wechat");
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_WECHAT_SESSION, musical,"wechat");
        }
    }

    private static void shareToWechatMoments(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            // The tag is the library's platform NAME constant lowercased, so it follows whatever
            // that constant holds rather than a fixed literal.
            AppHooks.getInstance().onWarn(context, WechatMoments.NAME.toLowerCase());
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_WECHAT_CIRCLE, musical,WechatMoments.NAME.toLowerCase());
        }
    }

    /**
     * Runs without the restriction check, so it records, posts and shares for any Musical it is
     * given.
     */
    private static void shareToGallery(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "gallery");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_GALLERY, musical,"gallery");
    }

    private static void shareToSinaWeibo(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, SinaWeibo.NAME.toLowerCase());
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_SINAWEIBO, musical,SinaWeibo.NAME.toLowerCase());
        }
    }

    /**
     * Like gallery, Instagram is not gated by checkNotRestricted.
     */
    private static void shareToInstagram(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "instagram");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_INSTAGRAM, musical,"instagram");
    }

    /**
     * Facebook, both Twitter variants, Messenger and VK also skip the restriction check, unlike
     * the other routines.
     */
    private static void shareToFacebook(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "facebook");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_FACEBOOK, musical,"facebook");
    }

    /**
     * Differs from shareToFacebook only in the ShareType passed on. It records under the same
     * facebook tag, so that tag alone does not tell the silent path from the normal one.
     */
    private static void shareToFacebookSilent(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "facebook");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_FACEBOOK_SILENT, musical,"facebook");
    }

    private static void shareToTwitter(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "twitter");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_TWITTER, musical,"twitter");
    }

    /**
     * As with Facebook, only the ShareType distinguishes the silent Twitter path; the tag is
     * twitter in both.
     */
    private static void shareToTwitterSilent(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "twitter");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_TWITTER_SILENT, musical,"twitter");
    }

    private static void shareToFacebookMessenger(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "facebook_messenger");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_FACEBOOK_MESSENGER, musical,"facebook_messenger");
    }

    /**
     * Checks the restriction and only opens the dialog. The chosen routine checks again, this time
     * against the Musical the dialog hands back.
     */
    private static void shareToWhatsapp(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            showWhatsappOptions(context,musical);
        }
    }

    private static void shareToCopyLink(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, "copy_link");
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_COPYLINK, musical,"copy_link");
        }
    }

    private static void shareToEmail(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, "email");
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_EMAIL, musical,"email");
        }
    }

    private static void shareToSmsText(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, "sms_text");
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_SMS_TEXT, musical,"sms_text");
        }
    }

    /**
     * Inside the CIS region, as decided by CountryHelper.isInCisRegion, the user picks from a
     * dialog. Elsewhere the Musical is shared straight to Max with tag max, the same steps as item
     * 303.
     */
    private static void shareToMax(Context context , Musical musical){
        if(MusicalHelper.checkNotRestricted(context,musical)){
            if(CountryHelper.isInCisRegion()){
                showMaxOptions(context, musical);
            }else {
                AppHooks.getInstance().onWarn(context, "max");
                GreenrobotEventBus.getInstance().post(UserContext.get());
                MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_MAX, musical,"max");
            }
        }
    }

    private static void shareToVk(Context context, Musical musical) {
        AppHooks.getInstance().onWarn(context, "vk");
        GreenrobotEventBus.getInstance().post(UserContext.get());
        MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_VK, musical,"vk");
    }

    /**
     * Neither WhatsApp path records the share or posts the event. They only call MusicalShareManager,
     * with "copy_file" or "copy_link" as the tag.
     */
    private static void shareToWhatsappFile(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            // The ShareType carries the file variant while the tag stays copy_file, so
            // MusicalShareManager receives both.
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_WHATSAPP_FILE, musical,"copy_file");
        }
    }

    private static void shareToWhatsappText(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_WHATSAPP_TEXT, musical,"copy_link");
        }
    }

    // Lets the user pick between sharing the link (19) or the file (20) via WhatsApp
    private static void showWhatsappOptions(final Context context, final Musical musical){
        // The Musical passed in becomes the dialog's data and comes back as the listener's data
        // argument. The null dialog-id argument and -1 are passed through unchanged, and only
        // items 19 and 20 are listed.
        MusIosDialog dialog = MusDialogs.createIosDialog(context, musical, new MusIosDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int dialogId, int itemId, Object data) {
                // The cast assumes the dialog returns the Musical it was given; a null data means
                // the tap is ignored.
                Musical dataMusical = (Musical)data;
                if (dataMusical != null) {
                    switch (itemId) {
                        case 19:
                            shareToWhatsappText(context,dataMusical);
                            break;
                        case 20:
                            shareToWhatsappFile(context,dataMusical);
                            break;
                        // Any other itemId does nothing, so the dialog closes without sharing.
                        default:
                            break;
                    }
                }
            }
        }, null, -1, MusDialogs.listOf(new int[]{19, 20}));
        // show returns at once; the share happens only later, when the listener fires, and never
        // if the user dismisses the dialog.
        dialog.show();
    }

    // Lets the user pick between copying the link (302) or sharing to Max (303)
    private static void showMaxOptions(final Context context , final Musical musical){
        // Built the same way as the WhatsApp dialog, but listing items 302 and 303.
        MusIosDialog dialog = MusDialogs.createIosDialog(context, musical, new MusIosDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int dialogId, int itemId, Object data) {
                Musical dataMusical = (Musical)data;
                if (dataMusical != null) {
                    switch (itemId) {
                        // Reuses shareToCopyLink, so its own restriction check and the copy_link
                        // tag apply.
                        case 302:
                            shareToCopyLink(context,dataMusical);
                            break;
                        // Repeats shareToMax's non-dialog branch inline instead of calling
                        // shareToMax. Calling shareToMax would test the region again and, inside
                        // the CIS region, reopen this same dialog instead of sharing.
                        case 303:
                            if(MusicalHelper.checkNotRestricted(context,dataMusical)){
                                AppHooks.getInstance().onWarn(context, "max");
                                GreenrobotEventBus.getInstance().post(UserContext.get());
                                MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_MAX, dataMusical,"max");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }, null, -1, MusDialogs.listOf(new int[]{302, 303}));
        dialog.show();
    }

    /**
     * Records under the same tag as shareToSinaWeibo; only the ShareType passed on marks the
     * silence variant.
     */
    private static void shareToSinaWeiboSilence(Context context, Musical musical) {
        if (MusicalHelper.checkNotRestricted(context, musical)) {
            AppHooks.getInstance().onWarn(context, SinaWeibo.NAME.toLowerCase());
            GreenrobotEventBus.getInstance().post(UserContext.get());
            MusicalShareManager.getInstance().share(context, ShareType.SHARE_TYPE_SINAWEIBO_SILENCE, musical,SinaWeibo.NAME.toLowerCase());
        }
    }
}
