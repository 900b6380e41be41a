/*
 * Holds one user's profile, counters, relationship flags and privacy settings, mapped by ORMLite
 * onto rows of table T_USER through the DAO class named in the table annotation. Four static
 * factories build instances from other shapes: fromUserBasicDTO and fromUserVo copy fields and
 * then turn lists of relation names into boolean flags, fromUserBasicBean copies profile and
 * settings fields only, and fromMusical takes the few author fields a Musical carries. Each
 * factory returns null for null input and otherwise a new User. Fields without @DatabaseField live
 * only in memory and come back at their defaults when a row is reloaded. The getters for userId
 * and nickName replace null with a default.
 */
package com.talnenia.musically.musservice.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.RelationType;
import com.talnenia.musically.network.retrofitmodel.response.UserBasicBean;
import com.talnenia.musically.network.retrofitmodel.response.UserSocialMediaBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import app.media.CollectionUtils;
import app.media.ColumnFlag;

import net.torberen.mus.dto.UserBasicDTO;
import net.torberen.mus.dto.UserSocialMediaDTO;

/**
 * 用户信息.
 */
@DatabaseTable(daoClass = MusDaoImpl.class, tableName = "T_USER")
public class User implements Serializable {

    public static final String TAG_LOCAL_POLICY_VERSION = "tag_local_policy_version";
    /**
     * The factories that read user settings store the server's policy version and use 0 when the
     * settings carry none, so such a user compares below CURRENT_POLICY_VERSION, which is 1.
     */
    public static final Integer CURRENT_POLICY_VERSION = 1;

    /**
     * -------------------------------------------------------------------------------------------
     * 持久化字段
     * -------------------------------------------------------------------------------------------
     */

    @DatabaseField(columnName = "USER_ID", id = true)
    private Long userId;

    /**
     * USER_BID carries a database index, so queries that filter on the bid can use it instead of
     * scanning the table. userId above is the primary key column.
     */
    @DatabaseField(index = true, columnName = "USER_BID")
    private String userBid;

    @DatabaseField(columnName = "NICK_NAME")
    private String nickName;

    @DatabaseField(columnName = "GENDER", width = 10)
    private String gender;

    /**
     * Every factory that sets this flag treats a missing server value as true, the reverse of the
     * other flags, which default to false. fromMusical and fromUserVo never set it, so those users
     * stay at false.
     */
    @DatabaseField(columnName = "VERIFIED")
    private boolean verified;

    /**
     * Derived rather than copied: the factories set it when the server's featuredScope is above
     * zero, so a scope of 0 or null gives false and a scope of 2 gives true.
     */
    @DatabaseField(columnName = "FEATURED")
    private boolean featured;

    /**
     * Set from the server's blocked flag, or forced to true when BLOCK appears among the relations
     * from the current user. isBlocked and isBlockedState both read this same field.
     */
    @DatabaseField(columnName = "BLOCKED")
    private boolean blocked;

    /**
     * Starts from the server's followed flag and is forced to true when FRIENDSHIP appears among
     * the relations from the current user.
     */
    @DatabaseField(columnName = "FOLLOWED")
    private boolean followed;

    /**
     * Starts from the server's postNotify flag and is forced to true when WATCH appears among the
     * relations from the current user.
     */
    @DatabaseField(columnName = "POSTNOTIFY")
    private boolean postNotify;

    /**
     * Only set when the server response carries a user settings object, otherwise it keeps false.
     */
    @DatabaseField(columnName = "SECRET")
    private boolean secret;

    /**
     * Forced to true by BEST_FAN_FOREVER among the relations from the current user, on top of the
     * server's complimented flag.
     */
    @DatabaseField(columnName = "COMPLIMENTED")
    private boolean complimented;

    /**
     * Starts from the server's following flag and is forced to true when FRIENDSHIP appears among
     * the relations towards the current user, the mirror of followed.
     */
    @DatabaseField(columnName = "FOLLOWING")
    private boolean following;

    @DatabaseField(columnName = "EVERYONE_DUET")
    private boolean everyoneDuet;

    /**
     * Read from the request object's follow flag inside the settings branch, and also forced to
     * true by FRIENDSHIP_REQUEST among the relations from the current user.
     */
    @DatabaseField(columnName = "REQUESTED")
    private boolean requested;

    @DatabaseField(columnName = "HIDE_LOCATION")
    private boolean hideLocation;

    /**
     * Holds the SDK object of only the first social media entry; any later entries in the server
     * list are ignored.
     */
    @DatabaseField(columnName = "SOCIAL_MEDIA_TYPE")
    private String socialMediaType;

