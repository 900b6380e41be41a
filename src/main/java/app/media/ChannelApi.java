/*
 * Wraps the server's channel, cast, comment and discovery endpoints as asynchronous calls that
 * report to a Callback. Each method builds a JsonRequest through ApiClient, adds its parameters or
 * body, and calls execute. Most responses go through ApiCallbackAdapter. getMyChannel and
 * getCastViewers use their own RequestCallback instead, because they change the result before
 * handing it on. getMyChannel patches the author from the cached current user, and getCastViewers
 * stores each viewer locally. getChannel sends requests for the caller's own channel to
 * getMyChannel.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.cloundapi.ServerApi;
import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;
import com.talnenia.lively.service.dto.ChannelDTO;
import com.talnenia.lively.service.dto.ChannelsDTO;
import com.talnenia.lively.service.dto.CommentCreationDTO;
import com.talnenia.lively.service.dto.LatestLiveOrChannelDTO;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.dto.UserProfileDTO;
import com.talnenia.lively.service.dto.discover.PageBean;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.torberen.mus.dto.ResponseDTO;

public class ChannelApi {

    public void deleteCast(long castId, Callback<Boolean> callback) {
        // The cast id goes into the endpoint's path template, formatted with Locale.US so its
        // digits do not follow the device locale.
        String param = String.format(Locale.US, ServerApi.DELETE_CAST.getPath(), castId);
        ApiClient.getInstance().createRequest(ServerApi.DELETE_CAST.getMethod(), param,
                new TypeToken<ResponseDTO<Boolean>>() {
                }.getType(), new ApiCallbackAdapter(callback)).execute();
    }

    public void getMyChannel(final Callback<ChannelDTO> callback) {
        // A custom callback is used here instead of ApiCallbackAdapter so the author data can be
        // rewritten before the caller sees it.
        RequestCallback<ResponseDTO<ChannelDTO>> ltr = new RequestCallback<ResponseDTO<ChannelDTO>>() {
            @Override
            public void onSuccess(ResponseDTO<ChannelDTO> result) {
                LiveUser currentUser = LiveUserManager.getCurrentUser();
                // All three conditions must hold. A successful response still goes to onError when
                // no user is signed in, and that error is built from the response's error fields.
                if (result.isSuccess() && result.getResult() != null && currentUser != null) {
                    ChannelDTO dto = result.getResult();
                    // The author's handle, nickname, icon and featured scope are replaced with the
                    // locally cached current user's values, so the channel shows the local profile
                    // rather than the server's copy.
                    dto.getAuthor().setHandle(currentUser.getHandle());
                    dto.getAuthor().setNickName(currentUser.getNickName());
                    dto.getAuthor().setIcon(currentUser.getIcon());
                    dto.getAuthor().setFeaturedScope(currentUser.getFeaturedScope());
                    callback.onSuccess(dto);
                } else {
                    callback.onError(new ApiError(result.getErrorTitle(),
                            result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport or parsing failures become an ApiError with empty title and code,
                // carrying only the throwable's message.
                callback.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        // This endpoint has no id in its path, so the ServerApi entry is passed directly rather
        // than as a method plus formatted path.
        ApiClient.getInstance().createRequest(ServerApi.GET_MY_CHANNEL,
                new TypeToken<ResponseDTO<ChannelDTO>>() {
                }.getType(), ltr).execute();
    }

    public void getChannel(long channelId, int type, Callback<ChannelDTO> callback) {
        // The caller's own channel is fetched through getMyChannel, and the type argument is not
        // sent in that case. For example, with current user id 42, getChannel(42, 1, cb) calls
        // getMyChannel(cb) and no "type" parameter goes out.
        if (channelId == LiveUserManager.getCurrentUserId()) {
            getMyChannel(callback);
        } else {
            String param = String.format(Locale.US, ServerApi.GET_CHANNEL.getPath(), channelId);
            JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.GET_CHANNEL.getMethod(), param,
                    new TypeToken<ResponseDTO<ChannelDTO>>() {
                    }.getType(), new ApiCallbackAdapter(callback));
            request.addParam("type", type);
            request.execute();
        }
    }

    public void getCasts(long channelId, long anchor, Callback<CastsResult> callback) {
        // Type 1 selects the primary cast listing; getCastsSecondary is the same call with type 2.
        this.getCastsForChannel(channelId, anchor, 1, callback);
    }

    public void getCastsSecondary(long channelId, long anchor, Callback<CastsResult> callback) {
        this.getCastsForChannel(channelId, anchor, 2, callback);
    }

    /**
     * The channel id goes into the path, while type and anchor are sent as request parameters
     * exactly as given.
     */
    public void getCastsForChannel(long channelId, long anchor, int type, Callback<CastsResult> callback) {
        String param = String.format(Locale.US, ServerApi.GET_CASTS_FOR_CHANNEL.getPath(), channelId);
        JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.GET_CASTS_FOR_CHANNEL.getMethod(), param,
                new TypeToken<ResponseDTO<CastsResult>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        request.addParam("type", type);
        request.addParam("anchor", anchor);
        request.execute();
    }


    public void getCommentsOfCast(long castId, long maxCommentId, Callback<List<CastCommentDTO>> callback) {
        String param = String.format(Locale.US, ServerApi.GET_COMMENTS_OF_CAST.getPath(), castId);
        JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.GET_COMMENTS_OF_CAST.getMethod(), param,
                new TypeToken<ResponseDTO<List<CastCommentDTO>>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        // maxCommentId is passed through unchanged; the server decides which comments it bounds.
        request.addParam("maxCommentId", maxCommentId);
        request.execute();
    }

    public void deleteCommentOfCast(long commentId, Callback<Boolean> callback) {
        String param = String.format(Locale.US, ServerApi.DELETE_COMMENT_OF_CAST.getPath(), commentId);
        ApiClient.getInstance().createRequest(ServerApi.DELETE_COMMENT_OF_CAST.getMethod(), param,
                new TypeToken<ResponseDTO<Boolean>>() {
                }.getType(), new ApiCallbackAdapter(callback)).execute();
    }

    public void createCommentOfCast(CommentCreationDTO comment, Callback<CastCommentDTO> callback) {
        // Logs a debug rendering of the comment before it is sent.
        MusLogger.debugCaller("createComment: comment=%s", StringUtils2.toDebugString(comment));
        JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.CREATE_COMMENT_OF_CAST,
                new TypeToken<ResponseDTO<CastCommentDTO>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        // The whole CommentCreationDTO becomes the request body; no path or extra parameters are
        // added.
        request.setBody(comment);
        request.execute();
    }

    /**
     * Fire-and-forget: the callback is null, so the caller never learns whether the setting was
     * saved.
     */
    public void updateDanmakuSetting(int danmakuSetting) {
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.UPDATE_DANMAKU_SETTING,
                new TypeToken<ResponseDTO<Boolean>>() {
                }.getType(), null);
        // The setting is sent as a string post parameter, so 3 goes out as "3".
        request.setPostParams(AppGlobals.toStringMap("danmakuSetting", String.valueOf(danmakuSetting)));
        request.execute();
    }

    public void getCastViewers(long castId, final Callback<List<LiveUser>> callback) {
        RequestCallback<ResponseDTO<List<UserProfileDTO>>> ltr = new RequestCallback<ResponseDTO<List<UserProfileDTO>>>() {
            @Override
            public void onSuccess(ResponseDTO<List<UserProfileDTO>> result) {
                List<LiveUser> users = new ArrayList<LiveUser>();
                // A successful response with a null or empty list is still reported through
                // onError with the response's error fields, so callers never receive an empty
                // list.
                if (result.isSuccess() && CollectionUtils.isNotEmpty(result.getResult())) {
                    for (UserProfileDTO dto : result.getResult()) {
                        LiveUser user = LiveUser.fromProfile(dto);
                        // Each viewer is saved through LiveUserDao, and its relation through
                        // LiveUserRelationDao when present, before the callback runs. Local
                        // storage is therefore updated before the caller sees the list.
                        LiveUserDao.getInstance().save(user);
                        if (user.getRelation() != null) {
                            LiveUserRelationDao.getInstance().save(user.getRelation());
                        }
                        users.add(user);
                    }
                    callback.onSuccess(users);
                } else {
                    callback.onError(new ApiError(result.getErrorTitle(),
                            result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(new ApiError("", "", throwable.getMessage()));
            }
        };
        String param = String.format(Locale.US, NewServerApi.GET_CAST_VIEWERS.getPath(), castId);
        ApiClient.getInstance().createRequest(NewServerApi.GET_CAST_VIEWERS.getMethod(), param,
                new TypeToken<ResponseDTO<List<UserProfileDTO>>>() {
                }.getType(), ltr).execute();
    }

    public void listChannels(String type, Long anchorId, Callback<ChannelsDTO> callback) {
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.LIST_CHANNELS,
                new TypeToken<ResponseDTO<ChannelsDTO>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        // The anchor is added only when it is non-null and positive; null, 0 or a negative value
        // leave it out of the request.
        if (anchorId != null && anchorId > 0) {
            request.addParam("anchor", anchorId);
        }
        request.addParam("type", type);
        request.execute();
    }

    public void getLivesByType(String url, Callback<PageBean<LiveDTO>> callback) {
        // The caller supplies the complete url, which is used as-is with method code 0 and no path
        // formatting.
        ApiClient.getInstance().createRequest(0, url,
                new TypeToken<ResponseDTO<PageBean<LiveDTO>>>() {
                }.getType(), new ApiCallbackAdapter(callback)).execute();
    }

    public void getUserLatestLiveOrChannel(long viewedId, Callback<LatestLiveOrChannelDTO> callback) {
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.GET_USER_LATEST_LIVE_OR_CHANNEL,
                new TypeToken<ResponseDTO<LatestLiveOrChannelDTO>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        request.addParam("viewedId", viewedId);
        request.execute();
    }
}
