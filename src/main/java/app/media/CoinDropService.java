/*
 * Loads, sends, grabs and refunds coin drops through the server, with each request sent as JSON.
 * loadCoinDrops keeps the first listed drop in a static field that hasCurrentDrop and
 * getCurrentDrop read. Because that field is static, every instance shares the same current drop.
 * The other three calls pass the server result straight to the caller's callback.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.dto.CoinDropDTO;
import com.talnenia.lively.service.dto.CoinDropGrabDTO;
import com.talnenia.lively.service.dto.CoinDropRefundDTO;
import com.talnenia.lively.service.dto.CoinDropSendResultDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberen.mus.dto.ResponseDTO;

public class CoinDropService {

    /**
     * Shared across all instances. It is null until a load succeeds with at least one drop, and is
     * reset at the start of every load.
     */
    private static CoinDropDTO currentDrop;

    public static boolean hasCurrentDrop() {
        return currentDrop != null;
    }

    public static CoinDropDTO getCurrentDrop() {
        return currentDrop;
    }

    public void loadCoinDrops() {
        // Cleared before the request, so hasCurrentDrop reports false while loading and stays
        // false when the load fails or returns an empty list.
        currentDrop = null;
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.COIN_DROP_LIST,
                new TypeToken<ResponseDTO<List<CoinDropDTO>>>() {
                }.getType(), new ApiCallbackAdapter(new ApiCallback<List<CoinDropDTO>>() {
            @Override
            public void onSuccess(List<CoinDropDTO> coinDropDTOs) {
                // only the first drop in the list is kept
                if (coinDropDTOs != null && coinDropDTOs.size() > 0) {
                    currentDrop = coinDropDTOs.get(0);
                }
            }
        }));
        // Every request in this class sets the JSON media type before execute.
        request.setMediaType(ContentType.JSON);
        request.execute();
    }

    public void sendCoinDrop(long quantity, long liveId, Callback<CoinDropSendResultDTO> callback) {
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.COIN_DROP_SEND.getMethod(),
                NewServerApi.COIN_DROP_SEND.formatPath(liveId),
                new TypeToken<ResponseDTO<CoinDropSendResultDTO>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        request.setMediaType(ContentType.JSON);
        Map<String, String> body = new HashMap<String, String>();
        // The quantity is sent under the key "productId" as a decimal string, so 100 becomes
        // "100". The live id goes into the path.
        body.put("productId", "" + quantity);
        request.setBody((Object) body);
        request.execute();
    }

    public void grabCoinDrop(long coinDropId, Callback<CoinDropGrabDTO> callback) {
        // The drop id is placed into the endpoint path by formatPath; no body is sent.
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.COIN_DROP_GRAB.getMethod(),
                NewServerApi.COIN_DROP_GRAB.formatPath(coinDropId),
                new TypeToken<ResponseDTO<CoinDropGrabDTO>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        request.setMediaType(ContentType.JSON);
        request.execute();
    }

    public void refundCoinDrop(long coinDropId, Callback<CoinDropRefundDTO> callback) {
        // Built the same way as grabCoinDrop, with the drop id in the path and no body.
        JsonRequest request = ApiClient.getInstance().createRequest(NewServerApi.COIN_DROP_REFUND.getMethod(),
                NewServerApi.COIN_DROP_REFUND.formatPath(coinDropId),
                new TypeToken<ResponseDTO<CoinDropRefundDTO>>() {
                }.getType(), new ApiCallbackAdapter(callback));
        request.setMediaType(ContentType.JSON);
        request.execute();
    }

}
