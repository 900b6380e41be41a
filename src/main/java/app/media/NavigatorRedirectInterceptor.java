/*
 * OkHttp interceptor that sends the request produced by NavigatorRequestRewriter when one exists,
 * and otherwise passes the original request on unchanged.
 */
package app.media;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class NavigatorRedirectInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request result = NavigatorRequestRewriter.rewriteRequest(request);
        return result != null ? chain.proceed(result) : chain.proceed(request);
    }
}
