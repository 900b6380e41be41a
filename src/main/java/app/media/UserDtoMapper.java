/*
 * Small helpers around the user. Builds the user DTO from the stored current user and picks avatar
 * URLs with a local default image. Also inflates the list footer, checks follow results and follow
 * eligibility, and forms navigation targets from the discover icon-change result.
 */
package app.media;

import android.text.TextUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.search.view.GraphErrorCode;

import net.torberen.mus.dto.UserBasicDTO;
import net.torberen.mus.dto.UserSettingDTO;

public class UserDtoMapper
{
    /**
     * Never returns null: with no current user the DTO is empty and has no settings DTO attached.
     * Optional profile fields are copied only when non-null, and email only when it is not empty
     * text, so otherwise the DTO keeps its own defaults.
     */
    public static UserBasicDTO toBasicDto()
    {
        UserBasicDTO userBasicDTO = null;
        User user = DaoFactory.getResourceDao().getCurrentUser();
        UserSettingDTO userSettingDTO = new UserSettingDTO();
        userBasicDTO = new UserBasicDTO();
        if (user != null) {
            //userSetting
            userSettingDTO.setUserId(user.getUserId());
            userSettingDTO.setSecret(user.getSecret());
            userSettingDTO.setDuet(user.isEveryoneDuet());
            userSettingDTO.setPrivateChat(user.isPrivateChat());
            userSettingDTO.setHideLocation(user.isHideLocation());
            userSettingDTO.setPolicyVersion(user.getPolicyVersion());
            // Country, language and time zone come from the app context, not from the stored user.
            userSettingDTO.setCountryCode(UserContext.getCountryCode());
            userSettingDTO.setLanguageCode(UserContext.getLanguageCode());
            userSettingDTO.setTimeZone(UserContext.getTimeZone());
            userSettingDTO.setBirthYear(user.getBirthYear());
            userSettingDTO.setBirthDay(user.getBirthDay());
            //basic
            userBasicDTO.setUserId(user.getUserId());
            userBasicDTO.setNickName(user.getNickName());
            if (!StringUtils2.isEmptyText(user.getEmail()))
                userBasicDTO.setEmail(user.getEmail());
            if (user.getGender() != null)
                userBasicDTO.setGender(user.getGender());
            if (user.getIntroduction() != null)
                userBasicDTO.setIntroduction(user.getIntroduction());
            if (user.getUserDesc() != null)
                userBasicDTO.setUserDesc(user.getUserDesc());
            if (user.getInstagramId() != null)
                userBasicDTO.setInstagramID(user.getInstagramId());
            if (user.getHandle() != null)
                userBasicDTO.setHandle(user.getHandle());
            //basic set UserSetting
            userBasicDTO.setUserSettingDTO(userSettingDTO);
        }

        return userBasicDTO;
    }

    public static String defaultAvatarUrl()
    {
        Context context = MusicallyApplication.getInstance();
        String avatar = MediaFiles.buildUri(R.drawable.default_user_icon, "res://" + context.getPackageName() + "/").toString();

        return avatar;
    }

    public static String getAvatarUrl(User user)
    {
        String avatarUrl = "";
        if (user != null)
        {
            avatarUrl = user.getIconURL();
            // A null user gives an empty string. An empty URL, or one ending in
            // default_user_icon.png, is swapped for the local default resource URI; any other URL
            // is returned unchanged.
            avatarUrl = TextUtils.isEmpty(avatarUrl) || avatarUrl.endsWith("default_user_icon.png") ? defaultAvatarUrl() : avatarUrl;
        }
        return avatarUrl;
    }



    public static View createFooterView(final Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both footer methods inflate the same loading layout with no parent, so the root's XML
        // layout params are not applied until it is added to a list.
        return inflater.inflate(R.layout.view_footer_loading, null);
    }


    public static View createFooterLoadingView(Context context)
    {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        return layoutInflater.inflate(R.layout.view_footer_loading, null);
    }



    public static boolean hasDefaultAvatar(User user)
    {
        // Unlike getAvatarUrl, an empty icon URL does not count as default here.
        return user != null && !TextUtils.isEmpty(user.getIconURL()) && user.getIconURL().endsWith("default_user_icon.png");
    }




    public static boolean isDuplicateOrFollowSuccess(String status)
    {
        // Compares enum names exactly; a null status gives false.
        return (GraphErrorCode.DUPLICATED.name().equals(status) || GraphErrorCode.SUCCESS_WITH_FOLLOW.name().equals(status));
    }

    /**
     * Needs a user other than the current one, not yet followed, and getSecret() true.
     */
    public static boolean isFollowable(User user, boolean isCurrentUser)
    {
        return user != null && !isCurrentUser && !user.isFollowed() && user.getSecret();
    }

    public static String getSecondaryNavigateTarget()
    {
        String secondaryNavigateTarget = "";
        BaseNavigateResult navigationResult = DiscoverNavigator.getIconChangeResult();
        // Both navigate-target methods compute the same value: the base URL plus the path, or an
        // empty string when the result is invalid.
        if (!BaseNavigateResult.isInvalid(navigationResult))
            secondaryNavigateTarget = navigationResult.getBaseUrl() + navigationResult.getPath();
        return secondaryNavigateTarget;
    }

    public static String getPrimaryNavigateTarget()
    {
        String primaryNavigateTarget = "";
        BaseNavigateResult navigationResult = DiscoverNavigator.getIconChangeResult();
        if (!BaseNavigateResult.isInvalid(navigationResult))
            primaryNavigateTarget = navigationResult.getBaseUrl() + navigationResult.getPath();
        return primaryNavigateTarget;
    }
}
