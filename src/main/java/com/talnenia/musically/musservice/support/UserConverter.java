/*
 * Builds domain User and TopSong objects from network response objects. The three user methods
 * form a chain: toUserProfile calls toUserDetail, which calls toUser, and each fills the fields of
 * its own level once the level below has run. The calls show that a UserProfileVO is accepted
 * where a UserDetailVO is expected, and a UserDetailVO where a UserVo is expected. A null input
 * therefore yields null at every level. Nullable Boolean and number fields are replaced by fixed
 * defaults, and relation name lists are turned into boolean flags.
 */
package com.talnenia.musically.musservice.support;

import app.media.CollectionUtils;
import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.TopSong;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.response.RelationType;
import com.talnenia.musically.network.retrofitmodel.response.vo.ThirdUserDTO;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackLeaderVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.TrackVo;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserDetailVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UserConverter {

    public static User toUser(UserVo userVo) {
        if (userVo == null) {
            return null;
        }
        User user = new User();
        user.setUserId(userVo.getUserId());
        user.setUserBid(userVo.getUserIdBid());
        user.setNickName(userVo.getNickName());
        user.setIconURL(userVo.getIcon());
        // A missing featured, disabled or private-account flag becomes false, so the User never
        // carries an unknown state for these.
        user.setFeatured(userVo.getFeatured() == null ? false : userVo.getFeatured());
        user.setUserDesc(userVo.getUserDesc());
        user.setDisabled(userVo.getDisabled() == null ? false : userVo.getDisabled());
        user.setHandle(userVo.getHandle());
        user.setSecret(userVo.getPrivateAccount() != null ? userVo.getPrivateAccount() : false);

        // Each relation name from the current user to this user sets one flag, and repeats of a
        // name set the same flag again. Names other than the five listed leave every flag
        // unchanged. For example, ["FRIENDSHIP", "BLOCK"] marks the user as both followed and
        // blocked.
        List<String> relationFromMeList = userVo.getRelationsFromMe();
        if (CollectionUtils.isNotEmpty(relationFromMeList)) {
            for (String relation : relationFromMeList) {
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

        // Incoming FRIENDSHIP and WATCH set different flags from their outgoing counterparts.
        // FRIENDSHIP_REQUEST sets the same requested flag in both directions, so a request either
        // way marks the user as requested.
        List<String> relationToMeList = userVo.getRelationsToMe();

        if (CollectionUtils.isNotEmpty(relationToMeList)) {
            for (String relation : relationToMeList) {
                if (relation.equals(RelationType.FRIENDSHIP.name())) {
                    user.setFollowing(true);
                } else if (relation.equals(RelationType.WATCH.name())) {
                    user.setWatched(true);
                } else if (relation.equals(RelationType.FRIENDSHIP_REQUEST.name())) {
                    user.setRequested(true);
                }
            }
        }
        // Each badge's categoryId is appended with a trailing semicolon; for example, badges with
        // 5 and 9 give "5;9;". A badge without that key appends "null;". A badge whose properties
        // map is null throws inside the try, which only logs the error and skips that badge. With
        // no badges the stored IDs stay empty.
        List<UserBadgeDTO> userBadgeDTOS = userVo.getUserBadgeDTOList();
        String  catgoryIds = "";
        if(CollectionUtils.isNotEmpty(userBadgeDTOS)){
            for (UserBadgeDTO userBadgeDTO: userBadgeDTOS){
                HashMap<String,String>  properties = userBadgeDTO.getProperties();
                try {
                    String temp = properties.get("categoryId");
                    catgoryIds = catgoryIds + temp +";";
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        user.setUserCategoryIds(catgoryIds);

        return user;
    }

    public static User toUserDetail(UserDetailVO userDetailVO) {
        User user = toUser(userDetailVO);
        if (user != null) {
            user.setIntroduction(userDetailVO.getIntroduction());
            // Each missing counter becomes 0, so later readers of the User see a number and not a
            // missing value.
            user.setFollowNum(userDetailVO.getFollowNum() == null ? 0 : userDetailVO.getFollowNum());
            user.setFansNum(userDetailVO.getFansNum() == null ? 0 : userDetailVO.getFansNum());
            user.setMusicalNum(userDetailVO.getMusicalNum() == null ? 0 : userDetailVO.getMusicalNum());
            user.setMusicalLikedNum(userDetailVO.getMusicalLikedNum() == null ? 0 : userDetailVO.getMusicalLikedNum());
            user.setMusicalReadNum(userDetailVO.getMusicalReadNum() == null ? 0 : userDetailVO.getMusicalReadNum());
            user.setPrivateMusicalNum(userDetailVO.getPrivateMusicalNum() == null ? 0 : userDetailVO.getPrivateMusicalNum());
            user.setLikesNum(userDetailVO.getLikesNum() == null ? 0 : userDetailVO.getLikesNum());
            user.setLivelyHearts(userDetailVO.getLivelyHearts() != null ? userDetailVO.getLivelyHearts() : 0);
            user.setInstagramId(userDetailVO.getInstagramID());
            user.setYoutubeChannelId(userDetailVO.getYoutubeChannelId());
            user.setGoogleAccount(userDetailVO.getGoogleAccount());
            user.setYoutubeChannelTitle(userDetailVO.getYoutubeChannelTitle());
        }

        return user;
    }

    public static User toUserProfile(UserProfileVO userProfileVO) {
        User user = toUserDetail(userProfileVO);
        if (user != null) {
            user.setGender(userProfileVO.getGender());
            // Unlike the other flags here, a missing verified flag defaults to true.
            user.setVerified(userProfileVO.getVerified() == null ? true : userProfileVO.getVerified());
            // The value is taken as milliseconds since the epoch, which is what the Date(long)
            // constructor expects.
            user.setHandleModified(new Date(userProfileVO.getHandleModified()));
            user.setHideLocation(userProfileVO.getHideLocation() == null ? false : userProfileVO.getHideLocation());
            user.setPrivateChat(userProfileVO.getPrivateChat() == null ? false : userProfileVO.getPrivateChat());
            user.setPolicyVersion(userProfileVO.getPolicyVersion() != null ? userProfileVO.getPolicyVersion() : 0);
            user.setCountryCode(userProfileVO.getCountryCode());
            user.setPhone(userProfileVO.getPhone());
            user.setEmail(userProfileVO.getEmail());
            // A list is set even when the response has none, leaving it empty. Entries that
            // ThirdUser.fromThirdUserDTO maps to null are dropped, so the list holds only
            // converted users.
            List<ThirdUser> thirdUserList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(userProfileVO.getThirdUserDTOList())) {
                for (ThirdUserDTO thirdUserDTO : userProfileVO.getThirdUserDTOList()) {
                    ThirdUser thirdUser = ThirdUser.fromThirdUserDTO(thirdUserDTO);
                    if (thirdUser != null) {
                        thirdUserList.add(thirdUser);
                    }
                }
            }
            user.setThirdUserList(thirdUserList);
        }
        return user;
    }

    /**
     * A null input gives null. A missing track leaves only the champion name set, and the song
     * title, author name and album thumbnail are each filled only when their nested object is
     * present.
     */
    public static TopSong toTopSong(TrackLeaderVo trackLeaderVo) {
        if (trackLeaderVo == null) {
            return null;
        }
        TopSong topSong = new TopSong();
        topSong.setChampion(trackLeaderVo.getChampionName());
        TrackVo track = trackLeaderVo.getTrackVo();
        if (track != null) {
            topSong.setForeignId(track.getForeignId());
            topSong.setSource(track.getSource());
            topSong.setTrackId(track.getTrackId());
            if (track.getSong() != null) {
                topSong.setSong(track.getSong().getTitle());
            }
            if (track.getAuthor() != null) {
                topSong.setAuthor(track.getAuthor().getName());
            }
            if (track.getAlbum() != null) {
                topSong.setCover(track.getAlbum().getThumbnailUri());
            }
        }

        return topSong;
    }
}