    /**
     * The factories write 0 into every counter whose server value is null, so a zero here can mean
     * either a true zero or an absent count.
     */
    @DatabaseField(columnName = "FANS_NUM")
    private long fansNum;

    @DatabaseField(columnName = "FOLLOW_NUM")
    private long followNum;

    @DatabaseField(columnName = "LIVELY_HEARTS")
    private long livelyHearts;

    @DatabaseField(columnName = "LIKES_NUM")
    private long likesNum;

    @DatabaseField(columnName = "MUSICAL_LIKED_NUM")
    private long musicalLikedNum;

    @DatabaseField(columnName = "MUSICAL_NUM")
    private long musicalNum;

    @DatabaseField(columnName = "MUSICAL_READ_NUM")
    private long musicalReadNum;

    @DatabaseField(columnName = "PRIVATE_MUSICAL_NUM")
    private long privateMusicalNum;

    @DatabaseField(columnName = "EMAIL")
    private String email;

    @DatabaseField(columnName = "INSTAGRAM_ID")
    private String instagramId;

    @DatabaseField(columnName = "ICON_URL", width = 500)
    private String iconURL;

    @DatabaseField(columnName = "USER_DESC", width = 500)
    private String userDesc;

    /**
     * Unlike the other columns this name is lowercase; column names must match the existing table,
     * so renaming any columnName here changes which stored column ORMLite reads and writes.
     */
    @DatabaseField(columnName = "introduction", width = 500)
    private String introduction;


    /**
     * Declared with width 500, as are the icon URL, description and introduction columns above.
     */
    @DatabaseField(columnName = "HANDLE", width = 500)
    private String handle;

    @DatabaseField(columnName = "PRIVATE_CHAT")
    private boolean privateChat;

    /**
     * Boxed so it can be null: fromMusical and fromUserVo never set it, and the DTO and bean
     * factories set it only inside their settings branch.
     */
    @DatabaseField(columnName = "POLICY_VERSION")
    private Integer policyVersion;

    /**
     * Stored as text in the given pattern, which has no millisecond part, so a Date saved and read
     * back loses its milliseconds. canBeNull allows rows without a value.
     */
    @DatabaseField(columnName = "HANDLE_MODIFIED", canBeNull = true, format = "yyyy-MM-dd HH:mm:ss", dataType = DataType.DATE_STRING)
    @ColumnFlag
    private Date handleModified;

    @DatabaseField(columnName = "DISABLED")
    private boolean disabled;

    @DatabaseField(columnName = "REGISTERED")
    private boolean registered;

    /**
     * Birth year and day are copied as strings from the settings object without parsing, and stay
     * null when no settings arrive.
     */
    @DatabaseField(columnName = "BIRTH_YEAR")
    private String birthYear;

    @DatabaseField(columnName = "BIRTH_DAY")
    private String birthDay;

    /**
     * Not annotated, so it is not written to the table and is reset to false whenever a User is
     * loaded from a row.
     */
    private boolean hideMessagePreview;

    /**
     * Persisted and printed by toString, but no method in this class writes it, so its value comes
     * from a row loaded by ORMLite or stays false.
     */
    @DatabaseField(columnName = "VERIFIED_PHONE")
    private boolean verifiedPhone;

    /**
     * Defaults to false in the factories when the server omits it.
     */
    @DatabaseField(columnName = "SUSPICIOUS")
    private boolean suspicious;
    // Whether the server lets this user post photo stories; it comes with the profile.
    private boolean photoStoryEnabled;
    //用户定位
    private String countryCode;

    /**
     * Boxed and persisted; the DTO and bean factories store 0 when the server sends none.
     */
    @DatabaseField(columnName = "REC_TYPE")
    private Integer recType;

    @DatabaseField(columnName = "PHONE")
    private String phone;

    /**
     * Copied verbatim from the server by the DTO, bean and Vo factories.
     */
    @DatabaseField(columnName = "USER_SCM")
    private String scm;

    /**
     * Persisted, but none of the factories sets it, so callers must supply it through the setter.
     */
    @DatabaseField(columnName = "USER_PROFILE_SHARE_URL")
    private String shareUri;

    // 第三方平台的数据；
    @DatabaseField(columnName = "YOUTUBE_CHANNEL_ID")
    private String youtubeChannelId;

    /**
     * The YouTube channel id, Google account and channel title are copied as they arrive by both
     * the DTO and bean factories.
     */
    @DatabaseField(columnName = "GOOGLE_ACCOUNT")
    private String googleAccount;

