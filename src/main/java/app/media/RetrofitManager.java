package app.media;

/**
 * The app's API client under the name its callers use: getInstance hands out ApiClient2.
 */
public class RetrofitManager {

    protected RetrofitManager() {
    }

    public static ApiClient2 getInstance() {
        return ApiClient2.getInstance();
    }
}
