/*
 * Shares a user's profile card to Weibo, to QQ, or to a platform given by name through ShareSDK.
 * Each method returns early on a null or zero userId, then loads the target user and the current
 * user. It renders a 360 by 360 profile bitmap, saves it to ShareHelper.profileImagePath, recycles
 * it, fills ShareParams and calls share on the platform. The title depends on whether the target
 * is the current user. Outcomes arrive through a PlatformActionListener set just before sharing,
 * and the QQ listener ignores all of them.
 */
package app.media;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.profile.ui.ProfileShareLayout;

import java.util.HashMap;

public class ProfileSharer {

    /**
     * This method does not check for the client first. Without a Weibo client, the URL is left out
     * of the text and set as the share url instead.
     */
    public static void shareToWeibo(final Context context, final Long userId) {
        // 0 == userId unboxes the Long, which is why the null test has to come first.
        if (userId == null || 0 == userId) {
            return;
        }
        final String sinaWeiboName = SinaWeibo.NAME;
        final Platform weibo = PlatformManager.getInstance().getPlatform(sinaWeiboName);
        User user = DaoFactory.getResourceDao().getUser(userId);
        User managerUser = DaoFactory.getResourceDao().getCurrentUser();
        String userUrl = MusicalHelper.replaceUrlDomain(user.getShareUri());

        String content;
        String title;

        // Picks the self caption, with an @-prefixed handle, when the ids match; otherwise it uses
        // the other-profile caption with the bare handle.
        if (ObjectUtils2.areEqual(userId, managerUser.getUserId())) {
            title = context.getString(R.string.checkout_self_musical_profile);
            // Example: for handle "ann" with the client present, the format gets "@ann" and the
            // profile URL. Without the client it gets "@ann" and an empty string.
            content = String.format(context.getString(R.string.checkout_self_musical_profile_caption), "@" + user.getHandle(), weibo.isClientValid() ? userUrl : "");
        } else {
            title = context.getString(R.string.checkout_others_musical_profile);
            content = String.format(context.getString(R.string.china_share_other_profile_to_weibo), user.getHandle(), weibo.isClientValid() ? userUrl : "");
        }

        ProfileShareLayout profileShareLayout = new ProfileShareLayout(context);
        // The layout gets the user from findById, a lookup separate from the getUser call above.
        profileShareLayout.setUser(DaoFactory.getResourceDao().findById(userId));

        // The bitmap is written to disk and recycled at once, so only the file path goes into
        // ShareParams.
        Bitmap profileBitmap = profileShareLayout.createBitmap(360, 360);
        BitmapUtils.saveBitmap(profileBitmap, ShareHelper.profileImagePath);
        profileBitmap.recycle();

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(content);
        shareParams.setImagePath(ShareHelper.profileImagePath);

        if (!weibo.isClientValid()) {
            shareParams.setUrl(userUrl);
        }

        // Toasts are shown only when context is an Activity. runOnUiThread keeps them on the UI
        // thread whatever thread the callback arrives on, and cancelling shows nothing.
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });

        weibo.share(shareParams);
    }

    /**
     * Without a valid QQ client this hands off to shareOrWarn and returns before any user lookup.
     * That path casts context to Activity, so any other context throws ClassCastException.
     */
    public static void shareToQQ(final Context context, final Long userId) {
        if (userId == null || 0 == userId) {
            return;
        }
        Platform qqPlatform = PlatformManager.getInstance().getPlatform(QQ.NAME);
        if (!qqPlatform.isClientValid()) {
            ShareHelper.getInstance().shareOrWarn(ShareType.SHARE_TYPE_QQ, (Activity) context);
            return;
        }
        User user = DaoFactory.getResourceDao().getUser(userId);
        User managerUser = DaoFactory.getResourceDao().getCurrentUser();
        // The nickname is preferred, and a null or empty nickname falls back to the handle; for
        // example, nickname "" with handle "ann" gives "ann".
        String shareNickName = TextUtils.isEmpty(user.getNickName()) ? user.getHandle() : user.getNickName();
        // For the user's own profile the title is a fixed string; otherwise the chosen name is
        // formatted into the other-profile string.
        String title = ObjectUtils2.areEqual(userId, managerUser.getUserId()) ? context.getString(R.string.china_share_my_profile_except_wb) : String.format(context.getString(R.string.china_share_other_profile_except_wb), shareNickName);

        ProfileShareLayout profileShareLayout = new ProfileShareLayout(context);
        profileShareLayout.setUser(DaoFactory.getResourceDao().findById(userId));

        Bitmap profileBitmap = profileShareLayout.createBitmap(360, 360);
        BitmapUtils.saveBitmap(profileBitmap, ShareHelper.profileImagePath);
        profileBitmap.recycle();

        // A blank description is replaced by a fixed string resource.
        String content = StringUtils2.isBlank(user.getUserDesc()) ? context.getString(R.string.live_with_passion) : user.getUserDesc();

        Platform.ShareParams shareParams = new Platform.ShareParams();
        String userUrl = MusicalHelper.replaceUrlDomain(user.getShareUri());
        shareParams.setTitle(title);
        // QQ receives the profile URL as the title link, not through setUrl.
        shareParams.setTitleUrl(userUrl);
        shareParams.setText(content);
        shareParams.setImagePath(ShareHelper.profileImagePath);
        // Every callback is empty, so nothing is shown after a QQ share completes, fails or is
        // cancelled.
        qqPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });

        qqPlatform.share(shareParams);
    }

    /**
     * Builds the same card, title and text as shareToQQ, but for any platform name, with the URL
     * set directly and the outcome shown as plain-text Toasts.
     */
    public static void shareToPlatform(final Context context, final Long userId, String platformName) {
        if (null == userId || 0 == userId) {
            return;
        }
        final Platform platform = PlatformManager.getInstance().getPlatform(platformName);
        // The same fixed message is shown for a missing client, whatever platformName was passed.
        if (!platform.isClientValid()) {
            Toast.makeText(context, context.getString(R.string.install_wechat_first), Toast.LENGTH_SHORT).show();
            return;
        }
        User user = DaoFactory.getResourceDao().getUser(userId);
        User managerUser = DaoFactory.getResourceDao().getCurrentUser();
        String shareNickName = TextUtils.isEmpty(user.getNickName()) ? user.getHandle() : user.getNickName();
        String title = ObjectUtils2.areEqual(userId, managerUser.getUserId()) ? context.getString(R.string.china_share_my_profile_except_wb) : String.format(context.getString(R.string.china_share_other_profile_except_wb), shareNickName);

        final ProfileShareLayout profileShareLayout = new ProfileShareLayout(context);
        profileShareLayout.setUser(DaoFactory.getResourceDao().findById(userId));

        Bitmap profileBitmap = profileShareLayout.createBitmap(360, 360);
        BitmapUtils.saveBitmap(profileBitmap, ShareHelper.profileImagePath);
        profileBitmap.recycle();

        String content = StringUtils2.isBlank(user.getUserDesc()) ? context.getString(R.string.live_with_passion) : user.getUserDesc();

        String userUrl = MusicalHelper.replaceUrlDomain(user.getShareUri());

        Platform.ShareParams shareParams = new Platform.ShareParams();
        // web page share
        shareParams.setShareType(4);
        shareParams.setTitle(title);
        shareParams.setText(content);
        shareParams.setImagePath(ShareHelper.profileImagePath);
        shareParams.setUrl(userUrl);

        // These Toasts use the application context from AppGlobals rather than the caller's
        // context, and are not routed through runOnUiThread.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(AppGlobals.getContext(), "success ! ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(AppGlobals.getContext(), "error ! " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(AppGlobals.getContext(), "cancel ! ", Toast.LENGTH_SHORT).show();
            }
        });

        platform.share(shareParams);
    }
}
