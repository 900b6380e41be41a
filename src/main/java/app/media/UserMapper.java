/*
 * Converts network value objects into domain User and TopSong objects. The user mappers form a
 * chain: toUserProfile builds on toUserDetail, which builds on toUser. Each level adds fields to
 * the result of the level below, so UserProfileVO must be a UserDetailVO, which must be a UserVo.
 * A null input gives null at every level, and missing boxed flags and counts get defaults.
 * userFromResponse wraps the profile mapping as an Rx function that also stores the result.
 */
package app.media;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.TopSong;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.RelationType;
import com.talnenia.musically.network.retrofitmodel.response.vo.ThirdUserDTO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ThirdUserVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackLeaderVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserDetailVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Func1;

public class UserMapper {

    public static User toUser(UserVo userVo) {
        if (userVo == null) {
            return null;
        }

        User user = new User();
        user.setUserId(userVo.getUserId());
        // These direct flags come first. The relation lists below can only turn followed and
        // requested on, never off.
        user.setFollowed(userVo.isFollowed());
        user.setRequested(userVo.isRequested());
        // Overwritten below by the private-account value, so that later value decides secret.
        user.setSecret(userVo.isSecret());

        //user data from UserVo
        user.setUserBid(userVo.getUserIdBid());
        user.setNickName(userVo.getNickName());
        user.setIconURL(userVo.getIcon());
        // A null Boolean from the server maps to false. The same applies to each nullable flag
        // below.
        user.setFeatured(userVo.getFeatured() == null ? false : userVo.getFeatured());
        user.setUserDesc(userVo.getUserDesc());
        user.setDisabled(userVo.getDisabled() == null ? false : userVo.getDisabled());
        user.setHandle(userVo.getHandle());
        user.setSecret(userVo.getPrivateAccount() == null ? false : userVo.getPrivateAccount());
        user.setScm(userVo.getScm());
        user.setHideMessagePreview(userVo.getHideMessagePreview() == null ? false : userVo.getHideMessagePreview());

        // Maps relations from this side: FRIENDSHIP to followed, WATCH to post notify,
        // FRIENDSHIP_REQUEST to requested, BEST_FAN_FOREVER to complimented, and BLOCK to blocked.
        // Unknown strings are ignored. A repeated entry sets the same flag again with no further
        // effect.
        List<String> relationsFromMe = userVo.getRelationsFromMe();
        if (CollectionUtils.isNotEmpty(relationsFromMe)) {
            for (String relation : relationsFromMe) {
                if (relation.equals(RelationType.FRIENDSHIP.name())) {
                    user.setFollowed(true);
                } else if (relation.equals(RelationType.WATCH.name())) {
                    user.setPostNotify(true);
                } else if (relation.equals(RelationType.FRIENDSHIP_REQUEST.name())) {
                    user.setRequested(true);
                } else if (RelationType.BEST_FAN_FOREVER.name().equals(relation)) {
                    user.setComplimented(true);
                } else if (RelationType.BLOCK.name().equals(relation)) {
                    user.setBlocked(true);
                }
            }
        }

        // Maps relations from the other user: FRIENDSHIP to following and WATCH to watched. All
        // other values are ignored.
        List<String> relationsToMe = userVo.getRelationsToMe();
        if (CollectionUtils.isNotEmpty(relationsToMe)) {
            for (String relation : relationsToMe) {
                if (RelationType.FRIENDSHIP.name().equals(relation)) {
                    user.setFollowing(true);
                } else if (RelationType.WATCH.name().equals(relation)) {
                    user.setWatched(true);
                }
            }
        }

        user.setUserBadgeDTOList(userVo.getUserBadgeDTOList());
        return user;
    }

    public static User toUserDetail(UserDetailVO userDetailVO) {
        User user = toUser(userDetailVO);
        if (user != null) {
            user.setIntroduction(userDetailVO.getIntroduction());

            //count
            user.setFollowNum(userDetailVO.getFollowNum() == null ? 0L : userDetailVO.getFollowNum());
            user.setFansNum(userDetailVO.getFansNum() == null ? 0L : userDetailVO.getFansNum());
            user.setMusicalNum(userDetailVO.getMusicalNum() == null ? 0L : userDetailVO.getMusicalNum());
            user.setMusicalLikedNum(userDetailVO.getMusicalLikedNum() == null ? 0L : userDetailVO.getMusicalLikedNum());
            user.setMusicalReadNum(userDetailVO.getMusicalReadNum() == null ? 0L : userDetailVO.getMusicalReadNum());
            user.setPrivateMusicalNum(userDetailVO.getPrivateMusicalNum() == null ? 0L : userDetailVO.getPrivateMusicalNum());
            user.setLikesNum(userDetailVO.getLikesNum() == null ? 0L : userDetailVO.getLikesNum());
            user.setLivelyHearts(userDetailVO.getLivelyHearts() == null ? 0L : userDetailVO.getLivelyHearts());

            user.setInstagramId(userDetailVO.getInstagramID());
            user.setYoutubeChannelId(userDetailVO.getYoutubeChannelId());
            user.setGoogleAccount(userDetailVO.getGoogleAccount());
            user.setYoutubeChannelTitle(userDetailVO.getYoutubeChannelTitle());

            user.setVideoIconURI(userDetailVO.getVideoIconURI());

            // Uses only accounts whose social name equals the lowercased SinaWeibo.NAME. If
            // several match, the last one's name and id win.
            if (CollectionUtils.isNotEmpty(userDetailVO.getThirdUsers())) {
                for (ThirdUserVo thirdUserVo : userDetailVO.getThirdUsers()) {
                    if (thirdUserVo.getSocial().equals(SinaWeibo.NAME.toLowerCase())) {
                        user.setSocialScreenName(thirdUserVo.getName());
                        user.setSocialId(thirdUserVo.getSocialId());
                    }
                }
            }
        }
        return user;
    }

