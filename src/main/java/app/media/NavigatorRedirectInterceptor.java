package app.media;

import java.io.IOException;

public class NavigatorRedirectInterceptor implements RequestInterceptor {
    @Override
    public HttpResponse intercept(RequestInterceptor.Chain chain) throws IOException {
        HttpRequest request = chain.request();
        // A null result means no rewrite applies, so the original request is sent.
        HttpRequest result = NavigatorRequestRewriter.rewriteRequest(request);
        return result != null ? chain.proceed(result) : chain.proceed(request);
    }
}
