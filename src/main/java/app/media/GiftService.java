/*
 * Sends gifts to a live room recipient or to a cast, charging the gift id and count. Each call
 * uses its own RequestCallback that turns the response into a Balance or an ApiError. The two
 * methods differ only in the endpoint and in which id is formatted into the path.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.dto.Balance;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Both send methods pass the server's Balance on success and otherwise an ApiError built from the
 * response, or a network error when the request fails.
 */
public class GiftService {

    public void sendGiftForLiveRoom(long toUserId, long giftId, int giftCount, final Callback<Balance> callback) {
        JsonRequest request = ApiClient.getInstance().createRequest(
                NewServerApi.SEND_GIFT_FOR_LIVE_ROOM.getMethod(),
                NewServerApi.SEND_GIFT_FOR_LIVE_ROOM.formatPath(toUserId),
                new TypeToken<ResponseDTO<Balance>>() {
                }.getType(), new RequestCallback<ResponseDTO<Balance>>() {
                    @Override
                    public void onSuccess(ResponseDTO<Balance> result) {
                        // A null response calls neither callback, so the caller gets no answer at
                        // all.
                        if (result != null) {
                            if (result.isSuccess()) {
                                callback.onSuccess(result.getResult());
                            } else {
                                callback.onError(ApiError.fromResponse(result));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The throwable is dropped; callers only see the generic network error.
                        callback.onError(ApiError.networkError());
                    }
                });
        // The recipient id travels in the path, while the gift id and count go in the body.
        request.setBody((Object) ParamsMap.of("giftId", giftId, "count", giftCount));
        request.execute();
    }

    public void sendGiftForCastRoom(long castId, long giftId, final int giftCount, final Callback<Balance> callback) {
        JsonRequest request = ApiClient.getInstance().createRequest(
                NewServerApi.SEND_GIFT_FOR_CAST_ROOM.getMethod(),
                NewServerApi.SEND_GIFT_FOR_CAST_ROOM.formatPath(castId),
                new TypeToken<ResponseDTO<Balance>>() {
                }.getType(), new RequestCallback<ResponseDTO<Balance>>() {
                    @Override
                    public void onSuccess(ResponseDTO<Balance> result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                callback.onSuccess(result.getResult());
                            } else {
                                callback.onError(ApiError.fromResponse(result));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(ApiError.networkError());
                    }
                });
        // The cast id, not a user id, fills the path for this endpoint; the body matches the live
        // room call.
        request.setBody((Object) ParamsMap.of("giftId", giftId, "count", giftCount));
        request.execute();
    }

}
