package app.media;

import com.talnenia.musically.network.retrofitmodel.ServiceManager;

/**
 * The app's API client under the names its callers use. Every service comes from
 * ServiceManager, cached per interface and base URL; with no URL the configured API URL is used.
 */
public class RetrofitApiClient {

    private static final RetrofitApiClient instance = new RetrofitApiClient();

    private RetrofitApiClient() {
    }

    public static RetrofitApiClient getInstance() {
        return instance;
    }

    public static RetrofitApiClient getClient() {
        return instance;
    }

    public <T> T getService(Class<T> clazz) {
        return ServiceManager.getInstance().getService(clazz);
    }

    public <T> T getService(Class<T> clazz, String baseUrl) {
        return ServiceManager.getInstance().getService(clazz, baseUrl);
    }

    public <T> T create(Class<T> clazz) {
        return getService(clazz);
    }

    public <T> T create(Class<T> clazz, String baseUrl) {
        return getService(clazz, baseUrl);
    }

    public <T> T createService(Class<T> clazz) {
        return getService(clazz);
    }

    public <T> T createService(Class<T> clazz, String baseUrl) {
        return getService(clazz, baseUrl);
    }

    public <T> T create2(Class<T> clazz) {
        return getService(clazz);
    }

    public <T> T createForUrl(Class<T> clazz, String baseUrl) {
        return getService(clazz, baseUrl);
    }

    public <T> T createDefaultService(Class<T> clazz) {
        return getService(clazz);
    }

    public <T> T createForHost(Class<T> clazz, String host) {
        return getService(clazz, host);
    }

    public <T> T createWithHost(Class<T> clazz, String host) {
        return getService(clazz, host);
    }

    public <T> T createWithBaseUrl(Class<T> clazz, String baseUrl) {
        return getService(clazz, baseUrl);
    }

    public <T> T createServiceWithBaseUrl(Class<T> clazz, String baseUrl) {
        return getService(clazz, baseUrl);
    }
}