    @DatabaseField(columnName = "YOUTUBE_CHANNEL_TITLE")
    private String youtubeChannelTitle;

    /**
     * Not persisted, and only fromUserBasicDTO sets it; hasLiveId reports whether it is non-null.
     */
    private Long liveId;

    /**
     * Persisted, but no factory fills it in.
     */
    @DatabaseField(columnName = "VIDEO_ICON_URI")
    private String videoIconURI;

    //存放第三方平台对应的id信息
    private List<ThirdUser> thirdUserList;

    /**
     * Not persisted; it becomes true only when WATCH appears among the relations towards the
     * current user, in fromUserBasicDTO or fromUserVo.
     */
    private boolean watched;
    // 保存用户badge信息
    private List<UserBadgeDTO> userBadgeDTOList;

    /**
     * Persisted social id and screen name have only plain accessors and are never set by the
     * factories.
     */
    @DatabaseField(columnName = "SOCIAL_ID")
    private String socialId;

    @DatabaseField(columnName = "SOCIAL_SCREEN_NAME")
    private String socialScreenName;

    @DatabaseField(columnName = "SECURE_EMAIL")
    private String secureEmail;

    /**
     * An int, so a row or object without a status reads 0.
     */
    @DatabaseField(columnName = "SECURE_EMAIL_STATUS")
    private int secureEmailStatus;

    @DatabaseField(columnName = "CATEGORY_IDS")
    @ColumnFlag
    private String userCategoryIds;

    /**
     * token, expire and score are in-memory only; token and expire have no accessor in this class
     * and surface only in toString.
     */
    private String token;

    private Date expire;

    /**
     * Filled only by fromUserBasicDTO, with null turned into 0, and not persisted.
     */
    private int score;


    /**
     * Builds a partial User from a Musical's author fields: id, handle, avatar as icon, follow
     * flags and featured. All other fields keep Java defaults, so counts are 0 and verified is
     * false here, unlike the DTO factories where a missing value gives true.
     */
    public static User fromMusical(Musical musical) {
        if (musical == null) {
            return null;
        }
        User user = new User();
        user.setUserId(musical.getAuthId());
        user.setHandle(musical.getAuthHandle());
        user.setIconURL(musical.getAuthAvatar());
        user.setFollowed(musical.isAuthFollowed());
        user.setFollowing(musical.isAuthFollowing());
        user.setFeatured(musical.isAuthorFeatured());
        return user;
    }

