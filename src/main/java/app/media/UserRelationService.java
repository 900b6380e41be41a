/*
 * Sends user-relation changes to the server. changeRelation routes each action to one of eight
 * methods, and each method builds its request the same way, differing only in the endpoint. The
 * methods share one set of query parameters: a fixed product value, an optional channel and an
 * optional live reference. Results are parsed as ResponseDTO<Boolean> and passed through an
 * ApiCallbackAdapter to the caller's callback.
 */
package app.media;

import com.talnenia.lively.common.enums.ChangeUserRelationAction;
import com.talnenia.lively.service.cloundapi.NewServerApi;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import net.torberen.mus.dto.ResponseDTO;

public class UserRelationService {

    public void changeRelation(ChangeUserRelationAction changeRelationAction, long userId, Long liveId, String clickPosition, Callback<Boolean> callback) {
        // Switching on a null action throws NullPointerException. Any constant not listed here
        // sends no request and never calls the callback.
        switch (changeRelationAction) {
            case FOLLOW:
                // The arguments are reordered here: the target methods take position before
                // liveId.
                followUser(userId, clickPosition, liveId, callback);
                break;
            case UNFOLLOW:
                unfollowUser(userId, clickPosition, liveId, callback);
                break;
            case BFF:
                becomeBff(userId, clickPosition, liveId, callback);
                break;
            case UNBFF:
                removeBff(userId, clickPosition, liveId, callback);
                break;
            case BLOCK:
                blockUser(userId, clickPosition, liveId, callback);
                break;
            case UNBLOCK:
                unblockUser(userId, clickPosition, liveId, callback);
                break;
            case WATCH:
                enablePostNotification(userId, clickPosition, liveId, callback);
                break;
            case UNWATCH:
                disablePostNotification(userId, clickPosition, liveId, callback);
                break;
        }
    }

    public void followUser(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        // formatPath puts userId into the endpoint path, and the TypeToken keeps the generic reply
        // type for Gson.
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.FOLLOW_USER.getMethod(), NewServerApi.FOLLOW_USER.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        // Sent on every relation request, whatever the action.
        params.put("product", "LIVE_LY");
        // A null or blank position leaves out the channel parameter entirely rather than sending
        // it empty.
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        // The boxed Long lets a null liveId leave out "extra"; for example, liveId 42 gives
        // extra=live:42.
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        // The parameters are added only after the map is complete, and the request is then
        // executed asynchronously with execute().
        request.addParams(params);
        request.execute();
    }

    /**
     * Same parameter rules as followUser, sent to the UN_FOLLOW_USER endpoint.
     */
    public void unfollowUser(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.UN_FOLLOW_USER.getMethod(), NewServerApi.UN_FOLLOW_USER.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        params.put("product", "LIVE_LY");
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        request.addParams(params);
        request.execute();
    }

    /**
     * Same parameter rules as followUser, sent to the BFF_USER endpoint.
     */
    public void becomeBff(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.BFF_USER.getMethod(), NewServerApi.BFF_USER.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        params.put("product", "LIVE_LY");
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        request.addParams(params);
        request.execute();
    }

    /**
     * Same parameter rules as followUser, sent to the UN_BFF_USER endpoint.
     */
    public void removeBff(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.UN_BFF_USER.getMethod(), NewServerApi.UN_BFF_USER.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        params.put("product", "LIVE_LY");
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        request.addParams(params);
        request.execute();
    }

    /**
     * Same parameter rules as followUser, sent to the BLOCK_USER endpoint.
     */
    public void blockUser(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.BLOCK_USER.getMethod(), NewServerApi.BLOCK_USER.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        params.put("product", "LIVE_LY");
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        request.addParams(params);
        request.execute();
    }

    /**
     * Same parameter rules as followUser, sent to the UN_BLOCK_USER endpoint.
     */
    public void unblockUser(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.UN_BLOCK_USER.getMethod(), NewServerApi.UN_BLOCK_USER.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        params.put("product", "LIVE_LY");
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        request.addParams(params);
        request.execute();
    }

    /**
     * Reached through the WATCH action, with the same parameter rules as followUser, sent to the
     * TURN_ON_POST_NOTIFICATION endpoint.
     */
    public void enablePostNotification(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.TURN_ON_POST_NOTIFICATION.getMethod(), NewServerApi.TURN_ON_POST_NOTIFICATION.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        params.put("product", "LIVE_LY");
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        request.addParams(params);
        request.execute();
    }

    /**
     * Reached through the UNWATCH action, with the same parameter rules as followUser, sent to the
     * TURN_OFF_POST_NOTIFICATION endpoint.
     */
    public void disablePostNotification(long userId, String position, Long liveId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>() {
        }.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.TURN_OFF_POST_NOTIFICATION.getMethod(), NewServerApi.TURN_OFF_POST_NOTIFICATION.formatPath(userId), $type, new ApiCallbackAdapter(callback));
        Map<String, String> params = new HashMap<>();
        params.put("product", "LIVE_LY");
        if (StringUtils2.isNotBlank(position)) {
            params.put("channel", position);
        }
        if (liveId != null) {
            params.put("extra", "live:" + liveId);
        }
        request.addParams(params);
        request.execute();
    }
}
