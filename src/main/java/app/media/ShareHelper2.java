/*
 * Static helpers send a video, link or text to social networks, map share types to labels, icons,
 * key strings and numeric codes, and log share clicks. share() turns a path or http link into a
 * Uri and routes it by ShareType to the Facebook, Twitter or Messenger senders; the Weibo, VK, QQ,
 * Qzone and generic platform senders are called directly, most of them with a Musical. The
 * ShareSDK senders get a Platform from PlatformManager, fill ShareParams, attach a listener and
 * call share(). Successful QQ, Qzone and generic platform shares report the musical id through
 * onShared. No state is held apart from the fixed VK login scopes.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.core.l;
import com.twitter.sdk.android.core.n;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;
import java.util.HashMap;

public class ShareHelper2 {

    /**
     * Permission scopes passed to VKSdk.login when shareToVk is called while logged out.
     */
    private static final String[] vkScopes = new String[]{
            "wall",
            "photos"};

    /**
     * Routes one share by type. A value starting with "http" (so "https" too) is parsed as a link
     * Uri, and any other non-empty value is treated as a local path, e.g. "/sdcard/v.mp4" becomes
     * a file Uri. A null or empty value leaves the Uri null. With a null Uri the Facebook and
     * Messenger senders do nothing and the tweet composer gets text only. Types other than the
     * five checked below are ignored here.
     */
    public static void share(Activity activity, String filePathOrLink, String musicalText, ShareType shareType){
        Uri mInstagramUri = null;
        if (!TextUtils.isEmpty(filePathOrLink))
        {
            if (filePathOrLink.indexOf("http") == 0) {
                mInstagramUri = Uri.parse(filePathOrLink);
            }
            else
            {
                File file = new File(filePathOrLink);
                mInstagramUri = Uri.fromFile(file);
            }
        }
        // Null text is replaced by an empty string, so every sender below gets a non-null
        // description.
        if(musicalText==null){
            musicalText = "";
        }
        if(shareType == ShareType.SHARE_TYPE_FACEBOOK)
        {
            // The raw string is tested again so links open the link dialog and local files go to
            // the video dialog. A null or empty string reaches shareVideoToFacebook with a null
            // Uri, and nothing is shown.
            if(filePathOrLink != null && filePathOrLink.indexOf("http") == 0) {
                showFacebookLinkDialog(activity, mInstagramUri, musicalText);
            }
            else
            {
                shareVideoToFacebook(activity, mInstagramUri, musicalText);
            }
        }
        else if(shareType  == ShareType.SHARE_TYPE_FACEBOOK_SILENT)
        {
            shareLinkToFacebookSilently(activity, mInstagramUri, musicalText);
        }
        else if(shareType == ShareType.SHARE_TYPE_TWITTER)
        {
            shareTweet(activity,mInstagramUri, musicalText);
        }
        else if(shareType == ShareType.SHARE_TYPE_TWITTER_SILENT)
        {
            shareTweetSilently(activity,mInstagramUri, musicalText);
        }
        else if(shareType == ShareType.SHARE_TYPE_FACEBOOK_MESSENGER){
            shareToMessenger(activity,mInstagramUri, musicalText);
        }
    }

    /**
     * Opens the Facebook share dialog with the Uri as the video's local URL and the text as its
     * description. Nothing happens for a null Uri.
     */
    public static void shareVideoToFacebook(Activity activity, Uri videoUri, String musicalText){
        if (videoUri != null) {
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(videoUri)
                    .build();

            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .setContentDescription(musicalText)
                    .build();
            ShareDialog.show(activity, content);
        }
    }

    /**
     * Posts a link through ShareApi with no dialog, so the user does not confirm it. Nothing is
     * sent for a null Uri, and the success result is cast to Sharer.Result before it reaches
     * handleResult.
     */
    public static void shareLinkToFacebookSilently(Activity activity, Uri videoUri, String musicalText){
        if (videoUri != null) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentDescription(musicalText)
                    .setContentUrl(videoUri)
                    .build();

            ShareApi.share(shareLinkContent, new FacebookCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((Sharer.Result)o);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {

                }

                public void handleResult(Sharer.Result result){

                }
            });
        }
    }

    /**
     * Builds the same link content as shareLinkToFacebookSilently, but shows it in a ShareDialog
     * for the user to confirm.
     */
    public static void showFacebookLinkDialog(Activity activity, Uri videoUri, String musicalText){
        if (videoUri != null) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentDescription(musicalText)
                    .setContentUrl(videoUri)
                    .build();
            ShareDialog.show(activity, shareLinkContent);
        }
    }

    /**
     * Opens a TweetComposer with the text and, when a Uri is present, that Uri attached as the
     * image. Without a Uri the composer gets the text only.
     */
    public static void shareTweet(Activity activity, Uri videoUri, String musicalText){
        if(videoUri!=null){
            new TweetComposer.Builder(activity).text(musicalText).image(videoUri).d();
        }else{
            new TweetComposer.Builder(activity).text(musicalText).d();
        }
    }

    /**
     * Falls back to the interactive composer when isAppInstalled reports false for the silent
     * Twitter type. Otherwise it starts TweetUploadService with the active session's d() value and
     * the text as extras. The Uri is never passed on this path, and nothing happens when there is
     * no active session or its d() is null.
     */
    public static void shareTweetSilently(Activity activity, Uri videoUri, String musicalText){

        if (!ShareHelper.getInstance().isAppInstalled(ShareType.SHARE_TYPE_TWITTER_SILENT)) {
            shareTweet(activity,videoUri,musicalText);
            return;
        }
        final n activeSession = l.c().getSessionManager().getActiveSession();
        if (activeSession != null && activeSession.d() != null) {
            final Intent intent = new Intent(activity, TweetUploadService.class);
            // pass along the login session and the tweet text
            intent.putExtra("EXTRA_USER_TOKEN", activeSession.d());
            intent.putExtra("EXTRA_TWEET_TEXT", musicalText);
            activity.startService(intent);
        }
    }

    /**
     * Shares the file to Messenger, always declaring the MIME type video/mp4 and passing -1 as the
     * request code. A null Uri sends nothing.
     */
    public static void shareToMessenger(Activity activity, Uri fileUri, String musicalText){
        if(fileUri!=null){
            ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams.newBuilder(
                    fileUri,"video/mp4")
                    .build();
            MessengerUtils.shareToMessenger(activity, -1,shareToMessengerParams);
        }
    }

    /**
     * Shares the title text to Weibo through ShareSDK and toasts the outcome when the context is
     * an Activity.
     */
    public static void shareToWeibo(final Context context, final Musical musical, String title) {
        Platform weiboPlatform = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
        // The "ShareByAppClient" dev info is read as a boolean. Only a case-insensitive "true"
        // keeps the current dev info; any other value, including null, makes the next step reload
        // it from ShareConfig.getPlatformConfig(context).
        String shareByAppClient = weiboPlatform.getDevinfo("ShareByAppClient");
        boolean shareToApp = false;
        try {
            shareToApp = Boolean.parseBoolean(shareByAppClient);
        }catch (Exception e){
            shareToApp = false;
        }
        if(!shareToApp){
            PlatformManager.getInstance().setPlatformDevInfo(SinaWeibo.NAME, ShareConfig.getPlatformConfig(context));
        }
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(title);
        // Without a usable Weibo client the share URL is added as its own parameter. With a client
        // only the text is sent.
        if(!weiboPlatform.isClientValid()){
            shareParams.setUrl(musical.getShareUrl());
        }
        weiboPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Toasts are posted with runOnUiThread because the listener callback may arrive
                // off the UI thread. A Context that is not an Activity gets no toast.
                if(context instanceof Activity){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,R.string.share_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                if(context instanceof Activity){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,R.string.share_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weiboPlatform.share(shareParams);
    }

    /**
     * Reloads Weibo dev info from ShareConfig.getDefaultShareParams, then shares the musical's
     * share URL with the title. If the platform lookup returns null, nothing is shared.
     */
    public static void shareMusicalToWeibo(final Musical musical, String title){
        PlatformManager.getInstance().setPlatformDevInfo(SinaWeibo.NAME, ShareConfig.getDefaultShareParams());

        SinaWeibo weibo = (SinaWeibo)PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
        if(weibo!=null){
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setUrl(musical.getShareUrl());
            shareParams.setText(title);
            weibo.share(shareParams);
        }
    }

    /**
     * When VKSdk.isLoggedIn() is false, this call only starts login with vkScopes and shares nothing.
     * Sharing needs a second call after login.
     */
    public static void shareToVk(final Activity activity,  final String text, final String title, final Bitmap bitmap) {
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(activity, vkScopes);
        }
        else {
            // The title becomes the dialog's text, and the caller's text becomes the message under
            // a fixed title string.
            ShareDialogBuilder builder = new ShareDialogBuilder();
            builder
                    .setText(title)
                    .setTitleAndMessage("musical.ly", text)
                    .setListener(new ShareDialogBuilder.ShareDialogListener() {
                        // Every listener callback recycles the bitmap, so the caller must not draw
                        // or reuse it once the dialog has reported back.
                        @Override
                        public void onError(int errorCode) {
                            if(bitmap!=null){
                                bitmap.recycle();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if(bitmap!=null){
                                bitmap.recycle();
                            }
                        }

                        @Override
                        public void onComplete(VKError error) {
                            if(bitmap!=null){
                                bitmap.recycle();
                            }
                            NetworkToastHelper.showToast(AppGlobals.getContext(), AppGlobals.getContext().getString(R.string.share_failed_warning));
                        }
                    });
            // The bitmap is attached as a single PNG upload only while it is not recycled.
            // Otherwise the dialog opens without an image.
            if(bitmap != null && !bitmap.isRecycled()){
                VKUploadImage[] images = new VKUploadImage[1];
                images[0] = new VKUploadImage(bitmap, VKImageParameters.pngImage());
                builder.setImages(images);
            }
            // The dialog is shown through the Activity's FragmentManager under the tag
            // "VK_SHARE_DIALOG". It is skipped for a null or finishing Activity.
            if (activity != null && !activity.isFinishing()) {
                builder.show(activity.getFragmentManager(),"VK_SHARE_DIALOG");
            }
        }
    }

    /**
     * Shares a title, a share-URL link, a description and the first-frame image to QQ. Without a
     * valid QQ client the call goes to ShareHelper.shareOrWarn instead; on that path context must
     * be an Activity because it is cast. A completed share reports the musical id through
     * onShared.
     */
    public static void shareToQq(final Context context, final Musical musical, String title, String description) {
        final Platform qq = PlatformManager.getInstance().getPlatform(QQ.NAME);
        if (!qq.isClientValid()) {
            ShareHelper.getInstance().shareOrWarn(ShareType.SHARE_TYPE_QQ,(Activity)context);
        } else {
            Platform.ShareParams qqShareParams = new Platform.ShareParams();;
            qqShareParams.setTitle(title);
            qqShareParams.setTitleUrl(musical.getShareUrl());
            qqShareParams.setText(description);
            qqShareParams.setImageUrl(musical.getFirstFrameUrl());
            qq.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    onShared(musical.getMusicalId());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            qq.share(qqShareParams);
        }
    }

    /**
     * Follows the same flow as shareToQq for Qzone, adding a fixed site name and site URL to the
     * parameters.
     */
    public static void shareToQzone(final Context context, final Musical musical, String title, String description) {
        final Platform qzone = PlatformManager.getInstance().getPlatform(QZone.NAME);
        if (!qzone.isClientValid()) {
            ShareHelper.getInstance().shareOrWarn(ShareType.SHARE_TYPE_QZONE,(Activity)context);
        } else {
            Platform.ShareParams qzoneShareParams = new Platform.ShareParams();
            qzoneShareParams.setTitle(title);
            qzoneShareParams.setTitleUrl(musical.getShareUrl());
            qzoneShareParams.setText(description);
            qzoneShareParams.setImageUrl(musical.getFirstFrameUrl());
            qzoneShareParams.setSite("musical.ly");
            qzoneShareParams.setSiteUrl("http://www.musical.ly");
            qzone.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    onShared(musical.getMusicalId());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            qzone.share(qzoneShareParams);
        }
    }

    /**
     * Shares the musical as a webpage to the platform looked up by name, and does nothing when
     * that client is not valid. Each outcome shows a short fixed English toast through the
     * application context, and only success calls onShared.
     */
    public static void shareToPlatform(final Musical musical, String title ,String description, String name){
        Platform platform = PlatformManager.getInstance().getPlatform(name);
        if (platform.isClientValid()) {
            Platform.ShareParams shareParams = new Platform.ShareParams();;
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(title);
            shareParams.setText(description);
            shareParams.setImageUrl(musical.getFirstFrameUrl());
            shareParams.setUrl(musical.getShareUrl());
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Toast.makeText(AppGlobals.getContext(),"success ! ",Toast.LENGTH_SHORT).show();
                    onShared(musical.getMusicalId());
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Toast.makeText(AppGlobals.getContext(),"error ! " + throwable.getMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Toast.makeText(AppGlobals.getContext(),"cancel ! ",Toast.LENGTH_SHORT).show();
                }
            });
            platform.share(shareParams);
        }
    }

    /**
     * Returns the display label for a share type from string resources, using the application
     * context. Types without a case, such as SHARE_TYPE_FACEBOOK_SILENT, get null, so callers must
     * handle a missing label.
     */
    public static String getShareLabel(ShareType shareType){
        Context context = AppGlobals.getContext();
        switch(shareType){
            case SHARE_TYPE_INSTAGRAM:
                return context.getString(R.string.instagram);
            case SHARE_TYPE_FACEBOOK:
                return context.getString(R.string.facebook);
            case SHARE_TYPE_FACEBOOK_MESSENGER:
                return context.getString(R.string.messenger);
            case SHARE_TYPE_WHATSAPP:
                return context.getString(R.string.whatsapp);
            case SHARE_TYPE_SMS:
                return context.getString(R.string.message);
            case SHARE_TYPE_EMAIL:
                return context.getString(R.string.email);
            case SHARE_TYPE_MAX:
                return context.getString(R.string.more_text);
            case SHARE_TYPE_TWITTER:
                return context.getString(R.string.twitter);
            case SHARE_TYPE_WECHAT_SESSION:
                return context.getString(R.string.wechat_friends);
            case SHARE_TYPE_WECHAT_CIRCLE:
                return context.getString(R.string.wechat_moments);
            case SHARE_TYPE_SINAWEIBO:
                return context.getString(R.string.share_weibo);
            case SHARE_TYPE_QQ:
                return context.getString(R.string.qq_friends);
            case SHARE_TYPE_QZONE:
                return context.getString(R.string.qzone);
            case SHARE_TYPE_VK:
                return context.getString(R.string.vk);
            case SHARE_TYPE_COPYLINK:
                return context.getString(R.string.copy_link);
            default:
                return null;
        }
    }

    /**
     * Returns the drawable for each type offered in the share menu. Unlisted types, such as
     * SHARE_TYPE_LINE, return 0, which is never a valid resource id.
     */
    public static int getShareIconRes(ShareType shareType){
        switch(shareType){
            case SHARE_TYPE_INSTAGRAM:
                return R.drawable.ic_instagram;
            case SHARE_TYPE_FACEBOOK:
                return R.drawable.ic_facebook;
            case SHARE_TYPE_FACEBOOK_MESSENGER:
                return R.drawable.ic_facebook_messenger;
            case SHARE_TYPE_WHATSAPP:
                return R.drawable.ic_whatsapp;
            case SHARE_TYPE_SMS:
                return R.drawable.ic_message;
            case SHARE_TYPE_EMAIL:
                return R.drawable.ic_email;
            case SHARE_TYPE_MAX:
                return R.drawable.ic_more_share;
            case SHARE_TYPE_TWITTER:
                return R.drawable.ic_twitter;
            case SHARE_TYPE_WECHAT_SESSION:
                return R.drawable.ic_wechat;
            case SHARE_TYPE_WECHAT_CIRCLE:
                return R.drawable.ic_wechat_moments;
            case SHARE_TYPE_SINAWEIBO:
                return R.drawable.ic_weibo;
            case SHARE_TYPE_QQ:
                return R.drawable.ic_qq;
            case SHARE_TYPE_QZONE:
                return R.drawable.ic_qzone;
            case SHARE_TYPE_VK:
                return R.drawable.share_vk;
            case SHARE_TYPE_COPYLINK:
                return R.drawable.share_copylink;
            default:
                return 0;
        }
    }

    /**
     * Reports a completed share of the musical id to MusicalRemoteRepository. It is called from
     * the QQ, Qzone and generic platform success callbacks.
     */
    public static void onShared(long musicalId){
        MusicalRemoteRepository.notifyShareSuccess(musicalId);
    }

    /**
     * Maps a share type to a short string key. Silent, text and file variants share their base
     * key, e.g. SHARE_TYPE_WHATSAPP_FILE gives "whatsapp", and any type without a case yields
     * "none".
     */
    public static String getShareKey(ShareType shareType){
        switch (shareType){
            case SHARE_TYPE_FACEBOOK:
            case SHARE_TYPE_FACEBOOK_SILENT:
                return "fb";
            case SHARE_TYPE_FACEBOOK_MESSENGER:
                return "fbm";
            case SHARE_TYPE_INSTAGRAM:
                return "instagram";
            case SHARE_TYPE_TWITTER:
            case SHARE_TYPE_TWITTER_SILENT:
                return "twitter";
            case SHARE_TYPE_VK:
                return "vk";
            case SHARE_TYPE_QQ:
            case SHARE_TYPE_QQMAIL:
                return "qq";
            case SHARE_TYPE_QZONE:
                return "qzone";
            case SHARE_TYPE_WECHAT_SESSION:
                return "wechat";
            case SHARE_TYPE_WECHAT_CIRCLE:
                return "wechatmoments";
            case SHARE_TYPE_SINAWEIBO:
            case SHARE_TYPE_SINAWEIBO_SILENCE:
                return "weibo";
            case SHARE_TYPE_WHATSAPP:
            case SHARE_TYPE_WHATSAPP_TEXT:
            case SHARE_TYPE_WHATSAPP_FILE:
                return "whatsapp";
            case SHARE_TYPE_LINE:
                return "line";
            case SHARE_TYPE_SMS:
            case SHARE_TYPE_SMS_FILE:
            case SHARE_TYPE_SMS_TEXT:
                return "message";
            case SHARE_TYPE_EMAIL:
                return "email";
            case SHARE_TYPE_COPYLINK:
                return "link";
            case SHARE_TYPE_VINE:
                return "vine";
            case SHARE_TYPE_CHAT:
                return "chat";
            case SHARE_TYPE_GALLERY:
                return "gallery";
            case SHARE_TYPE_MAX:
                return "max";
            default:
                break;
        }
        return "none";
    }

    /**
     * Requires a code listed in getShareTypeByCode: an unlisted code yields null, and the enum
     * switch in getShareKey cannot take null.
     */
    public static String getShareKeyByCode(int shareCode){
        return getShareKey(getShareTypeByCode(shareCode));
    }

    /**
     * Maps numeric codes to share types many-to-one, e.g. 1, 3 and 29 all give
     * SHARE_TYPE_FACEBOOK, and 33 and 46 give SHARE_TYPE_SINAWEIBO. Codes without a case return
     * null.
     */
    public static ShareType getShareTypeByCode(int shareCode){
        switch (shareCode) {
            case 0:
                return ShareType.SHARE_TYPE_GALLERY;
            case 1:
                return ShareType.SHARE_TYPE_FACEBOOK;
            case 2:
                return ShareType.SHARE_TYPE_INSTAGRAM;
            case 3:
                return ShareType.SHARE_TYPE_FACEBOOK;
            case 26:
                return ShareType.SHARE_TYPE_WECHAT_SESSION;
            case 27:
                return ShareType.SHARE_TYPE_SMS_FILE;
            case 28:
                return ShareType.SHARE_TYPE_EMAIL;
            case 29:
                return ShareType.SHARE_TYPE_FACEBOOK;
            case 30:
                return ShareType.SHARE_TYPE_TWITTER;
            case 31:
                return ShareType.SHARE_TYPE_INSTAGRAM;
            case 32:
                return ShareType.SHARE_TYPE_QQ;
            case 33:
            case 46:
                return ShareType.SHARE_TYPE_SINAWEIBO;
            case 44:
                return ShareType.SHARE_TYPE_QZONE;
            case 45:
            case 47:
                return ShareType.SHARE_TYPE_WECHAT_CIRCLE;
            case 48:
                return ShareType.SHARE_TYPE_WECHAT_SESSION;
            case 53:
                return ShareType.SHARE_TYPE_FACEBOOK_MESSENGER;
            case 225:
                return ShareType.SHARE_TYPE_CHAT;
        }
        return null;
    }

    /**
     * Each track method builds a "USER_CLICK" event on the page stack tracker, adds the social key
     * and an id, then sends it at once. Here the target is "profile" and the id is user_id.
     */
    public static void trackShareProfile(Long userId, String share){
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",(Object) "SHARE").putData("target", "profile").putData("social", share).putData("user_id", userId).send();
    }

    /**
     * Unlike the other track methods, this one sends no event when the share value is null or
     * empty.
     */
    public static void trackShareTag(String tag, String share){
        if(!TextUtils.isEmpty(share)) {
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SHARE").putData("target", "tag").putData("social", share).putData("tag_name",tag).send();
        }
    }

    /**
     * Uses the "SHARE_SONG" event value and has no target field, only the track id and the social
     * key.
     */
    public static void trackShareSong(String trackId, String share){
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",(Object) "SHARE_SONG").putData("track_id", trackId).putData("social", share).send();
    }

    public static void trackShareMusical(Long MusicalId, String share){
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",(Object) "SHARE").putData("target", "musical").putData("social", share).putData("musical_id", MusicalId).send();
    }

    /**
     * Sends a Weibo invite whose text comes from the invite_weibo_friends_content format, which
     * takes the handle and then the link. The link is the current user's share URI with its domain
     * rewritten by MusicalHelper.replaceUrlDomain.
     */
    public static void inviteWeiboFriends(final Context context, String authHandle) {
        Platform weiboPlatform = PlatformManager.getInstance().getPlatform(SinaWeibo.NAME);
        String gmeLink = MusicalHelper.replaceUrlDomain(DaoFactory.getResourceDao().getCurrentUser().getShareUri());
        String content = "";
        // Without a valid client the link is left out of the text, with an empty string filling
        // its slot, and is sent as the URL parameter instead. With a client it is embedded in the
        // text.
        if(!weiboPlatform.isClientValid()){
            content = String.format(context.getString(R.string.invite_weibo_friends_content), authHandle, "");
        }else{
            content = String.format(context.getString(R.string.invite_weibo_friends_content), authHandle, gmeLink);
        }
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(content);
        if(!weiboPlatform.isClientValid()){
            shareParams.setUrl(gmeLink);
        }
        weiboPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Toasts follow the same UI-thread and Activity-only rule as shareToWeibo, but
                // with the invite messages.
                if(context instanceof Activity){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,R.string.invite_sent_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                if(context instanceof Activity){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,R.string.invite_sent_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weiboPlatform.share(shareParams);
    }

    public static String getShareText(Context context , Musical musical, ShareType shareType){
        User user= DaoFactory.getResourceDao().findById(musical.getAuthId());
        String text="";
        if (!TextUtils.isEmpty(musical.getAuthHandle())){
            text = AppGlobals.getContext().getString(R.string.by)+" " +musical.getAuthHandle();
        }
        switch (shareType) {
            case SHARE_TYPE_INSTAGRAM:
                if (user!=null && !TextUtils.isEmpty(user.getInstagramId())){
                    text = context.getString(R.string.by)+ " @" + user.getInstagramId();
                }
                break;
        }
        return text;
    }

    /**
     * Returns a file path for the musical's video. Long content gets its Uri from
     * Musical.resolveMovieUriWithFallback, and other content parses the movie URL. A "file" Uri
     * returns its own path; any other scheme returns StorageDirs.getVideoDir() plus "/" plus
     * UriUtils.uniqueFileName of the Uri; a null Uri returns an empty string.
     */
    public static String getShareFilePath(final Musical musical){
        Uri mInstagramUri;
        if(musical.isLongContent()){
            mInstagramUri = Musical.resolveMovieUriWithFallback(musical);
        }else {
            mInstagramUri =  FrescoImageHelper.parseUri(musical.getMovieUrl());
        }
        if(mInstagramUri != null) {
            if("file".equals(mInstagramUri.getScheme())){
                return mInstagramUri.getPath();
            }else {
                return StorageDirs.getVideoDir() + "/" + UriUtils.uniqueFileName(mInstagramUri);
            }
        }else{
            return "";
        }
    }

    /**
     * Returns the artist name, or an empty string for a null track so callers can concatenate it
     * directly.
     */
    public static String getTrackShareName(Track track) {
        if(track==null){
            return "";
        }else {
            return track.getArtistName();
        }
    }
}
