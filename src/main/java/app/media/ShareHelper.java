package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;

import java.io.File;

/**
 * Hands content to other apps: each share type goes to its app through a send intent, and the
 * social buttons open profiles in the app or, without it, in the browser.
 */
public class ShareHelper {
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    /**
     * The image drawn for a hashtag share.
     */
    public static String shareTagImagePath = new File(StorageDirs.getDir("share"), "share_tag.jpg").getAbsolutePath();

    /**
     * The card drawn for a profile share.
     */
    public static String profileImagePath = new File(StorageDirs.getDir("share"), "share_profile.jpg").getAbsolutePath();

    private static final ShareHelper instance = new ShareHelper();

    protected ShareHelper() {
    }

    public static ShareHelper getInstance() {
        return instance;
    }

    /**
     * The app a share type goes to; null for types that any app (or the system) handles.
     */
    private static String getPackageName(ShareType shareType) {
        switch (shareType) {
            case SHARE_TYPE_INSTAGRAM:
                return PACKAGE_INSTAGRAM;
            case SHARE_TYPE_FACEBOOK:
                return "com.facebook.katana";
            case SHARE_TYPE_TWITTER:
                return "com.twitter.android";
            case SHARE_TYPE_FACEBOOK_MESSENGER:
                return "com.facebook.orca";
            case SHARE_TYPE_WHATSAPP_TEXT:
            case SHARE_TYPE_WHATSAPP_FILE:
                return "com.whatsapp";
            case SHARE_TYPE_VINE:
                return "co.vine.android";
            case SHARE_TYPE_LINE:
                return "jp.naver.line.android";
            case SHARE_TYPE_SINAWEIBO:
                return "com.sina.weibo";
            case SHARE_TYPE_WECHAT_CIRCLE:
            case SHARE_TYPE_WECHAT_SESSION:
                return "com.tencent.mm";
            case SHARE_TYPE_QQ:
                return PACKAGE_QQ;
            case SHARE_TYPE_GMAIL:
                return "com.google.android.gm";
            case SHARE_TYPE_QQMAIL:
                return "com.tencent.androidqqmail";
            default:
                return null;
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the app of the share type is on the device, and for types that need no app.
     */
    public boolean isAppInstalled(ShareType shareType) {
        String packageName = getPackageName(shareType);
        return packageName == null || isPackageInstalled(AppGlobals.getContext(), packageName);
    }

    /**
     * Tells the user that the app of the share type is missing, so the share cannot go out.
     */
    public void shareOrWarn(ShareType shareType, Activity activity) {
        if (activity == null || isAppInstalled(shareType)) {
            return;
        }
        int messageId;
        switch (shareType) {
            case SHARE_TYPE_QQ:
                messageId = R.string.qq_not_install;
                break;
            case SHARE_TYPE_WECHAT_CIRCLE:
            case SHARE_TYPE_WECHAT_SESSION:
                messageId = R.string.install_wechat_first;
                break;
            default:
                messageId = R.string.app_not_installed;
                break;
        }
        showToast(activity, activity.getString(messageId));
    }

    public void showToast(final Activity activity, final String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends text and, for images and videos, the file at path to the app of the share type (any
     * app that takes it for the other types). recipient is the phone number of an SMS or the
     * address of an e-mail, and may be null. False when no app took the share.
     */
    public boolean shareContent(Context context, MimeType mimeType, ShareType shareType, String path,
                                String text, String title, String recipient) {
        Intent intent;
        if (shareType == ShareType.SHARE_TYPE_SMS_TEXT) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (recipient == null ? "" : recipient)));
            intent.putExtra("sms_body", text);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            String body = text;
            boolean withFile = mimeType != MimeType.MIME_TYPE_TEXT && !TextUtils.isEmpty(path);
            if (withFile && (path.startsWith("http://") || path.startsWith("https://"))) {
                // A remote file cannot be attached, so its link goes with the text.
                body = TextUtils.isEmpty(text) ? path : text + " " + path;
                withFile = false;
            }
            if (withFile) {
                Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType(mimeType == MimeType.MIME_TYPE_IMAGE ? "image/*" : "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (shareType == ShareType.SHARE_TYPE_EMAIL) {
                intent.setType("message/rfc822");
            } else {
                intent.setType("text/plain");
            }
            if (!TextUtils.isEmpty(body)) {
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            if (!TextUtils.isEmpty(recipient)) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            }
            String packageName = getPackageName(shareType);
            if (packageName != null) {
                intent.setPackage(packageName);
            }
        }
        return start(context, intent);
    }

    /**
     * Opens the SMS composer to the number with the invitation text.
     */
    public void inviteBySms(Context context, String phone) {
        User user = DaoFactory.getResourceDao().getCurrentUser();
        String name = user == null ? "" : user.getNickName();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", String.format(context.getString(R.string.invite_friends_caption), name));
        start(context, intent);
    }

    /**
     * Opens an e-mail to report that the account was wrongly taken for spam.
     */
    public void sendAntispamEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_spam));
        start(activity, intent);
    }

    /**
     * The Weibo profile in the browser.
     */
    public void openWeiboProfile(Context context, String uid) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://weibo.com/u/" + uid)));
    }

    /**
     * The Weibo profile in the Weibo app.
     */
    public void openSinaWeiboApp(Context context, String uid) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + uid));
        if (!start(context, intent)) {
            openWeiboProfile(context, uid);
        }
    }

    /**
     * Same as openSinaWeiboApp.
     */
    public void openWeiboProfileInApp(Context context, String uid) {
        openSinaWeiboApp(context, uid);
    }

    /**
     * The Instagram profile in the Instagram app, else in the browser.
     */
    public void openInstagramProfile(Context context, String username) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username));
        intent.setPackage(PACKAGE_INSTAGRAM);
        if (!start(context, intent)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + username)));
        }
    }

    /**
     * The app's own Facebook page, under the same account name as its Instagram profile.
     */
    public void openFacebookPage(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/videoapp")));
    }

    /**
     * Opens QQ, or says that it is missing.
     */
    public void openQq(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_QQ);
        if (intent == null || !start(context, intent)) {
            Toast.makeText(context, R.string.qq_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