    /**
     * Builds a full User from a UserBasicDTO: counters and flags are copied with null turned into
     * 0 or false, settings are read only when the settings object is present, and the
     * relation-name lists are applied last so they can only switch flags on. Returns null for null
     * input.
     */
    public static User fromUserBasicDTO(UserBasicDTO userBasicDTO) {
        if (userBasicDTO == null) {
            return null;
        }
        User user = new User();
        user.setUserId(userBasicDTO.getUserId());
        // Each counter follows the same pattern: a null count becomes 0, otherwise the value is
        // read through intValue and widened into the long field.
        user.setFansNum(userBasicDTO.getFansNum() == null ? 0 : userBasicDTO.getFansNum().intValue());
        // The Integer scope is compared with zero; for example a scope of 1 makes the user
        // featured and a scope of 0 does not.
        user.setFeatured((userBasicDTO.getFeaturedScope() == null ? false : userBasicDTO.getFeaturedScope().intValue() > 0));
        user.setFollowed((userBasicDTO.isFollowed() == null ? false : userBasicDTO.isFollowed().booleanValue()));
        user.setFollowing((userBasicDTO.isFollowing() == null ? false : userBasicDTO.isFollowing().booleanValue()));
        user.setGender(userBasicDTO.getGender());
        user.setIconURL(userBasicDTO.getIcon());
        user.setInstagramId(userBasicDTO.getInstagramID());
        user.setIntroduction(userBasicDTO.getIntroduction());
        user.setFollowNum(userBasicDTO.getFollowNum() == null ? 0 : userBasicDTO.getFollowNum().intValue());
        user.setLikesNum(userBasicDTO.getLikesNum() == null ? 0 : userBasicDTO.getLikesNum().intValue());
        user.setMusicalLikedNum(userBasicDTO.getMusicalLikedNum() == null ? 0 : userBasicDTO.getMusicalLikedNum().intValue());
        user.setPrivateMusicalNum(userBasicDTO.getPrivateMusicalNum() == null ? 0 : userBasicDTO.getPrivateMusicalNum().intValue());
        user.setMusicalNum(userBasicDTO.getMusicalNum() == null ? 0 : userBasicDTO.getMusicalNum().intValue());
        user.setMusicalReadNum(userBasicDTO.getMusicalReadNum() == null ? 0 : userBasicDTO.getMusicalReadNum().intValue());
        user.setLivelyHearts(userBasicDTO.getLivelyHearts() == null ? 0 : userBasicDTO.getLivelyHearts().longValue());
        user.setNickName(userBasicDTO.getNickName());
        user.setUserBid(userBasicDTO.getBid());
        user.setUserDesc(userBasicDTO.getUserDesc());
        user.setHandle(userBasicDTO.getHandle());
        user.setCountryCode(userBasicDTO.getCountryCode());
        // A null verified value becomes true, so a response that omits it shows the user as
        // verified.
        user.setVerified((userBasicDTO.getVerified() == null ? true : userBasicDTO.getVerified().booleanValue()));
        user.setSuspicious((userBasicDTO.getSuspicious() == null ? false : userBasicDTO.getSuspicious().booleanValue()));
        user.setPostNotify((userBasicDTO.getPostNotify() == null ? false : userBasicDTO.getPostNotify().booleanValue()));
        user.setHandleModified(userBasicDTO.getHandleModified());
        user.setComplimented((userBasicDTO.getComplimented() == null ? false : userBasicDTO.getComplimented().booleanValue()));
        user.setBlocked((userBasicDTO.getBlocked() == null ? false : userBasicDTO.getBlocked().booleanValue()));
        // Checked for both null and empty before get(0), since either would leave no first entry
        // to read.
        if (userBasicDTO.getSociaMediaList() != null && !userBasicDTO.getSociaMediaList().isEmpty()) {
            user.setSocialMediaType(userBasicDTO.getSociaMediaList().get(0).getSDKObj());
        }
        // All settings-derived fields, including the request follow flag, are assigned only inside
        // this branch; without settings they keep their defaults and policyVersion stays null.
        if (userBasicDTO.getUserSettingDTO() != null) {
            user.setSecret((userBasicDTO.getUserSettingDTO().getSecret() == null ? false : userBasicDTO.getUserSettingDTO().getSecret().booleanValue()));
            user.setEveryoneDuet((userBasicDTO.getUserSettingDTO().getDuet() == null ? false : userBasicDTO.getUserSettingDTO().getDuet().booleanValue()));
            user.setRequested(userBasicDTO.getUserRequestDTO().isFollow());
            user.setPrivateChat((userBasicDTO.getUserSettingDTO().getPrivateChat() == null ? false : userBasicDTO.getUserSettingDTO().getPrivateChat().booleanValue()));
            user.setHideLocation((userBasicDTO.getUserSettingDTO().getHideLocation() == null ? false : userBasicDTO.getUserSettingDTO().getHideLocation().booleanValue()));
            // A missing policy version becomes 0 rather than staying null once a settings object
            // is present.
            user.setPolicyVersion(userBasicDTO.getUserSettingDTO().getPolicyVersion() == null ? 0 : userBasicDTO.getUserSettingDTO().getPolicyVersion().intValue());
            user.setBirthYear(userBasicDTO.getUserSettingDTO().getBirthYear());
            user.setBirthDay(userBasicDTO.getUserSettingDTO().getBirthDay());
        }
        user.setDisabled((userBasicDTO.getDisabled() == null ? false : userBasicDTO.getDisabled().booleanValue()));
        // Passed straight through, with no null substitution like the Boolean fields around it.
        user.setRegistered(userBasicDTO.isRegistered());
        user.setRecType((userBasicDTO.getRecType() == null ? 0 : userBasicDTO.getRecType().intValue()));
        user.setScm(userBasicDTO.getScm());
        user.setScore(userBasicDTO.getScore() == null ? 0 : userBasicDTO.getScore().intValue());
        user.setYoutubeChannelId(userBasicDTO.getYoutubeChannelId());
        user.setGoogleAccount(userBasicDTO.getGoogleAccount());
        user.setYoutubeChannelTitle(userBasicDTO.getYoutubeChannelTitle());
        // May be null, in which case hasLiveId later returns false.
        user.setLiveId(userBasicDTO.getLiveId());
        // Runs after the direct flags, so a relation can only turn a flag on: with isFollowed
        // false and relationsFromMe of FRIENDSHIP and WATCH, followed and postNotify both end
        // true. Names are matched exactly against the enum constant names, unknown strings are
        // ignored and repeats have no extra effect.
        List<String> fromMe = userBasicDTO.getRelationsFromMe();
        if (CollectionUtils.isNotEmpty(fromMe)) {
            for (String fromMeStr : fromMe) {
                if (RelationType.FRIENDSHIP.name().equals(fromMeStr)) {
                    user.setFollowed(true);
                } else if (RelationType.WATCH.name().equals(fromMeStr)) {
                    user.setPostNotify(true);
                } else if (RelationType.FRIENDSHIP_REQUEST.name().equals(fromMeStr)) {
                    user.setRequested(true);
                } else if (RelationType.BEST_FAN_FOREVER.name().equals(fromMeStr)) {
                    user.setComplimented(true);
                } else if (RelationType.BLOCK.name().equals(fromMeStr)) {
                    user.setBlocked(true);
                }
            }
        }
        // Relations towards the current user drive only two flags: FRIENDSHIP sets following and
        // WATCH sets watched; any other name is skipped.
        List<String> toMe = userBasicDTO.getRelationsToMe();
        if (CollectionUtils.isNotEmpty(toMe)) {
            for (String toMeStr : toMe) {
                if (RelationType.FRIENDSHIP.name().equals(toMeStr)) {
                    user.setFollowing(true);
                } else if (RelationType.WATCH.name().equals(toMeStr)) {
                    user.setWatched(true);
                }
            }
        }
        return user;
    }

