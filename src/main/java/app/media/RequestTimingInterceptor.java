/*
 * Times each request through the rest of the chain. When the "request_back_duration_enable"
 * preference is on, it posts a NetworkDurationEvent with the URL, method, total milliseconds and
 * status code. For GET and PUT responses with a body, the event also carries the send-to-receive
 * time from OkHttp's timestamps.
 */
package app.media;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RequestTimingInterceptor implements Interceptor {
    private SharedPreferences mPreferences;

    /**
     * Needs AppGlobals's context to exist when this is constructed.
     */
    public RequestTimingInterceptor() {
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is monotonic, so wall-clock changes do not skew the total. If proceed throws,
        // no event is posted.
        long startTime = System.nanoTime();
        Response response = chain.proceed(request);

        if (this.mPreferences != null) {
            // The flag is read on each response, so turning it on or off takes effect without
            // rebuilding the client.
            if (mPreferences.getBoolean("request_back_duration_enable", false)) {
                long endTime = System.nanoTime();
                // toMillis truncates; for example 1,500,900,000 ns becomes 1500 ms.
                long totalTimeMs = TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
                // Stays 0 for other methods or when there is no body.
                long backDuration = 0;
                ResponseBody body = response.body();
                if (body != null && ("GET".equals(request.method()) || "PUT".equals(request.method()))) {
                    // from the request going out to the response coming back
                    backDuration = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                }

                AppEventBus.getInstance().post(new NetworkDurationEvent(request.url().toString(), totalTimeMs, request.method(), backDuration, response.code()));
            }
        }
        return response;
    }
}
