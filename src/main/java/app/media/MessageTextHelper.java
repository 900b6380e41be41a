/*
 * Builds the text the chat screens display: one-line message previews, avatar URL arrays, joined
 * user handles, search display names, and colored spans marking a search key inside names and
 * message results. Labels come from string resources through AppGlobals' context, and users and
 * conversations are looked up through ChatSessionManager, so results depend on what that session
 * holds at call time. The highlight methods compare the key against names lowered with the English
 * locale, so the key is expected in lower case; only highlightMemberMatch lowers it again itself.
 */
package app.media;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talnenia.directly.core.event.FTSSearchResult;
import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.msginner.StickerModel;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.wrapper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextHelper {

  public static String getMessagePreview(Message message) {
    String s = "";
    if(message != null) {
      // Types 1 and 6 show raw content, and sticker messages show the sticker key in brackets.
      // Profile and song messages add the nickname or title when present, and any type not listed
      // falls back to the unsupported-content label.
      switch (message.getMsgType()) {
        case 1:
        case 6:
          s = message.getContent();
          break;
        case 2:
          s = AppGlobals.getContext().getString(R.string.chat_im_picture);
          break;
        case 4:
          s = AppGlobals.getContext().getString(R.string.chat_im_video);
          break;
        case 3:
        case 8:
          s = AppGlobals.getContext().getString(R.string.chat_im_musically);
          break;
        case 5:
          s = getStickerText(message.<StickerModel>getMsgInner(StickerModel.class));
          break;
        case 12:
          s = AppGlobals.getContext().getString(R.string.chat_im_gif);
          break;
        case 9:
          UserProfileModel userProfile = message.<UserProfileModel> getMsgInner();
          if (userProfile == null || StringUtils2.isBlank(userProfile.getNickname())) {
            s = AppGlobals.getContext().getString(R.string.chat_im_user_profile);
          } else {
            // isGroupMessage picks the format string, which receives the nickname as its argument.
            // A missing profile or a blank nickname uses the plain profile label instead.
            s = String.format(message.isGroupMessage()
                ? StringUtils2.getResourceString(R.string.chat_im_share_profile_group_conversation_show)
                : StringUtils2.getResourceString(R.string.chat_im_share_profile_conversation_show), userProfile.getNickname());
          }
          break;
        case 10:
          SongModel songModel = message.getMsgInner();
          if (songModel == null || StringUtils2.isBlank(songModel.getTitle())) {
            s = AppGlobals.getContext().getString(R.string.chat_im_song);
          } else {
            // A song titled "Rain" previews as the song label, a space, then "Rain".
            s = AppGlobals.getContext().getString(R.string.chat_im_song) + " " + songModel.getTitle();
          }
          break;
        case 11:
          s = AppGlobals.getContext().getString(R.string.chat_im_hashtag);
          break;
        case 14:
          s = AppGlobals.getContext().getString(R.string.chat_im_group_invitation);
          break;
        case 15:
          s = AppGlobals.getContext().getString(R.string.chat_im_audio);
          break;
        case 17:
          s = AppGlobals.getContext().getString(R.string.chat_im_video_call);
          break;
        default:
          s = AppGlobals.getContext().getString(R.string.chat_im_unsupport_msg_content);
          break;
      }

      if (message.getConversationType() != 1) {
        // 群聊消息需要显示群成员昵称
        User u = ChatSessionManager.getInstance().getUser(message.getSender());
        String name = u == null ? "" : u.getNickNameInGroup(message.getConversationId());

        // The sender prefix is skipped for type 6, for the user's own messages, and when no
        // nickname is found, including an unknown sender. For example, a picture sent by "Ann"
        // previews as "Ann: " followed by the picture label.
        if (message.getMsgType() != 6 && !message.isSelf() && !StringUtils2.isBlank(name)) {
          s = name + ": " + s;
        }
      }
    }

    return s;
  }

  public static String[] getAvatarUrls(List<Long> userIds) {
    String[] avatarUrls = null;
    // Null or empty input returns null, not an empty array.
    if (userIds != null && userIds.size() != 0) {
      long selfId = ChatSessionManager.getInstance().getLoginUserId();
      List<Long> userIdsList = new ArrayList<Long>(userIds);
      // The logged-in user's id is moved to the end, so that avatar comes last. For example, ids
      // [7, 3, 9] with login id 3 become [7, 9, 3].
      if (userIdsList.contains(selfId)) {
        userIdsList.remove(selfId);
        userIdsList.add(selfId);
      }
      List<String> list = new ArrayList<String>();
      for (Long userId : userIdsList) {
        // Null ids, negative ids and ids with no user found are skipped, so the array can be
        // shorter than the input.
        if (userId == null || userId < 0) {
          continue;
        }
        User u = ChatSessionManager.getInstance().getUser(userId);
        if (u != null) {
          list.add(u.getIcon());
        }
      }
      avatarUrls = list.toArray(new String[0]);
    }
    return avatarUrls;
  }

  public static String joinHandles(List<Long> userIds) {
    String handles = null;
    // Null or empty input returns null. When no id resolves to a user, the result is an empty
    // string instead.
    if (userIds != null && userIds.size() != 0) {
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < userIds.size(); i++) {
        Long userId = userIds.get(i);

        User u = ChatSessionManager.getInstance().getUser(userId);
        if (u != null) {

          String s = u.getHandle();
          // A user without a handle is shown by real nickname. Names are joined with the
          // ideographic comma, so handles a and b give "a、b".
          if (TextUtils.isEmpty(s)) {
            s = u.getRealNickName();
          }

          if (sb.length() > 0) {
            sb.append("、");
          }
          sb.append(s);
        }
      }

      handles = sb.toString();
    }
    return handles;
  }

  private static String getStickerText(StickerModel stickerModel) {
    return stickerModel != null && stickerModel.icon != null ? "[" + stickerModel.icon.getTextkey() + "]" : "";
  }

  public static String getDisplayName(User user, String groupId, String searchKey) {
    String name = "";
    // Without a search key, the group nickname is used. With one, a group nickname containing the
    // key wins for conversations whose session type is not 1; otherwise the tag name is used if it
    // contains the key, and the real nickname if not. These contains checks are case-sensitive,
    // and user must not be null.
    if (TextUtils.isEmpty(searchKey)) {
      name = user.getNickNameInGroup(groupId);
    } else {
      if (!TextUtils.isEmpty(groupId)) {
        Conversation conversation = ChatSessionManager.getInstance().getConversation(groupId);
        if (conversation != null && conversation.getSessionType() != 1) {
          String containName = conversation.getUserNicknameInGroup(
              user.getUserId(), "");
          if (containName.contains(searchKey)) {
            return containName;
          }
        }
      }
      String containName = user.getTagName();
      String nickName = user.getRealNickName();
      if (!TextUtils.isEmpty(containName) && containName.contains(searchKey)) {
        name = containName;
      } else {
        name = nickName;
      }
    }
    return name;
  }

  public static SpannableString highlightText(String name, String searchKey) {
    SpannableString ss;
    // Only the first match is colored, and the key is compared as given against the lowered name,
    // so it must already be lower case and non-null. For example, name "Bobby" with key "ob"
    // lowers to "bobby"; start is 1, and the span covers 1 to 3.
    if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.ENGLISH).contains(searchKey)) {
      String lowerName = name.toLowerCase(Locale.ENGLISH);
      ss = new SpannableString(name);

      int start = lowerName.indexOf(searchKey);
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppGlobals.getContext()
          .getColor(R.color.directly_text_special));
      ss.setSpan(colorSpan, start, start + searchKey.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    } else {
      ss = new SpannableString(name == null ? "" : name);
    }
    return ss;
  }

  public static SpannableString highlightMemberMatch(List<Long> userIds, String groupId, String searchKeyLower) {
    SpannableString ss;
    if (userIds != null && userIds.size() != 0 && !TextUtils.isEmpty(searchKeyLower)) {
      String searchKey = searchKeyLower.toLowerCase(Locale.ENGLISH);
      Conversation conversation = ChatSessionManager.getInstance().getConversation(groupId);
      String searchName = null;
      if (conversation != null) {
        // Each member is tried in turn against tag name, then group nickname, then lowered handle,
        // and the first hit ends the loop. searchName is cleared when a member matches nothing, so
        // a later miss cannot leave a stale name. Tag name and nickname are compared without
        // lowering.
        for (int i = 0; i < userIds.size(); i++) {
          Long userId = userIds.get(i);
          User u = ChatSessionManager.getInstance().getUser(userId);
          if (u != null) {
            searchName = u.getTagName();
            if (!TextUtils.isEmpty(searchName) && searchName.contains(searchKey)) {
              break;
            }
            searchName = conversation.getUserNicknameInGroup(userId, "");
            if (!TextUtils.isEmpty(searchName) && searchName.contains(searchKey)) {
              break;
            }
            String handle = u.getHandle().toLowerCase(Locale.ENGLISH);
            if (!TextUtils.isEmpty(handle) && handle.contains(searchKey)) {
              // A handle hit is shown in parentheses through the directly_at string, which
              // receives the lowered handle.
              searchName = "(" + AppGlobals.getContext().getString(R.string.directly_at, handle) + ")";
              break;
            }
            searchName = null;
          }
        }
        if (searchName != null) {
          String prefix = AppGlobals.getContext().getString(R.string.directly_search_member_prefix);
          String memberSearchName = prefix + searchName;
          ss = new SpannableString(memberSearchName);

          // The match index is found in the lowered name and shifted by the prefix length. For
          // example, with an 8-character prefix and a match at index 2, the span runs from 10 to
          // 10 plus the key length.
          int start = searchName.toLowerCase(Locale.ENGLISH).indexOf(searchKey) + prefix.length();
          ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppGlobals.getContext()
              .getColor(R.color.directly_text_special));
          ss.setSpan(colorSpan, start, start + searchKey.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
          ss = new SpannableString("");
        }
      } else {
        ss = new SpannableString("");
      }
    } else {
      ss = new SpannableString("");
    }
    return ss;
  }

  public static Spanned highlightSearchResult(FTSSearchResult searchResult, String searchKeyLower) {
    Spanned ss;
    if (searchResult == null || TextUtils.isEmpty(searchKeyLower)) {
      ss = new SpannableString("");
    } else {
      // The search content must not be null here, since it is lowered right away.
      String searchName = searchResult.getSearchContent();
      if (searchName.toLowerCase(Locale.ENGLISH).contains(searchKeyLower)) {
        int start = searchName.toLowerCase(Locale.ENGLISH).indexOf(searchKeyLower);
        String prefix = "";
        // When the first match starts beyond index 20, text before max(20, start - 10) is dropped
        // and "..." is prepended. For example, start 35 keeps text from 25, ten characters before
        // the match, while start 25 keeps text from 20.
        if (start > 20) {
          searchName = searchName.substring(Math.max(20, start - 10));
          prefix = "...";
        }

        // The pattern is quoted and case-insensitive, and the replacement reinserts the matched
        // text as found, keeping its letter case. The color is inserted as its integer value.
        searchName = searchName.replaceAll("(?i)" + Pattern.quote(searchKeyLower), "<font color='" + AppGlobals.getContext().getColor(R.color.directly_text_special) + "'>$0</font>");
        ss = Html.fromHtml(prefix + searchName);
      } else {
        // With no match in the content, the stored offsets data is parsed as HTML instead.
        ss = Html.fromHtml(searchResult.getOffsetsData());
      }
    }
    return ss;
  }
}
