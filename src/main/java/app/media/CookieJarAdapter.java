package app.media;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Lets OkHttp clients keep their cookies in the app's java.net CookieManager, so cookies set on
 * any client, such as SLIDER_SHOW_COOKIE, are in the one store the app reads.
 */
public class CookieJarAdapter implements CookieJar {

    private final CookieManager cookieManager;

    public CookieJarAdapter(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        URI uri = url.uri();
        for (Cookie cookie : cookies) {
            HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
            httpCookie.setDomain(cookie.domain());
            httpCookie.setPath(cookie.path());
            httpCookie.setSecure(cookie.secure());
            httpCookie.setHttpOnly(cookie.httpOnly());
            if (cookie.persistent()) {
                httpCookie.setMaxAge(Math.max(0, (cookie.expiresAt() - System.currentTimeMillis()) / 1000));
            }
            cookieManager.getCookieStore().add(uri, httpCookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (HttpCookie httpCookie : cookieManager.getCookieStore().get(url.uri())) {
            if (httpCookie.hasExpired()) {
                continue;
            }
            Cookie.Builder builder = new Cookie.Builder()
                    .name(httpCookie.getName())
                    .value(httpCookie.getValue())
                    .domain(url.host());
            if (httpCookie.getPath() != null && httpCookie.getPath().startsWith("/")) {
                builder.path(httpCookie.getPath());
            }
            if (httpCookie.getSecure()) {
                builder.secure();
            }
            if (httpCookie.isHttpOnly()) {
                builder.httpOnly();
            }
            result.add(builder.build());
        }
        return result;
    }
}
