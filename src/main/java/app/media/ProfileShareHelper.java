/*
 * Builds and sends shares of a user's profile. shareProfileCard renders the user into a 360x360
 * image saved at ShareHelper.profileImagePath. It picks title and caption strings by whether that
 * user is the signed-in one, with separate Facebook wording, and passes the image path to
 * ShareHelper.shareContent. showProfileShareDialog and showInviteDialog each build a list of
 * integer ids for a dialog whose click listener maps the clicked id to a ShareType. Some profile
 * ids go to ProfileSharer instead of the card path. The card and invite paths both write the same
 * image path before sharing.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.share.MimeType;
import com.talnenia.musically.musuikit.share.ShareType;
import com.talnenia.musically.profile.ui.ProfileShareLayout;

import java.util.LinkedList;
import java.util.List;

public class ProfileShareHelper
{
  /**
   * Returns after shareOrWarn when the target app is not installed, and then context must be an
   * Activity because of the cast. Returns with nothing shared when userId has no stored user. Only
   * the saved file's path reaches shareContent, so recycling the bitmap right after saving frees
   * its memory without affecting what gets shared.
   */
  public static void shareProfileCard(final Context context, final ShareType shareType, final Long userId)
  {
    if (!ShareHelper.getInstance().isAppInstalled(shareType))
    {
      ShareHelper.getInstance().shareOrWarn(shareType, (Activity) context);
      return;
    }
    User profileUser = DaoFactory.getResourceDao().findById(userId);
    if (profileUser != null)
    {
      ProfileShareLayout layout = new ProfileShareLayout(context);
      layout.setUser(profileUser);
      Bitmap profileShareBitmap = layout.createBitmap(360, 360);
      BitmapUtils.saveBitmap(profileShareBitmap, ShareHelper.profileImagePath);
      profileShareBitmap.recycle();

      String title, content;

      // Both captions take the handle with "@ " in front, plus the share URI, as format arguments;
      // for example handle foo gives "@ foo". The Long ids are compared with ObjectUtils2.areEqual
      // rather than by reference.
      if (ObjectUtils2.areEqual(DaoFactory.getResourceDao().getCurrentUser().getUserId(), userId))
      {
        title = context.getString(R.string.checkout_self_musical_profile);
        content = String.format(context.getString(R.string.checkout_self_musical_profile_caption), "@ " + profileUser.getHandle(), profileUser.getShareUri());
      }
      else
      {
        title = context.getString(R.string.checkout_others_musical_profile);
        content = String.format(context.getString(R.string.checkout_others_musical_profile_caption), "@ " + profileUser.getHandle(), profileUser.getShareUri());
      }

      // Facebook replaces both strings. The title uses the nickname, or the handle when the
      // nickname is blank. The caption uses only the handle, without the share URI.
      if (shareType == ShareType.SHARE_TYPE_FACEBOOK)
      {
        String usernickname = StringUtils.isBlank(profileUser.getNickName()) ? profileUser.getHandle() : profileUser.getNickName();
        title = String.format(context.getString(R.string.china_profile_share_title), usernickname);
        content = String.format(context.getString(R.string.profile_share_to_facebook_content), profileUser.getHandle());
      }

      ShareHelper.getInstance().shareContent(context, MimeType.MIME_TYPE_IMAGE, shareType, ShareHelper.profileImagePath, content, title, null);
    }
  }

  /**
   * Menu ids must match the listener's switch. Ids 33, 26, 45 and 32 use dedicated ProfileSharer
   * calls; the others go through shareProfileCard.
   */
  public static void showProfileShareDialog(final Context context, final Long userId)
  {
    // These ids are the values the listener's switch and if-chain below expect as itemId; id 31 is
    // offered in both branches.
    List<Integer> shareMenuIds = new LinkedList<Integer>();

    //225: 站内聊天分享
    if (ServiceRegistry.getMusicService().isChatEnable())
    {
      // 225 is offered only when chat is enabled and is handled inside the app through the music
      // service, not through a ShareType.
      shareMenuIds.add(225);
    }
    if(ShareConfig.isPlatformEnabled())
    {
      shareMenuIds.add(33);
      shareMenuIds.add(26);
      shareMenuIds.add(45);
      shareMenuIds.add(32);
      shareMenuIds.add(31);
    }
    else
    {
      shareMenuIds.add(29);
      shareMenuIds.add(30);
      shareMenuIds.add(31);
      shareMenuIds.add(28);
      shareMenuIds.add(27);

    }

    // The listener tracks the click, maps the id to a ShareType, and then either calls a
    // ProfileSharer method, shares the profile card, or, for 225, shares in-app.
    MusDialogs.createIosDialog(context, null, new MusIosDialog.OnItemClickListener()
    {
      @Override
      public void onItemClick(int position, int itemId, Object obj)
      {
        // Every id except 225 is tracked here before sharing; 225 logs its own USER_CLICK event
        // instead.
        if (itemId != 225)
          ShareHelper2.trackShareProfile(userId, ShareHelper2.getShareKeyByCode(itemId));

        // Stays SHARE_TYPE_MAX for any unmatched id, and is then passed to shareProfileCard.
        ShareType shareType = ShareType.SHARE_TYPE_MAX;
        switch (itemId)
        {
        case 33:
          shareType = ShareType.SHARE_TYPE_SINAWEIBO;
          break;
        case 32:
          shareType = ShareType.SHARE_TYPE_QQ;
          break;
        case 44:
          shareType = ShareType.SHARE_TYPE_QZONE;
          break;
        case 26:
          shareType = ShareType.SHARE_TYPE_WECHAT_SESSION;
          break;
        case 45:
          shareType = ShareType.SHARE_TYPE_WECHAT_CIRCLE;
          break;
        case 29:
          shareType = ShareType.SHARE_TYPE_FACEBOOK;
          break;
        case 30:
          shareType = ShareType.SHARE_TYPE_TWITTER;
          break;
        case 31:
          shareType = ShareType.SHARE_TYPE_INSTAGRAM;
          break;
        case 28:
          shareType = ShareType.SHARE_TYPE_EMAIL;
          break;
        case 27:
          shareType = ShareType.SHARE_TYPE_SMS_FILE;
          break;
        case 225:
        {
          // Unlike shareProfileCard, a null userId is checked before the lookup; when no user is
          // found nothing is shared or logged.
          User user = userId == null ? null : DaoFactory.getResourceDao().findById(userId);
          if (user != null)
          {
            ServiceRegistry.getMusicService().shareProfile(context, user);
            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "SHARE_DIRECTLY").putData("user_id", user.getUserId()).putData("target", "user").send();
          }
        }
        break;
        }

        // These ids bypass shareProfileCard even though the switch set a type.
        if (itemId == 33)
        {
          ProfileSharer.shareToWeibo(context, userId);
        }
        else if (itemId == 32) {
          ProfileSharer.shareToQQ(context, userId);
        }
        else if (itemId == 26) {
          ProfileSharer.shareToPlatform(context, userId, Wechat.NAME);
        }
        else if (itemId == 45) {
          ProfileSharer.shareToPlatform(context, userId, WechatMoments.NAME);
        }
        else if (itemId != 225)
        {
          // Reached for 31, 29, 30, 28 and 27 from the menu lists, and for 44, whose QZONE type
          // the switch sets.
          shareProfileCard(context, shareType, userId);
        }
      }
    }, null, -1, shareMenuIds).show();
  }

  /**
   * Offers 26 or 29 depending on ShareConfig, then 27 and 28. The listener shares the signed-in
   * user's profile card with invite strings, the caption formatted with that user's nickname. Any
   * exception while rendering, saving or sharing is caught and only its stack trace printed.
   */
  public static void showInviteDialog(Context context)
  {
    List<Integer> inviteMenuIds = new LinkedList<Integer>();
    if (ShareConfig.isPlatformEnabled())
    {
      inviteMenuIds.add(26);
    }
    else
    {
      inviteMenuIds.add(29);
    }
    inviteMenuIds.add(27);
    inviteMenuIds.add(28);

    MusDialogs.createIosDialog(context, null, new MusIosDialog.OnItemClickListener()
    {
      @Override
      public void onItemClick(int position, int itemId, Object obj)
      {
        ShareType shareType = ShareType.SHARE_TYPE_MAX;
        String title = context.getString(R.string.invite_friends_subject);
        String content = String.format(context.getString(R.string.invite_friends_caption), DaoFactory.getResourceDao().getCurrentUser().getNickName());

        switch (itemId)
        {
        case 27:
          shareType = ShareType.SHARE_TYPE_SMS_FILE;
          break;
        case 28:
          shareType = ShareType.SHARE_TYPE_EMAIL;
          break;
        case 26:
          shareType = ShareType.SHARE_TYPE_WECHAT_SESSION;
          break;
        case 29:
          shareType = ShareType.SHARE_TYPE_FACEBOOK;
          break;
        }
        // An id that no case matches leaves SHARE_TYPE_MAX, which goes through the same install
        // check as any other type.
        if (!ShareHelper.getInstance().isAppInstalled(shareType))
        {
          ShareHelper.getInstance().shareOrWarn(shareType, (Activity) context);
        }
        else
        {

          try
          {
            ShareConfig.isPlatformEnabled();
            ProfileShareLayout layout = new ProfileShareLayout(context);
            layout.setUser(DaoFactory.getResourceDao().getCurrentUser());
            Bitmap profileShareBitmap = layout.createBitmap(360, 360);
            BitmapUtils.saveBitmap(profileShareBitmap, ShareHelper.profileImagePath);
            profileShareBitmap.recycle();
            ShareHelper.getInstance().shareContent(context, MimeType.MIME_TYPE_IMAGE, shareType, ShareHelper.profileImagePath, content, title, null);

          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }, null, -1, inviteMenuIds).show();
  }
}