    public static User toUserProfile(UserProfileVO userProfileVO) {
        User user = toUserDetail(userProfileVO);
        if (user != null) {
            user.setGender(userProfileVO.getGender());
            // Unlike the other flags, a missing verified value defaults to true.
            user.setVerified(userProfileVO.getVerified() == null ? true : userProfileVO.getVerified());

            // The value goes to new Date(long), so it is read as milliseconds since the epoch.
            user.setHandleModified(new Date(userProfileVO.getHandleModified()));
            user.setHideLocation(userProfileVO.getHideLocation() == null ? false : userProfileVO.getHideLocation());
            user.setPrivateChat(userProfileVO.getPrivateChat() == null ? false : userProfileVO.getPrivateChat());
            // A missing policy version becomes 0.
            user.setPolicyVersion(Integer.valueOf(userProfileVO.getPolicyVersion() == null ? 0 : userProfileVO.getPolicyVersion()));

            user.setCountryCode(userProfileVO.getCountryCode());

            user.setPhone(userProfileVO.getPhone());
            user.setEmail(userProfileVO.getEmail());
            user.setShareUri(userProfileVO.getShareUri());
            user.setSecureEmail(userProfileVO.getSecureEmail());
            user.setSecureEmailStatus(userProfileVO.getSecureEmailStatus());
            user.setSuspicious(userProfileVO.getSuspicious());
            user.setPhotoStoryEnabled(userProfileVO.getPhotoStoryEnabled() == null ? false : userProfileVO.getPhotoStoryEnabled());

            //thirdUser
            List<ThirdUser> thirdUsers = new ArrayList<ThirdUser>();
            if (CollectionUtils.isNotEmpty(userProfileVO.getThirdUserDTOList())) {
                for (ThirdUserDTO thirdUserDTO : userProfileVO.getThirdUserDTOList()) {
                    ThirdUser thirdUser = ThirdUser.fromThirdUserDTO(thirdUserDTO);
                    if (thirdUser != null) {
                        thirdUsers.add(thirdUser);
                    }
                }
            }

            user.setThirdUserList(thirdUsers);
        }
        return user;
    }

    /**
     * Returns null for null input. Otherwise the champion handle is always copied. Track fields
     * are filled only when the track is present, and song, author and album are each checked
     * separately, so any part may stay unset.
     */
    public static TopSong toTopSong(TrackLeaderVo trackLeaderVo) {
        if (trackLeaderVo == null) {
            return null;
        }

        TopSong topSong = new TopSong();
        topSong.setChampion(trackLeaderVo.getChampionHandle());

        TrackVo trackVo = trackLeaderVo.getTrackVo();
        if (trackVo != null) {
            topSong.setForeignId(trackVo.getForeignId());
            topSong.setSource(trackVo.getSource());
            topSong.setTrackId(Long.valueOf(trackVo.getTrackId()));
            if (trackVo.getSong() != null) {
                topSong.setSong(trackVo.getSong().getTitle());
            }
            if (trackVo.getAuthor() != null) {
                topSong.setAuthor(trackVo.getAuthor().getName());
            }
            if (trackVo.getAlbum() != null) {
                topSong.setCover(trackVo.getAlbum().getThumbnailUri());
            }
        }
        return topSong;
    }

    /**
     * Besides mapping, this saves the user and, when it is the logged-in user, makes it the current
     * user and stores its third-party accounts, in that order. Nothing is persisted when the result
     * maps to null.
     */
    public static Func1<MusResponse<UserProfileVO>, User> userFromResponse() {
        // Each call returns a new function object, which holds no state.
        return new Func1<MusResponse<UserProfileVO>, User>() {
            @Override
            public User call(MusResponse<UserProfileVO> Response) {
                User user = UserMapper.toUserProfile(Response.getResult());
                if (user != null) {
                    // Every non-null user is saved, whoever it belongs to.
                    DaoFactory.getResourceDao().update(user);
                    // Another user's profile (fetchUserInfo) is saved but never made the current user.
                    if (AppGlobals.isCurrentUser(user.getUserId())) {
                        DaoFactory.getResourceDao().setCurrentUser(user);
                        DaoFactory.getResourceDao().saveThirdUsers(user.getThirdUserList());
                    }
                }
                return user;
            }
        };
    }
}
