/*
 * Three guesting requests. Each builds its endpoint from an API enum entry and a numeric id, and
 * has Gson parse the reply as ResponseDTO of the callback's type. An ApiCallbackAdapter passes the
 * result on to the caller's callback.
 */
package app.media;

import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.cloundapi.ServerApi;
import com.talnenia.lively.service.dto.GuestingTicket;

import java.lang.reflect.Type;
import java.util.Locale;

import com.google.gson.reflect.TypeToken;

import net.torberen.mus.dto.ResponseDTO;

public class GuestingService {

    public void addGuestingTicket(long liveId, Callback<GuestingTicket> callback) {
        // The anonymous TypeToken subclass keeps the generic type ResponseDTO<GuestingTicket> for
        // Gson at runtime.
        Type $type = new TypeToken<ResponseDTO<GuestingTicket>>() {
        }.getType();
        // Locale.US keeps the formatted liveId in ASCII digits on any device locale.
        ApiClient.getInstance().createRequest(ServerApi.GUESTING_PUT.getHttpMethod(), String.format(Locale.US, ServerApi.GUESTING_PUT.getPathFormat(), liveId), $type, new ApiCallbackAdapter(callback)).execute();
    }

    public void removeGuestingTicket(long liveId, Callback<GuestingTicket> callback) {
        Type $type = new TypeToken<ResponseDTO<GuestingTicket>>() {
        }.getType();
        ApiClient.getInstance().createRequest(ServerApi.GUESTING_DEL.getHttpMethod(), String.format(Locale.US, ServerApi.GUESTING_DEL.getPathFormat(), liveId), $type, new ApiCallbackAdapter(callback)).execute();
    }

    /**
     * Unlike the two ticket calls, this one uses a path built by formatPath and sets the JSON
     * media type before executing.
     */
    public void requestAudienceGuesting(long anchorId, Callback<Boolean> callback) {
        Type $type = new TypeToken<ResponseDTO<Boolean>>(){}.getType();
        JsonRequest request = ApiClient.getInstance().createRequest(
                NewServerApi.AUDIENCE_REQUEST_GUESTING.getMethod(),
                NewServerApi.AUDIENCE_REQUEST_GUESTING.formatPath(anchorId),
                $type,
                new ApiCallbackAdapter(callback));
        request.setMediaType(BaseRequest.CONTENT_TYPE_JSON);
        request.execute();
    }
}