    /**
     * Same field mapping as fromUserBasicDTO with three differences: the handle-modified time
     * comes from an epoch value, and score, liveId and the relation lists are not read, so
     * followed, following and the other relation flags come only from the direct booleans.
     */
    public static User fromUserBasicBean(UserBasicBean userBasicBean) {
        if (userBasicBean == null) {
            return null;
        }
        User user = new User();
        user.setUserId(userBasicBean.getUserId());
        user.setFansNum(userBasicBean.getFansNum() == null ? 0 : userBasicBean.getFansNum().intValue());
        user.setFeatured((userBasicBean.getFeaturedScope() == null ? false : userBasicBean.getFeaturedScope().intValue() > 0));
        user.setFollowed((userBasicBean.isFollowed() == null ? false : userBasicBean.isFollowed().booleanValue()));
        user.setFollowing((userBasicBean.isFollowing() == null ? false : userBasicBean.isFollowing().booleanValue()));
        user.setGender(userBasicBean.getGender());
        user.setIconURL(userBasicBean.getIcon());
        user.setInstagramId(userBasicBean.getInstagramID());
        user.setIntroduction(userBasicBean.getIntroduction());
        user.setFollowNum(userBasicBean.getFollowNum() == null ? 0 : userBasicBean.getFollowNum().intValue());
        user.setLikesNum(userBasicBean.getLikesNum() == null ? 0 : userBasicBean.getLikesNum().intValue());
        user.setMusicalLikedNum(userBasicBean.getMusicalLikedNum() == null ? 0 : userBasicBean.getMusicalLikedNum().intValue());
        user.setPrivateMusicalNum(userBasicBean.getPrivateMusicalNum() == null ? 0 : userBasicBean.getPrivateMusicalNum().intValue());
        user.setMusicalNum(userBasicBean.getMusicalNum() == null ? 0 : userBasicBean.getMusicalNum().intValue());
        user.setMusicalReadNum(userBasicBean.getMusicalReadNum() == null ? 0 : userBasicBean.getMusicalReadNum().intValue());
        user.setMusicalReadNum(userBasicBean.getMusicalReadNum() == null ? 0 : userBasicBean.getMusicalReadNum().intValue());
        user.setLivelyHearts(userBasicBean.getLivelyHearts() == null ? 0 : userBasicBean.getLivelyHearts().longValue());
        user.setNickName(userBasicBean.getNickName());
        user.setUserBid(userBasicBean.getBid());
        user.setCountryCode(userBasicBean.getCountryCode());
        user.setUserDesc(userBasicBean.getUserDesc());
        user.setHandle(userBasicBean.getHandle());
        user.setVerified((userBasicBean.getVerified() == null ? true : userBasicBean.getVerified().booleanValue()));
        user.setSuspicious((userBasicBean.getSuspicious() == null ? false : userBasicBean.getSuspicious().booleanValue()));
        user.setPostNotify((userBasicBean.getPostNotify() == null ? false : userBasicBean.getPostNotify().booleanValue()));
        // new Date takes milliseconds since the epoch, so a value of 1000 becomes one second after
        // it.
        try {
            user.setHandleModified(new Date(userBasicBean.getHandleModified()));
        } catch (Exception e) {
            // handleModified stays unset when the value can't be converted
        }
        user.setComplimented((userBasicBean.getComplimented() == null ? false : userBasicBean.getComplimented().booleanValue()));
        user.setBlocked((userBasicBean.getBlocked() == null ? false : userBasicBean.getBlocked().booleanValue()));
        if (userBasicBean.getSociaMediaList() != null && !userBasicBean.getSociaMediaList().isEmpty()) {
            user.setSocialMediaType(userBasicBean.getSociaMediaList().get(0).getSDKObj());
        }
        // As in the DTO factory, settings, request flag and policy version are applied only when
        // the settings object exists.
        if (userBasicBean.getUserSettingDTO() != null) {
            user.setSecret((userBasicBean.getUserSettingDTO().getSecret() == null ? false : userBasicBean.getUserSettingDTO().getSecret().booleanValue()));
            user.setEveryoneDuet((userBasicBean.getUserSettingDTO().getDuet() == null ? false : userBasicBean.getUserSettingDTO().getDuet().booleanValue()));
            user.setRequested(userBasicBean.getUserRequestDTO().isFollow());
            user.setPrivateChat((userBasicBean.getUserSettingDTO().getPrivateChat() == null ? false : userBasicBean.getUserSettingDTO().getPrivateChat().booleanValue()));
            user.setHideLocation((userBasicBean.getUserSettingDTO().getHideLocation() == null ? false : userBasicBean.getUserSettingDTO().getHideLocation().booleanValue()));
            user.setPolicyVersion((userBasicBean.getUserSettingDTO().getPolicyVersion() == null ? 0 : userBasicBean.getUserSettingDTO().getPolicyVersion().intValue()));
            user.setBirthYear(userBasicBean.getUserSettingDTO().getBirthYear());
            user.setBirthDay(userBasicBean.getUserSettingDTO().getBirthDay());
        }
        user.setDisabled((userBasicBean.getDisabled() == null ? false : userBasicBean.getDisabled().booleanValue()));
        user.setRegistered(userBasicBean.isRegistered());
        user.setRecType((userBasicBean.getRecType() == null ? 0 : userBasicBean.getRecType().intValue()));
        user.setScm(userBasicBean.getScm());

        user.setYoutubeChannelId(userBasicBean.getYoutubeChannelId());
        user.setGoogleAccount(userBasicBean.getGoogleAccount());
        user.setYoutubeChannelTitle(userBasicBean.getYoutubeChannelTitle());
        return user;
    }

