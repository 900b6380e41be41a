package com.talnenia.musically.network.retrofitmodel.api;

import com.talnenia.musically.network.domain.itune.ItuneResponse;
import com.talnenia.musically.network.dto.MusMusicalDTO;
import com.talnenia.musically.network.dto.UserTaskDTO;
import com.talnenia.musically.network.request.MusicInfo;
import com.talnenia.musically.network.retrofitmodel.postbody.PhoneNumberPutBody;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.PageBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.BannerPageVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.ProfileTicketVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.List;
import java.util.Map;

import app.media.LeaderBoardInfo;
import app.media.gfu;
import app.media.gfx;
import app.media.gfy;
import app.media.gfz;
import app.media.gge;
import app.media.ggi;
import app.media.ggj;
import app.media.ggm;
import app.media.ggn;
import app.media.ggq;
import app.media.ggs;

import net.torberen.mus.dto.CloudUploadParam;
import net.torberen.mus.dto.MusicDetectResultDTO;
import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.UserBasicDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;

import rx.Observable;

/**
 * Endpoints are either bare names repeated in both annotations or absolute paths starting with a
 * slash.
 */
public interface APIServiceV2 {

    /**
     * The timestamp is sent under the parameter name "_".
     */
    @gfz(a = "/device/suggest")
    Observable<Map> getSuggestInfo(@ggn(a = "device", b = true) String device, @ggn(a = "_") long timestamp);

    @gfz(a = "get_friends_and_bff")
    @ggq(a = "get_friends_and_bff")
    Observable<MusResponse<PageBean<UserVo>>> getFriendsAndBffbyAnchor(@ggn(a = "anchor") String anchorId, @ggn(a = "user_vo_relations") String relations);

    /**
     * No fixed path. The caller supplies the whole url.
     */
    @gfz
    Observable<MusResponse<PageBean<UserVo>>> getFriendsAndBffbyUrl(@ggs String url);

    @gfz(a = "/v2/search")
    Observable<ItuneResponse> list7DigtalTracksByKey(@ggn(a = "term") String key, @ggn(a = "offset") int offset);

    @ggj(a = "/detect")
    Observable<MusicDetectResultDTO> identifyTrack(@gfu MusicInfo musicInfo);

    @gfz(a = "track_artist_blacklist")
    @ggq(a = "track_artist_blacklist")
    Observable<MusResponse<List<String>>> trackArtistBlackList();

    /**
     * Returns ResponseDTO, unlike most methods here, which wrap results in MusResponse.
     */
    @gfz(a = "get_user_by_handle")
    @ggq(a = "get_user_by_handle")
    Observable<ResponseDTO<UserBasicDTO>> getUserByHandle(@ggn(a = "handle") String handle, @ggn(a = "user_vo_relations") String relations);

    @gfz(a = "musicals_single")
    @ggq(a = "musicals_single")
    Observable<MusResponse<MusicalVO>> getSingleMusical(@ggn(a = "id") String id);

    @gfz(a = "config_banners")
    @ggq(a = "config_banners")
    Observable<MusResponse<PageBean<BannerPageVO>>> loadBannerPages();

    /**
     * The literal header declares the list's JSON encoding as UTF-8.
     */
    @gge(a = "Content-Type: application/json;charset=UTF-8")
    @ggj(a = "none")
    @ggq(a = "upload_hash_contacts")
    Observable<MusResponse> uploadHashContacts(@gfu List<PhoneNumberPutBody> bodies);

    @ggi(a = "/rest/v2/users/country")
    Observable<MusResponse<UserBasicDTO>> changeCountryCode(@ggn(a = "code") String code);

    @gfy
    @ggj(a = "security_report")
    @ggq(a = "security_report")
    Observable<MusResponse<String>> putSecurityReport(@gfx Map<String, String> param);

    @gfz(a = "count_friends")
    @ggq(a = "count_friends")
    Observable<MusResponse<Long>> getMusFriendsCountBySocialType(@ggn(a = "type") String type);

    /**
     * {type} in the path is filled from the type argument.
     */
    @gfz(a = "/rest/musicals/p/{type}")
    Observable<ResponseDTO<PageDTO<MusMusicalDTO>>> getPreLoad(@ggm(a = "type") String type);

    /**
     * {targetId} in the path takes id. The path also begins with a slash while the second
     * annotation says "none".
     */
    @ggj(a = "/rest/recommend/ignore/{targetId}")
    @ggq(a = "none")
    Observable<LeaderBoardInfo> seeFewer(@ggm(a = "targetId") Long id, @ggn(a = "targetType") int type, @ggn(a = "source") String source);

    /**
     * relations goes out under the name "type", not "relations".
     */
    @gfz
    Observable<MusResponse<PageBean<MusicalVO>>> getHotMusicals(@ggs String url, @ggn(a = "type") String relations);

    @gfz
    Observable<MusResponse<List<UserBasicDTO>>> getLeaderBoardByUrl(@ggs String url);

    /**
     * The caller supplies the url, and profileTicketVO travels with it.
     */
    @ggi
    Observable<MusResponse<CloudUploadParam>> getUploadParams(@ggs String url, @gfu ProfileTicketVO profileTicketVO);


    /**
     * Returns a raw Map, so the caller must cast the values it reads.
     */
    @ggj(a = "/device")
    Observable<Map> registerDevice(@gfu Map sharedPrefs);

    /**
     * deviceType and provider are fixed in the path string. Only deviceToken varies.
     */
    @gfz(a = "/logout.do?deviceType=Android&provider=google")
    Observable<MusResponse<String>> logout(@ggn(a = "deviceToken") String token);

    @gfz(a = "/rest/v2/graphs/social/facebook/friends")
    Observable<MusResponse<List<UserBasicDTO>>> getFacebookFriendsOnMus();

    /**
     * Paging is driven entirely by the caller's pageNo and pageSize.
     */
    @gfz(a = "/rest/v2/users/featured")
    Observable<MusResponse<PageDTO<UserBasicDTO>>> listFeaturedUsers(@ggn(a = "pageNo") int pageNo, @ggn(a = "pageSize") int pageSize);

    @gfz(a = "/rest/v2/users/completedTasks")
    Observable<MusResponse<List<UserTaskDTO>>> getCompletedTasks();

    @ggj(a = "/rest/v2/users/complete")
    Observable<MusResponse<Boolean>> unlockTask(@ggn(a = "taskId") int taskId);

    /**
     * id and the friends list are sent together in one call.
     */
    @ggi(a = "/rest/v2/graphs/social/facebook/upload")
    Observable<MusResponse<Boolean>> uploadFacebookFriendsOnMusList(@ggn(a = "id") String id,
                                                                    @gfu List<Map<String, Object>> friends);

    @gfz(a = "/rest/v2/users/duetable")
    Observable<MusResponse<String>> userDuetable(@ggn(a = "userId") long userId);

    @gfz(a = "/rest/direct/user/directable")
    Observable<MusResponse<DirectRelationDTO>> directPermissionControl(@ggn(a = "userId") long userId);

}
