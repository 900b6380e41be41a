package app.media;

import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.cloundapi.ServerApi;
import com.talnenia.musically.common.config.AppConfig;

import java.lang.reflect.Type;

/**
 * Builds requests to the live API; execute sends them. A path without a scheme is put after the
 * API host, a full URL is used as it is.
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public <T> JsonRequest<T> createRequest(int method, String url, Type type, RequestCallback<T> callback) {
        return new JsonRequest<T>(method, toUrl(url), callback, type);
    }

    public <T> JsonRequest<T> createRequest(ServerApi api, Type type, RequestCallback<T> callback) {
        return createRequest(api.getMethod(), api.getUrl(), type, callback);
    }

    public <T> JsonRequest<T> createRequest(NewServerApi api, Type type, RequestCallback<T> callback) {
        return createRequest(api.getMethod(), api.getUrl(), type, callback);
    }

    private static String toUrl(String url) {
        return url != null && url.contains("://") ? url : AppConfig.getApiUrl() + url;
    }
}