    /**
     * Builds a light User from a UserVo: id, icon, names, handle, disabled and scm, then the same
     * relation-list handling as fromUserBasicDTO. Counters stay 0 and verified stays false because
     * nothing here sets them.
     */
    public static User fromUserVo(UserVo userVo) {
        if (userVo == null) {
            return null;
        } else {
            User user = new User();
            user.setUserId(userVo.getUserId());
            // The direct followed flag is set first so that a FRIENDSHIP entry in relationsFromMe
            // below can still raise it to true but never lower it.
            user.setFollowed(userVo.isFollowed());
            user.setIconURL(userVo.getIcon());
            user.setNickName(userVo.getNickName());
            user.setUserDesc(userVo.getUserDesc());
            user.setHandle(userVo.getHandle());
            // A null disabled value becomes false.
            user.setDisabled(userVo.getDisabled() == null ? false : userVo.getDisabled().booleanValue());
            user.setScm(userVo.getScm());
            List<String> fromMe = userVo.getRelationsFromMe();
            if (CollectionUtils.isNotEmpty(fromMe)) {
                for (String fromMeStr : fromMe) {
                    if (RelationType.FRIENDSHIP.name().equals(fromMeStr)) {
                        user.setFollowed(true);
                    } else if (RelationType.WATCH.name().equals(fromMeStr)) {
                        user.setPostNotify(true);
                    } else if (RelationType.FRIENDSHIP_REQUEST.name().equals(fromMeStr)) {
                        user.setRequested(true);
                    } else if (RelationType.BEST_FAN_FOREVER.name().equals(fromMeStr)) {
                        user.setComplimented(true);
                    } else if (RelationType.BLOCK.name().equals(fromMeStr)) {
                        user.setBlocked(true);
                    }
                }
            }
            List<String> toMe = userVo.getRelationsToMe();
            if (CollectionUtils.isNotEmpty(toMe)) {
                for (String toMeStr : toMe) {
                    if (RelationType.FRIENDSHIP.name().equals(toMeStr)) {
                        user.setFollowing(true);
                    } else if (RelationType.WATCH.name().equals(toMeStr)) {
                        user.setWatched(true);
                    }
                }
            }
            return user;
        }
    }


