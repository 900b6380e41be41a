package app.media;

/**
 * The app's API client under the name its callers use: getInstance hands out RetrofitApiClient.
 */
public class RetrofitManager {

    protected RetrofitManager() {
    }

    public static RetrofitApiClient getInstance() {
        return RetrofitApiClient.getInstance();
    }
}