    /**
     * ------------------------------------------------------------------
     * GET
     * SETTER
     * ------------------------------------------------------------------
     */
    public Long getUserId() {
        // Replaces a null id with -1 and writes it into the field, so after this call the object
        // holds -1 and a later save would store -1 instead of null. An id set by any factory from
        // a null source therefore reads as -1.
        if (userId == null) {
            userId = Long.valueOf(-1);
        }
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserBid() {
        return userBid;
    }

    public void setUserBid(String userBid) {
        this.userBid = userBid;
    }

    public String getNickName() {
        // Returns an empty string for null without changing the field, so toString still prints
        // null while callers get "".
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isPostNotify() {
        return postNotify;
    }

    public void setPostNotify(boolean postNotify) {
        this.postNotify = postNotify;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /**
     * Boxes the primitive field, so it never returns null; the setter takes a primitive for the
     * same reason.
     */
    public Boolean getSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public boolean isEveryoneDuet() {
        return everyoneDuet;
    }

    public void setEveryoneDuet(boolean everyoneDuet) {
        this.everyoneDuet = everyoneDuet;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Reads the same field as isBlocked, so both always agree.
     */
    public boolean isBlockedState() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isHideLocation() {
        return hideLocation;
    }

    public void setHideLocation(boolean hideLocation) {
        this.hideLocation = hideLocation;
    }

    public String getSocialMediaType() {
        return socialMediaType;
    }

    public void setSocialMediaType(String socialMediaType) {
        this.socialMediaType = socialMediaType;
    }

    public long getLivelyHearts() {
        return livelyHearts;
    }

    public void setLivelyHearts(long livelyHearts) {
        this.livelyHearts = livelyHearts;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public long getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(long likesNum) {
        this.likesNum = likesNum;
    }

    public long getMusicalLikedNum() {
        return musicalLikedNum;
    }

    public void setMusicalLikedNum(long musicalLikedNum) {
        this.musicalLikedNum = musicalLikedNum;
    }

    public long getMusicalNum() {
        return musicalNum;
    }

    public void setMusicalNum(long musicalNum) {
        this.musicalNum = musicalNum;
    }

    public long getMusicalReadNum() {
        return musicalReadNum;
    }

    public void setMusicalReadNum(long musicalReadNum) {
        this.musicalReadNum = musicalReadNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public Date getHandleModified() {
        return handleModified;
    }

    public void setHandleModified(Date handleModified) {
        this.handleModified = handleModified;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    public boolean isComplimented() {
        return complimented;
    }

    public void setComplimented(boolean complimented) {
        this.complimented = complimented;
    }

    public Integer getPolicyVersion() {
        return policyVersion;
    }

    public void setPolicyVersion(Integer policyVersion) {
        this.policyVersion = policyVersion;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public boolean isRequested() {
        return requested;
    }

    /**
     * True only when both flags are set: requested true with secret false gives false. Uses
     * getSecret, which unboxes a Boolean that is never null.
     */
    public boolean isRequestedAndSecret() {
        return isRequested() && getSecret();
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isSuspicious() {
        return suspicious;
    }

    public void setSuspicious(boolean suspicious) {
        this.suspicious = suspicious;
    }

    public boolean isPhotoStoryEnabled() {
        return photoStoryEnabled;
    }

    public void setPhotoStoryEnabled(boolean photoStoryEnabled) {
        this.photoStoryEnabled = photoStoryEnabled;
    }

    /**
     * Takes a boxed value, so null can be stored although the factories always pass a number.
     */
    public void setRecType(Integer recType) {
        this.recType = recType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public String getShareUri() {
        return shareUri;
    }

    public void setShareUri(String shareUri) {
        this.shareUri = shareUri;
    }

    public String getYoutubeChannelId() {
        return youtubeChannelId;
    }

    public void setYoutubeChannelId(String youtubeChannelId) {
        this.youtubeChannelId = youtubeChannelId;
    }

    public String getGoogleAccount() {
        return googleAccount;
    }

    public void setGoogleAccount(String googleAccount) {
        this.googleAccount = googleAccount;
    }

    public String getYoutubeChannelTitle() {
        return youtubeChannelTitle;
    }

    public void setYoutubeChannelTitle(String youtubeChannelTitle) {
        this.youtubeChannelTitle = youtubeChannelTitle;
    }

    public void setSocialScreenName(String socialScreenName) {
        this.socialScreenName = socialScreenName;
    }

    public String getSocialScreenName() {
        return socialScreenName;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialId() {
        return socialId;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public List<ThirdUser> getThirdUserList() {
        return thirdUserList;
    }

    public void setThirdUserList(List<ThirdUser> thirdUserList) {
        this.thirdUserList = thirdUserList;
    }

    public void setPrivateMusicalNum(long privateMusicalNum) {
        this.privateMusicalNum = privateMusicalNum;
    }

    public List<UserBadgeDTO> getUserBadgeDTOList() {
        return userBadgeDTOList;
    }

    public void setUserBadgeDTOList(List<UserBadgeDTO> userBadgeDTOList) {
        this.userBadgeDTOList = userBadgeDTOList;
    }

    public String getSecureEmail() {
        return secureEmail;
    }

    public void setSecureEmail(String secureEmail) {
        this.secureEmail = secureEmail;
    }

    public int getSecureEmailStatus() {
        return secureEmailStatus;
    }

    public void setSecureEmailStatus(int secureEmailStatus) {
        this.secureEmailStatus = secureEmailStatus;
    }

    public void setUserCategoryIds(String userCategoryIds) {
        this.userCategoryIds = userCategoryIds;
    }

    public boolean isHideMessagePreview() {
        return hideMessagePreview;
    }

    public void setHideMessagePreview(boolean hideMessagePreview) {
        this.hideMessagePreview = hideMessagePreview;
    }

    /**
     * Prints the raw fields, so a null userId or nickName shows as null here even though their
     * getters return -1 and "". thirdUserList appears through its own toString, while liveId,
     * videoIconURI, socialId, socialScreenName, userCategoryIds, userBadgeDTOList,
     * hideMessagePreview and photoStoryEnabled are not included.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", userBid='" + userBid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", verified=" + verified +
                ", featured=" + featured +
                ", blocked=" + blocked +
                ", postNotify=" + postNotify +
                ", secret=" + secret +
                ", followed=" + followed +
                ", complimented=" + complimented +
                ", following=" + following +
                ", everyoneDuet=" + everyoneDuet +
                ", requested=" + requested +
                ", hideLocation=" + hideLocation +
                ", socialMediaType='" + socialMediaType + '\'' +
                ", fansNum=" + fansNum +
                ", followNum=" + followNum +
                ", livelyHearts=" + livelyHearts +
                ", likesNum=" + likesNum +
                ", musicalLikedNum=" + musicalLikedNum +
                ", musicalNum=" + musicalNum +
                ", musicalReadNum=" + musicalReadNum +
                ", privateMusicalNum=" + privateMusicalNum +
                ", email='" + email + '\'' +
                ", instagramId='" + instagramId + '\'' +
                ", iconURL='" + iconURL + '\'' +
                ", userDesc='" + userDesc + '\'' +
                ", introduction='" + introduction + '\'' +
                ", handle='" + handle + '\'' +
                ", privateChat=" + privateChat +
                ", policyVersion=" + policyVersion +
                ", handleModified=" + handleModified +
                ", disabled=" + disabled +
                ", registered=" + registered +
                ", birthYear='" + birthYear + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", verifiedPhone=" + verifiedPhone +
                ", suspicious=" + suspicious +
                ", countryCode='" + countryCode + '\'' +
                ", recType=" + recType +
                ", phone='" + phone + '\'' +
                ", scm='" + scm + '\'' +
                ", shareUri='" + shareUri + '\'' +
                ", youtubeChannelId='" + youtubeChannelId + '\'' +
                ", googleAccount='" + googleAccount + '\'' +
                ", youtubeChannelTitle='" + youtubeChannelTitle + '\'' +
                ", thirdUserList=" + thirdUserList +
                ", watched=" + watched +
                ", token='" + token + '\'' +
                ", expire=" + expire +
                ", score=" + score +
                ", secureEmail=" + secureEmail +
                ", secureEmailStatus=" + secureEmailStatus +
                '}';
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * True whenever a live id was set, including one set through setLiveId after construction;
     * fromUserBasicDTO is the only factory that fills it.
     */
    public boolean hasLiveId() {
        return liveId != null;
    }

    public Long getLiveId() {
        return liveId;
    }

    public void setLiveId(Long liveId) {
        this.liveId = liveId;
    }

    public String getVideoIconURI() {
        return videoIconURI;
    }

    public void setVideoIconURI(String videoIconURI) {
        this.videoIconURI = videoIconURI;
    }
}
